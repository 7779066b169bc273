// Stand-in for DotsIndicator (com.make.dots.dotsindicator): one dot per ViewPager page, the current page's dot highlighted.
package com.make.dots.dotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DotsIndicator extends View {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private ViewPager mPager;
    private int mCount = 0;
    private int mSelected = 0;
    private int mDotColor = Color.LTGRAY;
    private int mSelectedDotColor = Color.DKGRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            invalidate();
        }
    };

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            mDotColor = readColor(context, attrs, "dot_color", mDotColor);
            mSelectedDotColor = readColor(context, attrs, "dot_selectedColor", mSelectedDotColor);
        }
    }

    private static int readColor(Context context, AttributeSet attrs, String name, int def) {
        int res = attrs.getAttributeResourceValue(NS, name, 0);
        if (res != 0) return context.getColor(res);
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) return def;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /** Shows one dot per page of the pager's adapter and follows its selected page. */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) mPager.removeOnPageChangeListener(mPageListener);
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) adapter.registerDataSetObserver(mAdapterObserver);
        refresh();
    }

    private void refresh() {
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        mCount = adapter == null ? 0 : adapter.getCount();
        mSelected = mPager == null ? 0 : mPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        int width = (int) (mCount * 16 * d) + getPaddingLeft() + getPaddingRight();
        int height = (int) (16 * d) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == 0) return;
        float d = getResources().getDisplayMetrics().density;
        float spacing = 16 * d;
        float start = (getWidth() - mCount * spacing) / 2f + spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedDotColor : mDotColor);
            canvas.drawCircle(start + i * spacing, cy, (i == mSelected ? 5f : 4f) * d, mPaint);
        }
    }
}
