/*
 * Posts the daily $20 reward notification when a broadcast arrives. Tapping it opens MainActivity
 * with the extra "from" set to "noti", and the notification clears itself. On Android 8.0 and
 * later it first creates the "win-01" channel at high importance, since notifications there need a
 * channel. The notification always uses id 0, so a new one replaces an earlier one that is still
 * showing.
 */
package com.meldelix.scratchnwin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class receiver extends BroadcastReceiver {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Holds the context from onReceive for show_notification, which has to run after onReceive has
     * set it.
     */
    Context con = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        con = context;
        show_notification();
    }

    public void show_notification() {
        NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(con, MainActivity.class);
        notificationIntent.putExtra("from", "noti");
        // Marked immutable; Android 12 and later require each PendingIntent to state whether it is
        // mutable.
        PendingIntent intent = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        String NOTIFICATION_CHANNEL_ID = "win-01";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(con, NOTIFICATION_CHANNEL_ID);

        builder.setContentTitle("Scratch N Win");

        // Before Lollipop the launcher icon is used; from Lollipop on, a separate notification
        // icon with a red accent colour is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher); // required
        }
        else {
            builder.setSmallIcon(R.drawable.notification_icon); // required
            builder.setColor(Color.RED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every broadcast is allowed, because an existing channel with
            // this id keeps its settings, including the importance the user may have changed.
            NotificationChannel androidChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"win", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(androidChannel);
        }

        builder.setContentText("Congratulation !!! You have got your daily $20. Tap to claim it");
        builder.setContentIntent(intent);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText("Congratulation !!! You have got your daily $20. Tap to claim it"));
        builder.setAutoCancel(true);
        // Id 0 together with setAutoCancel means at most one reward notification shows at a time,
        // and a tap removes it.
        notificationManager.notify(0, builder.build());
    }
}
