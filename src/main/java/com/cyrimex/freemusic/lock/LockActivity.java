/*
 * Shows a lock-screen player: when opened with a true "data" extra it places its window over the
 * keyguard, shows a clock and date, and mirrors playback from UiToServiceUtil; otherwise it hands
 * off to SplashActivity01 and closes. Clock updates come from one message sent in onCreate and
 * then from each ACTION_TIME_TICK broadcast, both routed through timeHandler. Playback state comes
 * in through onSongChanged, which sets the title, album art and the seek bar's range, and through
 * onPlayProgress, which moves the bar. Button and seek-bar listeners send commands back to
 * UiToServiceUtil. The seeking flag, shared by the seek-bar listener and onPlayProgress, keeps the
 * two from fighting over the thumb.
 */
package com.cyrimex.freemusic.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.ads.InterstitialAdLoader;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.swipeback.SwipeBackActivity;
import com.cyrimex.freemusic.library.swipeback.SwipeBackLayout;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.main.SplashActivity01;
import com.cyrimex.freemusic.util.TimeUtils;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.util.Calendar;

/**
 * Music controls and a clock shown over the keyguard; it registers with UiToServiceUtil as a
 * PlaybackListener to receive onPlayProgress and onSongChanged.
 */
public class LockActivity extends SwipeBackActivity implements PlaybackListener {
    private InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader();
    private TextView timeView;
    private TextView dateView;

    private ImageView stopButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private TextView songNameView;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView durationView;
    private ImageView albumView;

