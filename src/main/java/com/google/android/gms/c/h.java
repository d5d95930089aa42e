/*
 * A Task whose result or exception is set once: a(TResult) and a(Exception) mark it complete under
 * lock a and throw if it already was, while b(Exception) returns false instead of throwing. After
 * each completion, and after each listener added once complete, the listener queue b is handed
 * this task outside the lock. isSuccessful is true only when complete with no exception.
 */
package com.google.android.gms.c;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class h<TResult> extends Task<TResult> {
    /**
     * Completion flag, set once under lock a by whichever completing method runs first.
     */
    private boolean c;
    private Exception e;
    private final g<TResult> b = new g<>();
    private final Object a = new Object();
    private TResult d;

    private final void c() {
        Preconditions.checkState(!this.c, "Task is already complete");
    }

    private final void d() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        this.b.a(new d_2(executor, listener));
        // Calling d after queuing covers listeners added after completion; before completion, d
        // returns without touching b.
        d();
        return this;
    }

    public final void a(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = exception;
        }
        // b.a runs outside the synchronized block, so listener handling never holds lock a.
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.a) {
            return this.c && this.e == null;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.a) {
            return this.e;
        }
    }

    public final boolean b(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }
}
