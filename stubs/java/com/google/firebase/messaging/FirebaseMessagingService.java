// Stand-in for Firebase Cloud Messaging's service (FCM is a server that commands devices and
// can't be reached here): the app's subclass gets messages and tokens handed to it as FCM would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
