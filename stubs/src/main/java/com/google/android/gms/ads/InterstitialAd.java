// Stand-in for AdMob's InterstitialAd (obfuscated name g): never loads; every load reports "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g {
    private AdListener listener;

    public g(Context context) {
    }

    /** setAdUnitId: unused here. */
    public void a(String adUnitId) {
    }

    /** loadAd: posted, so a listener set right after this call still hears the failure. */
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 3 is AdRequest.ERROR_CODE_NO_FILL.
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /** setAdListener */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** isLoaded: never. */
    public boolean a() {
        return false;
    }

    /** show: there is nothing to show. */
    public void b() {
    }
}
