package com.cyrimex.freemusic.adapter;

import com.cyrimex.freemusic.alarm.DownMusicFragment;
import com.cyrimex.freemusic.alarm.LocalMusicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two fixed pages, in this order: downloads, then local music.
 */
public class MainPagerAdapter extends android.support.v4.b.x {
    private List<android.support.v4.b.o> fragments = new ArrayList<>();
    public MainPagerAdapter(android.support.v4.b.t fm) {
        super(fm);

        fragments.add(new DownMusicFragment());
        fragments.add(new LocalMusicFragment());
    }

    /**
     * Returns the page built in the constructor, so each index always maps to the same instance.
     */
    @Override
    public android.support.v4.b.o a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
