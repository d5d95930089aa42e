/*
 * Shows the now-playing screen: title, artist, a circular seek bar, a blurred copy of the cover as
 * the background, a five-digit animated clock and transport buttons. All of it is driven by a
 * playback service reached through UiToServiceUtil and ServiceToUiUtil. onCreate registers the
 * activity for playback callbacks and onContentSet wires the views. After that, onSongChanged
 * redraws the song through showSong, and onPlayProgress stores currentPosition, which
 * progressUpdater turns into clock digits on a 600 ms loop that runs only while resumed is true.
 * Cover blurring runs on an RxJava io thread and its result is applied on the main thread.
 */
package com.cyrimex.freemusic.play;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.MainFragmentPagerAdapter;
import com.cyrimex.freemusic.ads.AdPlaceholder;
import com.cyrimex.freemusic.ads.InterstitialAdLoader;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.library.util.ActivityNavigator;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.listener.PlaybackListener;
import com.cyrimex.freemusic.main.SoundActivity;
import com.cyrimex.freemusic.main.fragment.PlayDetailAdFragment;
import com.cyrimex.freemusic.timely.TimelyView;
import com.cyrimex.freemusic.util.MediaUtil;
import com.cyrimex.freemusic.util.PlayListPopup;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.SongMenuHelper;
import com.cyrimex.freemusic.util.UiToServiceUtil;
import com.cyrimex.freemusic.widget.CircleImageView;
import com.cyrimex.freemusic.widget.CircularSeekBar;
import com.cyrimex.freemusic.widget.PlayPauseDrawable;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Acts as its own click handler for the transport buttons, as the playback listener registered in
 * onCreate, and as the ad fragment's state listener.
 */
public class PlayActivity extends BaseLibraryItem implements View.OnClickListener, PlaybackListener,PlayDetailAdFragment.AdStateListener {
    private CircleImageView albumArt;
    private TextView titleText;
    private TextView artistText;
    private CircularSeekBar seekBar;
    private ImageView backgroundImage;
    private ImageView playModeButton, nextButton, previousButton, eqButton, favoriteButton;
    private FloatingActionButton playButton;
    private ViewPager viewPager;


    /**
     * Last position reported by onPlayProgress; it is divided by 1000 with integer division before
     * formatting, so 125400 becomes 125.
     */
    private int currentPosition;

    /**
     * Boxed flag set true in onResume and false in onStop; progressUpdater reads it to decide
     * whether to redraw the clock and repost itself.
     */
    private Boolean resumed;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onPlayProgress neither
     * moves the bar nor schedules the clock, so service ticks do not fight the user's drag.
     */
    private boolean seeking = false;
    private boolean paused = false;

    /**
     * Single drawable on the play button, switched both by the click listener and by
     * updatePlayState.
     */
    PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    AdPlaceholder adPlaceholder = new AdPlaceholder();
    InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader();

    static {
        // Lets AppCompat load vector drawables from resources on older platforms; it runs once
        // when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected String getTitleText() {
        return "Music Detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_timber4);
        getTitleView().setVisibility(View.GONE);


        // Registers this activity for the PlaybackListener callbacks such as onSongChanged and
        // onPlayProgress.
        UiToServiceUtil.getInstance().addListener(this, this);
        backgroundImage = (ImageView) findViewById(R.id.background);
    }

