/*
 * Covers the sleep timer, theme, language and privacy screens reached from the drawer and
 * Settings. The open helper clicks a view, checks the recorded intent's target and builds that
 * activity, so each screen is reached the way a tap would reach it. Countdown time passes through
 * ShadowLooper.idleMainLooper, and the countdown lives in CountDownTimerActivity's static fields,
 * which dropTimer clears after every test. Theme and language choices are checked both in the
 * SharedPreferences files "BG" and "LANGUAGE" and in what the screens then show.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.language.SwitchLanguage;
import com.cyrimex.freemusic.main.CountDownTimerActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.SerurityActivity;
import com.cyrimex.freemusic.main.SettingActivity;
import com.cyrimex.freemusic.main.SplashActivity01;
import com.cyrimex.freemusic.model.PlaybackState;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.theme.ThemeActivity;
import com.cyrimex.freemusic.util.UiToServiceUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep timer, theme, language, privacy page: drawer and Settings screens. */
public class SettingsJobsTest extends HostTest {

    @After
    public void dropTimer() {
        if (CountDownTimerActivity.countDownTimer != null) {
            CountDownTimerActivity.countDownTimer.cancel();
        }
        CountDownTimerActivity.countDownTimer = null;
        CountDownTimerActivity.remainingSeconds = 0;
    }

    @Test
    public void sleepTimerPausesPlaybackWhenCountdownEnds() throws Exception {
        // Something must be playing, or the end of the countdown has nothing to pause.
        play();
        CountDownTimerActivity timer = open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        // The first click switches the timer on; a preset or custom time only counts while it is
        // on.
        timer.findViewById(R.id.timer_cb).performClick();
        pickTime(timer, 1);
        // At 50 seconds the one-minute countdown is still running. The next 11 seconds bring the
        // total to 61, past its end, and the player stops.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(Host.service(PlayService.class).getPlayer().isPlaying());
        // Reopened after the countdown ended, the screen shows the switch off again.
        timer = open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        assertFalse(((CheckBox) timer.findViewById(R.id.timer_cb)).isChecked());
    }

