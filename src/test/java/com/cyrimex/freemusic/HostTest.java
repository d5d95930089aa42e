package com.cyrimex.freemusic;

import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.util.AudioPlayer;
import com.cyrimex.freemusic.util.PlayConfig;
import com.cyrimex.freemusic.util.ServiceToUiUtil;
import com.cyrimex.freemusic.util.SongLoader;
import com.cyrimex.freemusic.util.UiToServiceUtil;
import com.hwangjr.rxbus.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests: each test is one app start (AppContext has run) on a device with music and
 * the storage permissions granted, with the services the app started built; afterwards the process-wide
 * state that a new process would not have is dropped, so the next test starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected File music;

    @Before
    public void startHost() throws Exception {
        music = Host.device();
        Host.grantStorage();
        Host.startServices();
    }

    @After
    public void endProcess() throws Exception {
        for (Class<?> single : new Class<?>[]{UiToServiceUtil.class, ServiceToUiUtil.class, SongLoader.class,
                AudioPlayer.class, EqualizerManager.class}) {
            setStatic(single, "instance", null);
        }
        ((Map<?, ?>) getStatic(UiToServiceUtil.class, "listeners")).clear();
        setStatic(RxBus.class, "sBus", null);
        PlayConfig.useFacebookAd = true;
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
