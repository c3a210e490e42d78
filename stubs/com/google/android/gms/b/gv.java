// Stand-in for the Play services per-activity listener clean-up that the storage listener queue
// (firebase.d.l) uses: a listener added with an activity is removed when that activity is
// destroyed.
package com.google.android.gms.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class gv {
    private static final gv instance = new gv();

    /** Clean-ups per activity, each keyed by its listener. */
    private final Map<Activity, Map<Object, Runnable>> cleanups = new HashMap<>();
    /** Applications whose lifecycle callbacks are already registered. */
    private final Map<Application, Boolean> watched = new WeakHashMap<>();

    public static gv a() {
        return instance;
    }

    /**
     * Runs cleanup when the activity is destroyed, unless a(listener) forgets it first.
     */
    public void a(Activity activity, Object listener, Runnable cleanup) {
        synchronized (this) {
            Map<Object, Runnable> forActivity = cleanups.get(activity);
            if (forActivity == null) {
                forActivity = new LinkedHashMap<>();
                cleanups.put(activity, forActivity);
            }
            forActivity.put(listener, cleanup);
            Application application = activity.getApplication();
            if (application != null && !watched.containsKey(application)) {
                watched.put(application, Boolean.TRUE);
                application.registerActivityLifecycleCallbacks(new Callbacks());
            }
        }
    }

    /**
     * Forgets the clean-up registered for the listener, for every activity.
     */
    public void a(Object listener) {
        synchronized (this) {
            for (Map<Object, Runnable> forActivity : cleanups.values()) {
                forActivity.remove(listener);
            }
        }
    }

    private void destroyed(Activity activity) {
        Map<Object, Runnable> forActivity;
        synchronized (this) {
            forActivity = cleanups.remove(activity);
        }
        if (forActivity != null) {
            // The clean-ups call a(listener) back, so they run on a copy outside the lock.
            for (Runnable cleanup : forActivity.values().toArray(new Runnable[0])) {
                cleanup.run();
            }
        }
    }

    private class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) { destroyed(activity); }
    }
}
