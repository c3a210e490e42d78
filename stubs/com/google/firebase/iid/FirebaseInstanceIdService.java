// Stand-in for Firebase's instance id service (com.google.firebase.iid.FirebaseInstanceIdService):
// a plain Android Service whose onTokenRefresh the app overrides (BcInstanceIdService).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token-refresh service. The host calls onTokenRefresh when the token changes.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the instance id token has been refreshed. */
    public void onTokenRefresh() {
    }
}
