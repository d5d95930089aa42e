// Stand-in for Play-services' GoogleApiClient (obfuscated name common.api.e_2): holds the two callback types.
package com.google.android.gms.common.api;

public abstract class e_2 {

    /** GoogleApiClient.ConnectionCallbacks */
    public interface b_2 {
    }

    /** GoogleApiClient.OnConnectionFailedListener */
    public interface c_2 {
    }
}
