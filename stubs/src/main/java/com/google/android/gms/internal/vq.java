// Stand-in for a Play-services internal API client (obfuscated name vq): connects to nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.at;

public class vq implements a_2.f {

    public vq(Context context, Looper looper, at clientSettings, e_2.b_2 callbacks, e_2.c_2 failedListener) {
    }
}
