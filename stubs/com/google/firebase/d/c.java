// Stand-in for Firebase storage: the instance, which hands out references to objects in buckets
// kept as folders under the folder that system property storage.dir names.
package com.google.firebase.d;

public class c {
    /** The system property naming the folder of buckets: gs://B/path is file <storage.dir>/B/path. */
    public static final String DIR_SETTING = "storage.dir";

    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    /**
     * A reference to a "gs://bucket" or "gs://bucket/path" address.
     */
    public g a(String gsUrl) {
        if (gsUrl == null || !gsUrl.regionMatches(true, 0, "gs://", 0, 5)) {
            throw new IllegalArgumentException("Not a gs:// address: " + gsUrl);
        }
        String rest = gsUrl.substring(5);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("No bucket in " + gsUrl);
        }
        return new g(bucket, "").a(slash < 0 ? "" : rest.substring(slash + 1));
    }
}
