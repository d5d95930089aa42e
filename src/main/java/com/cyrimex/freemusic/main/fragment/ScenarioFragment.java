/*
 * Shows the reverb presets as a grid of labels and applies the tapped one through
 * EqualizerManager. It then asks UiToServiceUtil to save the state.
 */
package com.cyrimex.freemusic.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.ChoiceAdapter;
import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.ArrayList;

public class ScenarioFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gridView = null;
    /**
     * Filled once in onCreate; the index of each name is the value handed to setReverbSetting, so
     * the order here decides which preset each label selects.
     */
    private ArrayList<String> scenarioNames = new ArrayList<>();
    private ChoiceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scenarioNames.add("关闭");
        scenarioNames.add("大礼堂");
        scenarioNames.add("大房间");
        scenarioNames.add("中礼堂");
        scenarioNames.add("中房间");
        scenarioNames.add("小房间");
        scenarioNames.add("板式");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scenario_layout, container, false);
        // The layout's root view is the GridView itself, so it is cast and returned directly.
        gridView = (GridView) view;
        adapter = new ChoiceAdapter(getActivity(), scenarioNames, R.layout.scenario_item_layout);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EqualizerManager.getExistingInstance().setReverbSetting(position);
        // The highlight is read back from the manager rather than taken from position, so it shows
        // the setting the manager actually holds.
        adapter.setSelectedPosition(EqualizerManager.getExistingInstance().getReverbSetting());
        adapter.notifyDataSetChanged();
        UiToServiceUtil.getInstance().saveState();
    }
}
