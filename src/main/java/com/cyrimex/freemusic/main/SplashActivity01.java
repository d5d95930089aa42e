/*
 * Shows a splash screen that waits up to eight seconds for a native ad and then opens
 * MainActivity. onCreate arms an 8000 ms timeout on timeoutHandler, then loads a Facebook native
 * ad if the Facebook app is installed, otherwise an AdMob express ad. A Facebook load error falls
 * back to AdMob. Whichever ad loads cancels the timeout and reveals the enter button and action
 * bar, so the user leaves through a button, an ad click or an ad close instead. onResume asks for
 * storage permission on every resume and, once it is granted on a first launch, starts
 * ScanService.
 */
package com.cyrimex.freemusic.main;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.LocaleHelper;
import com.cyrimex.freemusic.service.ScanService;
import com.cyrimex.freemusic.util.MediaUtil;
import com.cyrimex.freemusic.util.PlayConfig;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * indicate the splash screen
 *
 * 开屏确认页面
 */
public class SplashActivity01 extends AppCompatActivity {
    /**
     * Holds the logo while waiting; both ad load callbacks hide it when the ad appears.
     */
    private RelativeLayout logoLayout;
    private RxPermissions rxPermissions;
    private LinearLayout enterButtonLayout;
    /**
     * Assigned only in loadFacebookAd, so it stays null on the AdMob-only path.
     */
    private  NativeAd  nativeAd;
    /**
     * Looked up in onCreate before either load path runs, because loadAdMobAd and onDestroy both
     * use it.
     */
    private NativeExpressAdView adView;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private RelativeLayout actionBar;

    /**
     * Timeout handler: a message with what 0 opens MainActivity and finishes the splash, and any
     * other value is ignored. The field is initialised while the activity is constructed on the
     * main thread, so the no-argument Handler posts to the main looper and can start activities.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(SplashActivity01.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        LocaleHelper.applySavedLanguage(this);
        setContentView(R.layout.activity_splash);
        logoLayout = (RelativeLayout) findViewById(R.id.img_logo);
        // When music is already playing the splash is skipped. finish() only marks the activity to
        // close, so the rest of onCreate still runs for this instance.
        if (UiToServiceUtil.getInstance().isPlaying()) {
            ActivityNavigator.startActivity(this, MainActivity.class);
            finish();
        }
        // Bound to this activity and used by onResume for every permission request.
        rxPermissions = new RxPermissions(this);
        enterButtonLayout = (LinearLayout) findViewById(R.id.enter_btn_ll);
        actionBar=(RelativeLayout) findViewById(R.id.rl_actionbar);
        adView=(NativeExpressAdView) findViewById(R.id.adView);
        //延时8s--进入主页面
        timeoutHandler.sendEmptyMessageDelayed(0, 8000);

        // The choice is stored in the shared static PlayConfig flag and then used to pick which ad
        // network to load first.
        PlayConfig.useFacebookAd = MediaUtil.isFacebookInstalled(this);

        if (PlayConfig.useFacebookAd) {
            loadFacebookAd();
        } else {
            loadAdMobAd();
        }

        //点击立即加入--进入主页面
        enterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as the timeout: open MainActivity and remove the splash from the back
                // stack.
                Intent intent=new Intent(SplashActivity01.this,MainActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the permission dialog. RxPermissions
        // emits one Boolean for both permissions together, which is true only when both are
        // granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        // Action1 is used as a raw type, so the emitted value arrives as Object
                        // and is cast back to Boolean.
                        handlePermission((Boolean) o);
                    }

                    public void handlePermission(Boolean aBoolean) {
                        if (aBoolean) {
                            onPermissionGranted();
                        } else {

                            onPermissionDenied();
                        }
                    }
                });

    }

    public void onPermissionGranted() {
        startScanService();
    }

    /**
     * whether this is the first launch
     *
     * @return is first launch
     */
    private boolean isFirstLaunch() {
        // Missing key defaults to true, so a fresh install with no stored ISFIRST value counts as
        // a first launch.
        return ((AppContext) getApplication()).getPreferences().getBoolean("ISFIRST",true);
    }

    /**
     * start scan service
     */
    private void startScanService() {
        // Because onResume calls this path on each grant, ScanService is started on every resume
        // for as long as ISFIRST reads true.
        if (isFirstLaunch()) {
            startService(new Intent(this, ScanService.class));
        }
    }

    public void onPermissionDenied() {

    }


