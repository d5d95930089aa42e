/*
 * Stand-in for the device's equalizer engine under Robolectric, whose Equalizer reports five bands but
 * fails on getBand(frequency). This shadow keeps Robolectric's Equalizer and answers getBand from the
 * frequency ranges of a common five-band device equalizer (centres 60, 230, 910, 3600 and 14000 Hz).
 */
package com.cyrimex.freemusic.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizerShadow extends ShadowEqualizer {

    /** Upper edge of each band in milliHertz. */
    private static final int[] BAND_TOP = {120000, 460000, 1800000, 7000000, 20000000};

    @Implementation
    protected short getBand(int frequency) {
        for (short band = 0; band < BAND_TOP.length; band++) {
            if (frequency <= BAND_TOP[band]) {
                return band;
            }
        }
        return -1;
    }
}
