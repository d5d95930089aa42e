/*
 * Robolectric tests that drive the alarm screens end to end. Each test writes AlarmBean rows
 * through the shared DAO, builds each next activity from the intent the previous screen started,
 * and checks what was stored, shown and handed to the AlarmManager shadow. Scheduled entries are
 * told apart by their PendingIntent request codes. Host.waitFor polls for values that arrive after
 * a delay. One test replaces the default time zone, and the After method puts back the zone
 * captured when the test instance was made.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrimex.freemusic.alarm.AlarmActivity;
import com.cyrimex.freemusic.alarm.AlarmChoiceMusicActivity;
import com.cyrimex.freemusic.alarm.AlarmNewActivity;
import com.cyrimex.freemusic.alarm.AlarmOnRingActivity;
import com.cyrimex.freemusic.alarm.DownMusicFragment;
import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.entity.AlarmBeanDao;
import com.cyrimex.freemusic.library.view.HonorWheelView;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.service.ScanService;
import com.cyrimex.freemusic.util.AlarmScheduler;
import com.cyrimex.freemusic.util.AudioPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.cyrimex.freemusic.Host.layout;
import static com.cyrimex.freemusic.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list, creating and editing an alarm with its music, ringing and snooze. */
public class AlarmJobsTest extends HostTest {

    /**
     * Indexed 0 (Sunday) to 6 (Saturday), the same numbering as the digits in an alarm's weeks
     * string and as Calendar.DAY_OF_WEEK minus 1.
     */
    private static final int[] DAY_BOXES = {R.id.music_alarm_create_sun, R.id.music_alarm_create_mon,
            R.id.music_alarm_create_tue, R.id.music_alarm_create_wed, R.id.music_alarm_create_Thu,
            R.id.music_alarm_create_fri, R.id.music_alarm_create_sat};

