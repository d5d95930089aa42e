/*
 * Builds a fixed three-part bar in code: a left image against the left edge, a single-line title
 * centred in the whole bar, and a right image against the right edge. Each image sits in a 48dp
 * square. The public setters only pass values on to these three children. The title keeps its 48dp
 * side margins even when an image is hidden, so it stays centred.
 */
package com.cyrimex.freemusic.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left (back) image, a centred title and a right image. The right image stays
 * hidden until setRightImageResource is called. The children are built in code.
 */
public class HonorTopTitleView extends RelativeLayout {

    private ImageView leftImage;
    private TextView titleText;
    private ImageView rightImage;

    public HonorTopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HonorTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HonorTopTitleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 48dp square touch targets with the icon padded to 24dp.
        int size = dp(48);
        int padding = dp(12);

        leftImage = new ImageView(getContext());
        leftImage.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImage, leftParams);

        titleText = new TextView(getContext());
        // Sized in sp, so the title follows the user's font size.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        // A title too wide for the space between the margins is cut with an ellipsis at its end.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // The side margins keep a long title clear of both images.
        titleParams.leftMargin = size;
        // Equal margins on both sides keep the title on the bar's true centre.
        titleParams.rightMargin = size;
        addView(titleText, titleParams);

        rightImage = new ImageView(getContext());
        rightImage.setPadding(padding, padding, padding, padding);
        // GONE, so the empty right slot takes no space and catches no clicks.
        rightImage.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImage, rightParams);

        setMinimumHeight(size);
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 48dp gives
        // 126.0 + 0.5, so 126 px, and 12dp gives 31.5 + 0.5, so 32 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitltColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftImageDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    /**
     * Only the left image receives clicks, and its whole 48dp square, padding included, is the
     * touch area.
     */
    public void setLeftOnClikcListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    /**
     * Shows or hides the left (back) image.
     */
    public void setHasLeftImage(boolean has) {
        leftImage.setVisibility(has ? VISIBLE : GONE);
    }

    /**
     * Setting an image is what shows the right slot. The listener from setRightOnClickLister can
     * be set before or after.
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightOnClickLister(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
