package com.google.firebase.d;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// Keeps weak references to live instances, keyed by their string form.
class j
{
	private static final j instance = new j();
	private final Map<String, WeakReference<h>> tasks = new HashMap<>();
	private final Object lock = new Object();

	static j a() { return instance; }

	public void a(h task)
	{
		synchronized (this.lock)
		{
			// Registering a second instance with the same string form replaces the first entry;
			// the identity check in b() keeps that newer entry from being dropped.
			this.tasks.put(task.f().toString(), new WeakReference<>(task));
		}
	}

	public void b(h task)
	{
		synchronized (this.lock)
		{
			String str = task.f().toString();
			WeakReference<h> reference = this.tasks.get(str);
			h current = null;
			if (reference != null) {
				current = reference.get();
			}
			// Only drop the entry if it is gone or still points at this instance.
			if ((current == null) || (current == task)) {
				this.tasks.remove(str);
			}
		}
	}
}
