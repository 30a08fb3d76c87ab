/*
 * Turns each received push into a system notification. The bundle's "message" string becomes the
 * text, and the app name becomes the title. Tapping the notification opens MainActivity through an
 * immutable PendingIntent. Every push is posted under the same NOTIFICATION_ID, so a new one
 * replaces any still shown.
 */
package com.jalvitia.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jalvitia.MainActivity;
import com.jalvitia.R;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

/**
 * Shows a received push's message as a notification that opens the app.
 */
public class AzureNotificationHandler extends NotificationsHandler {

    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "league";

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String message = bundle.getString("message");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        // From API 26 every notification needs a channel. Creating a channel whose id already
        // exists does not add a second one, so running this on every push is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // BigTextStyle lets a long message expand past one line, and auto-cancel removes the
        // notification once it is tapped.
        builder.setSmallIcon(R.drawable.default_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
