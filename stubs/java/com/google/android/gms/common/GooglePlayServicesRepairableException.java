// Stand-in for Google Play services' exception: the services are there but need an update or
// repair by the user.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
