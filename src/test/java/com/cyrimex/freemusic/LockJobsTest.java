/*
 * Exercises the screens LockService opens on a screen-off broadcast: the lock-screen player while
 * music plays, the idle lock screen, and the charging screen driven by sticky battery broadcasts.
 * screenOff sends the broadcast and builds whichever activity LockService started, and battery
 * posts a new battery state and lets receivers run. shown reduces the charging screen to one
 * comparable string. The pulse test turns animations back on with a paused choreographer to count
 * running animators.
 */
package com.cyrimex.freemusic;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.lock.LockActivity;
import com.cyrimex.freemusic.lock.LockNoPlayActivity;
import com.cyrimex.freemusic.main.ChargeLockActivity;
import com.cyrimex.freemusic.main.SettingActivity;
import com.cyrimex.freemusic.service.LockService;
import com.cyrimex.freemusic.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock-screen player, idle and charging lock screens, all opened by LockService when the screen turns off. */
public class LockJobsTest extends HostTest {

    /** The device's animations are off (Robolectric resets it after each test); it would play the 20000 pulses of a charge icon through. */
    @Before
    public void animationsOff() {
        // setDurationScale is not public SDK API, so it is reached through ReflectionHelpers; a
        // scale of 0 makes animators end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    /** The screen turns off; returns the lock screen LockService opened, built as Android would. */
    @SuppressWarnings("unchecked")
    private Activity screenOff() throws Exception {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the receiver handle the broadcast, so the activity start is queued before it is
        // read.
        Host.idle();
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // Built with the started intent so the screen gets its extras; the next idle runs what the
        // screen posts during setup.
        Activity screen = Robolectric.buildActivity(screenClass, started).setup().get();
        Host.idle();
        return screen;
    }

    private void battery(int status, int level) {
        // Sticky, so a receiver registered later, such as a ChargeLockActivity built after this
        // call, still gets the latest state; scale 100 makes the level a percentage.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenPlayerOverKeyguard() throws Exception {
        List<SongBean> songs = ServiceJobsTest.playAll();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox lockSwitch = (CheckBox) settings.findViewById(R.id.music_locker_checkBox);
        // The switch starts on, so this first click stops LockService, as the next line asserts.
        lockSwitch.performClick();
        assertEquals(LockService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // The stopped controller is destroyed and dropped from Host.services, so startServices
        // builds a new LockService for the second click instead of reusing it.
        Host.services.remove(LockService.class).destroy();
        lockSwitch.performClick();
        Host.startServices();

        Activity lock = screenOff();
        assertTrue(lock instanceof LockActivity);
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(text(lock, R.id.lock_system_time).matches("\\d\\d:\\d\\d"));
        assertEquals(songs.get(0).getTitle() + "-" + songs.get(0).getArtist(), text(lock, R.id.text_song_name));
        // A second of clock time lets playback and its progress updates run, so the bar must have
        // left 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(0, ((SeekBar) lock.findViewById(R.id.lock_screen_play_progressbar)).getProgress());

        lock.findViewById(R.id.next_item).performClick();
        Host.idle();
        assertEquals(songs.get(1).getTitle() + "-" + songs.get(1).getArtist(), text(lock, R.id.text_song_name));
        lock.findViewById(R.id.stop_item).performClick();
        Host.idle();
        assertFalse(Host.service(PlayService.class).getPlayer().isPlaying());
    }

    @Test
    public void idleAndChargingLockScreens() throws Exception {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40);
        Activity idle = screenOff();
        assertTrue(idle instanceof LockNoPlayActivity);
        assertTrue(text(idle, R.id.lock_system_time).matches("\\d\\d:\\d\\d"));

        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        Activity charge = screenOff();
        assertTrue(charge instanceof ChargeLockActivity);
        assertEquals("50", text(charge, R.id.current_power));
        assertEquals("03:16", text(charge, R.id.remain_hour) + ":" + text(charge, R.id.remain_min));

        // Settings' "moving" box off: charging no longer opens the charging screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clicking the box changes what LockService opens even though the battery is still
        // reported charging at 50.
        settings.findViewById(R.id.setting_moving_checkBox).performClick();
        assertTrue(screenOff() instanceof LockNoPlayActivity);
    }

    /** Charge stage (icons marked done) and time to full, for each battery state. */
    @Test
    public void chargingScreenFollowsTheBattery() throws Exception {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 30);
        Activity charge = Robolectric.buildActivity(ChargeLockActivity.class).setup().get();
        Host.idle();
        // Each step marks one more stage icon done: 30 % none, 70 % one, 90 % two, 100 % all three
        // with no time shown.
        assertEquals("Charging 04:23 done 0", shown(charge));
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 70);
        assertEquals("Charging 02:09 done 1", shown(charge));
        // Under one hour left the minutes are 30 per hour-span: 90 % leaves 0.7 spans, 21 min.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 90);
        assertEquals("Charging 00:21 done 2", shown(charge));
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 100);
        assertEquals("Fully charged done 3", shown(charge));

        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 60);
        // Unplugged, status and level still update while the time to full keeps its space hidden
        // and the icon leaves the layout.
        assertEquals("Not charging 60", text(charge, R.id.lock_charge_status) + " " + text(charge, R.id.current_power));
        assertEquals(View.INVISIBLE, charge.findViewById(R.id.remain_time).getVisibility());
        assertEquals(View.GONE, charge.findViewById(R.id.icon).getVisibility());
    }

    /** The charge icon stops pulsing when unplugged, however many charging updates came, and when the screen closes. */
    @Test
    public void chargePulseStopsWhenUnpluggedOrClosed() throws Exception {
        // Animations on, their frames coming only as the clock moves, so a pulse runs on.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 1f));
        // With frames paused, a started pulse runs until cancelled, so getCurrentAnimationsCount
        // shows what is left.
        ShadowChoreographer.setPaused(true);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 30);
        ActivityController<ChargeLockActivity> charge = Robolectric.buildActivity(ChargeLockActivity.class).setup();
        for (int level = 31; level <= 33; level++) {
            battery(BatteryManager.BATTERY_STATUS_CHARGING, level);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Four charging updates (30 to 33) leave one running animator, not one per update.
        assertEquals("33 1", text(charge.get(), R.id.current_power) + " " + ValueAnimator.getCurrentAnimationsCount());
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 33);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());

        battery(BatteryManager.BATTERY_STATUS_CHARGING, 33);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Recharging starts a pulse again; tearing down through pause, stop and destroy must end
        // it as well.
        charge.pause().stop().destroy();
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    /** Status, the time to full while it shows, and how many charge-stage icons are marked done. */
    private static String shown(Activity charge) {
        int done = 0;
        for (int id : new int[]{R.id.lock_charge_doing1, R.id.lock_charge_doing2, R.id.lock_charge_doing3}) {
            // An icon counts as done when its drawable was not made from charge_doing.
            done += shadowOf(((ImageView) charge.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.charge_doing ? 0 : 1;
        }
        // Time to full is added only while remain_time is visible, giving e.g. "Fully charged done
        // 3" at 100 %.
        String left = charge.findViewById(R.id.remain_time).getVisibility() == View.VISIBLE
                ? " " + text(charge, R.id.remain_hour) + ":" + text(charge, R.id.remain_min) : "";
        return text(charge, R.id.lock_charge_status) + left + " done " + done;
    }
}
