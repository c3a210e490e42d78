// Stand-in for the Firebase remote config settings, built by f.a_2.
package com.google.firebase.c;

public class f {
    private final boolean developerMode;

    private f(a_2 builder) {
        developerMode = builder.developerMode;
    }

    /**
     * Whether developer mode is on.
     */
    public boolean a() {
        return developerMode;
    }

    /**
     * Builder of the settings.
     */
    public static class a_2 {
        private boolean developerMode;

        public a_2 a(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
