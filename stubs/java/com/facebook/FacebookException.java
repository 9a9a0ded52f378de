// Stand-in for Facebook's SDK: the error it reports to callbacks and throws when misused.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
