/*
 * Touch listener that passes every event to a gesture detector and turns flings into one of four
 * abstract swipe callbacks, which subclasses implement.
 */
package com.mm.kifayatbazaar.CustomControls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureDetector());
    }

    private final class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean isResult = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement decides the axis, and ties go to the vertical test.
                // Example: diffX = -150, diffY = 40 and velocityX = -800 pass both 100 thresholds
                // and call onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        isResult = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    isResult = true;
                }

            } catch (Exception exception) {
                // Any exception is printed, and the fling is reported as not handled.
                exception.printStackTrace();
            }
            return isResult;
        }

        /**
         * Claiming the down event makes onTouch return true for it, so the view keeps receiving
         * the rest of the gesture and the detector can see the fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

}
