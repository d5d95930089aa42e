/*
 * Opens each listed activity in turn through Robolectric and fails, naming the screen, if it has
 * no decor view. A playlist row is stored first, and each intent carries the "data" extra its
 * screen is given, so every screen is built on the same prepared database.
 */
package com.cyrimex.freemusic;

import android.app.Activity;
import android.content.Intent;

import com.cyrimex.freemusic.alarm.*;
import com.cyrimex.freemusic.language.SwitchLanguage;
import com.cyrimex.freemusic.lock.LockActivity;
import com.cyrimex.freemusic.lock.LockNoPlayActivity;
import com.cyrimex.freemusic.luck.Droidflakes;
import com.cyrimex.freemusic.main.*;
import com.cyrimex.freemusic.play.PlayActivity;
import com.cyrimex.freemusic.songbills.BillAddSongsActivity;
import com.cyrimex.freemusic.songbills.BillMenuActivity;
import com.cyrimex.freemusic.theme.ThemeActivity;

import com.cyrimex.freemusic.entity.SongListBean;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;

/** Every screen of the manifest opens with its resources and classes in place. */
public class ScreensTest extends HostTest {

    @Test
    public void everyActivityOpens() throws Exception {
        Class<?>[] screens = {SplashActivity01.class, MainActivity.class, AlbumListActivity.class, ArtistListActivity.class,
                FolderListActivity.class, OrderBillListActivity.class, SearchActivity.class, SettingActivity.class,
                SerurityActivity.class, SoundActivity.class, ScanActivity.class, CountDownTimerActivity.class,
                ChargeLockActivity.class, PlayActivity.class, ThemeActivity.class, SwitchLanguage.class,
                BillMenuActivity.class, BillAddSongsActivity.class, AlarmActivity.class, AlarmNewActivity.class,
                AlarmChoiceMusicActivity.class, AlarmOnRingActivity.class, LockActivity.class, LockNoPlayActivity.class,
                Droidflakes.class};
        // The empty playlist named "Adele" is stored so that a row with the name passed below
        // exists in the database.
        AppContext.getDaoSession().getSongListBeanDao().insert(new SongListBean("Adele", new ArrayList<Long>()));
        for (Class<?> screen : screens) {
            Intent intent = new Intent(Host.app(), screen);
            // LockActivity gets a boolean "data" extra, AlarmOnRingActivity and AlarmNewActivity
            // get none, and every other screen gets the string "Adele".
            if (screen == LockActivity.class) {
                intent.putExtra("data", true);
            } else if (screen != AlarmOnRingActivity.class && screen != AlarmNewActivity.class) {
                intent.putExtra("data", "Adele");
            }
            System.out.println("opening " + screen.getSimpleName());
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            Host.idle();
            // The class name is the assertion message, so a failure names the screen that broke.
            assertFalse(screen.getSimpleName(), activity.getWindow().getDecorView() == null);
        }
    }
}
