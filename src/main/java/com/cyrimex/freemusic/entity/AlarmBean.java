/*
 * Holds one alarm as a plain mutable record: its time of day, the song to play (name, artist, file
 * path, image), the repeat, snooze and enabled flags, the snooze length, a tag and the weekday
 * string. AlarmBeanDao fills it through the thirteen-argument constructor when reading a row and
 * reads it back through the getters when binding a statement, so the constructor's argument order
 * and the getters must stay in step with the DAO's column list.
 */
package com.cyrimex.freemusic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One alarm, stored in ALARM_BEAN. The id is assigned by the app (not autoincrement); weeks is
 * null for a one-off alarm.
 */
@Entity
public class AlarmBean {

    /**
     * Boxed Long so it can be null; a null id is left unbound on insert, the database then picks
     * the row key, and AlarmBeanDao copies that key back here.
     */
    @Id
    private Long id;
    /**
     * Hour and minute are stored exactly as set; nothing in this class checks a 0–23 or 0–59
     * range.
     */
    private int hour;
    private int minute;
    private String songName;
    private String songArtist;
    private String songPath;
    private String songImg;
    /**
     * These three flags go into INTEGER columns as 1 or 0 and are read back as true for any
     * nonzero value.
     */
    private boolean isRepeat;
    private boolean nap;
    private boolean onOff;
    /**
     * Snooze minutes; 0 means no snooze.
     */
    private int napTimes;
    private String tag;
    private String weeks;

    /**
     * Argument order matches the column order AlarmBeanDao.readEntity reads, id first and weeks
     * last.
     */
    public AlarmBean(Long id, int hour, int minute, String songName, String songArtist, String songPath,
            String songImg, boolean isRepeat, boolean nap, boolean onOff, int napTimes, String tag, String weeks) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.songName = songName;
        this.songArtist = songArtist;
        this.songPath = songPath;
        this.songImg = songImg;
        this.isRepeat = isRepeat;
        this.nap = nap;
        this.onOff = onOff;
        this.napTimes = napTimes;
        this.tag = tag;
        this.weeks = weeks;
    }

    /**
     * Leaves the id null and every flag false, so an alarm built this way is off until
     * setOnOff(true) is called.
     */
    public AlarmBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getSongName() {
        return this.songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtist() {
        return this.songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongPath() {
        return this.songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongImg() {
        return this.songImg;
    }

    public void setSongImg(String songImg) {
        this.songImg = songImg;
    }

    /**
     * AlarmBeanDao calls this exact name when binding, so renaming it means changing both
     * bindValues methods.
     */
    public boolean getIsRepeat() {
        return this.isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public boolean getNap() {
        return this.nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public boolean getOnOff() {
        return this.onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public int getNapTimes() {
        return this.napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getWeeks() {
        return this.weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
