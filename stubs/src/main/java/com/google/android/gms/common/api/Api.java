// Stand-in for Play-services' Api: holds the client builder and client types.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {

    /**
     * Unlike Play services' generic AbstractClientBuilder, builds a plain Client.
     */
    public static abstract class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener);
    }

    public interface Client {
    }
}