    /** The end of a countdown pauses only a playing player; a countdown switched off never ends. */
    @Test
    public void timerEndPausesOnlyWhenPlaying() throws Exception {
        Pauses pauses = new Pauses();
        // Pauses is registered on RxBus, so it counts every PLAY_ACTION event whose state is not
        // playing.
        RxBus.get().register(pauses);
        CountDownTimerActivity timer = open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        timer.findViewById(R.id.timer_cb).performClick();
        // Nothing is playing, so 11 minutes past the ten-minute preset must send no pause event.
        timer.findViewById(R.id.ten_min).performClick();
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertEquals(0, pauses.count);
        // The default of true means this passes only if the end of the countdown wrote the status
        // as false.
        assertFalse(Host.app().getSharedPreferences("sleep timer", Context.MODE_PRIVATE).getBoolean("sleep timer status", true));

        play();
        timer = open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        timer.findViewById(R.id.timer_cb).performClick();
        pickTime(timer, 1);
        // The second click switches the timer off after a one-minute time was chosen; two minutes
        // later no pause has come and the song still plays.
        timer.findViewById(R.id.timer_cb).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals(0, pauses.count);
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());
    }

    /** With the timer off a tapped preset starts nothing; switched on with no time chosen, reopening starts nothing either. */
    @Test
    public void timerStartsOnlyWhenOnAndATimeIsChosen() throws Exception {
        play();
        CountDownTimerActivity timer = open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        // The preset is tapped through Host.tap while the switch is still off; 11 minutes pass the
        // preset's ten, and playback goes on.
        Host.tap(timer.findViewById(R.id.ten_min), 1, 1);
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());

        // The switch is turned on with no time chosen. Reopening the screen and waiting a second
        // shows that no countdown started.
        timer.findViewById(R.id.timer_cb).performClick();
        open(main(), R.id.music_stoper, CountDownTimerActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());
    }

    @Test
    public void themeIsStoredAndAppliedToTheMainScreen() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.nav_theme).performClick();
        // The theme screen is started for result, and that same intent is later used to deliver
        // the result back to main.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, next).setup().get();
        row(theme.findViewById(R.id.theme_bg_list), 2).performClick();
        // Row index 2 is stored as ID 2, and the assertions show that it maps to bg3_alter.
        assertEquals(2, Host.app().getSharedPreferences("BG", Context.MODE_PRIVATE).getInt("ID", 0));
        assertBackground(R.drawable.bg3_alter, theme.findViewById(R.id.root_ll));
        theme.finish();
        // Even a cancelled result with null data makes main apply the stored theme to its root,
        // navigation view and drawer.
        shadowOf(main).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertBackground(R.drawable.bg3_alter, main.findViewById(R.id.root_ll));
        assertBackground(R.drawable.bg3_alter, main.findViewById(R.id.nav_view));
        assertBackground(R.drawable.bg3_alter, main.findViewById(R.id.drawer_layout));
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedOnTheNextStart() throws Exception {
        SwitchLanguage language = open(open(main(), R.id.nav_setting, SettingActivity.class), R.id.music_language_layout, SwitchLanguage.class);
        row(language.findViewById(R.id.drawer_language_list), 1).performClick();   // German#de
        // The choice is stored as the bare code "de" under LANGUAGE_KEY.
        assertEquals("de", Host.app().getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getString("LANGUAGE_KEY", null));
        assertEquals(new Locale("de"), Locale.getDefault());
        // The second child of the title view is the title text, now in German.
        assertEquals("Sprache", ((TextView) language.getTitleView().getChildAt(1)).getText().toString());

        // The next start: a new process has the device's locale until the app applies its own.
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.setQualifiers("en-rUS");
        SplashActivity01 splash = Robolectric.buildActivity(SplashActivity01.class).setup().get();
        // The splash re-applies the stored "de" to both the default locale and its own
        // configuration before drawing its button text.
        assertEquals(new Locale("de"), Locale.getDefault());
        assertEquals(new Locale("de"), splash.getResources().getConfiguration().locale);
        assertEquals("Weiter", ((TextView) ((ViewGroup) splash.findViewById(R.id.enter_btn_ll)).getChildAt(0)).getText().toString());
    }

    /** A regional code ("pt_BR") gives language and country, and the list marks the language in use. */
    @Test
    public void regionalLanguageIsAppliedAndMarked() throws Exception {
        SwitchLanguage language = open(open(main(), R.id.nav_setting, SettingActivity.class), R.id.music_language_layout, SwitchLanguage.class);
        RecyclerView list = language.findViewById(R.id.drawer_language_list);
        row(list, 4).performClick();                        // Portuguese (Brazil)#pt_BR
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        assertEquals(new Locale("pt", "BR"), language.getResources().getConfiguration().locale);
        assertEquals("Idioma", ((TextView) language.getTitleView().getChildAt(1)).getText().toString());
        // Six rows are checked, and only position 4, the one chosen, has the selected drawable.
        for (int i = 0; i < 6; i++) {
            ImageView mark = row(list, i).findViewById(R.id.drawer_language_select);
            assertEquals(i == 4 ? R.drawable.ic_choose_playlist_prd : R.drawable.ic_choose_playlist,
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void privacyPageShowsThePolicyFromAssets() throws Exception {
        SerurityActivity privacy = open(open(main(), R.id.nav_setting, SettingActivity.class), R.id.privacy, SerurityActivity.class);
        WebView web = (WebView) ((ViewGroup) privacy.findViewById(R.id.root_container)).getChildAt(0);
        // The page is loaded from the APK assets through the android_asset URL.
        assertEquals("file:///android_asset/priv.html", shadowOf(web).getLastLoadedUrl());
        InputStream page = privacy.getAssets().open("priv.html");
        // The "\\A" delimiter makes the Scanner return the whole stream as a single token.
        assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Privacy policy"));
    }

    public static class Pauses {
        /**
         * The count only grows for PLAY_ACTION events whose state is not playing, so it counts
         * pauses alone.
         */
        int count;

        @Subscribe(tags = {@Tag("PLAY_ACTION")})
        public void onPlayAction(PlaybackState state) {
            if (!state.isPlaying()) {
                count++;
            }
        }
    }

    /** "Custom": the time picker set to 0 h and the given minutes, then OK. */
    private static void pickTime(CountDownTimerActivity timer, int minutes) {
        // The custom button opens a TimePickerDialog, taken as the latest dialog shown.
        timer.findViewById(R.id.custom).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 0 hours makes the countdown exactly the given minutes; 1 gives 60 seconds.
        picker.updateTime(0, minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Songs reach the DB through the app's scan; the queue is then played from its first song. */
    private void play() throws Exception {
        // The songs come from the app's own scan, so their ids match the database rows.
        List<SongBean> songs = Host.scan();
        UiToServiceUtil.getInstance().addSongsToList(songs, 0);
        // The wait ends only once playback has actually started.
        Host.waitFor(() -> UiToServiceUtil.getInstance().isPlaying());
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        // The empty loop drains intents left from earlier clicks, so the read after the click
        // returns the one it started.
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // This assertion fails early if the click opened a different screen than expected.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        Host.idle();
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        // The list is laid out first so that the view holder at the position exists.
        Host.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertBackground(int drawable, View view) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, which lets the
        // check compare resource ids.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
