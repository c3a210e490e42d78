package link.nesh.apps.channel.playlist;

import android.app.Application;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import link.nesh.apps.channel.common.CommonDbHelper;
import link.nesh.apps.channel.config.AppConfig;

/**
 * Application entry point. onCreate sets up the database helper and messaging before any activity
 * starts.
 */
public class BcApplication extends Application
{
    private static boolean debugFirebase = AppConfig.debugFirebase;
    private static boolean debugLog = AppConfig.debugLog;
    /**
     * The tag stays empty unless debugFirebase is set, so release log lines carry no class name.
     */
    private static String logTag = (debugFirebase)? BcApplication.class.getSimpleName(): "";


    private void initAll()
    {
        if (debugLog) log("init()");

        // The database helper is set up first, before the messaging setup.
        initDb();

        initReserved1();

        initFirebase();
        initReserved2();
    }   // end of initAll()


    private final static void log(Object o) {
        if (debugLog) Log.i(logTag, ""+o);
    }


    private void initDb()
    {
        if (debugLog) log("initDb()");
        CommonDbHelper.init(debugFirebase, this, CommonDbHelper.class);
    }


    private void initFirebase()
    {
        String iid = FirebaseInstanceId.getInstance().getId();
        if (AppConfig.debugFirebase) log("APP| IId: " + iid);

        // the token itself is not written to the log
        String token = FirebaseInstanceId.getInstance().getToken();
        // getToken may return null before a token has been issued. Only whether a token exists is
        // logged, never its value.
        if (AppConfig.debugFirebase) log("APP| TOKEN: " + ((token != null)? "<hidden>": null));

        // firebase topic subscription
        FirebaseMessaging.getInstance().subscribeToTopic(AppConfig.subscribeTopic);
        if (AppConfig.debugFirebase) log("APP| SUBS TOPIC: " + AppConfig.subscribeTopic);

    }   // end of initFirebase()


    /**
     * Empty hooks that hold fixed slots in the initAll order.
     */
    private void initReserved1() {}
    private void initReserved2() {}


    // Android applications can be killed without final being called therefore you should not depend on finalize() to save important state in your program, you should be doing that periodically as program state changes.
    @Override
    protected void finalize() throws Throwable {
        if (debugLog) log("finalize()");
        super.finalize();
    }


    /**
     * Called when the application is starting, before any other application
     * objects have been created.  Implementations should be as quick as
     * possible (for example using lazy initialization of state) since the time
     * spent in this function directly impacts the performance of starting the
     * first activity, service, or receiver in a process.
     * If you override this method, be sure to call {@code super.onCreate()}.
     */
    @Override
    public void onCreate() {
        if (debugLog) log("onCreate()");

        // super.onCreate runs before initAll, as the framework contract above requires.
        super.onCreate();
        initAll();
    }


    /**
     * This method is for use in emulated process environments.  It will never be
     * called on a production Android device, where processes are removed by simply
     * killing them; no user code (including this callback) is executed when doing so.
     */
    @Override
    public void onTerminate() {
        if (debugLog) log("onTerminate()");

        super.onTerminate();
    }


    /**
     * This is called when the overall system is running low on memory, and
     * would like actively running processes to tighten their belts.  The default
     * implementation does nothing.
     */
    @Override
    public void onLowMemory() {
        if (debugLog) log("onLowMemory()");

        super.onLowMemory();
    }
}
