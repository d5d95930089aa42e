package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.AlarmBean;

/**
 * Receives one alarm, or null when no alarm has the requested id.
 */
public interface AlarmListener {

    void onAlarmLoaded(AlarmBean alarm);
}
