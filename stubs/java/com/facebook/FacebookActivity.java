// Stand-in for Facebook's SDK screen (login and app invite). Login (ACTION_LOGIN, started for a
// result): the user types a Facebook user id and logs in, which answers RESULT_OK with the String
// extras "user_id" and a fresh "access_token"; going back answers RESULT_CANCELED. App invite
// (ACTION_APP_INVITE): it shows the invite's app link and preview image URLs.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class FacebookActivity extends Activity {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_APPLINK_URL = "applink_url";
	public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		layout.addView(text);
		if (ACTION_APP_INVITE.equals(getIntent().getAction())) {
			text.setText("Invite friends to " + getIntent().getStringExtra(EXTRA_APPLINK_URL)
					+ "\n" + getIntent().getStringExtra(EXTRA_PREVIEW_IMAGE_URL));
		} else {
			text.setText("Log in with Facebook: " + getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
			final EditText userId = new EditText(this);
			userId.setHint("Facebook user id");
			layout.addView(userId);
			Button login = new Button(this);
			login.setText("Log in");
			login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Any non-empty id logs in, with no password and no check that such a user
					// exists, unlike Facebook's login.
					if (userId.getText().length() > 0) {
						setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId.getText().toString())
								.putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString()));
						finish();
					}
				}
			});
			layout.addView(login);
		}
		setContentView(layout);
	}
}
