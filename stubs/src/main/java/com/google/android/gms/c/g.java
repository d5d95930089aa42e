// Stand-in for a Play-services internal class (c.g): a queue of task completion listeners.
package com.google.android.gms.c;

import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.Queue;

final class g<TResult> {
    private final Object lock = new Object();
    private final Queue<f<TResult>> queue = new ArrayDeque<>();

    /** Enqueues a listener. */
    public final void a(f<TResult> listener) {
        synchronized (lock) {
            queue.add(listener);
        }
    }

    /** Hands the completed task to each queued listener once, outside the lock. */
    public final void a(Task<TResult> task) {
        while (true) {
            f<TResult> listener;
            synchronized (lock) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
