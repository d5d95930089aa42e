// Stand-in for Play-services' Task.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Offers only completion listening, success and exception, without getResult.
 */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
