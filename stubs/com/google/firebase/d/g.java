// Stand-in for a Firebase storage reference: one object path in one bucket.
package com.google.firebase.d;

import com.google.android.gms.c.b;
import com.google.android.gms.c.c;
import com.google.android.gms.c.e;

public class g {
    final String bucket;
    /** The object path without leading or trailing slashes; "" at the bucket's root. */
    final String path;

    g(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /**
     * A reference to the relative path below this one.
     */
    public g a(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(part);
            }
        }
        return new g(bucket, joined.toString());
    }

    /**
     * Downloads the object's bytes, at most maxBytes of them (a larger object fails the task).
     * The download runs as a storage task i; the returned task completes from its listeners.
     */
    public e<byte[]> a(long maxBytes) {
        final e<byte[]> task = new e<>();
        i download = new i(this, maxBytes);
        download.a(new c<byte[]>() {
            public void a(byte[] bytes) { task.setResult(bytes); }
        });
        download.a(new b() {
            public void a(Exception error) { task.setException(error); }
        });
        download.n();
        return task;
    }

    /** The gs:// address. */
    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
