// Stand-in for the Play services task API: the success listener of a task.
package com.google.android.gms.c;

/**
 * Told the result of a task that succeeded.
 */
public interface c<T> {
    void a(T result);
}
