/*
 * Shows the available backgrounds as a horizontal list of previews and applies the one the user
 * taps. onContentSet finds the views and builds a ThemeAdapter from
 * BackgroundHelper.backgroundPreviews; loadData then marks the stored background index and shows
 * its full image. A tap marks the new position, shows the backgroundResIds entry at that position
 * and passes the position to setBackgroundIndex. Preview positions and backgroundResIds indexes
 * are treated as one and the same index.
 */
package com.cyrimex.freemusic.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.ThemeAdapter;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.library.util.BackgroundHelper;

import java.util.Arrays;

public class ThemeActivity extends BaseLibraryItem {

    private RecyclerView themeList;
    private ImageView effectView;
    private ThemeAdapter themeAdapter;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.music_theme_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        getTitleView().setTitltColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeActivity.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Needs themeAdapter and effectView from onContentSet; the stored id serves both as the
        // adapter position and as the index into backgroundResIds.
        themeAdapter.setSelectedPosition(BackgroundHelper.getBackgroundId(ThemeActivity.this));
        effectView.setBackgroundResource(BackgroundHelper.backgroundResIds[BackgroundHelper.getBackgroundId(ThemeActivity.this)]);
    }

    @Override
    protected void onContentSet() {
        effectView = (ImageView) findViewById(R.id.theme_effect);
        themeList = (RecyclerView) findViewById(R.id.theme_bg_list);
        initViews();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Preview order fixes adapter positions, so it has to match the order of backgroundResIds
        // for a tap to show the matching image.
        themeAdapter = new ThemeAdapter(Arrays.asList(BackgroundHelper.backgroundPreviews));
        themeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Switch the present background.
                themeAdapter.setSelectedPosition(position);
                // The tapped position indexes backgroundResIds directly, so both arrays need at
                // least as many entries as there are previews.
                effectView.setBackgroundResource(BackgroundHelper.backgroundResIds[position]);
                setBackgroundIndex(position);
            }
        });
        themeList.setLayoutManager(layoutManager);
        themeList.setAdapter(themeAdapter);
    }

    @Override
    protected boolean isBackgroundDisabled() {
        return false;
    }
}
