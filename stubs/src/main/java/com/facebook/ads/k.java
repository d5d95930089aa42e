// Stand-in for Facebook Audience Network's NativeAd (obfuscated name k): never loads; every load reports "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class k implements a_2 {
    private d_2 listener;

    public k(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void b() {
        noFill();
    }

    /** loadAd(EnumSet<MediaCacheFlag>) */
    public void a(EnumSet<b_2> flags) {
        noFill();
    }

    // Posted, so the caller's code after the load call runs first, as with a real network load.
    private void noFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(k.this, new c_2(1001, "No Fill"));
                }
            }
        });
    }

    /** unregisterView */
    public void s() {
    }

    /** getAdTitle */
    public String f() {
        return null;
    }

    /** getAdBody */
    public String g() {
        return null;
    }

    /** getAdCallToAction */
    public String h() {
        return null;
    }

    /** getAdSocialContext */
    public String i() {
        return null;
    }

    /** getAdIcon */
    public Image d() {
        return null;
    }

    /** downloadAndDisplayImage */
    public static void a(Image image, ImageView view) {
    }

    /** registerViewForInteraction */
    public void a(View view, List<View> clickableViews) {
    }

    /** NativeAd.Image */
    public static class Image {
    }

    /** NativeAd.MediaCacheFlag; e is ALL. */
    public enum b_2 {
        ICON, IMAGE;

        public static final EnumSet<b_2> e = EnumSet.allOf(b_2.class);
    }
}
