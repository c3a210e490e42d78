// Stand-in for the Firebase remote config info: what com.google.firebase.c.a_2.c() reports.
package com.google.firebase.c;

public class d {
    private final f settings;

    d(f settings) {
        this.settings = settings;
    }

    /**
     * The settings in effect.
     */
    public f a() {
        return settings;
    }
}
