/*
 * Backs a two-page view pager with fragments that are created once in the constructor and returned
 * by index.
 */
package com.cyrimex.freemusic.adapter;

import com.cyrimex.freemusic.alarm.DownMusicFragment;
import com.cyrimex.freemusic.alarm.LocalMusicFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
    public MainPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);

        // List order sets page order: index 0 is the DownMusicFragment page and index 1 is the
        // LocalMusicFragment page.
        fragments.add(new DownMusicFragment());
        fragments.add(new LocalMusicFragment());
    }

    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
