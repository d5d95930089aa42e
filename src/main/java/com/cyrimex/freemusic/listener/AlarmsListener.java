package com.cyrimex.freemusic.listener;

import com.cyrimex.freemusic.entity.AlarmBean;

import java.util.List;

/**
 * Receives all alarms, ordered by id.
 */
public interface AlarmsListener {

    void onAlarmsLoaded(List<AlarmBean> alarms);
}
