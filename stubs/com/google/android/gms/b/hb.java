// Stand-in for the Play services executor wrapper that the storage listener queue (firebase.d.l)
// keeps per listener: runs a Runnable on the given executor, or on the main thread when none.
package com.google.android.gms.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class hb {
    private final Executor executor;

    /**
     * @param executor where to run; null means post to the main looper
     */
    public hb(Executor executor) {
        this.executor = executor;
    }

    public void a(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
