package com.google.firebase.d;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.b.gv;
import com.google.android.gms.b.hb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Listener registry for one task: each listener is queued with its own hb wrapper around the
 * caller's executor and receives task.m() through caller.a.
 */
class l<TListenerType, TResult extends h.a_2>
{
	private int eventMask;
	private h<TResult> task;
	private final Queue<TListenerType> listeners = new ConcurrentLinkedQueue<>();
	private final HashMap<TListenerType, hb> executors = new HashMap<>();
	private l.a_2<TListenerType, TResult> caller;

	public l(@NonNull h<TResult> task, int eventMask, @NonNull l.a_2<TListenerType, TResult> caller)
	{
		this.task = task;
		this.eventMask = eventMask;
		this.caller = caller;
	}

	public void a()
	{
		// Nothing is dispatched unless task.k() shares at least one bit with eventMask.
		if ((task.k() & eventMask) != 0) {
			final TResult result = task.m();
			Iterator<TListenerType> iterator = listeners.iterator();
			while (true)
			{
				if (!iterator.hasNext()) {
					return;
				}
				final TListenerType listener = iterator.next();
				final hb executor = executors.get(listener);
				// A listener removed while this loop runs has no executor entry and is skipped; the
				// ConcurrentLinkedQueue iterator does not throw on concurrent change.
				if (executor != null) {
					executor.a(new Runnable()
					{
						public void run() { caller.a(listener, result); }
					});
				}
			}
		}
	}

	public void a(@Nullable Activity activity, @Nullable Executor executor, @NonNull final TListenerType listener)
	{
		boolean notifyNow = false;
		com.google.android.gms.common.internal.c.a(listener);
		synchronized (task.l()) {
			if ((task.k() & eventMask) != 0) {
				notifyNow = true;
			}
			listeners.add(listener);
			executors.put(listener, new hb(executor));
			if (activity != null)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Activity.isDestroyed exists only from API 17, so older devices skip this
					// check.
					com.google.android.gms.common.internal.c.b(!activity.isDestroyed(), "Activity is already destroyed!");
				}
				// The runnable given to gv unregisters this listener through a(listener).
				gv.a().a(activity, listener, new Runnable()
				{
					public void run() { l.this.a(listener); }
				});
			}
		}
		// The state is read under task.l(), but caller.a runs only after that lock is released.
		if (notifyNow) {
			caller.a(listener, task.m());
		}
	}

	public void a(@NonNull TListenerType listener)
	{
		com.google.android.gms.common.internal.c.a(listener);
		synchronized (task.l()) {
			// Removing from both collections means later calls to a() no longer reach this
			// listener.
			executors.remove(listener);
			listeners.remove(listener);
			gv.a().a(listener);
		}
	}

	public interface a_2<TListenerType, TResult>
	{
		void a(@NonNull TListenerType listener, @NonNull TResult result);
	}
}
