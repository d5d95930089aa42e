// Stand-in for AdMob's InterstitialAd: never loads; every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    // The unit id is unused here.
    public void setAdUnitId(String adUnitId) {
    }

    // Posted, so a listener set right after this call still hears the failure.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // Never loaded.
    public boolean isLoaded() {
        return false;
    }

    // There is nothing to show.
    public void show() {
    }
}
