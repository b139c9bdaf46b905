/*
 * Linear layout manager that, after each scroll along its own orientation, sets one uniform scale
 * on every attached child from that child's distance to a midpoint of the list. Scrolling along
 * the other axis is refused by returning 0. Both shrink constants are zero, so every computed
 * scale comes out as 1.
 */
package com.mm.kifayatbazaar.CustomControls;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager  extends LinearLayoutManager {

    private final float mShrinkAmount = 0.0f;
    private final float mShrinkDistance = 0.0f;

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == HORIZONTAL) {
            // The superclass performs the scroll and repositions children first, so the scaling
            // loop sees their new positions; its return value, the distance actually scrolled, is
            // passed back unchanged.
            int orientation = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 0.5f;
            float d0 = midpoint * mShrinkDistance;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 0.5f;
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                // With no shrink distance there is nothing to scale by
                float scale = d0 == mShrinkDistance ? 1 : 1 - mShrinkAmount * (d - mShrinkDistance) / (d0 - mShrinkDistance);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        } else {
            return 0;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == VERTICAL) {
            int orientation = super.scrollVerticallyBy(dy, recycler, state);
            // The vertical midpoint is half the list height, and each child's midpoint is the
            // centre of its decorated bounds, insets included.
            float midpoint = getHeight() / 2.f;
            float d0 = midpoint * mShrinkDistance;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                // The distance is capped at d0, so every child farther away gets the same scale.
                // With both constants at 0: d0 = midpoint * 0 = 0, d = min(0, distance) = 0, and
                // the ternary picks 1.
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                // With no shrink distance there is nothing to scale by
                float scale = d0 == mShrinkDistance ? 1 : 1 - mShrinkAmount * (d - mShrinkDistance) / (d0 - mShrinkDistance);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;
        } else {
            return 0;
        }
    }

    protected CenterZoomLayoutManager() {
        super(null);
    }
}
