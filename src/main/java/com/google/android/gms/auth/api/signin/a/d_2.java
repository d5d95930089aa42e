/*
 * Reads stored sign-in data from the SharedPreferences file com.google.android.gms.signin through
 * one process-wide instance, created by a(Context) under a static lock from the application
 * context. Lookups take two reads: the value under "defaultGoogleSignInAccount" is read first,
 * then used as the suffix of a "prefix:value" key whose stored JSON string is parsed into an
 * account or options object. Each preference read holds the instance lock c; a missing value, an
 * empty first result or a JSON parse failure yields null.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public final class d_2 {
    private static d_2 b;
    /**
     * Static lock guarding creation of the single instance in b.
     */
    private static final Lock a = new ReentrantLock();
    private final Lock c = new ReentrantLock();
    private final SharedPreferences d;

    private d_2(Context context) {
        this.d = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    private final GoogleSignInAccount a(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = c(a("googleSignInAccount", str));
        if (str != null) {
            // A stored string that fails to parse as JSON is treated as absent and gives null.
            try {
                return GoogleSignInAccount.a(str);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    public static d_2 a(Context context) {
        Preconditions.checkNotNull(context);
        a.lock();
        try {
            if (b == null) {
                // Only the first call's context is used; later calls return the same instance
                // whatever context they pass.
                b = new d_2(context.getApplicationContext());
            }
            return b;
        } finally {
            a.unlock();
        }
    }

    private static String a(String str, String str2) {
        String valueOf = String.valueOf(":");
        // Capacity is the summed lengths, e.g. "googleSignInAccount" (19) + ":" (1) + a
        // 5-character value = 25, so the builder does not grow.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(str).length() + String.valueOf(valueOf).length() + String.valueOf(str2).length());
        stringBuilder.append(str);
        stringBuilder.append(valueOf);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    private final GoogleSignInOptions b(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = c(a("googleSignInOptions", str));
        if (str != null) {
            try {
                return GoogleSignInOptions.a(str);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    private final String c(String str) {
        this.c.lock();
        try {
            // The null default makes a missing key read as null, which the callers turn into a
            // null result.
            str = this.d.getString(str, null);
            return str;
        } finally {
            this.c.unlock();
        }
    }

    public final GoogleSignInAccount a() {
        return a(c("defaultGoogleSignInAccount"));
    }

    public final GoogleSignInOptions b() {
        return b(c("defaultGoogleSignInAccount"));
    }
}
