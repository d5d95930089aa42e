// Stand-in for AdMob's AdListener (play-services-ads): callbacks are no-ops that subclasses override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
