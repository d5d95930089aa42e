/*
 * Runs music playback as a foreground service. It owns one MediaPlayer and plays songs by index
 * from the play list that ServiceToUiUtil holds, reporting state back through ServiceToUiUtil and
 * a notification with id 1080. Commands arrive as RxBus events with tags such as PLAY_ACTION and
 * STICK_INDEX_SONGS, and as broadcasts from notification and headset buttons, which buttonReceiver
 * forwards to UiToServiceUtil. Every play goes through playSongAt, which resets the player and
 * prepares it asynchronously; preparedListener then seeks to the saved position and starts, and
 * progressTracker pushes progress every 500 ms. Setup happens once in onStartCommand and is
 * released in onDestroy, and audio focus changes pause playback or fade the stream volume through
 * runnables whose state lives in fadeController.
 */
package com.cyrimex.freemusic.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.equalizer.EqualizerSettings;
import com.cyrimex.freemusic.broadcastreceiver.HeadsetButtonsReceiver;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongBeanDao;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.library.util.PathUtils;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.io.File;
import java.util.List;

/**
 * All playback state sits in instance fields, and the service is driven only by start commands,
 * bus events and broadcasts.
 */
public class PlayService extends Service {

    /**
     * Created in initPlayer during the first onStartCommand and reused for every song through
     * reset and prepareAsync. It is null before that and after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    private Context context;

    private AudioManager audioManager;

    /**
     * Doubles as shared audio-focus state: isEnabled records whether focus is held, and while
     * ducked its reverb flag, level, bass boost, virtualizer and presets hold the fade's flag,
     * original volume, running volume, floor and step, as audioFocusListener sets them.
     */
    private EqualizerSettings fadeController;

    private EqualizerManager equalizerManager;

    private AppContext appContext;

    /**
     * Index of the current song in ServiceToUiUtil's play list. clearList sets it to -1, after
     * which getCurrentSong yields null and, on an empty list, isLastSong is true.
     */
    private int currentIndex = 0;

    /**
     * Created in onStartCommand on the main thread; progressTracker and both fade runnables are
     * posted to it, so they never run at the same time as each other or as the bus handlers.
     */
    private Handler handler;

    private ComponentName mediaButtonReceiver;


    /**
     * Guards the one-time setup in onStartCommand, because every startService call delivers
     * another start command; onDestroy clears it.
     */
    private boolean serviceStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; all control comes through the bus and
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets the @Subscribe methods below receive bus events; it pairs with the unregister at
        // the start of onDestroy.
        RxBus.get().register(this);
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (!serviceStarted) {

            serviceStarted = true;
            // context and appContext both hold the application context: the notification builders
            // and toasts use context, while preferences and the notification manager come from
            // appContext.
            context = getApplicationContext();

            handler = new Handler();
            appContext = (AppContext) getApplicationContext();

            Log.d("PureMusic", "onStartCommand: ");

            ServiceToUiUtil.getInstance().setPlaying(true);

            ServiceToUiUtil.getInstance().loadPlayList();

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // init media player
            initPlayer();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            fadeController = new EqualizerSettings();
            // requestAudioFocus stops the service and shows a toast when focus is denied; the
            // enabled flag stores the outcome, which ensureAudioFocus checks before each start.
            fadeController.setEnabled(requestAudioFocus());

            // Must follow initPlayer, because the equalizer is attached to that player's audio
            // session id.
            initEqualizer();

            mediaButtonReceiver = new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName());
            // Routes hardware media buttons to HeadsetButtonsReceiver; onDestroy unregisters the
            // same component.
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
            IntentFilter buttons = new IntentFilter();
            for (String action : BUTTON_ACTIONS) buttons.addAction(action);
            // buttonReceiver stays registered until onDestroy, so it still handles broadcasts
            // after Close has removed the notification.
            registerReceiver(buttonReceiver, buttons);

