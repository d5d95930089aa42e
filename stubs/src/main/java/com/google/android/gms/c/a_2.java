// Stand-in for Play-services' OnCompleteListener (obfuscated name c.a_2).
package com.google.android.gms.c;

public interface a_2<TResult> {

    /** onComplete */
    void a(b_2<TResult> task);
}
