/*
 * Edits EqualizerManager's settings: five band gains, virtualizer and bass boost strength, a
 * preset mode and a reverb scenario. onCreateView runs bindViews first, because
 * initEqualizerPresets and refreshEqualizerUi both use the views it assigns. The fragment is the
 * listener for the band slider, both circle seek bars and the reverb grid; presets use their own
 * listener. Each change writes to the manager, calls UiToServiceUtil.saveState, and where needed
 * refreshes views from the manager's values. Only getExistingInstance is used, so the manager must
 * already exist when this fragment opens.
 */
package com.cyrimex.freemusic.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.adapter.ChoiceAdapter;
import com.cyrimex.freemusic.adapter.EqualizerAdapter;
import com.cyrimex.freemusic.equalizer.EqualizerManager;
import com.cyrimex.freemusic.library.view.HonorCircleSeekBar;
import com.cyrimex.freemusic.library.view.HonorVerticalSeekBar;
import com.cyrimex.freemusic.util.UiToServiceUtil;

import java.util.Arrays;

/**
 * Equalizer adjustment page
 */

public class EqualizerFragment extends Fragment implements AdapterView.OnItemClickListener, HonorCircleSeekBar.OnSeekBarChangeListener, HonorVerticalSeekBar.OnDateChangeListener{

