/*
 * Runs the whole app once under Robolectric with native graphics and prints each stage instead of
 * asserting it. The steps must come in this order: storage access is granted before the permission
 * answer is delivered, services are built before the test waits for the first-launch scan flag,
 * and the splash is destroyed before the main screen is built. State passes between steps through
 * AppContext's DAO session and preferences, the services held in Host, and the intents each shadow
 * activity records.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.service.LockService;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.service.ScanService;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;


import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the process starts (AppContext), a device with songs, the launcher opens the
 * splash, the user allows storage access and taps enter, and the main screen lists the songs the first-launch
 * scan found. Prints what the screens show and writes target/splash.png and target/main.png.
 * Run it with: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The print reaches the raw database through AppContext's DAO session, so it shows what
        // the process start left open before any screen runs.
        System.out.println("app started: " + Host.app().getClass().getName() + ", DB open: "
                + AppContext.getDaoSession().getDatabase().getRawDatabase());
        // The later wait for exactly three songs in the list depends on what this device setup
        // puts in place.
        File music = Host.device();
        System.out.println("device music: " + music);

        // The launcher asks the package manager for the app's MAIN/LAUNCHER activity and starts it.
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        // getLaunchIntentForPackage returns null when the manifest declares no MAIN/LAUNCHER
        // activity, and the run would then stop here with a NullPointerException.
        System.out.println("launcher opens " + launcher.getComponent().getShortClassName());
        // The activity class is loaded by name from the launch intent, so the run follows whatever
        // the manifest declares; the cast is unchecked, hence the suppression.
        @SuppressWarnings("unchecked")
        ActivityController<Activity> splashController = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
        // setup() drives create, start, resume and visible, so the splash has already asked for
        // permissions by the next step.
        Activity splash = splashController.get();

        // The app asked for storage access; the user taps Allow.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // Robolectric records a permission request as an activity started for result. Reading the
        // names back lets the answer echo exactly what was asked.
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("permission request: " + java.util.Arrays.toString(asked));
        // Access is granted before the result is delivered, so any permission check the callback
        // makes already sees it.
        Host.grantStorage();
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every entry
        // reads as granted; two names give {0, 0}.
        int[] results = new int[asked.length];
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // receiveResult matches the recorded request intent to its request code and dispatches the
        // answer to the splash as the permission result.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, answer);
        Host.idle();

        // Android builds the services the app started: LockService and PlayService (app start), ScanService (splash).
        Host.startServices();
        System.out.println("services running: LockService=" + Host.services.containsKey(LockService.class)
                + " PlayService=" + Host.services.containsKey(PlayService.class)
                + " ScanService=" + Host.services.containsKey(ScanService.class));
        // The wait ends when the ISFIRST preference reads false. The default of true keeps it
        // waiting while the key is still absent.
        Host.waitFor(() -> !((AppContext) Host.app()).getPreferences().getBoolean("ISFIRST", true));
        // loadAll reads the table directly, so the printed count is what the scan stored.
        List<SongBean> rows = AppContext.getDaoSession().getSongBeanDao().loadAll();
        System.out.println("first-launch scan: " + rows.size() + " songs in the database");
        // The screenshot is taken while the splash still owns a live window.
        screenshot(splash, "splash");

        // The user taps enter.
        splash.findViewById(R.id.enter_btn_ll).performClick();
        // Under Robolectric the click only records the next intent, so the test builds that
        // activity itself below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash's lifecycle ends before the main screen's begins, so the two never run side
        // by side.
        splashController.pause().stop().destroy();
        @SuppressWarnings("unchecked")
        Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        System.out.println("splash left for " + main.getClass().getSimpleName());
        Host.idle();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_content_tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("tabs: " + titles);
        // Index 2 is the tab that holds songs_list. It must be selected before that list gets an
        // adapter to wait on.
        tabs.getTabAt(2).select();
        Host.idle();
        // The layout runs both before and after the wait. findViewHolderForAdapterPosition returns
        // null for rows that were never laid out, so the second pass creates holders for the rows
        // that arrived.
        layout(main);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.songs_list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(main);
        System.out.println("songs tab:");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + Host.text(row, R.id.song_name) + " - " + Host.text(row, R.id.song_artist));
        }
        // Adapter position 1 is the second row, which the print calls row 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle();
        // The player's state comes from the shadow MediaPlayer's state machine, not from real
        // audio.
        System.out.println("tapped row 2; player " + shadowOf(Host.service(PlayService.class).getPlayer()).getState()
                + " " + UiToServiceUtil.getInstance().getCurrentSong().getPath() + "; mini-player: "
                + Host.text(main.getWindow().getDecorView(), R.id.play_song_name) + " - " + Host.text(main.getWindow().getDecorView(), R.id.play_song_artist));
        screenshot(main, "main");
    }

    private static void layout(Activity activity) {
        // The decor view is the root of the window's view tree, so the layout covers every view in
        // the activity.
        Host.layout(activity.getWindow().getDecorView());
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        layout(activity);
        View decor = activity.getWindow().getDecorView();
        // The canvas is a fixed 1080×1920 ARGB_8888 size whatever the emulated screen is. Content
        // beyond it is clipped, and any area the views leave undrawn stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream throws when no target
        // directory exists there.
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
