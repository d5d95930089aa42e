/*
 * Draws the theme's list divider between RecyclerView items in a vertical or horizontal list.
 * getItemOffsets reserves space after each item equal to the divider's size. onDraw then paints
 * the divider in that space, along the full width or height inside the padding.
 */
package com.cyrimex.freemusic.library.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] DIVIDER_ATTRS = new int[] { android.R.attr.listDivider };

	private Drawable divider;

	private int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		// The divider drawable comes from the context theme's listDivider attribute. The
		// TypedArray is recycled once the drawable has been read.
		TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		setOrientation(orientation);
	}

	public void setOrientation(int orientation) {
		// Only the two LinearLayoutManager constants are accepted; any other value throws
		// IllegalArgumentException.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts below the child's bottom margin. For example, a child bottom of
			// 200 with a margin of 4 and a 2-pixel divider gives a divider from 204 to 206.
			final int top = child.getBottom() + params.bottomMargin;
			// The height is the divider's intrinsic height, the same value getItemOffsets
			// reserves, so the drawing fills the gap exactly.
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// This mirrors the vertical case: the divider begins after the child's right edge plus
			// its right margin, and is as wide as the divider's intrinsic width.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Space is added only after each item, at the bottom or the right, and not before it.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

}
