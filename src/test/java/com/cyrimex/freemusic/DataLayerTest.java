package com.cyrimex.freemusic;

import com.cyrimex.freemusic.entity.AlarmBean;
import com.cyrimex.freemusic.entity.DaoSession;
import com.cyrimex.freemusic.entity.SongBean;
import com.cyrimex.freemusic.entity.SongListBean;
import com.cyrimex.freemusic.listener.AlarmListener;
import com.cyrimex.freemusic.listener.AlarmsListener;
import com.cyrimex.freemusic.listener.SongListCallback;
import com.cyrimex.freemusic.main.AppContext;
import com.cyrimex.freemusic.util.SongLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Songs, a playlist and an alarm stored through the DAOs come back through SongLoader's callbacks. */
public class DataLayerTest extends HostTest {

    private final Object[] got = new Object[5];
    private int answers;

    private void answer(int slot, Object value) {
        got[slot] = value;
        answers++;
    }

    @Test
    public void storedRowsComeBackThroughTheLoader() throws Exception {
        DaoSession session = AppContext.getDaoSession();
        for (long id = 1; id <= 3; id++) {
            SongBean song = new SongBean();
            song.setId(id);
            song.setTitle("Song " + id);
            song.setPath("/music/" + id + ".wav");
            session.getSongBeanDao().insert(song);
        }
        session.getSongListBeanDao().insert(new SongListBean("Road", new ArrayList<>(Arrays.asList(3L, 1L))));
        AlarmBean alarm = new AlarmBean();
        alarm.setId(7L);
        alarm.setHour(6);
        alarm.setWeeks("2,6");
        session.getAlarmBeanDao().insert(alarm);

        SongLoader loader = SongLoader.getInstance();
        loader.getAllSongs((SongListCallback) songs -> answer(0, songs));
        loader.getSongsInPlayList("Road", (SongListCallback) songs -> answer(1, songs));
        loader.getAllAlarms((AlarmsListener) alarms -> answer(2, alarms));
        loader.getAlarmById(7, (AlarmListener) found -> answer(3, found));
        loader.getAlarmById(8, (AlarmListener) found -> answer(4, found));
        Host.waitFor(() -> answers == 5);

        assertEquals(3, ((List<?>) got[0]).size());
        List<?> road = (List<?>) got[1];
        assertEquals(2, road.size());
        assertEquals(Arrays.asList("Song 1", "Song 3"), Arrays.asList(((SongBean) road.get(0)).getTitle(), ((SongBean) road.get(1)).getTitle()));
        assertEquals("2,6", ((AlarmBean) ((List<?>) got[2]).get(0)).getWeeks());
        assertEquals(6, ((AlarmBean) got[3]).getHour());
        assertNull(got[4]);
    }
}
