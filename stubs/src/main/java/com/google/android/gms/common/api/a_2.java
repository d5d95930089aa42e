// Stand-in for Play-services' Api (obfuscated name common.api.a_2): holds the client builder and client types.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.at;

public final class a_2 {

    /** Api.AbstractClientBuilder */
    public static abstract class b_2 {
        public abstract f a(Context context, Looper looper, at clientSettings, Object options,
                e_2.b_2 callbacks, e_2.c_2 failedListener);
    }

    /** Api.Client */
    public interface f {
    }
}
