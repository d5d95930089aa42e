/*
 * Holds one process-wide set of audio effects (equalizer, virtualizer, bass boost and preset
 * reverb) attached to a single audio session. The user's effect settings live in the app's shared
 * preferences. getInstance builds the effects once, and the setters write settings with commit.
 * applySettings reads the settings back and pushes them into whichever effects exist. Effects that
 * fail to build stay null and are skipped, and releaseEffects frees them all. getInstance must run
 * before getExistingInstance or applySettings can do anything.
 */
package com.cyrimex.freemusic.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.cyrimex.freemusic.main.AppContext;

import java.util.ArrayList;
import java.util.List;

public class EqualizerManager {

    /**
     * Set by the first getInstance call and never cleared, not even by releaseEffects.
     */
    private static EqualizerManager instance = null;
    private String[] presetNames = {"自定义", "一般", "重低音", "摇滚",
            "重金属", "舞曲", "乡村", "爵士", "人声", "古典", "布鲁斯", "歌剧", "摇摆", "新世纪"};
    /**
     * Supplies getPreferences for every stored setting; the constructor casts the passed context
     * to this type.
     */
    AppContext appContext;
    private boolean initialized = true;
    private Equalizer equalizer;
    private Virtualizer virtualizer;
    private BassBoost bassBoost;
    private PresetReverb reverb;
    /**
     * Five-band level arrays handed out by getPreset, filled once by loadPresets in the
     * constructor.
     */
    private List<Object[]> presets = null;