    @Override
    protected void onContentSet() {

        viewPager = (ViewPager) findViewById(R.id.paly_view_pager);
        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager()));

        albumArt = (CircleImageView) findViewById(R.id.image_view_album);
        titleText = (TextView) findViewById(R.id.text_view_name);
        artistText = (TextView) findViewById(R.id.text_view_artist);

        seekBar = (CircularSeekBar) findViewById(R.id.seek_bar);
        seekBar.setCircleProgressColor(android.support.v4.content.ContextCompat.getColor(this, R.color.lock_progress));
        seekBar.setPointerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.lock_progress));
        seekBar.setPointerHaloColor(android.support.v4.content.ContextCompat.getColor(this, R.color.lock_progress));

        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // Only user-made changes are forwarded to the service as a new play position;
                // other changes are ignored here.
                if (fromUser) {
                    UiToServiceUtil.getInstance().setPlayPosition(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                seeking = false;
            }
        });


        playModeButton = (ImageView) findViewById(R.id.button_play_mode_toggle);
        playButton = (FloatingActionButton) findViewById(R.id.button_play_toggle);

        // Multiplying by white tints the play/pause icon with the white color resource.
        playPauseDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        playButton.setImageDrawable(playPauseDrawable);
        playButton.setOnClickListener(playPauseClickListener);

        previousButton = (ImageView) findViewById(R.id.button_play_last);
        nextButton = (ImageView) findViewById(R.id.button_play_next);

        favoriteButton = (ImageView) findViewById(R.id.button_favorite_toggle);
        eqButton = (ImageView) findViewById(R.id.button_eq_toggle);
        digitView1 = (TimelyView) findViewById(R.id.timelyView11);
        digitView2 = (TimelyView) findViewById(R.id.timelyView12);
        digitView3 = (TimelyView) findViewById(R.id.timelyView13);
        digitView4 = (TimelyView) findViewById(R.id.timelyView14);
        digitView5 = (TimelyView) findViewById(R.id.timelyView15);
        hourColon = (TextView) findViewById(R.id.hour_colon);

        eqButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        // Shows the icon for the repeat mode the service already has, before any tap.
        updatePlayModeIcon(ServiceToUiUtil.getInstance().getRepeatMode());

        findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListPopup.showPlayListPopup(PlayActivity.this, v, UiToServiceUtil.getInstance().getPlayList());
            }
        });


        // Draws the clock once from currentPosition, with the same three layouts as
        // progressUpdater but using animateTo, which needs no previous digit. value.charAt(i) - 48
        // turns an ASCII digit into its number, e.g. '7' is 55, giving 7.
        if (digitView1 != null) {
            String value = MediaUtil.formatDuration(this, currentPosition / 1000);
            // A string shorter than five characters, such as "3:07", has one minute digit: indexes
            // 0, 2 and 3 go to views 3 to 5, and views 1 and 2 plus the hour colon are hidden.
            if (value.length() < 5) {
                digitView1.setVisibility(View.GONE);
                digitView2.setVisibility(View.GONE);
                hourColon.setVisibility(View.GONE);
                animateDigit(digitView3, value.charAt(0) - 48);
                animateDigit(digitView4, value.charAt(2) - 48);
                animateDigit(digitView5, value.charAt(3) - 48);

            } else if (value.length() == 5) {
                digitView2.setVisibility(View.VISIBLE);
                animateDigit(digitView2, value.charAt(0) - 48);
                animateDigit(digitView3, value.charAt(1) - 48);
                animateDigit(digitView4, value.charAt(3) - 48);
                animateDigit(digitView5, value.charAt(4) - 48);
            } else {
                digitView1.setVisibility(View.VISIBLE);
                hourColon.setVisibility(View.VISIBLE);
                animateDigit(digitView1, value.charAt(0) - 48);
                animateDigit(digitView2, value.charAt(2) - 48);
                animateDigit(digitView3, value.charAt(3) - 48);
                animateDigit(digitView4, value.charAt(5) - 48);
                animateDigit(digitView5, value.charAt(6) - 48);
            }
        }

    }


    @Override
    protected boolean isBackgroundDisabled() {
        return true;
    }


    /**
     * Redraws everything tied to one song: texts, seek bar range, cover, blurred background and
     * favorite toggle. A null song only clears the texts and resets the favorite button with no
     * listener, leaving cover, background and seek bar as they were.
     */
    public void showSong(final SongBean song) {
        if (song == null) {
            titleText.setText("");
            artistText.setText("");
            favoriteButton.setImageResource(R.drawable.ic_song_favourite_add);
            favoriteButton.setOnClickListener(null);
            return;
        }

        // The overflow button opens the song menu for this song; the listener is replaced on each
        // call, so it always targets the latest song shown.
        findViewById(R.id.image_button_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (song == null) {
                    return;
                }
                SongMenuHelper.showSongMenu(PlayActivity.this, v, song);

            }
        });
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        // The seek bar's maximum is the song duration, so the progress values sent to
        // setPlayPosition and setProgress are on that scale.
        seekBar.setMax(song.getDuration());

        // Both branches start the blurred background; when decoding the path gives no bitmap,
        // loadBlurredCover blurs the default image instead.
        if (!PathUtils.isEmpty(song.getAlbumsPath())) {
            Picasso.with(this).load(new File(song.getAlbumsPath())).placeholder(R.drawable.ic_cover_disk).into(albumArt);
            loadBlurredCover(song.getAlbumsPath());
        } else {
            Picasso.with(this).load(R.drawable.default_blank_backgroud).into(albumArt);
            loadBlurredCover(song.getAlbumsPath());
        }


        // The favorite state is read from the service, not from song; each click flips it and
        // calls showSong again, which re-reads it and swaps both the icon and the listener.
        if (UiToServiceUtil.getInstance().isLove()) {
            favoriteButton.setImageResource(R.drawable.ic_song_favourite_added);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiToServiceUtil.getInstance().setLove(false);
                    showSong(song);
                }
            });
        } else {
            favoriteButton.setImageResource(R.drawable.ic_song_favourite_add);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiToServiceUtil.getInstance().setLove(true);
                    showSong(song);
                }
            });
        }


    }


    /**
     * Latest blurred background, written on the io thread in loadBlurredCover and recycled in
     * onDestroy.
     */
    Bitmap blurredBitmap;

    // Blurs the cover (or the default background) off the main thread and shows it as the background
    private void loadBlurredCover(final String path) {
        // Because of subscribeOn, call runs on Schedulers.io; observeOn delivers onNext on the
        // Android main thread, which it needs because it sets backgroundImage.
        Observable.create(new Observable.OnSubscribe<Drawable>() {
            @Override
            public void call(Subscriber<? super Drawable> emitter) {
                // A null result, e.g. for a file that cannot be decoded, falls back to blurring
                // the default background resource.
                Bitmap cover = decodeCoverBitmap(path);
                if (cover != null) {
                    blurredBitmap = MediaUtil.blurBitmap(cover, 25.0F, PlayActivity.this);
                } else {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.default_blank_backgroud);
                    blurredBitmap = MediaUtil.blurBitmap(defaultBitmap, 25.0F, PlayActivity.this);
                }
                Drawable drawable = new BitmapDrawable(blurredBitmap);
                // Multiplying by Color.GRAY scales each color channel down, darkening the whole
                // background.
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                emitter.onNext(drawable);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Drawable>() {
            @Override
            public void onNext(Drawable o) {
                backgroundImage.setImageDrawable(o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }


    @Override
    public void onPlayProgress(int progress, int duration) {
        // Stored even while seeking, so the clock shows the right time once the drag ends.
        currentPosition = progress;
        if (!seeking) {
            // digitView1 is null until the views have been looked up, so no clock update is
            // scheduled without them.
            if (digitView1 != null) {
                // Each progress tick replaces progressHandler and schedules progressUpdater 600 ms later.
                progressHandler = new Handler();
                progressHandler.postDelayed(progressUpdater, 600);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                seekBar.setProgress(progress);
            } else {
                seekBar.setProgress(progress);
            }
        }
    }

    Handler progressHandler;

    @Override
    public void onSongChanged(SongBean song, boolean isActive) {
        // A song change redraws the song first, then sets the play/pause icon from isActive.
        showSong(song);
        updatePlayState(isActive);
    }


    @Override
    public void onClick(View v) {
        // Routes the shared click handler by view id; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.button_play_mode_toggle:
                togglePlayMode(ServiceToUiUtil.getInstance().getRepeatMode());
                break;
            case R.id.button_eq_toggle:
                ActivityNavigator.startActivity(this, SoundActivity.class);
                break;
            case R.id.button_play_last:
                UiToServiceUtil.getInstance().playPrevious();
                break;
            case R.id.button_play_next:
                UiToServiceUtil.getInstance().playNext();
                break;
            default:
                break;
        }
    }


    private final View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the service for the real play state instead of keeping one locally, then sets
            // the drawable to match the new state.
            if (UiToServiceUtil.getInstance().isPlaying()) {
                UiToServiceUtil.getInstance().pause();
                playPauseDrawable.showPaused(false);
            } else {
                playPauseDrawable.showPlaying(false);
                UiToServiceUtil.getInstance().play();
            }
        }
    };

    /**
     * Maps the repeat mode to an icon: 1 shows the loop-none icon, 2 the loop-one icon and every
     * other value the shuffle icon.
     */
    private void updatePlayModeIcon(int mode) {
        if (mode == 1) {
            playModeButton.setImageResource(R.drawable.ic_order_loop_none);
        } else if (mode == 2) {
            playModeButton.setImageResource(R.drawable.ic_order_loop_one);
        } else {
            playModeButton.setImageResource(R.drawable.ic_order_shuffle_all);
        }
    }

    /**
     * Moves through a fixed cycle, storing the new mode in the service and updating the icon: 1
     * goes to 0, 2 goes to 1 and any other value goes to 2. Starting from 0 (shuffle icon), taps
     * give 2 (loop-one), 1 (loop-none), then 0 again.
     */
    private void togglePlayMode(int mode) {
        if (mode == 1) {
            UiToServiceUtil.getInstance().setRepeatMode(0);
            updatePlayModeIcon(0);
        } else if (mode == 2) {
            UiToServiceUtil.getInstance().setRepeatMode(1);
            updatePlayModeIcon(1);
        } else {
            UiToServiceUtil.getInstance().setRepeatMode(2);
            updatePlayModeIcon(2);
        }
    }

    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            playPauseDrawable.showPlaying(false);
        } else {
            playPauseDrawable.showPaused(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only marks the state; the clock loop restarts on the next onPlayProgress tick, which
        // posts progressUpdater again.
        resumed = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // With resumed false, the next progressUpdater run neither redraws nor reposts, ending the
        // loop.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the blurred bitmap's pixels once the screen is gone and drops the reference so it
        // cannot be drawn again.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        System.gc();
    }


    /**
     * Clock digits: digitView1 holds the hour, 2 and 3 the minutes, 4 and 5 the seconds, with
     * hourColon between hours and minutes.
     */
    TimelyView digitView1, digitView2, digitView3, digitView4, digitView5;
    TextView hourColon;

    // Refreshes the clock digits every 600 ms while the activity is resumed
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (resumed) {

                // Same layouts as onContentSet, but each updateDigitN animates only when its digit
                // differs from the one last shown.
                String value = MediaUtil.formatDuration(PlayActivity.this, currentPosition / 1000);
                if (value.length() < 5) {
                    digitView1.setVisibility(View.GONE);
                    digitView2.setVisibility(View.GONE);
                    hourColon.setVisibility(View.GONE);
                    updateDigit3(value.charAt(0) - 48);
                    updateDigit4(value.charAt(2) - 48);
                    updateDigit5(value.charAt(3) - 48);
                } else if (value.length() == 5) {
                    digitView2.setVisibility(View.VISIBLE);
                    updateDigit2(value.charAt(0) - 48);
                    updateDigit3(value.charAt(1) - 48);
                    updateDigit4(value.charAt(3) - 48);
                    updateDigit5(value.charAt(4) - 48);
                } else {
                    digitView1.setVisibility(View.VISIBLE);
                    hourColon.setVisibility(View.VISIBLE);
                    updateDigit1(value.charAt(0) - 48);
                    updateDigit2(value.charAt(2) - 48);
                    updateDigit3(value.charAt(3) - 48);
                    updateDigit4(value.charAt(5) - 48);
                    updateDigit5(value.charAt(6) - 48);
                }
                // The runnable reposts itself through progressHandler, so progressHandler must be assigned
                // before the first run. The loop stops once resumed turns false in onStop.
                progressHandler.postDelayed(this, 600);
            }
        }
    };

    /**
     * Animates a digit view straight to value over 400 ms, with no starting digit.
     */
    public void animateDigit(TimelyView view, int value) {
        ObjectAnimator animator = view.animateTo(value);
        animator.setDuration(400);
        animator.start();
    }


    /**
     * Animates from value1 to value2 over 400 ms; if animateBetween throws
     * InvalidParameterException, the trace is printed and that digit is not animated this time.
     */
    public void animateDigitFrom(TimelyView view, int value1, int value2) {
        try {
            ObjectAnimator animator = view.animateBetween(value1, value2);
            animator.setDuration(400);
            animator.start();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Last digit shown by each view, index 0 for digitView1 through 4 for digitView5; it starts at
     * zeros and is the starting value of the next animation.
     */
    int digitValues[] = {0, 0, 0, 0, 0};

    /**
     * Equal values are skipped, so only changed digits animate; e.g. seconds 07 to 08 animates
     * only digitView5 from 7 to 8.
     */
    public void updateDigit1(int value) {
        if (value != digitValues[0]) {
            animateDigitFrom(digitView1, digitValues[0], value);
            digitValues[0] = value;
        }
    }

    /**
     * Same rule as updateDigit1, for digitView2 and digitValues[1].
     */
    public void updateDigit2(int value) {
        if (value != digitValues[1]) {
            animateDigitFrom(digitView2, digitValues[1], value);
            digitValues[1] = value;
        }
    }

    /**
     * Same rule for digitView3 and digitValues[2].
     */
    public void updateDigit3(int value) {
        if (value != digitValues[2]) {
            animateDigitFrom(digitView3, digitValues[2], value);
            digitValues[2] = value;
        }
    }

    /**
     * Same rule for digitView4 and digitValues[3].
     */
    public void updateDigit4(int value) {
        if (value != digitValues[3]) {
            animateDigitFrom(digitView4, digitValues[3], value);
            digitValues[3] = value;
        }
    }

    /**
     * Same rule for digitView5 and digitValues[4].
     */
    public void updateDigit5(int value) {
        if (value != digitValues[4]) {
            animateDigitFrom(digitView5, digitValues[4], value);
            digitValues[4] = value;
        }
    }

    private Bitmap decodeCoverBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size into options and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inJustDecodeBounds = false;
        // Second pass decodes the full image with the same options, since no sample size is set;
        // it returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(imgPath, options);
    }

    @Override
    public void onAdStateChanged(boolean isAdShown) {
        // The view pager is shown only while the ad fragment reports an ad as shown, and hidden
        // otherwise.
        if(isAdShown){
            viewPager.setVisibility(View.VISIBLE);
        }else{
            viewPager.setVisibility(View.GONE);
        }
    }
}
