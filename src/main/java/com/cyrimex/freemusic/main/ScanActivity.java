/*
 * Scans the device's songs into the local song table on a background thread while three rings
 * rotate, then shows the song count and an ad. Each resume starts `scanThread`, which runs
 * `scanSongs`. Every row the scan finds or inserts gets the same timestamp tag, and any row left
 * without that tag is deleted. The result goes back to the UI thread through `uiHandler` after a
 * 3-second delay. It shows the count, then loads a Facebook native ad or an AdMob ad depending on
 * `PlayConfig.useFacebookAd`, and a Facebook error falls back to AdMob. `onDestroy` interrupts the
 * thread, drops pending posts and destroys the AdMob view.
 */
package com.cyrimex.freemusic.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.util.MediaStoreQuery;
import com.cyrimex.freemusic.util.PlayConfig;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseLibraryItem {

	private NativeExpressAdView adView;

	private NativeAd facebookAd;

	private TextView scanResultText;

	/**
	 * Hidden, together with `llGoneAfterAd` and `scanResultText`, by both ad-loaded callbacks, so
	 * the ad takes the place of the scan placeholder.
	 */
	private RelativeLayout goneAfterAdLayout;

	private LinearLayout llGoneAfterAd;

	private TextView tvResult, tvSize;

	/**
	 * Holds the result line with `tvSize`; it fades in with a Facebook ad or is made visible with
	 * an AdMob ad.
	 */
	private LinearLayout resultLayout;

	private ImageView backImage;

	/**
	 * Checked in `onResume` so scans never overlap, and interrupted in `onDestroy`.
	 */
	private Thread scanThread;

	/**
	 * Rotated by `startScanAnimation` while the scan runs; nothing here stops them.
	 */
	ImageView circleSmall, circleLarge, circleMedium;

	/**
	 * Built during construction on the main thread, so anything posted from `scanThread` runs on
	 * the UI thread.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Written by `showSongCount` and read by both ad-loaded callbacks to fill `tvSize`; it stays 0
	 * until the scan result is posted.
	 */
	private int songCount = 0;

	private LinearLayout nativeAdContainer;

	private RelativeLayout nativeAdView;

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	protected boolean isBackgroundDisabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_layout);
	}

	@Override
	protected void onContentSet() {
		backImage = (ImageView) findViewById(R.id.scanmusic_ad_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		circleSmall = (ImageView) findViewById(R.id.circle_s);
		circleLarge = (ImageView) findViewById(R.id.circle_l);
		circleMedium = (ImageView) findViewById(R.id.circle_m);
		scanResultText = (TextView) findViewById(R.id.scan_result);

		goneAfterAdLayout = (RelativeLayout) findViewById(R.id.rl_gone_af_ad);

		llGoneAfterAd = (LinearLayout) findViewById(R.id.ll_gone_after_ad);

		tvResult = (TextView) findViewById(R.id.tv_result_af_ad);

		tvSize = (TextView) findViewById(R.id.tv_size);

		resultLayout = (LinearLayout) findViewById(R.id.ll_tv_gone_after_ad);
		adView = (NativeExpressAdView) findViewById(R.id.adView);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new scan thread and animation start on every resume, so coming back to this screen
		// rescans. A scan still running is left to finish, as a second one would delete the rows
		// the first has just tagged.
		if (scanThread != null && scanThread.isAlive()) {
			return;
		}
		scanThread = new Thread(){
			@Override
			public void run() {
				super.run();
				scanSongs();
			}
		};
		scanThread.start();
		startScanAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt only sets a flag; `scanSongs` checks it once, after all database work, so
		// a scan in progress still finishes its writes.
		if(scanThread != null && !scanThread.isInterrupted()){
			scanThread.interrupt();
		}
		// Removes the delayed result runnable so it can't touch views or load ads after the screen
		// is gone.
		uiHandler.removeCallbacksAndMessages(null);
		adView.destroy();
	}

	/**
	 * Syncs the device's songs into the database, removes songs no longer found,
	 * then shows the song count and loads an ad.
     */
	private void scanSongs(){

		// Runs on scanThread, not the UI thread; all view work is posted through uiHandler.
		SongBeanDao daoBean = AppContext.getDaoSession().getSongBeanDao();
		// Queried fresh on every scan; the database is reconciled against this list.
		List<SongBean> songs = MediaStoreQuery.querySongs(getApplication(), null);
		// One tag per scan: every row written below gets it, so any other tag marks a row this
		// scan did not see.
		String tag = System.currentTimeMillis()+"";
		for(SongBean bean : songs){
			// Songs with no title or artist can't be matched, so each scan stores them under their
			// media-store id, replacing the row an earlier scan stored for them.
			if(TextUtils.isEmpty(bean.getTitle()) || TextUtils.isEmpty(bean.getArtist())){
				bean.setTag(tag);
				daoBean.insertOrReplace(bean);
				continue;
			}
			// The title and artist are passed as `like` patterns without wildcards, so they match
			// whole values; `unique()` expects at most one such row.
			SongBean exitBean = daoBean.queryBuilder().where(SongBeanDao.Properties.Title.like(bean.getTitle()),
					SongBeanDao.Properties.Artist.like(bean.getArtist())).unique();
			if(exitBean == null){
                bean.setTag(tag);
				daoBean.insert(bean);
			}else{
				// The stored row keeps its id and other fields; only the tag and the possibly
				// moved file path are refreshed.
				exitBean.setTag(tag);
				exitBean.setPath(bean.getPath());
				daoBean.update(exitBean);
			}
		}

		// Songs not tagged in this scan are no longer on the device
		List<SongBean> deleteBeans = daoBean.queryBuilder().where(SongBeanDao.Properties.Tag.notEq(tag)).list();
		// Deleted one by one so a failure on one row is logged and the rest are still removed.
		for(SongBean bean : deleteBeans){
			try {
				daoBean.deleteByKey(bean.getId());
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Counted after the deletions, so the number is the rows that survived this scan.
		final int count = daoBean.queryBuilder().list().size();
		// A screen destroyed during the scan interrupted it and shows nothing.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		// The 3000 ms delay keeps the rotating rings on screen for at least three seconds after
		// the scan ends.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSongCount(count);
				if (PlayConfig.useFacebookAd) {
					loadFacebookAd();
				} else {
					loadAdmobAd();
				}
			}
		}, 3000);
	}

	private void showSongCount(int count){
		scanResultText.setVisibility(View.VISIBLE);
		// Saved for the ad callbacks; for example, a count of 42 shows "42 " followed by the
		// description string.
		songCount = count;
		scanResultText.setText(count + " " + getString(R.string.music_scan_result_song_count_dscr));
	}

	private void startScanAnimation(){
		// load the animation
		Animation animationSmall = AnimationUtils.loadAnimation(this,
				R.anim.counterclockwise_rotate);
		Animation animationLarge = AnimationUtils.loadAnimation(this,
				R.anim.clockwise_rotate);
		Animation animationMedium = AnimationUtils.loadAnimation(this,
				R.anim.counterclockwise_rotate);

		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator gives constant speed, so repeated turns run on without easing at
		// each cycle.
		animationSmall.setInterpolator(lin);
		animationLarge.setInterpolator(lin);
		animationMedium.setInterpolator(lin);

		// start the animation
		circleLarge.startAnimation(animationSmall);

		circleMedium.startAnimation(animationLarge);

		circleSmall.startAnimation(animationMedium);
	}

	private void loadFacebookAd() {
		facebookAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
		facebookAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				// On any Facebook error the AdMob ad is tried instead.
				loadAdmobAd();
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
			}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				goneAfterAdLayout.setVisibility(View.GONE);
				llGoneAfterAd.setVisibility(View.GONE);
				scanResultText.setVisibility(View.GONE);
				nativeAdContainer = (LinearLayout) ScanActivity.this.findViewById(R.id.native_ad_container);
				LayoutInflater inflater = LayoutInflater.from(ScanActivity.this);
				// Add the Native Ad View to your ad container.
				nativeAdView = (RelativeLayout) inflater.inflate(R.layout.native_ad_big, nativeAdContainer, false);
				nativeAdContainer.addView(nativeAdView);

				// Create native UI using the ad metadata.
				ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
				Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

				// Set the Text.

				nativeAdTitle.setTextColor(getResources().getColor(R.color.white));

				nativeAdSocialContext.setTextColor(getResources().getColor(R.color.white));

				nativeAdTitle.setText(facebookAd.getAdTitle());
				nativeAdSocialContext.setText(facebookAd.getAdSocialContext());
				nativeAdCallToAction.setText(facebookAd.getAdCallToAction());

				// Download and display the ad icon.
				NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(), nativeAdIcon);

				// Add the AdChoices icon
				LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.adchoise);
				// The AdChoices view goes into its own container from the activity layout, not
				// into the inflated ad view.
				com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(ScanActivity.this, facebookAd, true);
				adChoicesContainer.addView(adChoicesView);

				nativeAdMedia.setNativeAd(facebookAd);

				nativeAdContainer.setVisibility(View.VISIBLE);
				tvSize.setText(songCount + " ");

				// The ad fades in and slides up 1000 px over 2 s, while the result line fades in
				// alongside it.
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(nativeAdContainer, "alpha", 0f, 1.0f).setDuration(2000);
				ObjectAnimator slideUp = ObjectAnimator.ofFloat(nativeAdContainer, "translationY", 1000f, 0f).setDuration(2000);
				ObjectAnimator resultFadeIn = ObjectAnimator.ofFloat(resultLayout, "alpha", 0f, 1.0f).setDuration(2000);
				AnimatorSet animSetPH = new AnimatorSet();
				animSetPH.playTogether(fadeIn, slideUp);
				resultFadeIn.start();
				animSetPH.start();
				// Register the ad views to listen for clicks.
				List<View> clickableViews = new ArrayList<View>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				clickableViews.add(nativeAdMedia);
				clickableViews.add(nativeAdSocialContext);
				clickableViews.add(nativeAdIcon);
				// Only the listed views respond to clicks on the ad.
				facebookAd.registerViewForInteraction(nativeAdContainer, clickableViews);
			}

		});
		facebookAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	private void loadAdmobAd() {
		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// Only the error code is logged, so the scan placeholder stays visible.
				Log.d("ScanActivity",i + "");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("ScanActivity","load");
				adView.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.VISIBLE);
				goneAfterAdLayout.setVisibility(View.GONE);
				llGoneAfterAd.setVisibility(View.GONE);
				scanResultText.setVisibility(View.GONE);

				tvSize.setText(songCount + " ");

				// The AdMob ad animates in over 1 s, half as long as the Facebook ad.
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(adView, "alpha", 0f, 1.0f).setDuration(1000);
				ObjectAnimator slideUp = ObjectAnimator.ofFloat(adView, "translationY", 1000f, 0f).setDuration(1000);
				AnimatorSet animSetPH = new AnimatorSet();
				animSetPH.playTogether(fadeIn, slideUp);
				animSetPH.start();
			}


		});
	}

}
