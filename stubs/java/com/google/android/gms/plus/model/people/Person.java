// Stand-in for Google Play services' Google+ Person: the profile of a Google account, derived
// from the account name (id, display name, image and profile URLs).
package com.google.android.gms.plus.model.people;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Person {
	private final String id;
	private final String displayName;

	public Person(String accountName) {
		// Unlike real Google+ ids, this one comes from a name-based UUID of the account name.
		id = Long.toString(UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits() & Long.MAX_VALUE);
		displayName = accountName.split("@")[0];
	}

	public static final class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return new Image("https://lh3.googleusercontent.com/" + id + "/photo.jpg");
	}

	public String getUrl() {
		return "https://plus.google.com/" + id;
	}
}
