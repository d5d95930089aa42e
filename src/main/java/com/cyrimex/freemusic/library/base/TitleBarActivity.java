/*
 * A base activity for screens with a title bar. It puts a fixed root layout into the window, and
 * places each subclass's content inside the FrameLayout of that root. The saved background is
 * applied to the root LinearLayout. Lifecycle hooks run in this order: getTitleText and
 * isBackgroundDisabled during onCreate, onContentSet after each setContentView, and loadData at
 * the start of every onStart.
 */
package com.cyrimex.freemusic.library.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrimex.freemusic.library.R;
import com.cyrimex.freemusic.library.swipeback.SwipeBackActivity;
import com.cyrimex.freemusic.library.util.BackgroundHelper;
import com.cyrimex.freemusic.library.util.StatusBarHelper;
import com.cyrimex.freemusic.library.view.HonorTopTitleView;

/**
 * Activity with a title bar, a title view and support background.
 */
public abstract class TitleBarActivity extends SwipeBackActivity {

	protected String tag = "FlashActivity";
	protected Handler handler = null;

	private FrameLayout rootContainer;
	private LinearLayout rootLayout; // LinearLayout为获取背景所需要的
	public HonorTopTitleView titleView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super is used here so the root layout goes straight to the window. This class's own
		// setContentView overrides put views into rootContainer instead.
		super.setContentView(R.layout.activity_root);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1, -1);
		StatusBarHelper.setStatusBarColor(this, R.color.black);
		// The subclass hooks getTitleText and isBackgroundDisabled run here, inside onCreate,
		// before the subclass's own onCreate code that follows its super call.
		initViews();
	}

	private void initViews() {
		rootContainer = (FrameLayout) findViewById(R.id.root_container);
		titleView = (HonorTopTitleView) findViewById(R.id.topTitleView);
		rootLayout = (LinearLayout) findViewById(R.id.root_ll);
		// When the background is disabled, no drawable is set on the root layout here.
		if (!isBackgroundDisabled())
			BackgroundHelper.applyBackground(this, rootLayout);
		showTitle(getTitleText());
	}

	/**
	 * The id is saved before it is applied, because applyBackground reads the stored value and not
	 * the argument. The id must be a valid index into BackgroundHelper.backgroundResIds.
	 */
	public void setBackgroundIndex(int id) {
		BackgroundHelper.saveBackgroundId(this, id);
		applyBackground();
	}

	public void applyBackground() {
		BackgroundHelper.applyBackground(this, rootLayout);
		onBackgroundApplied();
	}

	/**
	 * Called when after a new background is applied. Not called in
	 * OnCreate().
	 */
	protected void onBackgroundApplied() {
	}

	/**
	 * A null or empty title hides the whole title view instead of showing a blank bar.
	 */
	public void showTitle(String title) {
		if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
		} else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(title);
		}
	}

	/**
	 * Can not be null after {@link #onStart()}.
	 */
	public HonorTopTitleView getTitleView() {
		return titleView;
	}

	public void setHasLeftImage(boolean has) {
		titleView.setHasLeftImage(has);
	}

	/**
	 * The layout is inflated into rootContainer, so it sits under the title bar. onContentSet then
	 * runs once the subclass views can be found.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, rootContainer);
		onContentSet();
	}

	@Override
	public void setContentView(View view) {
		// A view that already has a parent is removed from it first, because adding a view that
		// still has a parent fails. A null view is ignored, and then onContentSet is not called.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			setContentView(view, new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		rootContainer.addView(view, params);
		onContentSet();
	}

	@Override
	protected void onStart() {
		// loadData runs before super.onStart, and it runs again each time the activity returns to
		// the foreground, so it should rebuild its state instead of adding to it.
		loadData();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.d.a.b_2.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.d.a.b_2.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called explicitly after the default back handling.
        finish();
    }

    @Override
	public Resources getResources() {
		Resources res = super.getResources();
		return res;
	}

    /**
     * The title text is read once during onCreate, to set up the title bar.
     */
    protected abstract String getTitleText();

	protected abstract void onContentSet();

	protected abstract void loadData();

	protected abstract boolean isBackgroundDisabled();

}
