// Stand-in for the Firebase storage task base (a running upload or download) that the first
// commit's task registry j and listener queue l call.
package com.google.firebase.d;

/**
 * A storage task: its reference, a state bitmask, the lock that guards the state and listener
 * registration, and the snapshot of its result.
 */
public abstract class h<TResult extends h.a_2> {
    static final int STATE_QUEUED = 2;
    static final int STATE_IN_PROGRESS = 4;
    static final int STATE_FAILURE = 64;
    static final int STATE_SUCCESS = 128;

    private final Object lock = new Object();
    private int state = STATE_QUEUED;

    /** The storage reference the task works on. */
    abstract g f();

    /** The result snapshot; set once the task has succeeded or failed. */
    abstract TResult m();

    /** The current state bit. */
    int k() {
        synchronized (lock) {
            return state;
        }
    }

    /** The lock held while the state changes and while listeners are added. */
    Object l() {
        return lock;
    }

    void setState(int newState) {
        synchronized (lock) {
            state = newState;
        }
    }

    /**
     * A result snapshot of a storage task.
     */
    public interface a_2 {
        /** The error of a failed task, null otherwise. */
        Exception a();
    }
}
