package com.cyrimex.freemusic.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.b.o;
import android.support.v4.b.z;
import android.support.v7.app.e_2;
import android.view.View;

import com.cyrimex.freemusic.R;
import com.cyrimex.freemusic.base.BaseLibraryItem;
import com.cyrimex.freemusic.main.fragment.EqualizerFragment;
import com.cyrimex.freemusic.main.fragment.ScenarioFragment;

public class SoundActivity extends BaseLibraryItem {
	
    /**
     * Five tags indexed by position. switchFragment indexes this array directly, so both indices
     * must be 0 to 4 or it throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] FRAGMENT_TAGS;
    
    private int currentIndex = 0;
    
    private o eqFragment;
    
    private o effectFragment;
    
    static {
    	e_2.a(true);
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
		
		// First display: eqFragment at index 0, with lastIndex also 0 and no animation.
		switchFragment(eqFragment,0,currentIndex,false);

		getTitleBar().setLeftImageResource(R.drawable.ic_back);
		
		getTitleBar().setTitltColor(Color.WHITE);
		
		getTitleBar().setBackgroundColor(Color.parseColor("#1D2033"));

		getTitleBar().setLeftOnClikcListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundActivity.this.finish();
			} 
		});
	}

    
	protected void switchFragment(o fragment, int lastIndex,int index,boolean showAnim) {
        currentIndex = index;
        // The previous fragment is found only if it was added earlier under the tag for that
        // index.
        o lastFragment = e().a(FRAGMENT_TAGS[lastIndex]);
        z transction = createTransaction(showAnim, lastIndex, index);
        if (fragment == null || fragment.m()) {
            if (lastFragment != null) {
                transction.b(lastFragment).c(fragment);
            } else {
                transction.c(fragment);
            }
        } else if (lastFragment != null) {
            // Added under the tag for index, so the next switch can find and hide it as
            // lastFragment.
            transction.b(lastFragment).a(R.id.sound_content, fragment, FRAGMENT_TAGS[index]);
        } else {
            transction.a(R.id.sound_content, fragment, FRAGMENT_TAGS[index]);
        }
        transction.b();
    }
	
	
    private z createTransaction(boolean showAnim, int lastIndex, int index) {
        z transaction = e()
                .a();
        if (showAnim) {
            // Moving to a higher index slides left; an equal or lower index slides right.
            if (lastIndex < index) {
                transaction.a(R.anim.slide_left_in, R.anim.slide_left_out);
            } else {
                transaction.a(R.anim.slide_right_in, R.anim.slide_right_out);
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
