/*
 * Tests the app's start-up in Robolectric. The checks cover the database and the play and lock
 * services, the splash's storage permission request and where the splash leads, and the library
 * scan against music files on disk. A first launch with storage granted starts ScanService, while
 * a denial or a later launch scans nothing. Scan results are read back from the greenDAO song
 * table, keyed by title, after starting the service directly and after opening the scan screen
 * from the main screen's drawer.
 */
package com.cyrimex.freemusic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.host.DeviceMusic;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.ScanActivity;
import com.cyrimex.freemusic.main.SplashActivity01;
import com.cyrimex.freemusic.service.LockService;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.service.ScanService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, splash and entry, library sync. */
public class StartJobsTest extends HostTest {

    /**
     * Both storage permissions; the tests deny them first so the splash has to ask, and answer()
     * later grants exactly what it asked for.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void appStartOpensTheDatabaseAndStartsPlayAndLockServices() {
        // greenDAO's getRawDatabase returns the wrapped handle as an Object, hence the cast to the
        // platform SQLiteDatabase.
        SQLiteDatabase db = (SQLiteDatabase) AppContext.getDaoSession().getDatabase().getRawDatabase();
        assertTrue(db.isOpen());
        assertTrue(db.getPath().endsWith("/fm-db"));
        // No scan has run yet, so the song table starts empty.
        assertEquals(0, AppContext.getDaoSession().getSongBeanDao().count());
        assertTrue(Host.services.containsKey(PlayService.class));
        assertTrue(Host.services.containsKey(LockService.class));
    }

    @Test
    public void splashGrantStartsTheFirstLaunchScanAndEnterOpensMain() {
        shadowOf(Host.app()).denyPermissions(STORAGE);
        Activity splash = launch();
        // Nothing starts before the user answers: the scan waits for the permission.
        assertNull(shadowOf(Host.app()).getNextStartedService());
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(ScanService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        View enter = splash.findViewById(R.id.enter_btn_ll);
        assertTrue(enter.isShown());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialOrALaterLaunchScansNothingAndTheSplashLeavesAfterEightSeconds() {
        shadowOf(Host.app()).denyPermissions(STORAGE);
        Activity splash = launch();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(Host.app()).getNextStartedService());
        // 7900 ms after the denial no activity has started; the next 100 ms bring the total to
        // 8000 ms, when the splash moves on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ((AppContext) Host.app()).getPreferences().edit().putBoolean("ISFIRST", false).apply();
        // With ISFIRST false and storage already granted, the splash asks nothing, and still no
        // scan starts.
        Host.grantStorage();
        launch();
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    @Test
    public void scanMirrorsTheDeviceAndTheScanScreenShowsTheCount() throws Exception {
        Map<String, SongBean> first = scanService(3);
        assertFalse(((AppContext) Host.app()).getPreferences().getBoolean("ISFIRST", true));
        assertEquals("Adele", first.get("Daydreamer").getArtist());
        long daydreamer = first.get("Daydreamer").getId();
        assertEquals(new File(music, "Beck/Odelay/Where It's At.wav").getPath(), first.get("Where It's At").getPath());

        // The device changes: one song moved to another folder, one deleted, one added.
        File moved = new File(music, "Adele/Live/Daydreamer.wav");
        // renameTo returns false when the target folder is missing, so the folder is made first.
        moved.getParentFile().mkdirs();
        assertTrue(new File(music, "Adele/Nineteen/Daydreamer.wav").renameTo(moved));
        assertTrue(new File(music, "Beck/Odelay/Where It's At.wav").delete());
        DeviceMusic.addSong(music, "Beck", "Odelay", "Devils Haircut", 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.music_tab_drawer_button_selector).performClick();   // swipe-back leaves the drawer's button working
        for (int frame = 0; frame < 40; frame++) {       // the frames that slide the drawer in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll advances the drawer's settle animation; 40 frames of 20 ms give it 800
            // ms to open.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.nav_scan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the scan screen is
        // built from the recorded intent.
        Activity scan = Robolectric.buildActivity(ScanActivity.class, next).setup().get();
        assertTrue(Host.darkWindow(scan));
        final TextView result = (TextView) scan.findViewById(R.id.scan_result);
        Host.waitFor(() -> {
            // Each poll advances the main looper 500 ms so the scan's posted UI updates can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return result.getVisibility() == View.VISIBLE;
        });
        // 3 = the three songs of the first scan, minus the deleted one, plus the added one.
        assertEquals("3 songs found", result.getText().toString());

        Map<String, SongBean> now = songs();
        assertEquals(3, now.size());
        assertFalse(now.containsKey("Where It's At"));
        assertEquals("Beck", now.get("Devils Haircut").getArtist());
        // The moved song keeps its row and id; only the stored path changes.
        assertEquals(daydreamer, now.get("Daydreamer").getId());
        assertEquals(moved.getPath(), now.get("Daydreamer").getPath());
    }

    @Test
    public void aLaterScanServiceRunDropsSongsGoneFromTheDeviceAndKeepsTheRest() throws Exception {
        DeviceMusic.addSong(music, "Beck", "Odelay", "", 2);   // a song with no title
        // Four songs: the three on the device plus the untitled one, which songs() keys under the
        // empty string.
        Map<String, SongBean> first = scanService(4);
        long kept = first.get("Daydreamer").getId();
        assertTrue(new File(music, "Adele/Nineteen/Chasing Pavements.wav").delete());
        Map<String, SongBean> now = scanService(3);
        assertFalse(now.containsKey("Chasing Pavements"));
        assertEquals(kept, now.get("Daydreamer").getId());
        assertEquals(first.get("").getId(), now.get("").getId());   // playlists hold it by its id
    }

    /** Starts the scan as the splash does and lets Android build it; returns the songs once it holds count. */
    private static Map<String, SongBean> scanService(int count) throws Exception {
        Host.app().startService(new Intent(Host.app(), ScanService.class));
        Host.startServices();
        // Waits for both, so callers can check the count and the cleared flag at once; on a later
        // run the flag is already false and only the count matters.
        Host.waitFor(() -> songs().size() == count && !((AppContext) Host.app()).getPreferences().getBoolean("ISFIRST", true));
        return songs();
    }

    private static Activity launch() {
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // setup() takes the splash through create, start and resume, as a launch from the home
        // screen would.
        return Robolectric.buildActivity(SplashActivity01.class, launcher).setup().get();
    }

    /** The user answers the storage request the splash made. */
    private static void answer(Activity splash, int result) {
        // Robolectric routes the splash's permission request through startActivityForResult, so it
        // is read back here as a started activity for result.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // The same intent also sits in the started-activity queue; taking it out here leaves only
        // MainActivity for the tests' later getNextStartedActivity.
        assertEquals(request.intent, shadowOf(splash).getNextStartedActivity());
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted before the result arrives, so a checkSelfPermission the splash makes then
            // agrees with it.
            shadowOf(Host.app()).grantPermissions(asked);
        }
        // One result per asked permission, all the same value.
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        Host.idle();
    }

    private static Map<String, SongBean> songs() {
        // Keyed by title, so songs sharing a title collapse into one entry and size() counts
        // distinct titles.
        Map<String, SongBean> byTitle = new HashMap<>();
        for (SongBean song : AppContext.getDaoSession().getSongBeanDao().loadAll()) {
            byTitle.put(song.getTitle(), song);
        }
        return byTitle;
    }
}
