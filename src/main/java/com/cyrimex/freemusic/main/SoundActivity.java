/*
 * Hosts sound fragments in `R.id.sound_content` under a dark title bar with a back icon that
 * closes the screen. `onContentSet` creates the equalizer and scenario fragments and shows the
 * equalizer at index 0. `switchFragment` finds the previous fragment by its index's tag, hides it,
 * and shows or adds the new one. `createTransaction` picks the slide direction from the two
 * indexes.
 */
package com.cyrimex.freemusic.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.main.fragment.EqualizerFragment;
import com.cyrimex.freemusic.main.fragment.ScenarioFragment;

public class SoundActivity extends BaseLibraryItem {
	
    private static final String[] FRAGMENT_TAGS;
    
    /**
     * Records the index last passed to `switchFragment`, which later switches use as their
     * `lastIndex`.
     */
    private int currentIndex = 0;
    
    private Fragment eqFragment;
    
    private Fragment effectFragment;
    
    static {
    	// Runs once when the class loads, before any instance, so AppCompat can use vector
    	// drawables from resources.
    	AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    	// Tags are looked up by index, so any index passed to `switchFragment` must be 0 to 4.
    	FRAGMENT_TAGS = new String[] {"homefragment", "messagefragment","managefragment","servicefragment","minefragment"};
    };
	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.music_eq_header);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_layout);

	}
	
	@Override
    protected void onContentSet() {
		eqFragment = new EqualizerFragment();
		effectFragment = new ScenarioFragment();
		
		// On the first call nothing holds tag "homefragment" yet, so the equalizer is added under
		// that tag without animation.
		switchFragment(eqFragment,0,currentIndex,false);

		getTitleView().setLeftImageResource(R.drawable.ic_back);
		
		getTitleView().setTitltColor(Color.WHITE);
		
		getTitleView().setBackgroundColor(Color.parseColor("#1D2033"));

		getTitleView().setLeftOnClikcListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundActivity.this.finish();
			} 
		});
	}

    
	protected void switchFragment(Fragment fragment, int lastIndex,int index,boolean showAnim) {
        currentIndex = index;
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[lastIndex]);
        FragmentTransaction transction = createTransaction(showAnim, lastIndex, index);
        // A fragment already added is only shown again, never added a second time.
        if (fragment == null || fragment.isAdded()) {
            if (lastFragment != null) {
                transction.hide(lastFragment).show(fragment);
            } else {
                transction.show(fragment);
            }
        } else if (lastFragment != null) {
            transction.hide(lastFragment).add(R.id.sound_content, fragment, FRAGMENT_TAGS[index]);
        } else {
            transction.add(R.id.sound_content, fragment, FRAGMENT_TAGS[index]);
        }
        transction.commit();
    }
	
	
    /**
     * Only when `showAnim` is set: moving to a higher index, for example from 0 to 1, slides left;
     * an equal or lower index slides right.
     */
    private FragmentTransaction createTransaction(boolean showAnim, int lastIndex, int index) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (showAnim) {
            if (lastIndex < index) {
                transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        }
        return transaction;
    }

	@Override
	protected void loadData() {

	}

	@Override
	protected boolean isBackgroundDisabled() {
		return true;
	}

}