    /**
     * Building an effect can throw on devices or sessions without support. Each effect has its own
     * try, so one failure leaves only that field null while the others are still built. All
     * effects use priority 0 and start enabled or disabled together, following
     * equalizerEnabledUponSetup.
     */
    private EqualizerManager(Context context, int audioSessionId, boolean equalizerEnabledUponSetup) {
        // The context must be the AppContext application object, otherwise this cast throws
        // ClassCastException.
        this.appContext = (AppContext) context;
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        try {
            equalizer = new Equalizer(0, audioSessionId);
            equalizer.setEnabled(equalizerEnabledUponSetup);
        } catch (Exception ex) {
        }
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
        try {
            virtualizer = new Virtualizer(0, audioSessionId);
            virtualizer.setEnabled(equalizerEnabledUponSetup);
        } catch (Exception ex) {
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        try {
            bassBoost = new BassBoost(0, audioSessionId);
            bassBoost.setEnabled(equalizerEnabledUponSetup);
        } catch (Exception ex) {
        }
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
        try {
            reverb = new PresetReverb(0, audioSessionId);
            reverb.setEnabled(equalizerEnabledUponSetup);
        } catch (Exception ex) {
        }
        presets = new ArrayList<>();
        loadPresets();
    }

    /**
     * Only the first call's context, session id and flag take effect. Later calls return that same
     * instance whatever they pass, so a later call with a new session id still gets effects bound
     * to the first session.
     */
    public static synchronized EqualizerManager getInstance(Context context, int audioSessionId, boolean equalizerEnabledUponSetup) {
        if (instance == null)
            synchronized (EqualizerManager.class) {
                instance = new EqualizerManager(context, audioSessionId, equalizerEnabledUponSetup);
            }
        return instance;
    }

    /**
     * Returns null until getInstance has run once, and never builds anything itself.
     */
    public static EqualizerManager getExistingInstance() {
        return instance;
    }

    /**
     * Index order here is the order getPreset uses. There are 11 arrays, each holding five band
     * levels in the order given in the comment below. The levels are boxed Integers inside Object
     * arrays, so callers must cast each element.
     */
    private void loadPresets() {
        // presets contain {eq_50hz, eq_130hz, eq_320hz, eq_800hz, eq_2khz}
        presets.add(new Object[]{0, 0, 0, 0, 0});

        presets.add(new Object[]{10, 6, -4, 5, 8});

        presets.add(new Object[]{10, 6, -1, 8, 10});

        presets.add(new Object[]{3, 0, 0, 0, 3});

        presets.add(new Object[]{0, 0, 0, 0, 0});

        presets.add(new Object[]{15, -6, 7, 13, 10});

        presets.add(new Object[]{-6, 4, 9, 4, -5});

        presets.add(new Object[]{8, -8, 13, -1, -4});

        presets.add(new Object[]{8, 5, -3, 5, 6});

        presets.add(new Object[]{8, 5, -4, 5, 9});

        presets.add(new Object[]{6, -2, -2, 6, -3});
    }

    /**
     * position must be 0 to 10; any other value throws IndexOutOfBoundsException from the list.
     */
    public Object[] getPreset(int position) {
        return presets.get(position);
    }

    /**
     * Frees the native effect resources and nulls the fields. After that the getters return null
     * and applySettings does nothing. The singleton itself stays, so getInstance keeps returning
     * this object with no effects.
     */
    public void releaseEffects() {
        if (equalizer != null)
            equalizer.release();
        if (virtualizer != null)
            virtualizer.release();
        if (bassBoost != null)
            bassBoost.release();
        if (reverb != null)
            reverb.release();

        equalizer = null;
        virtualizer = null;
        bassBoost = null;
        reverb = null;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public PresetReverb getReverb() {
        return reverb;
    }

    /**
     * Every stored setting defaults to 0 when never written. Each setter uses commit, which writes
     * on the calling thread; its success result is ignored.
     */
    public int getVirtualizerStrength() {
        return appContext.getPreferences().getInt("EQ_VIRTUALIZER", 0);
    }

    public int getBassBoostStrength() {
        return appContext.getPreferences().getInt("EQ_BASS_BOOST", 0);
    }

    public int getReverbSetting() {
        return appContext.getPreferences().getInt("EQ_REVERB_SETTING", 0);
    }

    public void setVirtualizerStrength(int setting) {
        appContext.getPreferences().edit().putInt("EQ_VIRTUALIZER", setting).commit();
    }

    public void setBassBoostStrength(int setting) {
        appContext.getPreferences().edit().putInt("EQ_BASS_BOOST", setting).commit();
    }

    public void setReverbSetting(int setting) {
        appContext.getPreferences().edit().putInt("EQ_REVERB_SETTING", setting).commit();
    }

    public int getEqMode() {
        return appContext.getPreferences().getInt("EQ_MODE", 0);
    }

    public void setEqMode(int setting) {
        appContext.getPreferences().edit().putInt("EQ_MODE", setting).commit();
    }

    /**
     * The band values are decibels. applySettings multiplies them by 100 to get the millibels
     * Equalizer takes.
     */
    public float getBand50Hz() {
        return appContext.getPreferences().getFloat("eq_50_hz", 0);
    }

    public void setBand50Hz(float value) {
        appContext.getPreferences().edit().putFloat("eq_50_hz", value).commit();
    }

    public float getBand130Hz() {
        return appContext.getPreferences().getFloat("eq_130_hz", 0);
    }

    public void setBand130Hz(float value) {
        appContext.getPreferences().edit().putFloat("eq_130_hz", value).commit();
    }

    public float getBand320Hz() {
        return appContext.getPreferences().getFloat("eq_320_hz", 0);
    }

    public void setBand320Hz(float value) {
        appContext.getPreferences().edit().putFloat("eq_320_hz", value).commit();
    }

    public float getBand800Hz() {
        return appContext.getPreferences().getFloat("eq_800_hz", 0);
    }

    public void setBand800Hz(float value) {
        appContext.getPreferences().edit().putFloat("eq_800_hz", value).commit();
    }

    public float getBand2000Hz() {
        return appContext.getPreferences().getFloat("eq_2000_hz", 0);
    }

    public void setBand2000Hz(float value) {
        appContext.getPreferences().edit().putFloat("eq_2000_hz", value).commit();
    }

    /**
     * Does nothing unless the singleton exists and its equalizer is present and enabled. So while
     * the equalizer is off, the virtualizer, bass boost and reverb settings are skipped as well.
     * Every platform call has its own try, so a failing step is logged and the remaining steps
     * still run.
     */
    public void applySettings() {
        if (instance != null && instance.getEqualizer() != null && instance.getEqualizer().getEnabled()) {
            // Band lookup frequencies are given in milliHertz
            short band50 = 0;
            // getBand maps a frequency in milliHertz to the index of the band that contains it.
            // 60000 is 60 Hz, and the later lookups use 230 Hz, 910 Hz, 3.6 kHz and 14 kHz. If a
            // lookup throws, its index stays 0, and that band's level below is written to band 0.
            try {
                band50 = instance.getEqualizer().getBand(60000);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            short band130 = 0;
            try {
                band130 = instance.getEqualizer().getBand(230000);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            short band320 = 0;
            try {
                band320 = instance.getEqualizer().getBand(910000);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            short band800 = 0;
            try {
                band800 = instance.getEqualizer().getBand(3600000);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            short band2000 = 0;
            try {
                band2000 = instance.getEqualizer().getBand(14000000);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Set 50Hz band
            float band50DB = getBand50Hz();
            // Stored decibels become millibels: 6.5 becomes 650 and -3 becomes -300. The short
            // cast drops any fraction toward zero.
            band50DB = band50DB * 100;
            try {
                instance.getEqualizer().setBandLevel(band50, (short) band50DB);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }


            // Set 130Hz band
            float band130DB = getBand130Hz();
            band130DB = band130DB * 100;
            try {
                instance.getEqualizer().setBandLevel(band130, (short) band130DB);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Set 320Hz band
            float band320DB = getBand320Hz();
            band320DB = band320DB * 100;
            try {
                instance.getEqualizer().setBandLevel(band320, (short) band320DB);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Set 800Hz band
            float band800DB = getBand800Hz();
            band800DB = band800DB * 100;
            try {
                instance.getEqualizer().setBandLevel(band800, (short) band800DB);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Set 2kHz band
            float band2000DB = getBand2000Hz();
            band2000DB = band2000DB * 100;
            try {
                instance.getEqualizer().setBandLevel(band2000, (short) band2000DB);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Apply Virtualizer strength
            try {
                // The stored strength is passed through as a short, unchanged. The platform
                // accepts 0 to 1000, and a rejected value ends up in the catch blocks below.
                if (instance.getVirtualizer() != null)
                    instance.getVirtualizer().setStrength((short) getVirtualizerStrength());
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Apply BassBoost strength
            try {
                if (instance.getBassBoost() != null)
                    instance.getBassBoost().setStrength((short) getBassBoostStrength());
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }

            // Set Reverb preset
            int reverbPresetNum = getReverbSetting();
            // Stored settings 1 to 6 map to platform presets; for example, 3 gives
            // PRESET_MEDIUMHALL. A stored 0, or any value outside 1 to 6, falls to PRESET_NONE.
            switch (reverbPresetNum) {
                case 1:
                    reverbPresetNum = PresetReverb.PRESET_LARGEHALL;
                    break;
                case 2:
                    reverbPresetNum = PresetReverb.PRESET_LARGEROOM;
                    break;
                case 3:
                    reverbPresetNum = PresetReverb.PRESET_MEDIUMHALL;
                    break;
                case 4:
                    reverbPresetNum = PresetReverb.PRESET_MEDIUMROOM;
                    break;
                case 5:
                    reverbPresetNum = PresetReverb.PRESET_SMALLROOM;
                    break;
                case 6:
                    reverbPresetNum = PresetReverb.PRESET_PLATE;
                    break;
                default:
                    reverbPresetNum = PresetReverb.PRESET_NONE;
                    break;
            }
            try {
                if (instance.getReverb() != null)
                    instance.getReverb().setPreset((short) reverbPresetNum);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (UnsupportedOperationException uoe) {
                uoe.printStackTrace();
            }
        }
    }
}
