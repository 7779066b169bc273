// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView that zooms with a pinch or double tap and pans while zoomed; a single tap still counts as a click.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only toggles between 1 and 2.5. PhotoView's own double tap goes from minimum to
                // medium (default 1.75), then to maximum, then back to minimum.
                setScale(getScale() > MIN_SCALE ? MIN_SCALE : MID_SCALE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= MIN_SCALE) return false;
                panBy(-dx, -dy);
                return true;
            }
        });
    }

    /** Current zoom, 1 = fitted. */
    private float getScale() {
        return getScaleX();
    }

    public void setScale(float scale) {
        // Out-of-range values are clamped here, whereas PhotoView's setScale throws
        // IllegalArgumentException. The zoom scales the whole view rather than the image matrix.
        float s = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        setScaleX(s);
        setScaleY(s);
        panBy(0f, 0f);
    }

    private void panBy(float dx, float dy) {
        float maxX = getWidth() * (getScale() - 1f) / 2f;
        float maxY = getHeight() * (getScale() - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(getTranslationX() + dx, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(getTranslationY() + dy, maxY)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent (pager, pull layout) must not take the drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        return true;
    }
}
