/*
 * Chooses between two ad networks when its view is created and reports each ad state change to the
 * host activity, which onAttach casts to AdStateListener. On the native path, loadFacebookAd
 * creates a NativeAd, sets its listener and starts the load. onAdLoaded then inflates
 * native_banner_ad into nativeAdContainer, fills it from the ad and registers the clickable views.
 * On the banner path, loadAdMobBanner finds the AdView inside rootView, requests an ad and makes
 * the view visible once it loads.
 */
package com.cyrimex.freemusic.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.ads.BannerAdHolder;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.util.PlayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one player ad, either a native ad when PlayConfig.useFacebookAd is true or an AdMob banner
 * otherwise. Every outcome is reported through AdStateListener: true when an ad is shown, false on
 * error or close.
 */
public class PlayDetailAdFragment extends Fragment {
    LinearLayout bannerContainer;
    private NativeAd nativeAd;
    View rootView;
    /**
     * Set in onAttach from the host activity; the ad callbacks below report through it.
     */
    AdStateListener listener;
    private LinearLayout nativeAdContainer;
    private RelativeLayout nativeAdView;


    public static PlayDetailAdFragment newInstance() {
        PlayDetailAdFragment playfragment =new PlayDetailAdFragment();
        return playfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement AdStateListener.
        listener = (AdStateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playdeatil_ad_fragment, container,false);
        bannerContainer = (LinearLayout)rootView.findViewById(R.id.banner_container);
        nativeAdContainer = (LinearLayout)rootView.findViewById(R.id.native_ad_container);

        // The flag is read once per view creation, so changing PlayConfig.useFacebookAd affects
        // only views created afterwards.
        if(PlayConfig.useFacebookAd){
            loadFacebookAd();
        }else{
            loadAdMobBanner();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadFacebookAd(){
        nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // A failed native load reports false and logs the SDK's error message.
                    listener.onAdStateChanged(false);
                    Log.d("Playdatail_AD_Frament","AdError" + adError.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad  ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // A click on the native ad is reported the same way as an error or a close, with
                // false.
                listener.onAdStateChanged(false);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The ad view is built only while getActivity() is non-null. Otherwise nothing is
                    // inflated, and the listener is not told the load succeeded.
                    if(getActivity() != null){
                        Log.d("Playdatail_AD_Frament","Success");
                        listener.onAdStateChanged(true);
                        // Detaches the ad from any views registered by an earlier load before new
                        // views are bound to it.
                        if (nativeAd != null) {
                            nativeAd.unregisterView();
                        }
                        // Inflate the ad view.
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        // Inflated with attachToRoot false and then added explicitly, so the
                        // returned view is the layout's own RelativeLayout root, which the cast
                        // needs.
                        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.native_banner_ad, nativeAdContainer, false);
                        nativeAdContainer.addView(nativeAdView);

                        // Set the Text.
                        ImageView closeButton = (ImageView)nativeAdView.findViewById(R.id.ad_close_btn);
                        ImageView imageView = (ImageView)nativeAdView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView)nativeAdView.findViewById(R.id.native_ad_title);
                        TextView nativeAdSocialContext = (TextView)nativeAdView.findViewById(R.id.native_ad_social_context);
                        Button nativeAdCallToAction = (Button)nativeAdView.findViewById(R.id.native_ad_call_to_action);
                        // The close button only reports false to the host; the fragment itself
                        // does not remove the ad view.
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAdStateChanged(false);
                            }
                        });
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), imageView);

                        // Add the AdChoices icon
                        LinearLayout adChoicesContainer = (LinearLayout) nativeAdContainer.findViewById(R.id.ad_choices_container);
                        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(getActivity(), nativeAd, true);
                        adChoicesContainer.addView(adChoicesView);
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        clickableViews.add(imageView);
                        // Only the title, call-to-action button and icon are passed as clickable;
                        // the close button is left out, so tapping it does not count as an ad
                        // click.
                        nativeAd.registerViewForInteraction(nativeAdContainer,clickableViews);
                    }

            }

        });
        // Starts the request; the listener was set just above, so each outcome reaches it.
        nativeAd.loadAd();
    }

    private void loadAdMobBanner(){
        // Null while the fragment is detached, in which case no banner is requested; a host that
        // is not a PlayActivity makes this cast throw.
        PlayActivity context = (PlayActivity) getActivity();
        if(null!=context){
            // The AdView is looked up by id inside rootView, which onCreateView inflated before
            // calling this method.
            final AdView adView =  (new BannerAdHolder()).findAdView(R.id.adViewbanner, rootView);
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("Playdatail_AD_Frament","load" );
                    // The banner is made visible only after a successful load.
                    adView.setVisibility(View.VISIBLE);
                    listener.onAdStateChanged(true);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The int argument is the error code passed by the SDK; it is only logged.
                    Log.d("Playdatail_AD_Frament","error  " + i );
                    listener.onAdStateChanged(false);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdStateChanged(false);

                }

            });
        }
    }

    /**
     * Implemented by the hosting activity; onAttach casts the context to this type.
     */
    public interface AdStateListener {
        void onAdStateChanged(boolean adLoadedStatus);
    }
}
