package com.cyrimex.freemusic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.host.DeviceMusic;
import com.cyrimex.freemusic.host.MediaStoreProvider;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.service.ScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Plays the host's part for runs and tests: the device's music, permissions, and starting the services the app asks for. */
public class Host {

    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** A device with three songs by two artists on its storage, its MediaStore answering for them. */
    public static File device() throws Exception {
        services.clear();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        DeviceMusic.addSong(music, "Adele", "Nineteen", "Daydreamer", 4);
        DeviceMusic.addSong(music, "Adele", "Nineteen", "Chasing Pavements", 3);
        DeviceMusic.addSong(music, "Beck", "Odelay", "Where It's At", 5);
        MediaStoreProvider.register(music);
        return music;
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds every service the app has started since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        return (T) services.get(cls).get();
    }

    /** The app's library scan, as ScanService runs it, on this thread; returns the songs stored. */
    public static List<SongBean> scan() throws Exception {
        Method handle = ScanService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(ScanService.class).create().get(), (Intent) null);
        return AppContext.getDaoSession().getSongBeanDao().loadAll();
    }

    /** Lays a view out at a phone's size, as the window would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Whether the window's background is dark, as the screens' white text needs. */
    public static boolean darkWindow(Activity activity) {
        int color = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        return Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Gives an album folder a 12 px cover, which the MediaStore reports as its album art. */
    public static void cover(File album) throws Exception {
        Bitmap art = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        art.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(album, "cover.png")));
    }

    /** Runs the clock until the image shows a 12 px cover, or until it shows something else. */
    public static void waitForCover(ImageView image, boolean shown) throws Exception {
        waitFor(() -> {   // the image loader delivers in batches, on the clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Drawable drawable = image.getDrawable();
            return shown == (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 12);
        });
    }

    /** A finger's tap at (x, y) in the view. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work (Rx io) goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