    private AdView adView;
    /**
     * Last position reported by onPlayProgress, in the same unit as the bar's progress; the pause
     * handler writes it to the label so the label freezes at the stopped position.
     */
    private int currentProgress;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean seeking = false;
    /**
     * Tracks whether timeTickReceiver is registered, since Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private boolean timeTickRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a true "data" extra shows the lock UI. A missing extra defaults to false, so any
        // other launch goes to SplashActivity01 and this activity finishes without a layout, which
        // is why layout, receiver and listener setup sit in the else branch.
        boolean isFromLock = getIntent().getBooleanExtra("data",false);
        if (isFromLock == false) {
            ActivityNavigator.startActivity(LockActivity.this, SplashActivity01.class);
            finish();
        }
        else {
            // Show above the keyguard
            this.getWindow().setType(1024);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            getSwipeBackLayout().setSwipeMode(SwipeBackLayout.MODE_FULL);
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            setContentView(R.layout.activity_lock_screen);
            registerTimeTick();
            initViews();
            // Draws the clock now instead of waiting up to a minute for the first tick; it must
            // come after initViews because the handler writes to timeView and dateView.
            timeHandler.sendEmptyMessage(0);
            // After this call onSongChanged and onPlayProgress may arrive, and both rely on the
            // views found by initViews above.
            UiToServiceUtil.getInstance().addListener(this, this);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.lock_system_time);
        dateView = (TextView) findViewById(R.id.lock_system_date);
        songNameView = (TextView) findViewById(R.id.text_song_name);
        prevButton = (ImageView) findViewById(R.id.before_item);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().playPrevious();
            }
        });
        stopButton = (ImageView) findViewById(R.id.stop_item);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing writes the last reported position to the label and shows the play icon.
                // Playing flips the icon before asking the service, so the icon follows the tap
                // rather than waiting for the service to confirm.
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    UiToServiceUtil.getInstance().pause();
                    currentTimeView.setText(TimeUtils.formatDuration(currentProgress));
                    updatePlayButton(false);
                } else {
                    updatePlayButton(true);
                    UiToServiceUtil.getInstance().play();
                }
            }
        });
        nextButton = (ImageView) findViewById(R.id.next_item);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiToServiceUtil.getInstance().playNext();
            }
        });
        progressBar = (SeekBar) findViewById(R.id.lock_screen_play_progressbar);
        // SRC_IN keeps each drawable's alpha shape and replaces its colour, so the track and thumb
        // both turn solid white.
        Drawable drawableProgress = progressBar.getProgressDrawable();
        drawableProgress.setColorFilter((Color.WHITE), PorterDuff.Mode.SRC_IN);
        Drawable thumb = progressBar.getThumb();
        thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by setProgress in onPlayProgress, so only user drags seek and
                // reported positions never feed back into setPlayPosition.
                if (!fromUser) {
                    return;
                }
                // Both branches end with the label showing the dragged position and the service
                // seeking to it. Progress uses the same unit as song durations, since onSongChanged
                // sets the bar's max to getDuration().
                if (UiToServiceUtil.getInstance().isPlaying()) {
                    currentTimeView.setText(TimeUtils.formatDuration(currentProgress));
                    UiToServiceUtil.getInstance().setPlayPosition(progress);
                    currentTimeView.setText(TimeUtils.formatDuration(progress));
                } else {
                    currentTimeView.setText(TimeUtils.formatDuration(progress));
                    UiToServiceUtil.getInstance().setPlayPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, onPlayProgress leaves the bar alone so the thumb does not jump back
                // under the finger.
                seeking = true;
                currentTimeView.setText(TimeUtils.formatDuration(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                currentTimeView.setText(TimeUtils.formatDuration(seekBar.getProgress()));
            }
        });
        // These lookups run after the listeners are attached, which works because the listeners
        // only read these views in later callbacks, after initViews has returned.
        currentTimeView = (TextView) findViewById(R.id.text_time);
        durationView = (TextView) findViewById(R.id.lock_song_duration);
        albumView = (ImageView) findViewById(R.id.lock_screen_album);
    }


    @Override
    public void onPlayProgress(int progress, int buffering) {
        // The label follows every report, even during a drag; only the bar is held back by
        // seeking. On API 24 and up, the two-argument setProgress animates the thumb to the new
        // position.
        currentTimeView.setText(TimeUtils.formatDuration(progress));
        currentProgress = progress;
        if (!seeking) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }

        }
    }


    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        // A null song resets both labels to a zero duration and shows the default art, but leaves
        // the bar's max as it was.
        updatePlayButton(isPlaying);
        if (song == null) {
            songNameView.setText("");
            durationView.setText(TimeUtils.formatDuration(0));
            currentTimeView.setText(TimeUtils.formatDuration(0));
            Picasso.with(this).load(R.drawable.default_record_album).into(albumView);
        } else {
            // Joins title and artist with a hyphen, e.g. "Intro-Band". Setting max to the duration
            // lets reported positions and dragged progress map directly onto the bar.
            songNameView.setText(song.getTitle() + "-" + song.getArtist());
            durationView.setText(TimeUtils.formatDuration(song.getDuration()));
            progressBar.setMax(song.getDuration());
            // When PathUtils reports the path as non-empty, art is loaded from that file, with the
            // default record image as placeholder while Picasso loads; otherwise the default image
            // is shown directly.
            if (!PathUtils.isEmpty(song.getAlbumsPath())) {
                Picasso.with(this).load(new File(song.getAlbumsPath())).placeholder(R.drawable.default_record_album).into(albumView);
            } else {
                Picasso.with(this).load(R.drawable.default_record_album).into(albumView);
            }
        }
    }

    /**
     * The pause icon shows while playing and the play icon otherwise, so the icon names the action
     * a tap will take.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            stopButton.setImageResource(R.drawable.ic_lock_pause);
        } else {
            stopButton.setImageResource(R.drawable.ic_lock_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag on this activity's own Intent.
        getIntent().putExtra("data", false);
        unregisterTimeTick();
        // Set only on the lock branch, which loads the ad.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's default onKeyDown handling is skipped
        // for every key and each key is reported as unhandled.
        return false;
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only reaches receivers registered in code, so it
     * is registered here at runtime.
     */
    private void registerTimeTick() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
        timeTickRegistered = true;
    }

    private void unregisterTimeTick() {
        // The receiver is only registered when the activity was opened from the lock screen
        if (timeTickRegistered) {
            unregisterReceiver(timeTickReceiver);
            timeTickRegistered = false;
        }
    }

    /**
     * Overrides dispatchMessage, so every message sent to this handler, whatever its what value,
     * redraws the clock and date. It runs on the thread that built the activity, so it can touch
     * views directly. HOUR_OF_DAY with zero padding turns 9:05 in the morning into "09:05".
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            super.dispatchMessage(msg);
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTimeInMillis(System.currentTimeMillis());
            int hours = currentDate.get(Calendar.HOUR_OF_DAY);
            int minutes = currentDate.get(Calendar.MINUTE);
            timeView.setText(String.format("%02d:%02d", hours, minutes));

            // Calendar.MONTH is zero-based (January is 0) and DAY_OF_WEEK counts Sunday as 1; both
            // go to TimeUtils unchanged. The month name and day number are joined with a space to
            // form the first format argument.
            int mMonth = currentDate.get(Calendar.MONTH);
            int day = currentDate.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
            String infoDate = String.format(getString(R.string.lock_screen_system_date), TimeUtils.getMonthName(mMonth, LockActivity.this) + " " + day,
                    TimeUtils.getWeekdayName(LockActivity.this, dayOfWeek));
            dateView.setText(infoDate);
        }
    };

    /**
     * Forwards each minute tick to timeHandler, so the clock is drawn in one place.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            timeHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Looks up the banner and requests an ad; the listener only logs the outcome, with the error
     * code on failure.
     */
    private void loadAd() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest1);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("LockActivity", "Fail" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("LockActivity", "Success load");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the foreground issues a new ad request.
        loadAd();
    }
}
