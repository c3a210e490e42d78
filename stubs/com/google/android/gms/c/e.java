// Stand-in for the Play services task API: the task, a result that arrives later.
package com.google.android.gms.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of work that completes once, with a result or an exception. The library that runs the
 * work completes it through setResult or setException. Listeners always run on the main thread,
 * posted to the main looper: never inside the call that adds them, even when the task is already
 * complete, and never inside setResult/setException.
 */
public class e<T> {
    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * Adds a completion listener. The activity is accepted as the caller passes it; the listener
     * is not dropped when that activity stops.
     */
    public e<T> a(Activity activity, final a_2<T> listener) {
        whenComplete(new Runnable() {
            public void run() { listener.a(e.this); }
        });
        return this;
    }

    /**
     * Adds a listener told the result when the task succeeds.
     */
    public e<T> a(final c<T> listener) {
        whenComplete(new Runnable() {
            public void run() {
                if (b()) {
                    listener.a(result);
                }
            }
        });
        return this;
    }

    /**
     * Adds a listener told the exception when the task fails.
     */
    public e<T> a(final b listener) {
        whenComplete(new Runnable() {
            public void run() {
                if (!b()) {
                    listener.a(exception);
                }
            }
        });
        return this;
    }

    /**
     * Whether the task completed without an exception.
     */
    public boolean b() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Completes the task with a result; a second completion is ignored.
     */
    public void setResult(T value) {
        complete(value, null);
    }

    /**
     * Completes the task with an exception; a second completion is ignored.
     */
    public void setException(Exception error) {
        complete(null, error != null ? error : new Exception("Task failed"));
    }

    private void complete(T value, Exception error) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            post(r);
        }
    }

    private void whenComplete(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        post(r);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
