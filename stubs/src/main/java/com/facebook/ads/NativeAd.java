// Stand-in for Facebook Audience Network's NativeAd: never loads; every load reports "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    /**
     * The placement id is ignored, while Audience Network's NativeAd requests ads with it.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        noFill();
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        noFill();
    }

    // Posted, so the caller's code after the load call runs first, as with a real network load.
    private void noFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                }
            }
        });
    }

    public void unregisterView() {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /**
     * Registers nothing, so onAdClicked and onLoggingImpression never fire, unlike the real SDK.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {
    }

    public enum MediaCacheFlag {
        ICON, IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
