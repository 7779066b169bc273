// Stand-in for Android Week View (com.alamkanak.weekview): a day/time grid of a few days showing an adapter's events; swipes move by days and scroll the hours, a tap on an event reports it, and the adapter is asked to load the months that come into view.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

public class WeekView extends View {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Turns items into events; loads more when asked for a date range. */
    public abstract static class PagingAdapter<T> {
        WeekView mWeekView;
        final List<Object[]> mEvents = new ArrayList<>();

        public abstract WeekViewEntity onCreateEntity(T item);

        /** Asked when days between startDate and endDate come into view; submit their items with submitList. */
        public void onLoadMore(Calendar startDate, Calendar endDate) {
        }

        public void onRangeChanged(Calendar firstVisibleDate, Calendar lastVisibleDate) {
        }

        public void onEventClick(T data, RectF bounds) {
        }

        /** Replaces the shown events with those made from items. */
        public void submitList(List<? extends T> items) {
            mEvents.clear();
            for (T item : items) {
                WeekViewEntity entity = onCreateEntity(item);
                if (entity instanceof WeekViewEntity.Event) mEvents.add(new Object[]{entity, item});
            }
            if (mWeekView != null) mWeekView.invalidate();
        }

        @SuppressWarnings("unchecked")
        void dispatchClick(Object item, RectF bounds) {
            onEventClick((T) item, bounds);
        }
    }

