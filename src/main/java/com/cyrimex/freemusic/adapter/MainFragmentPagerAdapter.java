/*
 * Supplies the two pages of a view pager, creating a fresh fragment through each fragment's
 * newInstance factory. FragmentPagerAdapter calls getItem only when it does not already hold a
 * fragment for that position.
 */
package com.cyrimex.freemusic.adapter;

import com.cyrimex.freemusic.main.fragment.AlbumFragment2;
import com.cyrimex.freemusic.main.fragment.PlayDetailAdFragment;

public class MainFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public MainFragmentPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        // Positions other than 0 and 1 match no case and return null.
        switch (position){
            case 0:
                fragment = PlayDetailAdFragment.newInstance();
                break;
            case 1:
                fragment = AlbumFragment2.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Fixed at 2. It must match the cases handled in getItem().
     */
    @Override
    public int getCount() {
        return 2;
    }
}
