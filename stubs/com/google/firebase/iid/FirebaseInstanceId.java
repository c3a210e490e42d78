// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): a plain local
// replacement with the members BcApplication and BcInstanceIdService call. No server is involved.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The instance id of this install. The id and the token are generated on first use and kept in
 * memory for the life of the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The per-install id, the same for every call in this process. */
    public String getId() {
        return id;
    }

    /** The token issued for this install: generated on the first call, then kept. */
    public synchronized String getToken() {
        if (token == null) {
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