    /**
     * Builds the native ad with the application context, attaches a listener that builds the ad UI
     * on success, and requests the ad with all media cached. The 8 s timeout set in onCreate stays
     * armed until the ad loads.
     */
    private void loadFacebookAd() {

        Log.d("SplashActivity01", "showNativeAd: show ad");

        nativeAd = new NativeAd(

                AppContext.getAppContext(),

                "YOUR_FACEBOOK_PLACEMENT_ID"
        );
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("SplashActivity01", "onError: " + error.getErrorMessage());
                // Falls back to AdMob. The timeout is still pending, so if AdMob also fails the
                // splash still moves on after 8 s.
                loadAdMobAd();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                //去除handler
                timeoutHandler.removeCallbacksAndMessages(null);
                // Swaps the logo for the enter controls at the moment the ad is ready.
                logoLayout.setVisibility(View.GONE);
                enterButtonLayout.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                // Create native UI using the ad metadata.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Add the ad view to your activity layout
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.xad_native_big2_layout, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                // Set the Text.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.xad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.xad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.xad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.xad_social_context);
                TextView nativeAdCallToAction = (TextView) nativeAdView.findViewById(R.id.xad_cta);

                TextView mAdBody = (TextView) nativeAdView.findViewById(R.id.xad_body);
                //加入button
                Button btnEnetr = (Button) nativeAdView.findViewById(R.id.btn_enetr);
                // A second way out, placed inside the ad layout, with the same effect as the enter
                // button.
                btnEnetr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(SplashActivity01.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                // Setting the Text
                if (null != nativeAd) {
                    mAdBody.setText(nativeAd.getAdBody());
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // Add adChoices icon
                    LinearLayout adChoicesContainer=((LinearLayout) findViewById(R.id.xad_choices_container));
                    com.facebook.ads.AdChoicesView adOptionsView = new com.facebook.ads.AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adOptionsView);
                    // Downloading and setting the ad icon.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                    // Setting the Media View.
                    nativeAdMedia.setNativeAd(nativeAd);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    // The container fades from 0 to 1 alpha and slides up from 1000 px below to 0.
                    // Both run together over 1000 ms through the AnimatorSet.
                    ObjectAnimator rlActionAnimator = ObjectAnimator.ofFloat(nativeAdContainer, "alpha", 0.0f, 1.0f).setDuration(1000);
                    ObjectAnimator rlActionAnimator2 = ObjectAnimator.ofFloat(nativeAdContainer, "translationY", 1000, 0).setDuration(1000);
                    AnimatorSet rlAnimatorSet = new AnimatorSet();
                    rlAnimatorSet.playTogether(rlActionAnimator, rlActionAnimator2);
                    rlAnimatorSet.start();
                    // Wire up the View with the native ad, the whole nativeAdContainer will be clickable
                    // and registered with the native ad.
                    List<View> list = new ArrayList<>();
                    list.add(nativeAdTitle);
                    list.add(nativeAdCallToAction);
                    list.add(nativeAdMedia);
                    list.add(nativeAdSocialContext);
                    list.add(nativeAdIcon);
                    // Only the listed views trigger the ad click; the body text is not in the
                    // list, so tapping it does nothing.
                    nativeAd.registerViewForInteraction(nativeAdContainer, list);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // An ad click also ends the splash, so returning from the advertiser lands in
                // MainActivity.
                Intent intent = new Intent(SplashActivity01.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Loads an AdMob express ad into adView. It is called directly when Facebook is not installed,
     * or after a Facebook error.
     */
    private void loadAdMobAd() {
        // Create an ad request.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Fires when the user returns from the ad's click-through; the splash then
                // continues to MainActivity.
                Intent intent = new Intent(SplashActivity01.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                //去除handler
                timeoutHandler.removeCallbacksAndMessages(null);
                logoLayout.setVisibility(View.GONE);
                enterButtonLayout.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                // Same reveal as the Facebook path: a 1000 ms fade-in plus a slide up from 1000
                // px, applied to adView.
                adView.setVisibility(View.VISIBLE);
                ObjectAnimator rlActionAnimator = ObjectAnimator.ofFloat(adView, "alpha", 0.0f, 1.0f).setDuration(1000);
                ObjectAnimator rlActionAnimator2 = ObjectAnimator.ofFloat(adView, "translationY", 1000, 0).setDuration(1000);
                AnimatorSet rlAnimatorSet = new AnimatorSet();
                rlAnimatorSet.playTogether(rlActionAnimator,rlActionAnimator2);
                rlAnimatorSet.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timeout keeps a destroyed splash from starting MainActivity 8 s
        // later. adView.destroy then releases the AdMob view.
        timeoutHandler.removeCallbacksAndMessages(null);
        adView.destroy();
    }
}
