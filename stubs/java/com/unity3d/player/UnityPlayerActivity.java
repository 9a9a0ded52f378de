// Stand-in for Unity's UnityPlayerActivity: the activity that hosts the engine's player view,
// full-screen and without a title.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Unlike Unity's activity, it never passes pause, resume or quit on to the player.
		UnityPlayer player = new UnityPlayer(this);
		setContentView(player);
		player.requestFocus();
	}
}
