// Stand-in for Google Play services' Google+ API: the person and account name of the Google
// account a GoogleApiClient signed in with.
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api("Plus.API");
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final String SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";
	public static final People PeopleApi = new People();
	public static final AccountApi AccountApi = new AccountApi();

	private Plus() {
	}

	public static final class PlusOptions {
		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class People {
		/** The signed-in account's person, or null when the client isn't connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			Account account = client.getSignedInAccount();
			return account == null ? null : new Person(account.name);
		}
	}

	public static final class AccountApi {
		public String getAccountName(GoogleApiClient client) {
			Account account = client.getSignedInAccount();
			return account == null ? null : account.name;
		}

		/** Forgets the signed-in account; the next connection picks one again. */
		public void clearDefaultAccount(GoogleApiClient client) {
			// This stub disconnects the client, while Google Play services only clears the default
			// account and leaves disconnecting to the caller.
			client.disconnect();
		}
	}
}
