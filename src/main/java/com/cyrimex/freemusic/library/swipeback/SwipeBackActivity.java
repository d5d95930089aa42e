package com.cyrimex.freemusic.library.swipeback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that a swipe from the left edge finishes; subclasses can widen that to the whole window.
 */
public class SwipeBackActivity extends AppCompatActivity {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so subclasses can configure it right after super.onCreate, before
		// setContentView. It joins the window only in onPostCreate, after the content exists.
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
