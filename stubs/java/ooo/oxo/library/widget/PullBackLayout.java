// Stand-in for PullBackLayout (ooo.oxo.library.widget): a layout whose content can be dragged vertically; it reports the pull's start, progress and whether it was let go far enough (complete) or not (cancel, content moves back).
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }

    private final int mTouchSlop;
    private Callback mCallback;
    private float mDownX;
    private float mDownY;
    private boolean mPulling = false;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (!mPulling && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    startPull();
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && Math.abs(event.getY() - mDownY) > mTouchSlop) startPull();
                if (mPulling) {
                    float dy = event.getY() - mDownY;
                    View content = getContent();
                    if (content != null) content.setTranslationY(dy);
                    if (mCallback != null) mCallback.onPull(Math.abs(dy) / Math.max(1, getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) finishPull(Math.abs(event.getY() - mDownY) > getHeight() / 4f
                        && event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void startPull() {
        mPulling = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (mCallback != null) mCallback.onPullStart();
    }

    private void finishPull(boolean complete) {
        mPulling = false;
        if (complete) {
            if (mCallback != null) mCallback.onPullComplete();
        } else {
            View content = getContent();
            if (content != null) content.animate().translationY(0f).setDuration(200).start();
            if (mCallback != null) mCallback.onPullCancel();
        }
    }
}
