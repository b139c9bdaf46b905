/*
 * Pinch gestures feed a ScaleGestureDetector, whose factor multiplies the current scale; setZoom
 * clamps the product and applies it as the view's own X and Y scale, so the whole view grows
 * around its pivot.
 */
package mm.com.sliderimage.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image that the user can pinch to zoom, between its own size and four times it.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying keeps a running
                // total: scale 3 and factor 1.5 give 4.5, which setZoom cuts to 4.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoom(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getZoom() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims the whole touch stream, so the detector also sees the second
        // finger and later moves; the superclass's own touch handling is not run.
        return true;
    }
}
