/*
 * Runs the app's main screen: a six-tab pager, a mini player bar, a black bottom-sheet player and
 * a navigation drawer, all bound in onContentSet. The activity registers with UiToServiceUtil as a
 * PlaybackListener in onCreate and unregisters in onDestroy. onSongChanged and onPlayProgress push
 * song text, artwork, play icons and progress into those views, so the lookups must run before
 * callbacks arrive. One onClick either sends playback commands back to UiToServiceUtil or opens
 * another screen. At creation it also fetches a version JSON on an OkHttp thread and hands it to a
 * main-looper Handler, which may show an update or deprecation dialog.
 */
package com.cyrimex.freemusic.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.MainTabPagerAdapter;
import com.cyrimex.freemusic.ads.AdPlaceholder;
import com.cyrimex.freemusic.ads.InterstitialAdLoader;
import com.cyrimex.freemusic.alarm.AlarmActivity;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.cache.HttpClientHolder;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.BackgroundHelper;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.luck.RecommendBalloon;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.theme.ThemeActivity;
import com.cyrimex.freemusic.util.AppFlags;
import com.cyrimex.freemusic.util.AppVersion;
import com.cyrimex.freemusic.util.PlayListPopup;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseLibraryItem implements View.OnClickListener,PlaybackListener{
    private DrawerLayout drawerLayout;
    private LinearLayout contentLayout;
    private LinearLayout playLayout;
    private ProgressBar progressBar;
    private TextView playSongName;
    private TextView playSongArtist;
    private TextView navTitle;
    private TextView navSinger;
    private TextView bottomSongName;
    private TextView bottomArtist;
    private ImageView playSongAction;
    private ImageView playListButton;
    private ImageView navAlbumImage;
    private ImageView playSongIcon;
    private View bottomSheet;
    /**
     * Alpha of the mini player when the sheet is collapsed; onSlide subtracts the slide offset
     * from it to fade the bar out as the sheet opens.
     */
    private float baseAlpha = 1.0f;
    private AppCompatImageView bottomPlay;
    private AppCompatImageView bottomPlayNext;
    private AppCompatImageView bottomPlayLast;
    private SeekBar bottomSeekBar;

    private NavigationView navView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    LinearLayout adLayout;
    LinearLayout adLayout2;
    AdPlaceholder adPlaceholder = new AdPlaceholder();
    private AdView adView;
    InterstitialAdLoader adManager = new InterstitialAdLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasLeftImage(false);
        setContentView(R.layout.activity_main2);
        getTitleView().setVisibility(View.GONE);
        // Pairs with removeListener in onDestroy, so playback callbacks reach this activity only
        // while it exists.
        UiToServiceUtil.getInstance().addListener(this, this);
        // The request is asynchronous, so onCreate returns at once and any dialog appears later,
        // once the response comes back.
        checkVersion();
    }
    ////////////////////////////////check new version/////////////////////////////
    private void checkVersion() {
        // The property "freemusic.update.server" (e.g. http://127.0.0.1:8080) replaces the fixed server,
        // which is reached over HTTPS so that its answer is the server's own.
        Request request = new Request.Builder().url(System.getProperty("freemusic.update.server", "https://203.0.113.10") + "/update/version.json").build();
        // enqueue runs the callbacks on an OkHttp worker thread, not the UI thread, which is why
        // results are passed to versionHandler rather than touching views here.
        HttpClientHolder.getClient().newCall(request).enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                versionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an exact 200 is parsed; any other code, redirects and errors included,
                // silently ends the check.
                if (response.code() == 200) {
                    Message message = new Message();
                    // string() reads the whole body on the worker thread and closes it, so only a
                    // plain String crosses to the main looper as msg.obj.
                    message.obj = response.body().string();
                    versionHandler.sendMessage(message);
                } else {
                    // The body is not read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                }
            }
        });
    }
    /**
     * Bound to the main looper so the dialogs it opens are built on the UI thread. It overrides
     * dispatchMessage rather than handleMessage and expects msg.obj to be the JSON text.
     */
    private Handler versionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // The default handleMessage does nothing, so all the work is in the code below.
            super.dispatchMessage(msg);
            try {
                Log.d("LogTest", "dispatchMessage: "+msg.obj);
                JSONObject object = new JSONObject((String) msg.obj);
                // Defaults apply if the inner lookups throw. A missing "status" leaves s true, so
                // a normal version comparison follows. A missing "pname" leaves p null.
                boolean s = true;
                String p = null;
                // status and pname share one try, so if "status" is absent "pname" is never read.
                try {
                    s = object.getBoolean("status");
                    p = object.getString("pname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "version" is required. If it is missing, the JSONException jumps to the outer
                // catch and no dialog is shown.
                String v = object.getString("version");
                Log.d("LogTest", "dispatchMessage: s :"+s+" p :"+p+" v:"+v);
                if (s) {
                    String nV = AppVersion.getVersionName(MainActivity.this);
                    // Compares the installed version name with the server's. A negative result,
                    // read here as the server being newer, opens the update dialog; zero and
                    // positive results do nothing.
                    int order = AppVersion.compare(nV, v);
                    if (order < 0) {
                        showUpdateDialog(v,nV);
                    } else if (order == 0) {
                    }
                } else {
                    // status false means this build is withdrawn. The user is sent to the store
                    // entry for the package named by "pname", not necessarily this app's own.
                    showDeprecatedDialog(p);
                }

            } catch (Exception e) {
            }
        }
    };
    private void showDeprecatedDialog(final String pn) {
        // The confirm label is on the negative button, which opens the store; the cancel label is
        // on the positive button with a null listener, so it only dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.music_about_check_upgrade))
                .setMessage("Oops,pls update our new version since this version no longer maintain!")
                .setNegativeButton(this.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        openMarket(MainActivity.this, pn);
                    }
                }).setPositiveButton(this.getString(R.string.cancel), null)
                .create().show();
    }
    /**
     * v is the server version and vv the installed one. They are passed to update_tip_message in
     * the order vv then v, so the string's first placeholder receives the installed version.
     */
    private void showUpdateDialog(final String v,String vv) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.music_about_check_upgrade))
                .setMessage(String.format(this.getString(R.string.update_tip_message), vv, v))
                .setNegativeButton(this.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        openMarket(MainActivity.this, MainActivity.this.getPackageName());
                    }
                }).setPositiveButton(this.getString(R.string.cancel), null)
                .create().show();
    }
    /**
     * Static, so either dialog can call it with any package name. A null activity makes it a
     * no-op.
     */
    public static void openMarket(Activity activity, String packageName)
    {
        if (activity != null) {
            try {
                // getLaunchIntentForPackage returns null when the Play Store app is not installed.
                // The next line then throws, and the catch falls back to the store web page; a
                // failing startActivity on the market URI lands there too.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(intent);
            } catch (Exception anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
    /////////////////////////////end-check new version//////////////////////////////////////
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onContentSet() {
        viewPager = (ViewPager) findViewById(R.id.main_content);
        tabLayout = (TabLayout) findViewById(R.id.main_content_tab);
        // Six titles, one per tab; MainTabPagerAdapter receives them with the fragment manager.
        String[] titles = new String[] {getResources().getString(R.string.music_tab_id0), getResources().getString(R.string.music_tab_id1),getResources().getString(R.string.music_tab_id2),
                getResources().getString(R.string.music_tab_id3), getResources().getString(R.string.music_tab_id4), getResources().getString(R.string.music_tab_id5)};
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(),titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and paging in step.
        tabLayout.setupWithViewPager(viewPager);
        contentLayout = (LinearLayout) findViewById(R.id.content_main2);
        BackgroundHelper.applyBackground(this, contentLayout);
        progressBar = (ProgressBar) findViewById(R.id.seek_bar);
        // SRC_IN replaces the drawable's colour with the selected-tab colour while keeping its
        // shape and alpha.
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.tab_home_selected), PorterDuff.Mode.SRC_IN);

        playSongIcon = (ImageView) findViewById(R.id.play_song_icon);
        playSongName = (TextView) findViewById(R.id.play_song_name);
        playSongArtist = (TextView) findViewById(R.id.play_song_artist);
        playSongAction = (ImageView) findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);
        adLayout = (LinearLayout) findViewById(R.id.transparent_ad);
        adLayout2 = (LinearLayout) findViewById(R.id.transparent_ad2);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        BackgroundHelper.applyBackground(this, drawerLayout);
        bottomSheet = findViewById(R.id.bottom_sheet);
        // setBackgroundColor installs a fresh colour drawable; setAlpha(200) on it leaves the
        // sheet about 78% opaque (200 of 255).
        bottomSheet.setBackgroundColor(Color.BLACK);
        bottomSheet.getBackground().setAlpha(200);
        bottomSheet.setOnClickListener(this);
        bottomSongName = (TextView) findViewById(R.id.bottom_sheet_songname);
        bottomArtist = (TextView) findViewById(R.id.bottom_sheet_artist);
        bottomSeekBar = (SeekBar) findViewById(R.id.bottom_sheet_prograssbar);
        bottomSeekBar.getProgressDrawable().setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_IN);
        bottomSeekBar.getThumb().setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_IN);
        bottomPlay = (AppCompatImageView) findViewById(R.id.bottom_sheet_play);
        bottomPlayNext = (AppCompatImageView) findViewById(R.id.bottom_sheet_play_next);
        bottomPlayLast = (AppCompatImageView) findViewById(R.id.bottom_sheet_play_last);
        bottomPlayNext.setOnClickListener(this);
        bottomPlayLast.setOnClickListener(this);
        bottomPlay.setOnClickListener(this);
        // Only user drags seek (fromUser). The calls from onPlayProgress also fire this listener,
        // and the check keeps them from sending positions back to the service.
        bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (UiToServiceUtil.getInstance().isPlaying()) {
                        UiToServiceUtil.getInstance().setPlayPosition(progress);
                    }else {
                        UiToServiceUtil.getInstance().setPlayPosition(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The sheet's layout parameters must carry a BottomSheetBehavior, or from() throws an
        // IllegalArgumentException.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.i("dbg", "newState--->" + newState);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The mini bar and its progress fade as the sheet opens. For example, offset 0
                // gives alpha 1, offset 0.25 gives 0.75, and a fully open sheet at 1 gives 0.
                playLayout.setAlpha(baseAlpha-slideOffset);
                progressBar.setAlpha(baseAlpha-slideOffset);
                Log.i("dbg", "slideOffset=====》" + slideOffset);
            }
        });
        navView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // One button toggles the start-side drawer according to its current state.
        findViewById(R.id.music_tab_drawer_button_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        findViewById(R.id.ic_widget_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.startActivity(MainActivity.this, SearchActivity.class);
            }
        });
        findViewById(R.id.ic_widget_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared AppFlags.featureFlag before the balloon opens, so anything
                // reading the flag sees it as set from this point on.
                AppFlags.featureFlag = true;
                RecommendBalloon.showRecommendBalloon(MainActivity.this, view);
            }
        });

        BackgroundHelper.applyBackground(this, navView);
        navAlbumImage = (ImageView) navView.findViewById(R.id.ablum);
        navTitle = (TextView) navView.findViewById(R.id.nav_title);
        navSinger = (TextView) navView.findViewById(R.id.nav_singer);
        navView.findViewById(R.id.nav_theme).setOnClickListener(this);
        navView.findViewById(R.id.nav_eq).setOnClickListener(this);
        navView.findViewById(R.id.music_alarm_header).setOnClickListener(this);
        navView.findViewById(R.id.nav_setting).setOnClickListener(this);
        navView.findViewById(R.id.nav_scan).setOnClickListener(this);
        navView.findViewById(R.id.music_stoper).setOnClickListener(this);
    }

    @Override
    protected void onBackgroundApplied() {
        // Called when the background changes; the three containers styled in onContentSet are
        // styled again so they match.
        BackgroundHelper.applyBackground(this, navView);
        BackgroundHelper.applyBackground(this, drawerLayout);
        BackgroundHelper.applyBackground(this, contentLayout);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used for ThemeActivity in onClick. The background is reapplied
        // whatever resultCode comes back.
        if (requestCode == 1001) {
            applyBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiToServiceUtil.getInstance().removeListener(this);
    }

    /**
     * A null song clears only the mini bar's text and icon. The drawer header, the bottom sheet
     * text and both progress maxima keep their last values.
     */
    public void updateSongInfo(SongBean songBean) {
        if (songBean == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
        }else {
            // Both bars use the song duration as their maximum, so the positions from
            // onPlayProgress fill them in the same units.
            progressBar.setMax(songBean.getDuration());
            bottomSeekBar.setMax(songBean.getDuration());
            playSongName.setText(songBean.getTitle());
            playSongArtist.setText(songBean.getArtist());
            navTitle.setText(songBean.getTitle());
            navSinger.setText(songBean.getArtist());
            bottomSongName.setText(songBean.getTitle());
            bottomArtist.setText(songBean.getArtist());
            // With an album art path, Picasso loads that file into both images and shows the
            // default singer picture until it is ready. Without one, both images show that default
            // directly.
            if (!PathUtils.isEmpty(songBean.getAlbumsPath())) {
                Picasso.with(this).load(new File(songBean.getAlbumsPath())).placeholder(R.drawable.singer_default).into(playSongIcon);
                Picasso.with(this).load(new File(songBean.getAlbumsPath())).placeholder(R.drawable.singer_default).into(navAlbumImage);
            } else {
                Picasso.with(this).load(R.drawable.singer_default).into(playSongIcon);
                Picasso.with(this).load(R.drawable.singer_default).into(navAlbumImage);
            }
        }
    }

    @Override
    public void onPlayProgress(int pos, int duration) {
        // The two-argument setProgress with animation exists only from API 24 (N); older devices
        // jump to the new position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(pos,true);
            bottomSeekBar.setProgress(pos,true);
        } else {
            progressBar.setProgress(pos);
            bottomSeekBar.setProgress(pos);
        }
    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        updateSongInfo(song);
        updatePlayState(isPlaying);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The switch covers the playback and player-screen ids. The drawer item ids fall through
        // it to the if chain below.
        switch (id) {
            case R.id.play_song_action:
            case R.id.bottom_sheet_play:
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    UiToServiceUtil.getInstance().pause();
                    updatePlayState(false);
                } else {
                    UiToServiceUtil.getInstance().play();
                    updatePlayState(true);
                }
                break;
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(this, view, UiToServiceUtil.getInstance().getPlayList());
                break;
            case R.id.play_layout:
            case R.id.bottom_sheet:
                ActivityNavigator.startActivity(this, PlayActivity.class);
                break;
            case R.id.bottom_sheet_play_next:
                UiToServiceUtil.getInstance().playNext();
                break;
            case R.id.bottom_sheet_play_last:
                UiToServiceUtil.getInstance().playPrevious();
                break;
        }
        // ThemeActivity is started for a result with code 1001, so returning from it triggers
        // applyBackground in onActivityResult.
        if (id == R.id.nav_theme) {
            ActivityNavigator.startActivityForResult(this, ThemeActivity.class, 1001);
        } else if (id == R.id.nav_eq) {
            ActivityNavigator.startActivity(this, SoundActivity.class);
        } else if (id == R.id.nav_setting) {
            ActivityNavigator.startActivity(this, SettingActivity.class);
        } else if (id == R.id.music_alarm_header) {
            ActivityNavigator.startActivity(this, AlarmActivity.class);
        } else if (id == R.id.nav_scan) {
            ActivityNavigator.startActivity(this, ScanActivity.class);
        } else if (id == R.id.music_stoper) {
            startActivity(new Intent(this,CountDownTimerActivity.class));
        }
        // Runs after every click, including the play controls and the bottom sheet, not only after
        // drawer items.
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Keeps the mini bar and the bottom sheet buttons in step: pause icons while playing, play
     * icons otherwise.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            playSongAction.setImageResource(R.drawable.ic_pause);
            bottomPlay.setImageResource(R.drawable.ic_lock_pause);
        } else {
            playSongAction.setImageResource(R.drawable.ic_play);
            bottomPlay.setImageResource(R.drawable.ic_lock_play);
        }
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }

    /**
     * The interstitial's ad unit id is read from the interstitial_Fragment_switch string resource.
     */
    public void loadInterstitialAd() {
        adManager.loadAd(this, getString(R.string.interstitial_Fragment_switch));
    }

    @Override
    protected void onStop() {
        // adView is only destroyed when it is non-null.
        if (adView != null) {
            adView.destroy();
        }
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
