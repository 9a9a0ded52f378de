/*
 * Receives the broadcast that MainActivity.AlarmMgr schedules, reads the push_title and
 * push_message extras and posts them as a notification that opens MainActivity when tapped.
 */
package com.galrovel.cookiesoccer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

public class LocalPush extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {

        Log.w("GALROVEL_TAG", "[Unity] Call LocalPush::OnReceive");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent nintent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent to MainActivity instead of creating a new one per push.
        PendingIntent pi = PendingIntent.getActivity(context, 0, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

        String message = intent.getStringExtra("push_message");
        String title = intent.getStringExtra("push_title");

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.push_cookie);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_cookie_large));

        builder.setNumber(1);
        builder.setWhen(System.currentTimeMillis());
        // 알림바에 표시되는 타이틀
        builder.setContentTitle(title);
        // 알림바에 표시되는 메세지
        builder.setContentText(message);
        // 알림바에서 클릭되면 삭제(true) / 유지(false)
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(pi);

        // The fixed id 1000 makes each push replace the one already shown, so at most one of these
        // notifications is visible at a time.
        nm.notify(1000, builder.build());
	}
}
