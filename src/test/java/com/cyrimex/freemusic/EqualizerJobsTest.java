package com.cyrimex.freemusic;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.library.view.HonorCircleSeekBar;
import com.cyrimex.freemusic.main.MainActivity;
import com.cyrimex.freemusic.main.SoundActivity;
import com.cyrimex.freemusic.main.fragment.ScenarioFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sound screen stores presets, bands, virtualizer, bass boost and reverb and applies them to PlayService's session. */
public class EqualizerJobsTest extends HostTest {

    @Test
    public void drawerEqStoresAndAppliesEveryEffect() throws Exception {
        SoundActivity sound = openFromDrawer();
        assertTrue(Host.darkWindow(sound));
        row(sound, 2).performClick();                      // preset "rock": 10, 6, -1, 8, 10 dB
        dragBand(sound, 2, 0.1f);                          // 910 Hz up by a tenth of the slider: +3 dB
        pickReverb(sound, 6);
        touch(sound.findViewById(R.id.virtualizer_seekbar), 20, -20);  // 315° on the wheel: 650 of 1000
        touch(sound.findViewById(R.id.bass_boost_seekbar), -20, -20);  // 225°: 350, applied as the dial moves

        EqualizerManager eq = EqualizerManager.getExistingInstance();
        assertLevels(eq.getEqualizer(), 1000, 600, 200, 800, 1000);
        assertEquals(650, eq.getVirtualizer().getRoundedStrength());
        assertEquals(350, eq.getBassBoost().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_PLATE, eq.getReverb().getPreset());
        assertEquals(0, eq.getEqMode());                   // a dragged band makes the setting custom
        assertEquals(2f, eq.getBand320Hz(), 0.01f);
    }

    /** Each listed reverb applies the PresetReverb preset of its name. */
    @Test
    public void eachListedReverbAppliesItsPreset() throws Exception {
        SoundActivity sound = openFromDrawer();
        int[][] expected = {{R.string.eq_reverb_none, PresetReverb.PRESET_NONE},
                {R.string.eq_reverb_large_hall, PresetReverb.PRESET_LARGEHALL},
                {R.string.eq_reverb_large_room, PresetReverb.PRESET_LARGEROOM},
                {R.string.eq_reverb_middle_hall, PresetReverb.PRESET_MEDIUMHALL},
                {R.string.eq_reverb_middle_room, PresetReverb.PRESET_MEDIUMROOM},
                {R.string.eq_reverb_small_room, PresetReverb.PRESET_SMALLROOM},
                {R.string.eq_reverb_plate, PresetReverb.PRESET_PLATE}};
        GridView grid = sound.findViewById(R.id.sound_scenario);
        assertEquals(expected.length, grid.getCount());
        for (int i = expected.length - 1; i >= 0; i--) {
            assertEquals(sound.getString(expected[i][0]), grid.getAdapter().getItem(i));
            pickReverb(sound, i);
            assertEquals(expected[i][1], EqualizerManager.getExistingInstance().getReverb().getPreset());
        }
    }

    /**
     * A preset writes its five bands; the flat "custom" entry resets them; a dragged band keeps the other
     * preset bands and turns the mode to custom; reopening the screen shows and applies what was stored.
     */
    @Test
    public void presetsAndBandsAreStoredAndRestored() throws Exception {
        SoundActivity sound = openFromDrawer();
        row(sound, 5).performClick();                      // "dance": 15, -6, 7, 13, 10
        assertLevels(EqualizerManager.getExistingInstance().getEqualizer(), 1500, -600, 700, 1300, 1000);
        row(sound, 0).performClick();
        assertLevels(EqualizerManager.getExistingInstance().getEqualizer(), 0, 0, 0, 0, 0);
        row(sound, 7).performClick();                      // "heavy metal": 8, -8, 13, -1, -4
        dragBand(sound, 4, -0.25f);                        // 14 kHz down 7.5 dB
        touch(sound.findViewById(R.id.virtualizer_seekbar), 20, -20);
        sound.finish();

        Equalizer device = EqualizerManager.getExistingInstance().getEqualizer();
        for (short b = 0; b < 5; b++) {
            device.setBandLevel(b, (short) 0);
        }
        sound = openFromDrawer();
        assertLevels(device, 800, -800, 1300, -100, -1150);
        assertEquals(R.drawable.scenario_item_bg_selected, shadowOf(row(sound, 0).getBackground()).getCreatedFromResId());
        assertEquals(650, ((HonorCircleSeekBar) sound.findViewById(R.id.virtualizer_seekbar)).getCurProcess());
        assertEquals(650, EqualizerManager.getExistingInstance().getVirtualizer().getRoundedStrength());
    }

