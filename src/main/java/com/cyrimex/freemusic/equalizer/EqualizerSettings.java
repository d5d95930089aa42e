/*
 * Plain mutable holder for one effects configuration: an enabled flag, a level, a reverb on/off
 * flag and preset, virtualizer and bass boost strengths, and an equalizer preset. Setters store
 * values as given with no range checks, and nothing in this class applies them to audio. Both
 * flags start false and every number starts at 0.
 */
package com.cyrimex.freemusic.equalizer;

public class EqualizerSettings {

    private int level;
    private boolean reverbEnabled = false;
    private int virtualizerStrength;
    private int bassBoostStrength;
    /**
     * A plain int with no mapping to platform reverb constants inside this class.
     */
    private int reverbPreset;
    private int eqPreset;
    private boolean enabled = false;

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReverbEnabled() {
        return reverbEnabled;
    }

    public int getVirtualizerStrength() {
        return virtualizerStrength;
    }

    public int getBassBoostStrength() {
        return bassBoostStrength;
    }

    public int getReverbPreset() {
        return reverbPreset;
    }

    public int getEqPreset() {
        return eqPreset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReverbEnabled(boolean reverbEnabled) {
        this.reverbEnabled = reverbEnabled;
    }

    public void setVirtualizerStrength(int virtualizerStrength) {
        this.virtualizerStrength = virtualizerStrength;
    }

    public void setBassBoostStrength(int bassBoostStrength) {
        this.bassBoostStrength = bassBoostStrength;
    }

    public void setReverbPreset(int reverbPreset) {
        this.reverbPreset = reverbPreset;
    }

    public void setEqPreset(int eqPreset) {
        this.eqPreset = eqPreset;
    }
}
