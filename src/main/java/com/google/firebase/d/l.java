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
 * caller's executor and receives c_3.m() through e.a.
 */
class l<TListenerType, TResult extends h.a_2>
{
	private int d;
	private h<TResult> c_3;
	private final Queue<TListenerType> a = new ConcurrentLinkedQueue();
	private final HashMap<TListenerType, hb> b = new HashMap();
	private l.a_2<TListenerType, TResult> e;

	public l(@NonNull h<TResult> task, int eventMask, @NonNull l.a_2<TListenerType, TResult> caller)
	{
		this.c_3 = task;
		this.d = eventMask;
		this.e = caller;
	}

	public void a()
	{
		// Nothing is dispatched unless c_3.k() shares at least one bit with the mask d.
		if ((c_3.k() & d) != 0) {
			final TResult result = c_3.m();
			Iterator<TListenerType> iterator = a.iterator();
			while (true)
			{
				if (!iterator.hasNext()) {
					return;
				}
				final TListenerType listener = iterator.next();
				final hb executor = b.get(listener);
				// A listener removed while this loop runs has no hb entry and is skipped; the
				// ConcurrentLinkedQueue iterator does not throw on concurrent change.
				if (executor != null) {
					executor.a(new Runnable()
					{
						public void run() { e.a(listener, result); }
					});
				}
			}
		}
	}

	public void a(@Nullable Activity activity, @Nullable Executor executor, @NonNull final TListenerType listener)
	{
		boolean notifyNow = false;
		com.google.android.gms.common.internal.c.a(listener);
		synchronized (c_3.l()) {
			if ((c_3.k() & d) != 0) {
				notifyNow = true;
			}
			a.add(listener);
			b.put(listener, new hb(executor));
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
		// The state is read under c_3.l(), but e.a runs only after that lock is released.
		if (notifyNow) {
			e.a(listener, c_3.m());
		}
	}

	public void a(@NonNull TListenerType listener)
	{
		com.google.android.gms.common.internal.c.a(listener);
		synchronized (c_3.l()) {
			// Removing from both collections means later calls to a() no longer reach this
			// listener.
			b.remove(listener);
			a.remove(listener);
			gv.a().a(listener);
			return;
		}
	}

	public static abstract interface a_2<TListenerType, TResult>
	{
		public abstract void a(@NonNull TListenerType listener, @NonNull TResult result);
	}
}
