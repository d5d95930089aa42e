package com.google.android.gms.b;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.at;
import com.google.android.gms.internal.vq;

/**
 * Creates a vq client. The options argument is not passed on.
 */
final class m extends com.google.android.gms.common.api.a_2.b_2 {
    @Override
    public final com.google.android.gms.common.api.a_2.f a(Context context, Looper looper, at clientSettings, Object options,
            com.google.android.gms.common.api.e_2.b_2 callbacks, com.google.android.gms.common.api.e_2.c_2 failedListener) {
        return new vq(context, looper, clientSettings, callbacks, failedListener);
    }
}
