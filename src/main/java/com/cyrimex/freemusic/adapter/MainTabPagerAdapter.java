/*
 * Backs a tabbed view pager with six fragments built once in the constructor. It returns them by
 * index and pairs each with the caller's title at the same index.
 */
package com.cyrimex.freemusic.adapter;

import com.cyrimex.freemusic.main.fragment.AlbumFragment;
import com.cyrimex.freemusic.main.fragment.ArtistFragment;
import com.cyrimex.freemusic.main.fragment.FolderFragment;
import com.cyrimex.freemusic.main.fragment.HistoryFragment;
import com.cyrimex.freemusic.main.fragment.SongBillFragment;
import com.cyrimex.freemusic.main.fragment.SongsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles = new String[]{};
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<>();

    public MainTabPagerAdapter(android.support.v4.app.FragmentManager fm, String[] titles) {
        super(fm);
        // titles needs at least six entries, because getPageTitle(position) indexes it by the same positions
        // as fragments.
        this.titles = titles;

        // Insertion order is tab order: position 0 is the history page and position 5 the album
        // page, so titles must follow the same order.
        fragments.add(new HistoryFragment());
        fragments.add(new SongBillFragment());
        fragments.add(new SongsFragment());
        fragments.add(new FolderFragment());
        fragments.add(new ArtistFragment());
        fragments.add(new AlbumFragment());
    }

    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The tab count follows the fragment list, not titles, so any titles beyond the sixth are
        // never shown.
        return fragments.size();
    }
}
