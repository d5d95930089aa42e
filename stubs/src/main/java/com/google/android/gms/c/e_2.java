// Stand-in for a Play-services internal class (c.e_2): a runnable that calls d_2's listener with the task.
package com.google.android.gms.c;

import com.google.android.gms.tasks.Task;

final class e_2<TResult> implements Runnable {
    private final d_2<TResult> listenerHolder;
    private final Task<TResult> task;

    e_2(d_2<TResult> listenerHolder, Task<TResult> task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (listenerHolder.b) {
            if (listenerHolder.c != null) {
                listenerHolder.c.onComplete(task);
            }
        }
    }
}
