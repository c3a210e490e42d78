package link.nesh.apps.nscore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * The app's SQLite database. init() creates one helper per application; the helper holds the
 * key-value table that KeyValueStore reads and writes, so the values outlast the process.
 */
public abstract class DbHelperBase extends SQLiteOpenHelper {
    private static final String TAG = "DbHelperBase";
    static final String DB_NAME = "nscore.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_KEY_VALUE = "key_value";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    private static DbHelperBase instance;
    /** The application context the current helper was made for. */
    private static Context instanceContext;
    static boolean debug;

    public DbHelperBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public abstract String getName(int id);

    public abstract ArrayList<String> getAllNames();

    /**
     * Creates the helper of the given class through its (Context) constructor, once per
     * application: a second call for the same application keeps the existing helper.
     */
    public static synchronized void init(boolean debug, Context context, Class<? extends DbHelperBase> cls) {
        DbHelperBase.debug = debug;
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance != null && instanceContext == app && cls.isInstance(instance)) {
            return;
        }
        DbHelperBase helper;
        try {
            helper = cls.getConstructor(Context.class).newInstance(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        if (instance != null) {
            instance.close();
        }
        instance = helper;
        instanceContext = app;
        if (debug) Log.i(TAG, "init() " + cls.getSimpleName());
    }

    static synchronized DbHelperBase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_KEY_VALUE + " ("
                + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** The stored value of key, or null when there is none. */
    String getValue(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE_KEY_VALUE, new String[]{COLUMN_VALUE},
                COLUMN_KEY + " = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Inserts or replaces the value of key; a null value removes the key. */
    void putValue(String key, String value) {
        SQLiteDatabase db = getWritableDatabase();
        if (value == null) {
            db.delete(TABLE_KEY_VALUE, COLUMN_KEY + " = ?", new String[]{key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        db.insertWithOnConflict(TABLE_KEY_VALUE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
