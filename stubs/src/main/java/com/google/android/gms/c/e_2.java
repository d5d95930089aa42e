// Stand-in for Play-services' completion-listener runnable (obfuscated name c.e_2): calls d_2's listener with the task.
package com.google.android.gms.c;

final class e_2<TResult> implements Runnable {
    private final d_2<TResult> listenerHolder;
    private final b_2<TResult> task;

    e_2(d_2<TResult> listenerHolder, b_2<TResult> task) {
        this.listenerHolder = listenerHolder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (listenerHolder.b) {
            if (listenerHolder.c != null) {
                listenerHolder.c.a(task);
            }
        }
    }
}
