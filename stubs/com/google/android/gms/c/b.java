// Stand-in for the Play services task API: the failure listener of a task.
package com.google.android.gms.c;

/**
 * Told the exception of a task that failed.
 */
public interface b {
    void a(Exception e);
}
