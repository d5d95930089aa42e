/*
 * Creates an interstitial ad for a given ad unit, requests it and shows it the moment it finishes
 * loading.
 */
package com.cyrimex.freemusic.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader {

    public InterstitialAd interstitial;

    public void loadAd(Context context, String unitId) {

        // Each call builds a new ad object and replaces the field, so only the most recent request
        // can be shown.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        Log.d("AdMob_Interstitial", "load");
        // On a failed load only the error code is logged. On success the ad is shown at once, so
        // the caller never calls show() itself.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdMob_Interstitial", "" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Show the interstitial as soon as it is ready
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    Log.d("AdMob_Interstitial", "show");
                }
            }
        });
    }
}
