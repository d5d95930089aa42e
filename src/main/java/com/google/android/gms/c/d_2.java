/*
 * When handed a task, returns early if the listener c is null, checked under lock b, and otherwise
 * runs an e_2 built from this and the task on the executor.
 */
package com.google.android.gms.c;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class d_2<TResult> implements f<TResult> {
    private final Executor a;
    final Object b = new Object();
    OnCompleteListener<TResult> c;

    public d_2(Executor executor, OnCompleteListener<TResult> listener) {
        this.a = executor;
        this.c = listener;
    }

    @Override
    public final void a(Task<TResult> task) {
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        this.a.execute(new e_2(this, task));
    }
}
