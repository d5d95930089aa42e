/*
 * A ViewGroup that lays out its first child centred in its bounds and forwards the ad listener,
 * size and unit id getters and setters to field a. With a first child whose visibility is not 8,
 * measuring follows that child; otherwise the view sizes itself from getAdSize converted to
 * pixels, falling back to zero when the size can't be read. Either result is raised to the
 * suggested minimum and then resolved against the parent's measure specs.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aen;
import com.google.android.gms.internal.bk;
import com.google.android.gms.internal.li;

@bk
public final class b_2 extends ViewGroup {
    private aen a;

    public final com.google.android.gms.ads.AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    // Centers the first child inside this view.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Offsets are relative to this view, hence right - left; e.g. a 320-pixel child in a
            // 400-pixel view gets childLeft (400 - 320) / 2 = 40 and spans 40 to 360.
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View childAt = getChildAt(0);
        int width;
        // A child, when present, decides the size, so the ad size below is only a fallback.
        if (childAt != null && childAt.getVisibility() != 8) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        } else {
            AdSize adSize;
            // A NullPointerException from getAdSize is logged and leaves adSize null, so width
            // stays 0 and height keeps its initial 0.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                li.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                width = 0;
            }
        }
        int measuredWidth = Math.max(width, getSuggestedMinimumWidth());
        int measuredHeight = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize applies the parent's spec: EXACTLY takes the spec size, AT_MOST caps the
        // desired size at it, UNSPECIFIED keeps the desired size.
        setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec));
    }

    public final void setAdListener(com.google.android.gms.ads.AdListener listener) {
        this.a.a(listener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it is handed on.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    protected b_2() {
        super(null);
    }
}
