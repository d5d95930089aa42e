// Stand-in for a Play-services internal class (vq): an API client that connects to nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class vq implements Api.Client {

    public vq(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener failedListener) {
    }
}
