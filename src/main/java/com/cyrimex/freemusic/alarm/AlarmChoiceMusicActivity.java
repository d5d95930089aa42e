/*
 * Shows a two-page ViewPager under a white title with a back arrow, and keeps it in step with a
 * two-button RadioGroup. Tapping a button moves the pager, and swiping the pager checks the
 * matching button, so either control drives the other.
 */
package com.cyrimex.freemusic.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.MainPagerAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;

public class AlarmChoiceMusicActivity extends BaseLibraryItem {

    private ViewPager contentPager;

    private RadioGroup choiceTypeGroup;

    @Override
    protected String getTitleText() {
        return getString(R.string.music_alarm_choose_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_choice_music_layout);
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setBackgroundResource(R.color.alarm_add_wheel_bg);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onContentSet() {
        contentPager = (ViewPager) findViewById(R.id.choice_content);
        // Pages come from MainPagerAdapter; positions 0 and 1 are the ones tied to the two buttons
        // below.
        contentPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        choiceTypeGroup = (RadioGroup) findViewById(R.id.choice_type);
        choiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The local button maps to page 0 and the system button to page 1; any other id
                // leaves the page unchanged.
                switch (checkedId) {
                    case R.id.choice_type_local:
                        // When onPageSelected checks a button, this runs again and asks for the
                        // page already showing, which selects nothing new, so the two listeners do
                        // not keep calling each other.
                        contentPager.setCurrentItem(0);
                        break;
                    case R.id.choice_type_system:
                        contentPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page to radio button. When onPageSelected reports position 0 or 1, the matching button is
                // checked, so swiping and tapping show the same choice. Other positions change
                // nothing.
                switch (position) {
                    case 0:
                        choiceTypeGroup.check(R.id.choice_type_local);
                        break;
                    case 1:
                        choiceTypeGroup.check(R.id.choice_type_system);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }
}
