package com.cyrimex.freemusic.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

public class InterstitialAdLoader {

    public g interstitial;

    public void loadAd(Context context, String unitId) {

        // Each call replaces the field, and older listeners read the field too, so any callback
        // acts on the newest instance.
        interstitial = new g(context);
        interstitial.a(unitId);
        c_2 adRequest = new c_2.a_2().a();
        interstitial.a(adRequest);
        Log.d("AdMob_Interstitial", "load");
        interstitial.a(new a_2() {
            @Override
            public void a(int errorCode) {
                super.a(errorCode);
                // Errors are only logged; nothing here retries the load.
                Log.d("AdMob_Interstitial", "" + errorCode);
            }

            @Override
            public void b() {
                super.b();
                // Show the interstitial as soon as it is ready
                if (interstitial.a()) {
                    interstitial.b();
                    Log.d("AdMob_Interstitial", "show");
                }
            }
        });
    }
}
