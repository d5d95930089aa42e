package com.cyrimex.freemusic.library.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the window content and finishes the activity when the content is dragged to the right
 * past a third of the width.
 */
public class SwipeBackLayout extends FrameLayout {

	/** Drags that start at (or, in MODE_FULL, anywhere right of) the left edge. */
	public static final int EDGE_LEFT = 1;
	/** Only a drag that starts within the edge strip counts. */
	public static final int MODE_EDGE = 0;
	/** A drag that starts anywhere counts, e.g. "swipe to unlock". */
	public static final int MODE_FULL = 1;

	private Activity activity;
	private int edgeFlags = EDGE_LEFT;
	private int swipeMode = MODE_EDGE;
	private float downX, downY;
	private boolean tracking, dragging;
	private final int touchSlop;
	private final int edgeSize;

	public SwipeBackLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
	}

	public void setSwipeMode(int mode) {
		swipeMode = mode;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
	}

	void attachToActivity(Activity activity) {
		// Swipe from the left edge is on by default; with no edge the window's views are left
		// exactly as they are.
		if ((edgeFlags & EDGE_LEFT) == 0 || getParent() != null) {
			return;
		}
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return tracking || dragging;
	}

	private boolean handleTouch(MotionEvent ev) {
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				tracking = swipeMode == MODE_FULL || downX <= edgeSize;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					dragging = true;
				}
				if (dragging) {
					content.setTranslationX(Math.max(0, dx));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3f) {
						activity.finish();
						activity.overridePendingTransition(0, 0);
					} else {
						content.animate().translationX(0);
					}
				}
				tracking = false;
				dragging = false;
				break;
		}
		return dragging;
	}
}