    private PagingAdapter<?> mAdapter;
    private Calendar mMinDate;
    private Calendar mFirstVisibleDate = startOfDay(Calendar.getInstance());
    private int mNumberOfVisibleDays;
    private int mHourHeight;
    private Function1<Calendar, String> mDateFormatter =
            date -> new SimpleDateFormat("EEE d", Locale.getDefault()).format(date.getTime());
    private float mScrollY = 0f;
    private float mPendingDx = 0f;
    private Calendar mLoadedStart;
    private Calendar mLoadedEnd;
    private final List<Object[]> mDrawnEvents = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        mHourHeight = (int) (50 * d);
        // Only the number of visible days is read from the layout here (at least 1, default 3).
        // The library also reads its other wv_ attributes, such as hour height, but this stub
        // ignores them. So the hour height stays a fixed 50 dp until setHourHeight is called.
        mNumberOfVisibleDays = attrs == null ? 3 : Math.max(1, attrs.getAttributeIntValue(NS, "wv_numberOfVisibleDays", 3));
        mTextPaint.setTextSize(12 * d);
        // No scale gesture is handled, so pinching does not zoom the hour height here, as it does
        // in the library. There is also no fling or animated scroll.
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    mPendingDx += dx;
                } else {
                    setScrollOffset(mScrollY + dy);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = mDrawnEvents.size() - 1; i >= 0; i--) {
                    RectF bounds = (RectF) mDrawnEvents.get(i)[0];
                    if (bounds.contains(e.getX(), e.getY()) && mAdapter != null) {
                        mAdapter.dispatchClick(mDrawnEvents.get(i)[1], new RectF(bounds));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public PagingAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(PagingAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mWeekView = this;
        mLoadedStart = null;
        mLoadedEnd = null;
        post(this::onVisibleRangeChanged);
        invalidate();
    }

    public Calendar getMinDate() {
        return mMinDate;
    }

    /** Days before this one cannot be shown. */
    public void setMinDate(Calendar minDate) {
        mMinDate = minDate == null ? null : startOfDay(minDate);
        if (mMinDate != null && mFirstVisibleDate.before(mMinDate)) {
            mFirstVisibleDate = (Calendar) mMinDate.clone();
            onVisibleRangeChanged();
        }
        invalidate();
    }

    /** Height of one hour, in pixels. */
    public int getHourHeight() {
        return mHourHeight;
    }

    public void setHourHeight(int hourHeight) {
        mHourHeight = Math.max(1, hourHeight);
        setScrollOffset(mScrollY);
    }

    public Function1<Calendar, String> getDateFormatter() {
        return mDateFormatter;
    }

    /** Formats the day headers. */
    public void setDateFormatter(Function1<Calendar, String> formatter) {
        mDateFormatter = formatter;
        invalidate();
    }

    public Calendar getFirstVisibleDate() {
        return (Calendar) mFirstVisibleDate.clone();
    }

    private Calendar getLastVisibleDate() {
        Calendar last = getFirstVisibleDate();
        last.add(Calendar.DAY_OF_MONTH, mNumberOfVisibleDays - 1);
        return last;
    }

    /** Shows the day of dateTime first and scrolls to its hour. */
    public void scrollToDateTime(Calendar dateTime) {
        Calendar day = startOfDay(dateTime);
        if (mMinDate != null && day.before(mMinDate)) day = (Calendar) mMinDate.clone();
        mFirstVisibleDate = day;
        setScrollOffset((dateTime.get(Calendar.HOUR_OF_DAY) + dateTime.get(Calendar.MINUTE) / 60f) * mHourHeight);
        onVisibleRangeChanged();
    }

    private void moveDays(int days) {
        Calendar day = getFirstVisibleDate();
        day.add(Calendar.DAY_OF_MONTH, days);
        if (mMinDate != null && day.before(mMinDate)) day = (Calendar) mMinDate.clone();
        if (day.equals(mFirstVisibleDate)) return;
        mFirstVisibleDate = day;
        onVisibleRangeChanged();
    }

    private void setScrollOffset(float y) {
        float max = Math.max(0f, 24f * mHourHeight - (getHeight() - headerHeight()));
        mScrollY = Math.max(0f, Math.min(y, max));
        invalidate();
    }

    /** Asks the adapter for the whole months of the visible days once they leave the loaded range. */
    private void onVisibleRangeChanged() {
        invalidate();
        if (mAdapter == null) return;
        Calendar first = getFirstVisibleDate();
        Calendar last = getLastVisibleDate();
        mAdapter.onRangeChanged(first, last);
        if (mLoadedStart != null && !first.before(mLoadedStart) && !last.after(mLoadedEnd)) return;
        Calendar start = (Calendar) first.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = startOfDay(last);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        mLoadedStart = start;
        mLoadedEnd = end;
        mAdapter.onLoadMore((Calendar) start.clone(), (Calendar) end.clone());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            float column = columnWidth();
            if (column > 0f) {
                // Horizontal drags take effect only on release here. The first visible day jumps
                // by the rounded number of columns, with no animation, unlike the library's smooth
                // scrolling. For example, a 130 px drag over 100 px columns moves one day, and a
                // 40 px drag moves none.
                int days = Math.round(mPendingDx / column);
                if (days != 0) moveDays(days);
            }
            mPendingDx = 0f;
        }
        return handled || super.onTouchEvent(event);
    }

    private float headerHeight() {
        return mTextPaint.getTextSize() * 2.5f;
    }

    private float timeColumnWidth() {
        return mTextPaint.measureText("00:00") + mTextPaint.getTextSize();
    }

    private float columnWidth() {
        return (getWidth() - timeColumnWidth()) / mNumberOfVisibleDays;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float header = headerHeight();
        float timeWidth = timeColumnWidth();
        float column = columnWidth();
        float text = mTextPaint.getTextSize();

        // hour lines and labels
        mPaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int hour = 0; hour < 24; hour++) {
            float y = header + hour * mHourHeight - mScrollY;
            if (y < header - mHourHeight || y > getHeight()) continue;
            canvas.drawLine(timeWidth, y, getWidth(), y, mPaint);
            if (y >= header) canvas.drawText(String.format(Locale.US, "%02d:00", hour), timeWidth - text / 2f, y + text, mTextPaint);
        }

        // events
        mDrawnEvents.clear();
        long firstDay = dayNumber(mFirstVisibleDate);
        if (mAdapter != null) {
            for (Object[] pair : mAdapter.mEvents) {
                WeekViewEntity.Event<?> event = (WeekViewEntity.Event<?>) pair[0];
                int index = (int) (dayNumber(event.startTime) - firstDay);
                if (index < 0 || index >= mNumberOfVisibleDays) continue;
                float startHours = event.startTime.get(Calendar.HOUR_OF_DAY) + event.startTime.get(Calendar.MINUTE) / 60f;
                // An event that ends on a later day is cut at midnight here and drawn only in its
                // start day's column. The library splits multi-day events across every day they
                // cover.
                float endHours = dayNumber(event.endTime) > dayNumber(event.startTime) ? 24f
                        : event.endTime.get(Calendar.HOUR_OF_DAY) + event.endTime.get(Calendar.MINUTE) / 60f;
                // Every event fills its whole day column here, so overlapping events are painted
                // over one another. The library places them side by side.
                RectF bounds = new RectF(timeWidth + index * column + 1f, header + startHours * mHourHeight - mScrollY,
                        timeWidth + (index + 1) * column - 1f, header + Math.max(endHours, startHours + 0.25f) * mHourHeight - mScrollY);
                if (bounds.bottom < header) continue;
                mPaint.setColor(event.style.backgroundColor);
                canvas.drawRect(bounds, mPaint);
                mTextPaint.setColor(event.style.textColor);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(event.title.toString(), bounds.left + 4f, bounds.top + text, mTextPaint);
                if (event.subtitle != null) {
                    canvas.drawText(event.subtitle.toString(), bounds.left + 4f, bounds.top + text * 2.2f, mTextPaint);
                }
                mDrawnEvents.add(new Object[]{bounds, pair[1]});
            }
        }

        // day headers
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0f, 0f, getWidth(), header, mPaint);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Calendar day = getFirstVisibleDate();
        for (int i = 0; i < mNumberOfVisibleDays; i++) {
            canvas.drawText(mDateFormatter.invoke((Calendar) day.clone()), timeWidth + column * (i + 0.5f), header * 0.6f, mTextPaint);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static long dayNumber(Calendar calendar) {
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, DAY_MILLIS);
    }
}
