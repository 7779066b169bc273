// Stand-in for Horizontal Calendar (devs.mulham.horizontalcalendar): shows the days of a date range in a HorizontalCalendarView, a set number per screen; tapping a day selects it and reports it to the listener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final HorizontalCalendarView mView;
    private final Calendar mStartDate;
    private final int mDayCount;
    private final int mDatesOnScreen;
    private int mSelectedPosition;
    private HorizontalCalendarListener mListener;

    HorizontalCalendar(Builder builder) {
        mView = builder.mActivity.findViewById(builder.mViewId);
        mStartDate = startOfDay(builder.mStartDate);
        mDayCount = (int) (dayNumber(builder.mEndDate) - dayNumber(mStartDate)) + 1;
        mDatesOnScreen = builder.mDatesOnScreen;
        int today = (int) (dayNumber(Calendar.getInstance()) - dayNumber(mStartDate));
        mSelectedPosition = Math.max(0, Math.min(today, mDayCount - 1));
        mView.setAdapter(new DaysAdapter());
        mView.scrollToPosition(mSelectedPosition);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        mListener = listener;
    }

    public Calendar getSelectedDate() {
        return dateAt(mSelectedPosition);
    }

    /** Selects the day at position (as a tap does) and reports it. */
    private void selectDate(int position) {
        if (position < 0 || position >= mDayCount) return;
        int old = mSelectedPosition;
        mSelectedPosition = position;
        RecyclerView.Adapter<?> adapter = mView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(old);
            adapter.notifyItemChanged(position);
        }
        if (mListener != null) mListener.onDateSelected(dateAt(position), position);
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) mStartDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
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

    private class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final SimpleDateFormat mFormat = new SimpleDateFormat("EEE\nd\nMMM", Locale.getDefault());

        @Override
        public int getItemCount() {
            return mDayCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            int width = parent.getWidth() > 0 ? parent.getWidth() / mDatesOnScreen
                    : parent.getResources().getDisplayMetrics().widthPixels / mDatesOnScreen;
            cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            boolean selected = position == mSelectedPosition;
            cell.setText(mFormat.format(dateAt(position).getTime()));
            cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            cell.setTextColor(selected ? Color.BLACK : Color.GRAY);
            cell.setOnClickListener(v -> selectDate(holder.getBindingAdapterPosition()));
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private final int mViewId;
        private Calendar mStartDate = Calendar.getInstance();
        private Calendar mEndDate;
        private int mDatesOnScreen = 5;

        public Builder(Activity activity, int viewId) {
            mActivity = activity;
            mViewId = viewId;
            // Without a range() call this stub shows today through one month ahead; the library's
            // build() instead throws IllegalStateException when no range was given.
            mEndDate = Calendar.getInstance();
            mEndDate.add(Calendar.MONTH, 1);
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            mDatesOnScreen = Math.max(1, count);
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
