// Stand-in for Play-services' GoogleApiClient: holds the two callback types.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
