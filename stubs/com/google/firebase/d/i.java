// Stand-in for the Firebase storage download task: reads an object's bytes from
// <storage.dir>/<bucket>/<path> and reports them through the listener queues l.
package com.google.firebase.d;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.c.b;
import com.google.android.gms.c.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/**
 * Registered in j while it runs. The read happens in a runnable posted to the main looper, never
 * inside n(); then the state turns to success or failure and each queue dispatches.
 */
class i extends h<i.Snapshot> {
    /** Runs the bridge listeners that g adds at once, on the thread that dispatches. */
    private static final Executor DIRECT = new Executor() {
        public void execute(Runnable command) { command.run(); }
    };

    private final g reference;
    private final long maxBytes;
    private Snapshot snapshot;

    private final l<c<byte[]>, Snapshot> successListeners = new l<>(this, STATE_SUCCESS,
            new l.a_2<c<byte[]>, Snapshot>() {
                public void a(c<byte[]> listener, Snapshot result) { listener.a(result.bytes); }
            });
    private final l<b, Snapshot> failureListeners = new l<>(this, STATE_FAILURE,
            new l.a_2<b, Snapshot>() {
                public void a(b listener, Snapshot result) { listener.a(result.error); }
            });

    i(g reference, long maxBytes) {
        this.reference = reference;
        this.maxBytes = maxBytes;
    }

    @Override
    g f() {
        return reference;
    }

    @Override
    Snapshot m() {
        synchronized (l()) {
            return snapshot;
        }
    }

    /** Adds a listener told the bytes on success. */
    void a(c<byte[]> listener) {
        successListeners.a(null, DIRECT, listener);
    }

    /** Adds a listener told the exception on failure. */
    void a(b listener) {
        failureListeners.a(null, DIRECT, listener);
    }

    /** Starts the download. */
    void n() {
        setState(STATE_IN_PROGRESS);
        j.a().a(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { download(); }
        });
    }

    private void download() {
        Snapshot result;
        try {
            result = new Snapshot(read(), null);
        } catch (Exception e) {
            result = new Snapshot(null, e);
        }
        synchronized (l()) {
            snapshot = result;
            setState(result.error == null ? STATE_SUCCESS : STATE_FAILURE);
        }
        j.a().b(this);
        successListeners.a();
        failureListeners.a();
    }

    private byte[] read() throws IOException {
        String dir = System.getProperty(com.google.firebase.d.c.DIR_SETTING, "");
        if (dir.isEmpty()) {
            throw new IOException("System property " + com.google.firebase.d.c.DIR_SETTING + " is not set");
        }
        File file = new File(new File(dir, reference.bucket), reference.path);
        if (reference.path.isEmpty() || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + reference);
        }
        if (file.length() > maxBytes) {
            throw new IOException("Object " + reference + " is " + file.length()
                    + " bytes, over the maximum of " + maxBytes);
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The download's result: the bytes, or the error.
     */
    static class Snapshot implements h.a_2 {
        final byte[] bytes;
        final Exception error;

        Snapshot(byte[] bytes, Exception error) {
            this.bytes = bytes;
            this.error = error;
        }

        public Exception a() {
            return error;
        }
    }
}
