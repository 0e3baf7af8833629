/*
 * Receives Firebase Cloud Messaging messages. For a message that carries a notification part, it
 * posts a system notification whose tap opens MainActivity. It also sends the same title and body
 * as a local broadcast, which MainActivity shows as a toast while it is resumed. Data-only
 * messages are only logged. Each new registration token is saved to preferences under a fixed key.
 */
package com.melnoto.kuramobileapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.auth.PreferenceStore;

public class CustomFirebaseMessagingService extends FirebaseMessagingService
{

    public CustomFirebaseMessagingService()
    {
    }

    /**
     * Implements Firebase Cloud Messaging (FCM).
     */
    public static final String TAG = CustomFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage rm)
    {
        Log.d(TAG, (new StringBuilder()).append("From: ").append(rm.getFrom()).toString());
        // The data payload is logged only when it has entries.
        if(rm.getData().size() > 0)
            Log.d(TAG, (new StringBuilder()).append("Message data payload: ").append(rm.getData()).toString());
        if(rm.getNotification() != null)
        {
            Log.d(TAG, (new StringBuilder()).append("Message Notification Body: ").append(rm.getNotification().getBody()).toString());
            String s = rm.getNotification().getTitle();
            String s1 = rm.getNotification().getBody();
            Intent intent = new Intent(this, com.melnoto.kuramobileapp.MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP. The PendingIntent below uses FLAG_ONE_SHOT and FLAG_IMMUTABLE.
            intent.addFlags(0x4000000);
            // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for a single
            // launch.
            PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String s2 = getString(R.string.default_notification_channel_id);
            // Type 2 is RingtoneManager.TYPE_NOTIFICATION, the default notification sound.
            Uri uri = RingtoneManager.getDefaultUri(2);
            NotificationCompat.Builder notificationbuilder = new NotificationCompat.Builder(this, s2);
            notificationbuilder.setSmallIcon(R.drawable.ic_notification);
            notificationbuilder.setContentTitle(s);
            notificationbuilder.setContentText(s1);
            notificationbuilder.setAutoCancel(true);
            notificationbuilder.setSound(uri);
            notificationbuilder.setContentIntent(pendingintent);
            NotificationManager notificationmanager = (NotificationManager)getSystemService("notification");
            // Channels exist only from API 26. The channel is built on every message, with
            // importance 4 (IMPORTANCE_HIGH), lights, and a vibration pattern of off 0 ms, on
            // 1000, off 500, on 1000.
            if(android.os.Build.VERSION.SDK_INT >= 26)
            {
                NotificationChannel notificationchannel = new NotificationChannel(s2, getResources().getString(R.string.default_notification_channel_title), 4);
                notificationchannel.enableLights(true);
                notificationchannel.setVibrationPattern(new long[] {
                    0L, 1000L, 500L, 1000L
                });
                notificationchannel.enableVibration(true);
                notificationmanager.createNotificationChannel(notificationchannel);
            }
            // Every notification uses id 0, so a new message replaces the one already shown.
            notificationmanager.notify(0, notificationbuilder.build());
            String s3 = rm.getNotification().getTitle();
            String s4 = rm.getNotification().getBody();
            // The action and extra keys must match the IntentFilter registered in
            // MainActivity.onResume and the keys its pushReceiver reads.
            Intent intent1 = new Intent("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_MSG_ACTIOM");
            intent1.putExtra("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_TITLE_EXTRA", s3);
            intent1.putExtra("com.melnoto.kuramobileapp.PUSH_NOTIFICATION_MSG_EXTRA", s4);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }
    }

    @Override
    public void onNewToken(String s)
    {
        // Saved under a fixed preferences key each time Firebase issues a new token, replacing the
        // previous value.
        PreferenceStore.saveString(getApplicationContext(), "kuramobile_fcm_token", s);
    }

    @Override
    public void onDeletedMessages()
    {
    }
}
