/*
 * Horizontal RecyclerView that, when scrolling stops or a fling starts, smooth-scrolls so that one
 * item sits centred and marks the last visible position in an optional row of indicator dots. Both
 * snapping paths use the same two targets. One puts the leftmost visible item's right edge where a
 * centred item's right edge would be. The other puts the rightmost visible item's left edge where
 * a centred item's left edge would be. Widths come from the device display, so the centring
 * assumes the list spans the full screen.
 */
package com.mm.kifayatbazaar.CustomControls;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.kifayatbazaar.R;

public class SnappyRecyclerView extends RecyclerView {

    /**
     * Optional dot row; child i is highlighted for adapter position i, and nothing is updated
     * while it is null.
     */
    LinearLayout indicatorLayout;

    Context context;

    /**
     * Last visible item position, recorded by onScrollChanged; it stays 0 until the first scroll.
     */
    int currentPosition = 0;

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Every dot except the one at pos gets the hollow circle, so a pos outside the row, such as -1
     * when no item is visible, leaves all dots hollow.
     */
    private void setIndicatorView(int pos) {
        if (indicatorLayout != null) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                View indicatorView = indicatorLayout.getChildAt(i);

                if (i == pos) {
                    indicatorView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solid_circle));
                } else {
                    indicatorView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.holo_circle));
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int screenWidth;
            LinearLayoutManager Manager = (LinearLayoutManager) getLayoutManager();
            // firstVisiblePosition is taken from the last visible item and lastVisibleItemPosition
            // from the first, so firstVisibleView is the rightmost visible item and
            // lastVisibleView the leftmost.
            int firstVisiblePosition = Manager.findLastVisibleItemPosition();
            int lastVisibleItemPosition = Manager.findFirstVisibleItemPosition();
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            View firstVisibleView = Manager.findViewByPosition(firstVisiblePosition);
            View lastVisibleView = Manager.findViewByPosition(lastVisibleItemPosition);
            int leftMargin = 0;
            int rightMargin = 0;
            int leftY = 0, rightX = 0;
            int rightOffset = 0;
            // If either view is missing, every value stays 0, the second branch scrolls by 0 and
            // nothing moves.
            if (firstVisibleView != null && lastVisibleView != null) {
                // Example on a 1080 px screen with 800 px items: leftMargin = (1080 - 800) / 2 =
                // 140 and rightMargin = 140 + 800 = 940, which are the edges of a centred item;
                // rightOffset = 940 - rightX.
                leftMargin = (screenWidth - firstVisibleView.getWidth()) / 2;
                rightMargin = (screenWidth - lastVisibleView.getWidth()) / 2 + lastVisibleView.getWidth();
                leftY = firstVisibleView.getLeft();
                rightX = lastVisibleView.getRight();
                rightOffset = rightMargin - rightX;
            }
            int mostVisibleItemOnScreen = screenWidth / 2;
            // If the first item starts right of screen centre, -rightOffset is passed. If the last
            // item ends left of centre, the first item's left edge minus its centring margin is passed.
            if (leftY > mostVisibleItemOnScreen) {
                //snapping
                smoothScrollBy(-rightOffset, 0);
            } else if (rightX < mostVisibleItemOnScreen) {
                //snapping
                smoothScrollBy(leftY - leftMargin, 0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        int screenWidth;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        View firstVisibleView = linearLayoutManager.findViewByPosition(firstVisiblePosition);
        View lastVisibleView = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
        int leftMargin = 0;
        int firstX = 0;
        int rightMargin = 0;
        int lastX = 0;
        int lastOffset = 0;
        if (firstVisibleView != null && lastVisibleView != null) {
            leftMargin = (screenWidth - firstVisibleView.getWidth()) / 2;//left margin
            rightMargin = (screenWidth - lastVisibleView.getWidth()) / 2 + lastVisibleView.getWidth();
            firstX = firstVisibleView.getLeft();//first view's left X
            lastX = lastVisibleView.getRight();// last view's right x
            lastOffset = rightMargin - lastX;
        }
        int flingVelocity = 20;
        // Velocity is scaled by 20, so a raw velocity below 50 (40 gives 800) snaps by position,
        // while 60 gives 1200 and takes the fling branch.
        velocityX = velocityX * flingVelocity;
        if (Math.abs(velocityX) < 1000) {
            //snapping
            int mostVisibleItemOnScreen = screenWidth / 2;
            if (firstX > mostVisibleItemOnScreen) {
                smoothScrollBy(-lastOffset, 0);
            } else if (lastX < mostVisibleItemOnScreen) {
                smoothScrollBy(firstX - leftMargin, 0);
            } else if (velocityX > 0) {
                smoothScrollBy(-lastOffset, 0);
            } else {
                smoothScrollBy(firstX - leftMargin, 0);
            }
            return true;
        } else {
            //fling
            if (velocityX > 0) {
                smoothScrollBy(firstX - leftMargin, 0);
            } else {
                smoothScrollBy(-lastOffset, 0);
            }
            // Both branches return true without calling super, so RecyclerView's own fling never
            // runs and only the snap scroll moves the list.
            return true;
        }
    }

    public int getCurrentPositionOnScroll() {
        return currentPosition;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        int firstVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        // This records the last visible position, even when that item is only partly shown, and
        // highlights its dot.
        currentPosition = firstVisiblePosition;
        setIndicatorView(firstVisiblePosition);
        int noOfVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
    }

    public void setIndicatorRelative(LinearLayout indicatorRelative) {
        this.indicatorLayout = indicatorRelative;
    }
}
