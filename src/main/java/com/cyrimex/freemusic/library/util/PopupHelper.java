/*
 * Shows a content view as a focusable popup, as wide as the screen and as tall as its content, at
 * the bottom of the anchor's window. By default it closes when its content is touched. The popup
 * is returned so the caller can dismiss it later.
 */
package com.cyrimex.freemusic.library.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopupHelper {

	public static PopupWindow showPopup(View anchor, View contentView,
			OnDismissListener dismissListener, final boolean dismissOnTouch) {

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(dismissListener);
		// The background is a transparent ColorDrawable, so only the content view shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dismissOnTouch)
					popupWindow.dismiss();
				// false is returned so the touch still reaches the content view and its children
				// after the popup is asked to close.
				return false;
			}
		});
		// Gravity.BOTTOM with zero offsets puts the popup at the bottom edge of the window that
		// holds the anchor.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	/**
	 * Same as the four-argument form, with dismissOnTouch set to true.
	 */
	public static PopupWindow showPopup(View anchor, View contentView,
			OnDismissListener dismissListener) {

		return showPopup(anchor, contentView, dismissListener, true);
	}
}
