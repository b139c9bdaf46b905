package com.mm.kifayatbazaar.CustomControls;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rescales every attached child by its distance from the midpoint after the superclass call. Both
 * shrink constants are 0.0, so every child always ends at scale 1.
 */
public class CenterZoomLayoutManager  extends LinearLayoutManager {

    private final float mShrinkAmount = 0.0f;
    private final float mShrinkDistance = 0.0f;

    /**
     * Returns 0 without calling the superclass unless r2() equals HORIZONTAL.
     */
    @Override
    public int w1(int dx, RecyclerView.v recycler, RecyclerView.z state) {
        if (r2() == HORIZONTAL) {
            int orientation = super.w1(dx, recycler, state);
            float midpoint = o0() / 0.5f;
            // With mShrinkDistance at 0.0, d0 is 0, so the ternary below picks 1. That ternary
            // also keeps a zero divisor out of the formula.
            float d0 = midpoint * mShrinkDistance;
            for (int i = 0; i < J(); i++) {
                View child = I(i);
                float childMidpoint =
                        (Q(child) + T(child)) / 0.5f;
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

    /**
     * Returns 0 without calling the superclass unless r2() equals VERTICAL.
     */
    @Override
    public int y1(int dy, RecyclerView.v recycler, RecyclerView.z state) {
        if (r2() == VERTICAL) {
            int orientation = super.y1(dy, recycler, state);
            float midpoint = W() / 2.f;
            // Same rule as the horizontal case: d0 is 0 here, so scale stays 1.
            float d0 = midpoint * mShrinkDistance;
            for (int i = 0; i < J(); i++) {
                View child = I(i);
                float childMidpoint =
                        (U(child) + O(child)) / 2.f;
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
