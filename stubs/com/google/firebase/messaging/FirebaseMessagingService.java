// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging needs Google's
// backend and its FirebaseApp): a plain Service whose message, new-token and deleted-messages
// handlers do nothing until a subclass overrides them. The host delivers a message the way the
// messaging service does: it creates the service and hands it a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
