// Stand-in for the Play services task API: the completion listener of a task.
package com.google.android.gms.c;

/**
 * Told when a task completes, whether it succeeded or failed.
 */
public interface a_2<T> {
    void a(e<T> task);
}