    /** The reverb choice screen lists the seven reverbs, and a tapped one is applied. */
    @Test
    public void scenarioScreenListsAndAppliesReverbs() throws Exception {
        SoundActivity sound = openFromDrawer();
        ScenarioFragment scenarios = new ScenarioFragment();
        sound.getSupportFragmentManager().beginTransaction().add(R.id.sound_content, scenarios).commitNow();
        GridView grid = (GridView) scenarios.getView();
        Host.layout(grid);
        assertEquals(7, grid.getCount());
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertEquals(PresetReverb.PRESET_PLATE, EqualizerManager.getExistingInstance().getReverb().getPreset());
    }

    /** Effects the device could not make are skipped: the equalizer still takes a preset and the reverb setting is kept. */
    @Test
    public void effectsTheDeviceCouldNotMakeAreSkipped() throws Exception {
        SoundActivity sound = openFromDrawer();
        EqualizerManager eq = EqualizerManager.getExistingInstance();
        for (String effect : new String[]{"virtualizer", "bassBoost", "reverb"}) {
            ReflectionHelpers.setField(eq, effect, null);  // as a failed creation leaves it
        }
        row(sound, 2).performClick();                      // "rock": 10, 6, -1, 8, 10
        pickReverb(sound, 6);
        assertLevels(eq.getEqualizer(), 1000, 600, -100, 800, 1000);
        assertEquals(6, eq.getReverbSetting());
    }

    /**
     * The band slider and the wheels draw at their size however often they were measured and laid out,
     * and a wheel's reached arc follows a value set in code.
     */
    @Test
    public void slidersDrawAtTheirSizeAndValue() throws Exception {
        SoundActivity sound = openFromDrawer();            // laid out at the window's size, then at 480x800
        View slider = sound.findViewById(R.id.verticalSeekBar);
        int width = slider.getWidth();                     // seven grid lines from the first band centre to the last
        assertEquals(7 * (width - width / 5), new PathMeasure(drawn(slider).getDrawnPath(0), false).getLength(), 1);

        HonorCircleSeekBar wheel = sound.findViewById(R.id.virtualizer_seekbar);
        assertArcs(wheel, 96);                             // first measured before its first layout
        Host.layout(wheel);
        wheel.setCurProcess(500);
        assertEquals(150, assertArcs(wheel, 1080), 0.01);  // half of 1000 on the 300° arc
    }

    /** The wheel's track and reached arc lie on one circle 28 px inside it (reached width 8, pointer 8, border 12); returns the reached sweep. */
    private static float assertArcs(HonorCircleSeekBar wheel, int size) {
        ShadowLegacyCanvas canvas = drawn(wheel);
        assertEquals(new RectF(28, 28, size - 28, size - 28), canvas.getDrawnArc(0).oval);
        assertEquals(Math.PI * (size - 56) * 300 / 360, new PathMeasure(canvas.getDrawnPath(0), false).getLength(), 1);
        return canvas.getDrawnArc(0).sweepAngle;
    }

    private static ShadowLegacyCanvas drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    private SoundActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_eq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SoundActivity.class.getName(), next.getComponent().getClassName());
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, next).setup().get();
        Host.idle();
        View decor = sound.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return sound;
    }

    private static View row(SoundActivity sound, int position) {
        RecyclerView list = sound.findViewById(R.id.custom_euqalizer);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pickReverb(SoundActivity sound, int position) {
        GridView grid = sound.findViewById(R.id.sound_scenario);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Presses a band's thumb on the slider and drags it up by the given share of the slider's height. */
    private static void dragBand(SoundActivity sound, int band, float share) {
        View slider = sound.findViewById(R.id.verticalSeekBar);
        float[] values = {eqBand(0), eqBand(1), eqBand(2), eqBand(3), eqBand(4)};
        int width = slider.getWidth() / 5, height = slider.getHeight();
        float x = width * band + width / 2, y = (int) (height - height * (values[band] + 15) / 30f);
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        slider.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y - share * height));
        Host.idle();
    }

    private static float eqBand(int band) {
        EqualizerManager eq = EqualizerManager.getExistingInstance();
        return new float[]{eq.getBand50Hz(), eq.getBand130Hz(), eq.getBand320Hz(), eq.getBand800Hz(), eq.getBand2000Hz()}[band];
    }

    /** Lifts a finger off a wheel at the given offset from its centre. */
    private static void touch(View wheel, float dx, float dy) {
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, wheel.getWidth() / 2f + dx, wheel.getHeight() / 2f + dy));
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static void assertLevels(Equalizer eq, int... millibels) {
        for (short b = 0; b < millibels.length; b++) {
            assertEquals("band " + b, millibels[b], eq.getBandLevel(b), 1);
        }
    }
}
