// Stand-in for Facebook Audience Network's AdChoicesView (obfuscated name b_2): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {

    public b_2(Context context, k nativeAd, boolean expandable) {
        super(context);
    }
}
