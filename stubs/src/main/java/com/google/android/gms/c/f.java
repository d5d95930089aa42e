// Stand-in for Play-services' internal task completion listener (obfuscated name c.f).
package com.google.android.gms.c;

interface f<TResult> {

    void a(b_2<TResult> task);
}
