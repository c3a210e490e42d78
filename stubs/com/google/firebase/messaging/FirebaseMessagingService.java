// Stand-in for Firebase's messaging service (com.google.firebase.messaging.FirebaseMessagingService):
// a plain Android Service whose onMessageReceived the host calls (BcMessagingService overrides it).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's message receiver.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called by the host for each message delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
