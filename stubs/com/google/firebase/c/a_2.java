// Stand-in for Firebase remote config: defaults from an XML resource, values fetched from the JSON
// file that system property remote.config.file names, activated on request.
package com.google.firebase.c;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.c.e;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The values published for the app are a JSON object {key: string value} in the file named by
 * system property remote.config.file. A fetch reads that file in a runnable posted to the main
 * looper (never inside a(long)) and fails when the property is empty or the file can't be read or
 * parsed. Non-string values are kept as their JSON text. The cache expiration is not honoured:
 * every fetch reads the file again.
 */
public class a_2 {
    /** The system property naming the file of published values. */
    public static final String FILE_SETTING = "remote.config.file";

    private static final a_2 instance = new a_2();

    private f settings = new f.a_2().a();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    public static a_2 a() {
        return instance;
    }

    public synchronized void a(f settings) {
        this.settings = settings;
    }

    /**
     * Replaces the defaults with those of an XML resource in the Firebase defaults format:
     * {@code <defaultsMap><entry><key>K</key><value>V</value></entry></defaultsMap>}.
     * The caller passes no Context, so the application is taken from
     * android.app.ActivityThread.currentApplication() by reflection.
     */
    public void a(int xmlResId) {
        Map<String, String> read = new HashMap<>();
        XmlResourceParser parser = application().getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults resource " + xmlResId, e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
    }

    /**
     * Fetches the published values; they take effect with b().
     */
    public e<Void> a(long cacheExpirationSeconds) {
        final e<Void> task = new e<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    Map<String, String> values = readPublished();
                    synchronized (a_2.this) {
                        fetched = values;
                    }
                    task.setResult(null);
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    /**
     * Activates the values of the last successful fetch; false when there is none to activate.
     */
    public synchronized boolean b() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /**
     * The active value, else the default, else null.
     */
    public synchronized String a(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    /**
     * True when the value that a(key) gives is "true" (any case); false otherwise.
     */
    public boolean b(String key) {
        return "true".equalsIgnoreCase(a(key));
    }

    public synchronized d c() {
        return new d(settings);
    }

    private static Map<String, String> readPublished() throws IOException {
        String path = System.getProperty(FILE_SETTING, "");
        if (path.isEmpty()) {
            throw new IOException("System property " + FILE_SETTING + " is not set");
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        JsonObject object;
        try {
            object = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Not a JSON object: " + path, e);
        }
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return values;
    }

    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            throw new IllegalStateException("No application to read resources from", e);
        }
        throw new IllegalStateException("No application to read resources from");
    }
}