    private final AlarmBeanDao dao = AppContext.getDaoSession().getAlarmBeanDao();
    /**
     * Captured before any test body runs, so restoreZone can undo the SimpleTimeZone that the
     * next-trigger test installs; otherwise later tests would compute times in that zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void j25ListShowsSwitchesAndDeletesAlarms() throws Exception {
        // Weeks "1,3" means Monday and Wednesday under the 0-for-Sunday numbering, and all seven
        // digits show as Every day.
        dao.insert(new AlarmBean(1L, 7, 5, "Daydreamer", "Adele", null, null, true, false, true, 0, "work", "1,3"));
        dao.insert(new AlarmBean(2L, 9, 30, "Where It's At", "Beck", null, null, true, true, true, 5, null, "0,1,2,3,4,5,6"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.music_alarm_header).performClick();
        AlarmActivity screen = open(main, AlarmActivity.class).get();
        ListView list = rows(screen, 2);

        assertEquals("07:05", text(list.getChildAt(0), R.id.tvTime));
        assertEquals("MondayWednesday", text(list.getChildAt(0), R.id.tv_repeat_day));
        assertEquals("Every day", text(list.getChildAt(1), R.id.tv_repeat_day));
        assertEquals("Where It's At", text(list.getChildAt(1), R.id.tv_music_name));
        // Both alarms start on, so each has an AlarmManager entry under its id as request code.
        assertEquals("[1, 2]", scheduled(screen).toString());

        // Turning the switch off cancels that alarm's entry, and turning it on again reschedules
        // it.
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals("[2]", scheduled(screen).toString());
        // detachAll empties greenDAO's identity scope, so load reads the row back from the
        // database instead of returning a cached object.
        dao.detachAll();
        assertFalse(dao.load(1L).getOnOff());               // stored, so a redraw keeps it off
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals("[1, 2]", scheduled(screen).toString());

        // The long-press listener is called directly, and the list is laid out again so the row's
        // delete area shows its new visibility.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layout_delete).getVisibility());
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Deleting removes both the stored row and alarm 2's scheduled entry; rows waits until the
        // adapter is down to one entry.
        rows(screen, 1);
        assertEquals(1, dao.count());
        assertEquals("[1]", scheduled(screen).toString());
    }

    @Test
    public void j26NewAlarmWithChosenMusicIsStoredAndScheduled() throws Exception {
        // The scan fills the song table with the three songs that the random preset and the
        // chooser list draw from.
        Robolectric.buildService(ScanService.class).create().startCommand(0, 1);
        Host.waitFor(() -> AppContext.getDaoSession().getSongBeanDao().count() == 3);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ((ViewGroup) list.findViewById(R.id.alarm_title)).getChildAt(2).performClick();
        AlarmNewActivity screen = open(list, AlarmNewActivity.class).get();
        // A new alarm starts from a random stored song (delivered after the loader's pause) and the current time.
        Host.waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tv_music_name).isEmpty());
        String random = text(screen.getWindow().getDecorView(), R.id.tv_music_name);

        // nowMinute holds off near a minute's end so that the app, reading the clock later,
        // computes from this same minute.
        long minute = nowMinute();
        // Two hours ahead, turned into local hour and minute for the wheels; the expected trigger
        // is exactly this instant.
        Calendar at = calendar(minute + 2 * 3600000L);
        ((HonorWheelView) screen.findViewById(R.id.hour)).setSeletion(at.get(Calendar.HOUR_OF_DAY));
        ((HonorWheelView) screen.findViewById(R.id.minutes)).setSeletion(at.get(Calendar.MINUTE));
        screen.findViewById(R.id.cb_repeat).performClick();
        // Only the target time's own day is ticked, so the alarm repeats on that one day and its
        // next ring is still two hours away; close to midnight that day is tomorrow.
        int day = at.get(Calendar.DAY_OF_WEEK) - 1;
        screen.findViewById(DAY_BOXES[day]).performClick();

        screen.findViewById(R.id.layout_choose_music).performClick();
        // The chooser is started for a result; the test builds it from that intent and later
        // delivers its result to the edit screen itself.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AlarmChoiceMusicActivity choice = Robolectric.buildActivity(AlarmChoiceMusicActivity.class, request.intent).setup().get();
        layout(choice.getWindow().getDecorView());
        RecyclerView songs = null;
        for (Fragment page : choice.getSupportFragmentManager().getFragments()) {
            if (page instanceof DownMusicFragment) songs = (RecyclerView) page.getView();
        }
        RecyclerView songList = songs;
        Host.waitFor(() -> songList.getAdapter() != null && songList.getAdapter().getItemCount() == 3);
        layout(songList);
        // The first song is taken unless it matches the preset random one, so the chosen name
        // differs from the preset and its arrival can be seen.
        View row = songList.findViewHolderForAdapterPosition(0).itemView;
        if (text(row, R.id.song_name).equals(random)) row = songList.findViewHolderForAdapterPosition(1).itemView;
        String chosen = text(row, R.id.song_name);
        row.performClick();
        assertTrue(choice.isFinishing());
        // Hands the finished chooser's result code and data to the edit screen as a returning
        // activity result.
        shadowOf(screen).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(chosen, text(screen.getWindow().getDecorView(), R.id.tv_music_name));

        screen.findViewById(R.id.create_btn).performClick();
        assertTrue(screen.isFinishing());
        AlarmBean alarm = dao.loadAll().get(0);
        assertEquals(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE), alarm.getHour() + ":" + alarm.getMinute());
        // With the commas removed, only the single ticked day's digit is left.
        assertEquals(String.valueOf(day), alarm.getWeeks().replace(",", ""));
        assertEquals(chosen, alarm.getSongName());
        assertTrue(alarm.getSongPath().endsWith("/" + chosen + ".wav"));
        ScheduledAlarm next = alarms(screen).getNextScheduledAlarm();
        assertEquals(minute + 2 * 3600000L, next.triggerAtTime);
        // The PendingIntent opens the ringing screen and carries the alarm id in the data extra.
        Intent ring = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmOnRingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(alarm.getId(), (Long) ring.getLongExtra("data", -1));
    }

    @Test
    public void j27RingingPlaysVibratesAndSnoozeReschedules() throws Exception {
        String song = music + "/Adele/Nineteen/Daydreamer.wav";
        AlarmBean alarm = new AlarmBean(7L, 6, 30, "Daydreamer", "Adele", song, null, true, true, true, 5, "run", "1,2,3,4,5");
        dao.insert(alarm);
        // Sending the scheduled PendingIntent by hand plays the part of the alarm going off;
        // open(null, ...) then finds the screen started on the application.
        AlarmScheduler.scheduleAlarm(Host.app(), alarm);
        alarms(Host.app()).getNextScheduledAlarm().operation.send();
        ActivityController<AlarmOnRingActivity> ringing = open(null, AlarmOnRingActivity.class);
        AlarmOnRingActivity screen = ringing.get();
        // Polls AudioPlayer's private player until its shadow reports STARTED, because playback
        // begins after a delay.
        Host.waitFor(() -> player() != null && shadowOf(player()).getState() == ShadowMediaPlayer.State.STARTED);

        assertEquals("06:30", text(screen.getWindow().getDecorView(), R.id.tv_ring_time));
        assertEquals(DataSource.toDataSource(song), shadowOf(player()).getDataSource());
        assertTrue(player().isLooping());
        Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[]{1000, 1000}, shadowOf(vibrator).getPattern());
        assertEquals("[7]", scheduled(screen).toString());

        // The snooze trigger can only be bounded by clock readings taken on either side of the
        // tap, since the app reads the clock itself in between.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.tvTip).performClick();
        long after = System.currentTimeMillis();
        assertTrue(screen.isFinishing());
        // Snooze adds a separate entry under request code 1000 and keeps the alarm's own entry,
        // code 7.
        assertEquals("[7, 1000]", scheduled(screen).toString());
        for (ScheduledAlarm a : alarms(screen).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == 1000) {
                // The alarm's snooze is 5 minutes, so the trigger must lie between before + 300000
                // and after + 300000 ms.
                assertTrue(a.triggerAtTime >= before + 5 * 60000 && a.triggerAtTime <= after + 5 * 60000);
                assertEquals(7L, shadowOf(a.operation).getSavedIntent().getLongExtra("data", -1));
            }
        }
        ringing.pause().stop().destroy();
        assertNull(player());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** An alarm with no snooze hides snooze; a swipe from the left edge ends the ringing. */
    @Test
    public void ringingWithoutSnoozeEndsWithASwipe() throws Exception {
        AlarmBean alarm = new AlarmBean(8L, 6, 30, "Daydreamer", "Adele", music + "/Adele/Nineteen/Daydreamer.wav", null, true, false, false, 0, null, null);
        dao.insert(alarm);
        AlarmScheduler.scheduleAlarm(Host.app(), alarm);
        alarms(Host.app()).getNextScheduledAlarm().operation.send();
        ActivityController<AlarmOnRingActivity> ringing = open(null, AlarmOnRingActivity.class);
        Host.waitFor(() -> player() != null && player().isPlaying());
        assertEquals(View.INVISIBLE, ringing.get().findViewById(R.id.tvTip).getVisibility());

        View window = ringing.get().getWindow().getDecorView();
        layout(window);
        // A layout first gives the window a real size. The swipe then goes down at x 5 near the
        // left edge, moves twice to 800 and lifts, at y 900 with 20 ms steps.
        long t = SystemClock.uptimeMillis();
        float[] xs = {5, 300, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 900, 0));
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertNull(player());
    }

    /** Days are stored 0 (Sunday) to 6 (Saturday); the next ring is the first chosen time after now, also over a clock change. */
    @Test
    public void nextTriggerIsTheFirstChosenTimeAfterNow() throws Exception {
        // Expected times come from Calendar in the default zone, so a day added across the clock
        // change is 25 hours rather than 86400000 ms.
        long minute = nowMinute();
        Calendar change = calendar(minute + 3 * 86400000L);
        // Summer time since half a year, ending in three days at 2:00, so the week ahead has a 25-hour day.
        TimeZone.setDefault(new SimpleTimeZone(0, "Summer", (change.get(Calendar.MONTH) + 6) % 12, 1, 0, 7200000,
                change.get(Calendar.MONTH), change.get(Calendar.DAY_OF_MONTH), 0, 7200000));
        // passed is the current minute, already begun, so it has to roll to a later day; later is
        // one minute ahead and still to come today.
        Calendar passed = calendar(minute), later = calendar(minute + 60000);
        int h = passed.get(Calendar.HOUR_OF_DAY), m = passed.get(Calendar.MINUTE);
        int lh = later.get(Calendar.HOUR_OF_DAY), lm = later.get(Calendar.MINUTE);
        // With no days, a time still ahead rings today, and a time already reached rings at that
        // time tomorrow.
        assertEquals(minute + 60000, AlarmScheduler.computeNextTrigger(lh, lm, null));
        assertEquals(plusDays(minute, 1), AlarmScheduler.computeNextTrigger(h, m, null));
        // A days string naming only today, with a trailing comma, gives the same result for a time
        // later today.
        assertEquals(minute + 60000, AlarmScheduler.computeNextTrigger(lh, lm, (later.get(Calendar.DAY_OF_WEEK) - 1) + ","));
        int today = passed.get(Calendar.DAY_OF_WEEK) - 1;
        // k days on, for k = 1..7: the week's end (Saturday 6 to Sunday 0) lies among them whatever today is.
        for (int k = 1; k <= 7; k++) {
            // (today + k) % 7 wraps the week: from Friday (5), k = 3 gives 1, Monday, three days
            // on.
            assertEquals("k=" + k, plusDays(minute, k), AlarmScheduler.computeNextTrigger(h, m, String.valueOf((today + k) % 7)));
        }
        // The nearer of two days wins whatever their order in the string: today+2 beats today+5.
        assertEquals(plusDays(minute, 2), AlarmScheduler.computeNextTrigger(h, m, (today + 5) % 7 + "," + (today + 2) % 7 + ","));
    }

    /** Editing (a row tapped): the stored days come back on the day boxes; the snooze choice maps row to minutes. */
    @Test
    public void editKeepsDaysAndStoresChosenSnooze() throws Exception {
        // Stored days "0,6" are Sunday and Saturday. Waiting for Monday's box to be unticked shows
        // that the edit screen has applied them.
        AlarmNewActivity screen = edit(new AlarmBean(3L, 8, 15, "Daydreamer", "Adele", null, null, true, false, true, 0, "gym", "0,6"), 1);
        for (int d = 0; d < 7; d++) {
            assertEquals("day " + d, d == 0 || d == 6, ((CheckBox) screen.findViewById(DAY_BOXES[d])).isChecked());
        }

        // Popup row 7 shows 30 minutes and row 3 shows 10, so rows do not map to minutes in steps.
        // The last pick, 10, is the one saved.
        String[] shown = {"No snooze", "1 minutes", "30 minutes", "10 minutes"};
        int[] row = {0, 1, 7, 3};
        for (int i = 0; i < row.length; i++) {
            snooze(screen, row[i]);
            assertEquals(shown[i], text(screen.getWindow().getDecorView(), R.id.tv_music_delay));
        }
        screen.findViewById(R.id.create_btn).performClick();
        AlarmBean saved = dao.load(3L);
        assertEquals("8:15 0,6 10 true gym", saved.getHour() + ":" + saved.getMinute() + " " + saved.getWeeks() + " "
                + saved.getNapTimes() + " " + saved.getNap() + " " + saved.getTag());
    }

    /** Editing: "No snooze" and no day are stored as such, so the alarm comes back without snooze and rings once. */
    @Test
    public void editClearsSnoozeAndDays() throws Exception {
        // Starts with 5-minute snooze and repeat on Monday and Wednesday; Sunday's box is the one
        // waited on to be unticked.
        AlarmNewActivity screen = edit(new AlarmBean(4L, 8, 15, "Daydreamer", "Adele", null, null, true, true, true, 5, null, "1,3"), 0);
        snooze(screen, 0);
        screen.findViewById(R.id.cb_repeat).performClick();
        screen.findViewById(R.id.create_btn).performClick();
        AlarmBean saved = dao.load(4L);
        assertEquals("0 false false null", saved.getNapTimes() + " " + saved.getNap() + " " + saved.getIsRepeat() + " " + saved.getWeeks());
    }

    /** Stores the alarm, taps its row in the list, and waits until the edit screen has loaded it (the day box unticked). */
    private AlarmNewActivity edit(AlarmBean alarm, int untickedDay) throws Exception {
        dao.insert(alarm);
        AlarmActivity list = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        ListView rows = rows(list, 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AlarmNewActivity screen = open(list, AlarmNewActivity.class).get();
        CheckBox box = (CheckBox) screen.findViewById(DAY_BOXES[untickedDay]);
        Host.waitFor(() -> !box.isChecked());
        return screen;
    }

    /** Picks the snooze option at the given row of the popup. */
    private static void snooze(AlarmNewActivity screen, int row) {
        screen.findViewById(R.id.layout_delay).performClick();
        // The snooze options are in the most recent popup window the shadow application recorded.
        View popup = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        RecyclerView options = (RecyclerView) popup.findViewById(R.id.drawer_language_list);
        // Scrolling and laying out first gives the wanted row a view holder; rows off screen have
        // none.
        options.scrollToPosition(row);
        layout(popup);
        options.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // With no source activity, the intent is taken from the application, where the ringing
        // screen is started from the alarm's PendingIntent.
        Intent intent = from == null ? shadowOf(Host.app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static ListView rows(AlarmActivity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.alarm_list);
        // The adapter is filled after a delay, so its count is polled; the layout then creates the
        // child views that getChildAt returns.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        layout(list);
        return list;
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Request codes of the scheduled alarms: the alarm id, or 1000 for a snooze. */
    private static List<Integer> scheduled(Context context) {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        // Sorting gives a fixed order for the string comparisons, whatever order the AlarmManager
        // shadow keeps.
        Collections.sort(codes);
        return codes;
    }

    private static MediaPlayer player() throws Exception {
        Field field = AudioPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(AudioPlayer.getInstance(Host.app()));
    }

    /** The current minute, waiting out a minute's last seconds so that the code under test sees the same one. */
    private static long nowMinute() throws InterruptedException {
        // With under 3 seconds of the minute left, it sleeps until the next minute begins, so a
        // run at 12:00:58.5 returns 12:01:00.
        while (System.currentTimeMillis() % 60000 > 57000) {
            Thread.sleep(200);
        }
        // Rounds down to the minute's start: 1000123456 ms becomes 1000080000.
        return System.currentTimeMillis() / 60000 * 60000;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static long plusDays(long millis, int days) {
        Calendar calendar = calendar(millis);
        // Adds calendar days in the default zone and keeps the wall-clock time, so across a clock
        // change the gap can be 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }
}
