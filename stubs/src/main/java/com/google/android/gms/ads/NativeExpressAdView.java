// Stand-in for AdMob's NativeExpressAdView (play-services-ads): shows no ad; every load reports "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