    private HonorVerticalSeekBar bandSlider;
    private HonorCircleSeekBar virtualizerSeekBar;
    private HonorCircleSeekBar bassBoostSeekBar;
    private RecyclerView customEqList;
    private GridView scenarioGrid;
    /**
     * Reverb scenario names. A grid position is used directly as the reverb setting index.
     */
    private ChoiceAdapter scenarioAdapter;
    /**
     * Preset names. A list position is the eq mode, and position 0 is the custom mode that
     * onValueChanged switches to.
     */
    private EqualizerAdapter eqAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_equalizer, container, false);
        bindViews(rootView);

        //custom equalizer uses Recyclerview
        initEqualizerPresets();

        // true loads the stored band gains into the slider, not just the preset highlight and
        // strengths.
        refreshEqualizerUi(true);

        return rootView;
    }

    private void initEqualizerPresets()
    {
        // Array order defines the mode numbers: a clicked position is passed to both setEqMode and
        // getPreset, so reordering these changes which preset each name applies.
        String[] presets = {
                getResources().getString(R.string.music_eq_custom),
                getResources().getString(R.string.music_equlizer_modle_hip_hop),
                getResources().getString(R.string.music_equlizer_modle_rock),
                getResources().getString(R.string.music_equlizer_modle_normal),
                getResources().getString(R.string.music_equlizer_modle_flat),
                getResources().getString(R.string.music_equlizer_modle_dance),
                getResources().getString(R.string.music_equlizer_modle_pop),
                getResources().getString(R.string.music_equlizer_modle_heavy_metal),
                getResources().getString(R.string.music_equlizer_modle_classical),
                getResources().getString(R.string.music_equlizer_modle_jazz),
                getResources().getString(R.string.music_equlizer_modle_folk)};


        eqAdapter = new EqualizerAdapter(Arrays.asList(presets));
        customEqList.setAdapter(eqAdapter);
        eqAdapter.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The mode is stored first, then preset entries 0 to 4 are copied into the
                        // five bands in ascending order. Each entry must be an Integer or the cast
                        // throws.
                        EqualizerManager.getExistingInstance().setEqMode(position);
                        Object[] preArray=EqualizerManager.getExistingInstance().getPreset(position);
                        EqualizerManager.getExistingInstance().setBand50Hz((Integer) preArray[0]);
                        EqualizerManager.getExistingInstance().setBand130Hz((Integer) preArray[1]);
                        EqualizerManager.getExistingInstance().setBand320Hz((Integer) preArray[2]);
                        EqualizerManager.getExistingInstance().setBand800Hz((Integer) preArray[3]);
                        EqualizerManager.getExistingInstance().setBand2000Hz((Integer)preArray[4]);
                        // true so the slider redraws with the preset's gains.
                        refreshEqualizerUi(true);

                    }
                });
    }

    /**
     * Saves state and then pulls the manager's values into the views. Pass false when the slider
     * itself caused the change, so a drag in progress is not overwritten by a band refresh.
     */
    private void refreshEqualizerUi(boolean shouldUpdateBandValues)
    {
        // Persists the current manager state before the views are updated.
        UiToServiceUtil.getInstance().saveState();

        // Highlights whichever mode the manager now holds, so a band drag that set mode 0 moves
        // the highlight to custom.
        eqAdapter.setSelectedPosition(EqualizerManager.getExistingInstance().getEqMode());

        // Update SeekBars strength
        virtualizerSeekBar.setCurProcess(EqualizerManager.getExistingInstance().getVirtualizerStrength());
        bassBoostSeekBar.setCurProcess(EqualizerManager.getExistingInstance().getBassBoostStrength());
        if (shouldUpdateBandValues) {
            // Each label is paired with one manager band getter here, and onValueChanged uses the
            // same label string to pick the setter, so the two places must use identical strings.
            bandSlider.setBandValue("60HZ", EqualizerManager.getExistingInstance().getBand50Hz());
            bandSlider.setBandValue("230HZ", EqualizerManager.getExistingInstance().getBand130Hz());
            bandSlider.setBandValue("910HZ", EqualizerManager.getExistingInstance().getBand320Hz());
            bandSlider.setBandValue("3.6KHZ", EqualizerManager.getExistingInstance().getBand800Hz());
            bandSlider.setBandValue("14KHZ", EqualizerManager.getExistingInstance().getBand2000Hz());
            // Redraws the slider once after all five values are set.
            bandSlider.refresh();
        }
    }



    /**
     * Reverb grid click: pos is stored as the reverb setting and then read back from the manager,
     * so the highlight shows what the manager kept.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                EqualizerManager.getExistingInstance().setReverbSetting(pos);
                scenarioAdapter.setSelectedPosition(EqualizerManager.getExistingInstance().getReverbSetting());
                scenarioAdapter.notifyDataSetChanged();
                UiToServiceUtil.getInstance().saveState();
            }


    @Override
    public void onValueChanged(String bandName, float value) {
        // A name that matches no case changes no band but still switches the mode to custom below.
        switch (bandName) {
            case "60HZ":
                EqualizerManager.getExistingInstance().setBand50Hz(value);
                break;
            case "230HZ":
                EqualizerManager.getExistingInstance().setBand130Hz(value);
                break;
            case "910HZ":
                EqualizerManager.getExistingInstance().setBand320Hz(value);
                break;
            case "3.6KHZ":
                EqualizerManager.getExistingInstance().setBand800Hz(value);
                break;
            case "14KHZ":
                EqualizerManager.getExistingInstance().setBand2000Hz(value);
                break;
        }
        // A dragged band makes the setting custom. This runs before refreshEqualizerUi, so the
        // preset highlight in that refresh already shows custom.
        EqualizerManager.getExistingInstance().setEqMode(0);
        refreshEqualizerUi(false);
    }
    protected void bindViews(View rootView) {
        // Array order fixes the reverb index: position 0 is none, and each following name maps to
        // the next setting value.
        String[] scenarios = {
                getResources().getString(R.string.eq_reverb_none),
                getResources().getString(R.string.eq_reverb_large_hall),
                getResources().getString(R.string.eq_reverb_large_room),
                getResources().getString(R.string.eq_reverb_middle_hall),
                getResources().getString(R.string.eq_reverb_middle_room),
                getResources().getString(R.string.eq_reverb_small_room),
                getResources().getString(R.string.eq_reverb_plate)
        };

        // band slider
        bandSlider = (HonorVerticalSeekBar) rootView.findViewById(R.id.verticalSeekBar);
        // The slider reports band drags to onValueChanged with one of the label strings set in
        // refreshEqualizerUi.
        bandSlider.setOnDateChangeLintener(this);

        virtualizerSeekBar = (HonorCircleSeekBar) rootView.findViewById(R.id.virtualizer_seekbar);
        virtualizerSeekBar.setOnSeekBarChangeListener(this);
        bassBoostSeekBar = (HonorCircleSeekBar) rootView.findViewById(R.id.bass_boost_seekbar);
        bassBoostSeekBar.setOnSeekBarChangeListener(this);

        // Init custom equalizer preset list
        customEqList = (RecyclerView)rootView.findViewById(R.id.custom_euqalizer);
        LinearLayoutManager llm=new LinearLayoutManager(getActivity());
        // Presets scroll sideways in a single row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        customEqList.setLayoutManager(llm);//必备实例

        scenarioGrid = (GridView) rootView.findViewById(R.id.sound_scenario);

        scenarioAdapter = new ChoiceAdapter(getActivity(), Arrays.asList(scenarios), R.layout.scenario_item_layout);
        scenarioGrid.setAdapter(scenarioAdapter);

        // Grid clicks go to this fragment's onItemClick, which handles only the reverb choice.
        scenarioGrid.setOnItemClickListener(this);
    }

    @Override
    public void onProgressChanged(HonorCircleSeekBar seekBar, int progress) {
        // Both circle seek bars share this listener and are told apart by view id. The strength
        // is applied and saved at once, as a band change does.
        switch (seekBar.getId()) {
            case R.id.virtualizer_seekbar:
                EqualizerManager.getExistingInstance().setVirtualizerStrength(progress);
                break;
            case R.id.bass_boost_seekbar:
                EqualizerManager.getExistingInstance().setBassBoostStrength(progress);
                break;
        }
        UiToServiceUtil.getInstance().saveState();

    }

}
