// Stand-in for the Play services precondition checks that the storage listener queue
// (firebase.d.l) calls.
package com.google.android.gms.common.internal;

public final class c {
    private c() {}

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * Throws IllegalStateException with the message when the state is false.
     */
    public static void b(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
