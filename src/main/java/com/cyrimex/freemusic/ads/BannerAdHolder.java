/*
 * Finds an AdView by resource id inside a given parent view, keeps the last view found and returns
 * it.
 */
package com.cyrimex.freemusic.ads;

import android.view.View;

import com.google.android.gms.ads.AdView;

public class BannerAdHolder {

    private AdView adView;

    public AdView findAdView(int resId, View parent) {
        adView = (AdView) parent.findViewById(resId);
        return adView;
    }
}
