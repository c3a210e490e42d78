package com.google.firebase.d;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// Keeps weak references to live instances, keyed by their string form.
class j
{
	private static final j a = new j();
	private final Map<String, WeakReference<h>> b = new HashMap();
	private final Object c = new Object();

	static j a() { return a; }

	public void a(h task)
	{
		synchronized (this.c)
		{
			// Registering a second instance with the same string form replaces the first entry;
			// the identity check in b() keeps that newer entry from being dropped.
			this.b.put(task.f().toString(), new WeakReference(task));
			return;
		}
	}

	public void b(h task)
	{
		synchronized (this.c)
		{
			String str = task.f().toString();
			WeakReference reference = (WeakReference)this.b.get(str);
			Object current = null;
			if (reference != null) {
				current = (h)reference.get();
			}
			// Only drop the entry if it is gone or still points at this instance.
			if ((current == null) || (current == task)) {
				this.b.remove(str);
			}
			return;
		}
	}
}
