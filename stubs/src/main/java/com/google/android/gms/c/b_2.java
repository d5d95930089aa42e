// Stand-in for Play-services' Task (obfuscated name c.b_2).
package com.google.android.gms.c;

import java.util.concurrent.Executor;

public abstract class b_2<TResult> {

    /** addOnCompleteListener */
    public abstract b_2<TResult> a(Executor executor, a_2<TResult> listener);

    /** isSuccessful */
    public abstract boolean a();

    /** getException */
    public abstract Exception b();
}