            // Id 1080 is shared with showNotification and the Picasso album-art loads, so later
            // updates replace this foreground notification in place. The player has not started
            // yet, so this first notification shows the play button.
            startForeground(1080, chooseNotification(getCurrentSong(), getPlayer().isPlaying()));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY;
    }

    /**
     * 处理播放
     */
    private void startPlayback() {
        // Only preparedListener calls this, after focus is confirmed. Posting progressTracker
        // restarts the polling, which stops itself whenever the player is not playing.
        getPlayer().start();
        handler.post(progressTracker);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps bus events from reaching the handlers while the player and
        // managers are released below.
        RxBus.get().unregister(this);

        // progressTracker calls getPlayer(), so it is removed before the player is released and
        // set to null.
        handler.removeCallbacks(progressTracker);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1080);
        serviceStarted = false;

        try {
            // Any exception while releasing the effects is printed and ignored, so the rest of the
            // cleanup still runs.
            equalizerManager.releaseEffects();
            equalizerManager = null;
        } catch (Exception e) {
            e.printStackTrace();
            equalizerManager = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;


        fadeController.setEnabled(false);
        // Passes the same listener object that requestAudioFocus used, which identifies the focus
        // request to abandon.
        audioManager.abandonAudioFocus(audioFocusListener);
        // A new ComponentName with the same package and class equals the one registered in
        // onStartCommand, so it unregisters that receiver.
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
        unregisterReceiver(buttonReceiver);
        audioManager = null;
        mediaButtonReceiver = null;

        ServiceToUiUtil.getInstance().setPlaying(false);
        // Resets the saved position so the next start does not seek into the last song.
        ServiceToUiUtil.getInstance().savePlayPosition(0);

        appContext = null;

        super.onDestroy();
    }

    /**
     * Intent filter for buttonReceiver. Every entry must match one of its endsWith checks; any
     * that matches none falls into the final branch and opens PlayActivity.
     */
    private static final String[] BUTTON_ACTIONS = {"com.mp3music.cyrimex.PLAY_ACTION", "com.mp3music.cyrimex.PAUSE_ACTION",
            "com.mp3music.cyrimex.NEXT_ACTION", "com.mp3music.cyrimex.STOP_SERVICE", "com.mp3music.cyrimex.LAUNCH_NOW_PLAYING_ACTION",
            "com.jams.music.player.PLAY_PAUSE_ACTION", "com.jams.music.player.NEXT_ACTION", "com.jams.music.player.PREVIOUS_ACTION"};

    /**
     * Runs the broadcasts of the notification's buttons (com.mp3music.cyrimex.*) and of
     * HeadsetButtonsReceiver (com.jams.music.player.*) as the matching bus commands; the
     * headset's play/pause toggles on the player's state.
     */
    private BroadcastReceiver buttonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // && binds tighter than ||, so PLAY_ACTION always plays and PLAY_PAUSE_ACTION plays
            // only when stopped. While playing, PLAY_PAUSE_ACTION falls through to the next
            // branch, because it also ends with PAUSE_ACTION, and pauses.
            if (action.endsWith(".PLAY_ACTION") || action.endsWith("PLAY_PAUSE_ACTION") && !getPlayer().isPlaying()) {
                UiToServiceUtil.getInstance().play();
            } else if (action.endsWith("PAUSE_ACTION")) {
                UiToServiceUtil.getInstance().pause();
            } else if (action.endsWith(".NEXT_ACTION")) {
                UiToServiceUtil.getInstance().playNext();
            } else if (action.endsWith(".PREVIOUS_ACTION")) {
                UiToServiceUtil.getInstance().playPrevious();
            } else if (action.endsWith(".STOP_SERVICE")) {
                // Close pauses and takes the notification away. The service stays registered on
                // the bus, so a song tapped afterwards plays.
                handler.removeCallbacks(progressTracker);
                playOrPause(new PlaybackState());
                ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), false);
                stopForeground(true);
            } else {
                // Reached by LAUNCH_NOW_PLAYING_ACTION, the notification's content tap;
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // activity.
                startActivity(new Intent(context, PlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The completion listener is attached only once a track has been prepared.
            getPlayer().setOnCompletionListener(completionListener);
            // Playback starts only with audio focus. If focus is denied, the track stays prepared
            // but silent, and requestAudioFocus has already asked the service to stop.
            if (ensureAudioFocus()) {
                // -1 means there is no saved position. Otherwise playback resumes from the saved
                // milliseconds: 0 for a fresh song, or the point where a pause saved it.
                if (ServiceToUiUtil.getInstance().getPlayPosition() != -1) {
                    mediaPlayer.seekTo(ServiceToUiUtil.getInstance().getPlayPosition());
                }
                startPlayback();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // With an empty list only the volume is restored. Otherwise the finished song is shown
            // as stopped and the next index for the repeat mode plays from its start. In
            // repeat-one mode the player loops, so this listener does not fire at the end of a
            // track.
            if (ServiceToUiUtil.getInstance().getPlayList().size() == 0) {
                getPlayer().setVolume(1, 1);
            } else {
                ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), false);
                showNotification(getCurrentSong(), false);
                ServiceToUiUtil.getInstance().savePlayPosition(0);
                // Example in repeat-all with 4 songs: at index 3 computeNextIndex gives 0, and at
                // index 1 it gives 2.
                playSongAt(computeNextIndex());
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss pauses and remembers the position; clearing the enabled flag makes
            // ensureAudioFocus request focus again before the next start.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                {
                    try {
                        getPlayer().pause();
                        ServiceToUiUtil.getInstance().savePlayPosition(getPlayer().getCurrentPosition());
                        fadeController.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Ducking: the reverb flag marks that a fade is active, virtualizer strength 5 is
                // the floor, reverb preset 1 is the step per tick, bass boost is the running
                // volume and level is the volume to return to.
                fadeController.setReverbEnabled(true);
                fadeController.setVirtualizerStrength(5);
                fadeController.setReverbPreset(1);
                fadeController.setBassBoostStrength(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                fadeController.setLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.post(fadeOutRunnable);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // After ducking, the volume fades from its current value back to the saved level
                // in steps of the eq preset, 1. After any other loss, this only marks focus as
                // held again and does not resume playback.
                if (fadeController.isReverbEnabled()) {
                    fadeController.setVirtualizerStrength(fadeController.getLevel());
                    fadeController.setEqPreset(1);
                    fadeController.setBassBoostStrength(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    handler.post(fadeInRunnable);
                    fadeController.setReverbEnabled(false);
                } else {
                    fadeController.setEnabled(true);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss is handled like a transient one: pause, save the position and
                // drop the focus flag.
                getPlayer().pause();
                ServiceToUiUtil.getInstance().savePlayPosition(getPlayer().getCurrentPosition());
                fadeController.setEnabled(false);
            }
        }
    };

    private Runnable fadeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // Lowers the music stream by one step every 50 ms while it is above the floor,
            // re-reading the real volume after each change. Example: volume 12, floor 5 and step 1
            // give 11, 10 and so on down to 5 in seven ticks, about 350 ms. At volume 5 or below
            // nothing changes.
            if (fadeController.getBassBoostStrength() > fadeController.getVirtualizerStrength()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, fadeController.getBassBoostStrength() - fadeController.getReverbPreset(), 0);
                fadeController.setBassBoostStrength(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.postDelayed(this, 50);
            }
        }

    };

    private Runnable fadeInRunnable = new Runnable() {

        @Override
        public void run() {
            // Mirrors fadeOutRunnable, raising the volume one step every 50 ms until it reaches
            // the saved level; for example 5 back to 12 takes seven ticks.
            if (fadeController.getBassBoostStrength() < fadeController.getVirtualizerStrength()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, fadeController.getBassBoostStrength() + fadeController.getEqPreset(), 0);
                fadeController.setBassBoostStrength(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                handler.postDelayed(this, 50);
            }
        }

    };


    /**
     * Latch for progressTracker, so the playing state and notification are sent once per run of
     * playback instead of every 500 ms.
     */
    private boolean playbackReported = false;

    private Runnable progressTracker = new Runnable() {

        @Override
        public void run() {
            // While playing, each tick pushes position and duration in milliseconds and reposts
            // itself after 500 ms. Once the player stops, it reports the paused state, clears the
            // latch and does not repost; startPlayback posts it again.
            if (getPlayer().isPlaying()) {
                int currentPosition = getPlayer().getCurrentPosition();
                int duration = getPlayer().getDuration();

                if (!playbackReported) {
                    ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), true);
                    showNotification(getCurrentSong(), true);
                    playbackReported = true;
                }

                ServiceToUiUtil.getInstance().sendPlayDuration(currentPosition, duration);

                handler.postDelayed(this, 500);

            } else {
                ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), false);
                showNotification(getCurrentSong(), false);
                playbackReported = false;
            }
        }

    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and the track stays stopped.
            return true;
        }
    };

    /**
     * 播放某一个位置的歌曲
     */
    public boolean playSongAt(int index) {
        // Returns true once preparation has started. It returns false for an index outside the
        // list, a null entry, or the same song already playing, which is not restarted but
        // becomes the current index.
        boolean playSong = false;

        SongBean trackToPlay;
        try {
            // get throws for any index outside 0..size-1, including -1 after clearList, and that
            // path returns false.
            trackToPlay = ServiceToUiUtil.getInstance().getPlayList().get(index);
        } catch (Exception e) {
            return false;
        }

        try {
            if (trackToPlay == null) {
                return false;
            }
            // Songs are compared by id, so the same song in another list slot also counts. Only a
            // song that is actually playing is left alone; a paused one is prepared again.
            if (ServiceToUiUtil.getInstance().getCurrentSong() != null && trackToPlay.getId() == ServiceToUiUtil.getInstance().getCurrentSong().getId() && getPlayer().isPlaying()) {
                setCurrentIndex(index);
                return false;
            }

            setCurrentIndex(index);
            // The UI and notification show the playing state before preparation has finished.
            ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), true);
            showNotification(getCurrentSong(), true);

            // reset returns the player to the idle state, which setDataSource requires when the
            // player already held a track.
            getPlayer().reset();
            if (getRepeatMode() == 2) {
                getPlayer().setLooping(true);
            }

            // Any exception from here on, such as from a file that cannot be opened, goes to the
            // catch below.
            getPlayer().setDataSource(context, Uri.fromFile(new File(trackToPlay.getPath())));
            getPlayer().setOnPreparedListener(preparedListener);
            getPlayer().setOnErrorListener(errorListener);
            // prepareAsync returns at once; preparedListener seeks and starts later on the main
            // thread.
            getPlayer().prepareAsync();


            ServiceToUiUtil.getInstance().markPlayed(trackToPlay);

            playSong = true;
        } catch (Exception e) {
            Log.e("DEBUG", "MESSAGE", e);
            e.printStackTrace();
            // A track that fails to load moves on to the next index, except at the last song.
            // Repeat one would pick the same track again, so it moves on to the following one.
            if (!isLastSong()) {
                // Example with 5 songs at index 2: in repeat-one the retry is index 3, and in
                // repeat-all computeNextIndex also gives 3.
                playSongAt(getRepeatMode() == 2 ? index + 1 : computeNextIndex());
            }
        }

        return playSong;
    }

    public MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /**
     * 0: shuffle, 1: repeat all, 2: repeat the current song
     */
    public int getRepeatMode() {
        // Defaults to 1 when nothing is stored; setRepeatMode stores only 0, 1 or 2.
        return appContext.getPreferences().getInt("RepeatMode", 1);
    }

    private void initPlayer() {
        // Releases any previous player before a new one is built.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();

        getPlayer().reset();
        if (getRepeatMode() == 2) {
            getPlayer().setLooping(true);
        }

        try {
            // Keeps the CPU awake during playback; if setting it throws, a new MediaPlayer takes
            // the place of this one.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        } catch (Exception e) {
            mediaPlayer = new MediaPlayer();
        }

        // Plays on the music stream, the same stream that focus is requested for and that the fade
        // runnables change.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }


    private boolean requestAudioFocus() {
        boolean success = true;
        // Requests AUDIOFOCUS_GAIN for STREAM_MUSIC; audioFocusListener receives the later
        // changes.
        if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            success = false;

            // On denial the service asks to be stopped and the toast says why; callers get false.
            stopSelf();
            Toast.makeText(context, "Close any other apps that may be playing audio.", Toast.LENGTH_LONG).show();
        }
        return success;
    }


    public void initEqualizer() {
        // Requires the player created by initPlayer, because it uses the player's audio session
        // id; onDestroy releases these effects.
        equalizerManager = EqualizerManager.getInstance(context, mediaPlayer.getAudioSessionId(), true);
    }

    private boolean ensureAudioFocus() {
        boolean success = true;

        // Focus is requested again only when the enabled flag says it is not held, which is after
        // a loss or after a denied request at start.
        if (!fadeController.isEnabled()) {
            if (!requestAudioFocus()) {
                success = false;
                Toast.makeText(context, "Unable to gain audio focus. Close any other audio apps and try again.", Toast.LENGTH_LONG).show();
            }
        }

        return success;
    }

    public boolean isLastSong() {

        // For an empty list size-1 is -1, so this is true after clearList has set the index to -1.
        // With 5 songs, index 4 is the last.
        return getCurrentIndex() == ServiceToUiUtil.getInstance().getPlayList().size() - 1;
    }

    public boolean isFirstSong() {
        return getCurrentIndex() == 0;
    }

    private int computeNextIndex() {
        int nextId = 0;

        // The order matters. Repeat-all at the last song wraps to 0, repeat-one before the last
        // keeps the index, shuffle picks any index, and every other case steps forward, including
        // repeat-one at the last song. Example with 5 songs: repeat-one at index 4 gives 5, which
        // playSongAt rejects.
        if (isLastSong() && getRepeatMode() == 1) {
            nextId = 0;
        } else if (!isLastSong() && getRepeatMode() == 2) {
            nextId = getCurrentIndex();
        } else if (getRepeatMode() == 0) {
            // Math.random is in [0,1), so the cast gives 0..size-1; with 5 songs and 0.97 the
            // result is 4. An empty list gives 0.
            nextId = (int) (ServiceToUiUtil.getInstance().getPlayList().size() * Math.random());
        } else {
            nextId = getCurrentIndex() + 1;
        }

        return nextId;
    }

    private int computePreviousIndex() {
        int previousIndex = 0;

        // Mirrors computeNextIndex: repeat-all at index 0 wraps to the last song, and repeat-one
        // at index 0 gives -1, which playSongAt rejects.
        if (isFirstSong() && getRepeatMode() == 1) {
            previousIndex = ServiceToUiUtil.getInstance().getPlayList().size() - 1;
        } else if (!isFirstSong() && getRepeatMode() == 2) {
            previousIndex = getCurrentIndex();
        } else if (getRepeatMode() == 0) {
            previousIndex = (int) (ServiceToUiUtil.getInstance().getPlayList().size() * Math.random());
        } else {
            previousIndex = getCurrentIndex() - 1;
        }

        return previousIndex;
    }

    public SongBean getCurrentSong() {
        SongBean trackToPlay;
        try {
            // Returns null instead of throwing when the index is out of range, so the notification
            // builders and the UI calls receive null in that case.
            trackToPlay = ServiceToUiUtil.getInstance().getPlayList().get(getCurrentIndex());
        } catch (Exception e) {
            trackToPlay = null;
        }

        return trackToPlay;
    }

    /**
     * 获取当前播放下标
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @SuppressLint("NewApi")
    private Notification buildExpandedNotification(SongBean trackToPlay, boolean isPlay) {
        // Replaces the shared builder field on every call, so each call builds a whole new
        // notification.
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        // Lollipop and later get a different small icon and an accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.moti);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notif_icon);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.notifi));
        }

        // setContentIntent
        Intent notificationCLickAction = new Intent();
        notificationCLickAction.setAction("com.mp3music.cyrimex.LAUNCH_NOW_PLAYING_ACTION");
        // All the PendingIntents use request code 0 but differ in action, so each button gets its
        // own broadcast, which buttonReceiver receives through its filter.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, notificationCLickAction, 0);
        notificationBuilder.setContentIntent(contentIntent);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_layout);

        // 通知栏按钮事件
        Intent nPlayIntent = new Intent();
        nPlayIntent.setAction("com.mp3music.cyrimex.PLAY_ACTION");
        PendingIntent nPlayPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nPlayIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_play_btn, nPlayPIntent);

        Intent nPauseIntent = new Intent();
        nPauseIntent.setAction("com.mp3music.cyrimex.PAUSE_ACTION");
        PendingIntent nPausePIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nPauseIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_pause_btn, nPausePIntent);

        Intent nNextIntent = new Intent();
        nNextIntent.setAction("com.mp3music.cyrimex.NEXT_ACTION");
        PendingIntent nNextPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nNextIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_next_btn, nNextPIntent);

        Intent nStopintent = new Intent();
        nStopintent.setAction("com.mp3music.cyrimex.STOP_SERVICE");
        PendingIntent nStopPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nStopintent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_close_btn, nStopPIntent);

        // Only one of play and pause is visible, chosen by isPlay, so the visible button is the
        // opposite of the current state.
        if (isPlay) {
            contentView.setViewVisibility(R.id.status_bar_play_btn, View.GONE);
            contentView.setViewVisibility(R.id.status_bar_pause_btn, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.status_bar_play_btn, View.VISIBLE);
            contentView.setViewVisibility(R.id.status_bar_pause_btn, View.GONE);
        }

        // A null song, as after clearList, shows an empty title and artist.
        contentView.setTextViewText(R.id.music_notification_music_name, trackToPlay != null ? trackToPlay.getTitle() : "");
        contentView.setTextViewText(R.id.music_notification_author_name, trackToPlay != null ? trackToPlay.getArtist() : "");

        // Next is hidden only when the play list is empty.
        if (ServiceToUiUtil.getInstance().getPlayList().size() < 1)
            contentView.setViewVisibility(R.id.status_bar_next_btn, View.GONE);
        else
            contentView.setViewVisibility(R.id.status_bar_next_btn, View.VISIBLE);

        notificationBuilder.setContent(contentView);

        Notification notification = notificationBuilder.build();
        // Assigning flags directly replaces whatever the builder set, making the notification
        // non-dismissable and marked as foreground.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT;

        if (trackToPlay != null && PathUtils.isValidPath(trackToPlay.getAlbumsPath())) {
            // Picasso loads the album art asynchronously, then updates the RemoteViews and posts
            // notification 1080 again; an art path that fails isValidPath falls back to the
            // default record image.
            Picasso.with(getApplicationContext()).load(new File(trackToPlay.getAlbumsPath())).into(contentView, R.id.status_bar_image, 1080, notification);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.default_record_album).into(contentView, R.id.status_bar_image, 1080, notification);
        }

        return notification;
    }


    /**
     * Same layout and buttons as buildExpandedNotification, but with the plain icon and no color;
     * used below Jelly Bean.
     */
    private Notification buildCompatNotification(SongBean trackToPlay, boolean isPlay) {
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.notif_icon);

        // setContentIntent
        Intent notificationCLickAction = new Intent();
        notificationCLickAction.setAction("com.mp3music.cyrimex.LAUNCH_NOW_PLAYING_ACTION");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, notificationCLickAction, 0);
        notificationBuilder.setContentIntent(contentIntent);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_layout);

        // 一旦使用自定义的widget，你就需要自己去设置pendingIntent

        Intent nPlayIntent = new Intent();
        nPlayIntent.setAction("com.mp3music.cyrimex.PLAY_ACTION");
        PendingIntent nPlayPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nPlayIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_play_btn, nPlayPIntent);

        Intent nPauseIntent = new Intent();
        nPauseIntent.setAction("com.mp3music.cyrimex.PAUSE_ACTION");
        PendingIntent nPausePIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nPauseIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_pause_btn, nPausePIntent);

        Intent nNextIntent = new Intent();
        nNextIntent.setAction("com.mp3music.cyrimex.NEXT_ACTION");
        PendingIntent nNextPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nNextIntent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_next_btn, nNextPIntent);

        Intent nStopintent = new Intent();
        nStopintent.setAction("com.mp3music.cyrimex.STOP_SERVICE");
        PendingIntent nStopPIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, nStopintent, 0);
        contentView.setOnClickPendingIntent(R.id.status_bar_close_btn, nStopPIntent);

        if (isPlay) {
            contentView.setViewVisibility(R.id.status_bar_play_btn, View.GONE);
            contentView.setViewVisibility(R.id.status_bar_pause_btn, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.status_bar_play_btn, View.VISIBLE);
            contentView.setViewVisibility(R.id.status_bar_pause_btn, View.GONE);
        }


        contentView.setTextViewText(R.id.music_notification_music_name, trackToPlay != null ? trackToPlay.getTitle() : "");
        contentView.setTextViewText(R.id.music_notification_author_name, trackToPlay != null ? trackToPlay.getArtist() : "");

        if (ServiceToUiUtil.getInstance().getPlayList().size() < 1)
            contentView.setViewVisibility(R.id.status_bar_next_btn, View.GONE);
        else
            contentView.setViewVisibility(R.id.status_bar_next_btn, View.VISIBLE);

        notificationBuilder.setContent(contentView);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT;

        if (trackToPlay != null && PathUtils.isValidPath(trackToPlay.getAlbumsPath())) {
            Picasso.with(getApplicationContext()).load(new File(trackToPlay.getAlbumsPath())).into(contentView, R.id.status_bar_image, 1080, notification);
        } else {
            Picasso.with(getApplicationContext()).load(R.drawable.default_record_album).into(contentView, R.id.status_bar_image, 1080, notification);
        }

        return notification;
    }

    /**
     * Assigned at the start of each build method and used only inside that method.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Builds the notification without posting it; onStartCommand hands the result to
     * startForeground.
     */
    private Notification chooseNotification(SongBean trackToPlay, boolean isPlay) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = buildExpandedNotification(trackToPlay, isPlay);
        } else {
            notification = buildCompatNotification(trackToPlay, isPlay);
        }
        return notification;
    }

    /**
     * 展示通知栏
     */
    public void showNotification(SongBean song, boolean isPlay) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = buildExpandedNotification(song, isPlay);
        } else {
            notification = buildCompatNotification(song, isPlay);
        }

        NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under 1080, the foreground id, replaces the current notification in place.
        mNotificationManager.notify(1080, notification);
    }

    @Subscribe(tags = {@Tag("ADD_SONGS_TO_NEXT_ONE")}, thread = EventThread.MAIN_THREAD)
    public void addSongsToNextOne(PlaybackState playbackState) {
        // Songs already in the list by equals are not added again, but the player may still start
        // below.
        if (!ServiceToUiUtil.getInstance().getPlayList().contains(playbackState.getCurrentSong())) {
            int curPosi = getCurrentIndex();
            if (playbackState.isPlaying()) {
                // Play next inserts the song right after the current index when that index is
                // 0..size-1, otherwise at 0. Example: index 3 in a 6-song list inserts at 4.
                ServiceToUiUtil.getInstance().getPlayList().add(curPosi >= 0 && curPosi < ServiceToUiUtil.getInstance().getPlayList().size() ? curPosi + 1 : 0, playbackState.getCurrentSong());
            } else {
                ServiceToUiUtil.getInstance().getPlayList().add(playbackState.getCurrentSong());
            }
            ServiceToUiUtil.getInstance().savePlayList();
        }
        // If the player is idle, the song at the current index plays from its start; this is not
        // necessarily the song just added.
        if (!getPlayer().isPlaying()) {
            ServiceToUiUtil.getInstance().savePlayPosition(0);
            playSongAt(getCurrentIndex());
        }
        init(new PlaybackState());
    }


    @Subscribe(tags = {@Tag("PLAY_BEAN_SONG")}, thread = EventThread.MAIN_THREAD)
    public void playSong(PlaybackState playbackState) {
        // Replaces the whole list with this one song and plays index 0 from its start.
        int curPosi = 0;
        ServiceToUiUtil.getInstance().getPlayList().clear();
        ServiceToUiUtil.getInstance().getPlayList().add(playbackState.getCurrentSong());
        ServiceToUiUtil.getInstance().savePlayPosition(0);
        ServiceToUiUtil.getInstance().savePlayList();
        playSongAt(curPosi);
    }


    @Subscribe(tags = {@Tag("ADD_SONGS_TO_LIST")}, thread = EventThread.MAIN_THREAD)
    public void addSongsToList(PlaybackState playbackState) {
        // Position -1 appends to the list without playing; any other position replaces the list
        // and plays that index. The saved position is reset in both cases.
        if (playbackState.getPosition() != -1) {
            ServiceToUiUtil.getInstance().getPlayList().clear();
        }
        ServiceToUiUtil.getInstance().getPlayList().addAll(playbackState.getPlaylist());
        ServiceToUiUtil.getInstance().savePlayPosition(0);
        ServiceToUiUtil.getInstance().savePlayList();
        if (playbackState.getPosition() != -1) {
            playSongAt(playbackState.getPosition());
        }
    }

    @Subscribe(tags = {@Tag("PLAY_ACTION")}, thread = EventThread.MAIN_THREAD)
    public void playOrPause(PlaybackState playbackState) {
        // isPlaying here is the requested state. Play while idle prepares the current song again,
        // and preparedListener resumes from the position the last pause saved.
        if (playbackState.isPlaying()) {
            if (!getPlayer().isPlaying()) {
                playSongAt(getCurrentIndex());
            }
        } else {
            if (getPlayer().isPlaying()) {
                getPlayer().pause();
            }

            // Saved even when already paused, so a later play resumes from here.
            ServiceToUiUtil.getInstance().savePlayPosition(getPlayer().getCurrentPosition());
        }
    }

    @Subscribe(tags = {@Tag("STICK_INDEX_SONGS")}, thread = EventThread.MAIN_THREAD)
    public void stickSong(PlaybackState playbackState) {
        // -1 means previous, -2 means next, and any other value is an explicit index.
        int pos = playbackState.getPosition();
        if (pos == -1) {
            playSongAt(computePreviousIndex());
        } else if (pos == -2) {
            playSongAt(computeNextIndex());
        } else {
            // Only positions above size return early; a position equal to size reaches playSongAt,
            // which rejects it.
            if (ServiceToUiUtil.getInstance().getPlayList().size() < pos) {
                return;
            }
            playSongAt(pos);
        }
        // Prepared callbacks arrive on the main thread after this handler returns, so the 0 saved
        // here is the position preparedListener seeks to.
        ServiceToUiUtil.getInstance().savePlayPosition(0);
    }

    @Subscribe(tags = {@Tag("LOVE_SONG")}, thread = EventThread.MAIN_THREAD)
    public void loveSong(PlaybackState playbackState) {
        // isPlaying carries the flag passed to setSongInList here, not the playback state.
        // With the list cleared there is no current song to mark.
        if (getCurrentSong() != null) {
            ServiceToUiUtil.getInstance().setSongInList(getCurrentSong(), playbackState.isPlaying(), "我喜欢");
        }
        init(playbackState);
    }

    @Subscribe(tags = {@Tag("SET_REPEAT_MODE")}, thread = EventThread.MAIN_THREAD)
    public void setRepeatMode(PlaybackState playbackState) {
        // The mode travels in the position field. Values other than 0, 1 and 2 are stored as 1,
        // while looping is turned on only for 2.
        int mode = playbackState.getPosition();
        if (mode == 1 || mode == 2 || mode == 0) {
            appContext.getPreferences().edit().putInt("RepeatMode", mode).commit();
        } else {
            appContext.getPreferences().edit().putInt("RepeatMode", 1).commit();
        }

        try {
            if (mode == 2) getPlayer().setLooping(true);
            else getPlayer().setLooping(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(tags = {@Tag("CLEAR_LIST")}, thread = EventThread.MAIN_THREAD)
    public void clearList(PlaybackState playbackState) {
        // Setting -1 before clearing keeps getCurrentSong null and makes later plays of the
        // current index return false.
        setCurrentIndex(-1);
        getPlayer().pause();
        ServiceToUiUtil.getInstance().getPlayList().clear();
        ServiceToUiUtil.getInstance().savePlayList();
        init(playbackState);
    }

    @Subscribe(tags = {@Tag("ALL_PROJECT_INIT")}, thread = EventThread.MAIN_THREAD)
    public void init(PlaybackState playbackState) {
        // Pushes the current song, or null, and the player's real state to the UI; the handlers
        // above call it after changing the list.
        ServiceToUiUtil.getInstance().sendPlayUi(getCurrentSong(), getPlayer().isPlaying());
    }

    @Subscribe(tags = {@Tag("DELETE_SONGS")}, thread = EventThread.MAIN_THREAD)
    public void delete(PlaybackState playbackState) {
        // For each song, deletes the file, then its database row if one exists, then its play-list
        // entry; afterwards the UI is told through the SERVICE_TO_DELTE tag.
        List<SongBean> songBeen = playbackState.getPlaylist();
        SongBeanDao dao = AppContext.getDaoSession().getSongBeanDao();
        for (SongBean bean : songBeen) {
            File file = new File(bean.getPath());
            if (file.exists()) {
                file.delete();
            }
            SongBean msongBean = dao.queryBuilder().where(SongBeanDao.Properties.Id.eq(bean.getId())).unique();
            // The query confirms the row exists before it is deleted by id.
            if (msongBean != null) dao.deleteByKey(bean.getId());
            removeFromPlayList(bean);
        }

        PlaybackState state = new PlaybackState();
        state.setPlaying(true);
        RxBus.get().post("SERVICE_TO_DELTE", state);
    }

    @Subscribe(tags = {@Tag("DELETE_SONGS_FROM_PLAY_LIST")}, thread = EventThread.MAIN_THREAD)
    public void deleteFromPlayList(PlaybackState playbackState) {
        SongBean songBean = playbackState.getCurrentSong();
        if (songBean != null) {
            // isPlaying here marks the removed song as the one playing. Playback then restarts at
            // the current index, which after removal holds the following song. Example: in A, B, C
            // with B current at index 1, removing B leaves C at index 1.
            if (playbackState.isPlaying()) {
                getPlayer().pause();
            }
            removeFromPlayList(songBean);
            ServiceToUiUtil.getInstance().savePlayList();
            if (playbackState.isPlaying()) {
                playSongAt(getCurrentIndex());
            }

            init(new PlaybackState());
        }
    }

    /**
     * Removing a song before the current one moves the current index down, so the playing song
     * stays the current one.
     */
    private void removeFromPlayList(SongBean song) {
        // indexOf and remove use equals, and only an entry before the current one shifts the
        // index. Example: current 3, removing index 1 makes current 2.
        int index = ServiceToUiUtil.getInstance().getPlayList().indexOf(song);
        if (index >= 0 && index < getCurrentIndex()) setCurrentIndex(getCurrentIndex() - 1);
        ServiceToUiUtil.getInstance().getPlayList().remove(song);
    }

    @Subscribe(tags = {@Tag("SET_CUR_PLAY_POSTION")}, thread = EventThread.MAIN_THREAD)
    public void setCurPlayPosition(PlaybackState playbackState) {
        int msec = playbackState.getPosition();
        // While playing, seeks at once; otherwise the milliseconds are saved so preparedListener
        // seeks there on the next start.
        if (getPlayer().isPlaying()) {
            getPlayer().seekTo(msec);
        } else {
            ServiceToUiUtil.getInstance().savePlayPosition(msec);
        }
    }

}
