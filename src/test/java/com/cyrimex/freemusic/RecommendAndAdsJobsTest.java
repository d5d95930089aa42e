/*
 * Robolectric tests for the lucky-recommendation balloon and for screens whose ad requests return
 * no fill. The balloon is filled with a song name after the tap, and its play button makes that
 * song the whole queue and starts it. For ads the tests check log lines through logged(), which
 * needs an exact message under a tag, and check that each screen hides its ad space or moves on by
 * itself.
 */
package com.cyrimex.freemusic;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.freemusic.lock.LockActivity;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.SplashActivity01;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.service.PlayService;
import com.cyrimex.freemusic.util.ServiceToUiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lucky recommendation from the main toolbar; ads, whose stand-ins never fill, so the app's fallbacks run. */
public class RecommendAndAdsJobsTest extends HostTest {

    @Test
    public void luckyRecommendationPlaysARandomSong() throws Exception {
        Host.scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_widget_recommend).performClick();
        PopupWindow balloon = shadowOf(Host.app()).getLatestPopupWindow();
        TextView offered = (TextView) balloon.getContentView().findViewById(R.id.music_balloon_name);
        // The offered name arrives through posted work, so the test waits for it.
        Host.waitFor(() -> offered.getText().length() > 0);

        balloon.getContentView().findViewById(R.id.music_balloon_play).performClick();
        Host.idle();
        assertFalse(balloon.isShowing());
        // Playing from the balloon leaves a queue of one song, the one named in the balloon.
        assertEquals(1, ServiceToUiUtil.getInstance().getPlayList().size());
        assertEquals(offered.getText().toString(), Host.service(PlayService.class).getCurrentSong().getTitle());
        assertTrue(Host.service(PlayService.class).getPlayer().isPlaying());
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Exact match only; a message containing more text does not count.
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void noAdAnywhereAndTheAppCarriesOn() throws Exception {
        // With Facebook installed the splash asks Audience Network first, then AdMob.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing this package changes which ad request the splash tries first.
        shadowOf(Host.app().getPackageManager()).installPackage(facebook);
        SplashActivity01 splash = Robolectric.buildActivity(SplashActivity01.class).setup().get();
        Host.idle();
        assertTrue(logged("SplashActivity01", "onError: No Fill"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_logo).getVisibility());
        // Eight simulated seconds let the splash hand over to the main screen without an ad.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        Host.idle();
        // With no ad the pager on the now-playing screen stays hidden.
        assertEquals(View.GONE, play.findViewById(R.id.paly_view_pager).getVisibility());

        // Started with the boolean "data" extra set to true; the failed ad request shows up only
        // as a log line.
        Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("data", true)).setup();
        Host.idle();
        assertTrue(logged("LockActivity", "Fail3"));
    }
}
