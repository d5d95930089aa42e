package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class d_2<TResult> implements f<TResult> {
    private final Executor a;
    final Object b = new Object();
    a_2<TResult> c;

    public d_2(Executor executor, a_2<TResult> listener) {
        this.a = executor;
        this.c = listener;
    }

    @Override
    public final void a(b_2<TResult> task) {
        // The listener is checked under the lock. If it has been cleared, nothing is dispatched.
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        // Dispatch happens on the given executor, outside the lock.
        this.a.execute(new e_2(this, task));
    }
}
