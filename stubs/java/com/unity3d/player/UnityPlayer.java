// Stand-in for Unity's player view (the engine's surface). The engine isn't here: the view is
// blank, and each message a script would receive is printed and kept, so a run shows it.
package com.unity3d.player;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub extends View, while Unity's real UnityPlayer is a FrameLayout holding the engine's
 * surface.
 */
public class UnityPlayer extends View {

	/** Every message sent to Unity so far, as "gameObject.method message". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
		messages.add(gameObject + "." + method + " " + message);
	}
}
