/*
 * View pager whose swiping can be switched off at runtime; while it is disabled the pager neither
 * intercepts nor consumes touch events.
 */
package com.mm.kifayatbazaar.CustomControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Returning false leaves the gesture to the child views instead of the pager, and the same
        // happens in onTouchEvent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
