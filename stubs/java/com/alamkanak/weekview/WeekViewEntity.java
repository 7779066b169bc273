// Stand-in for Android Week View (com.alamkanak.weekview): an entry of the week view (an event with its time, texts, style and data).
package com.alamkanak.weekview;

import android.graphics.Color;

import java.util.Calendar;

public abstract class WeekViewEntity {

    WeekViewEntity() {
    }

    /** Colours of an event. */
    public static final class Style {
        final int textColor;
        final int backgroundColor;

        Style(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        public static final class Builder {
            private int mTextColor = Color.WHITE;
            private int mBackgroundColor = Color.rgb(59, 145, 200);

            public Builder setTextColor(int color) {
                mTextColor = color;
                return this;
            }

            public Builder setBackgroundColor(int color) {
                mBackgroundColor = color;
                return this;
            }

            public Style build() {
                return new Style(mTextColor, mBackgroundColor);
            }
        }
    }

    /** An event from start to end time, carrying the adapter item it was made from. */
    public static final class Event<T> extends WeekViewEntity {
        final long id;
        final CharSequence title;
        final CharSequence subtitle;
        final Calendar startTime;
        final Calendar endTime;
        final Style style;
        final T data;

        Event(Builder<T> b) {
            id = b.mId;
            title = b.mTitle;
            subtitle = b.mSubtitle;
            startTime = b.mStartTime;
            endTime = b.mEndTime;
            // An event without a style always gets white text on a fixed blue here. The library
            // instead falls back to the week view's default event colour.
            style = b.mStyle != null ? b.mStyle : new Style.Builder().build();
            data = b.mData;
        }

        public static final class Builder<T> {
            private final T mData;
            private long mId;
            private CharSequence mTitle = "";
            private CharSequence mSubtitle;
            private Calendar mStartTime;
            private Calendar mEndTime;
            private Style mStyle;

            public Builder(T data) {
                mData = data;
            }

            public Builder<T> setId(long id) {
                mId = id;
                return this;
            }

            public Builder<T> setTitle(CharSequence title) {
                mTitle = title == null ? "" : title;
                return this;
            }

            public Builder<T> setSubtitle(CharSequence subtitle) {
                mSubtitle = subtitle;
                return this;
            }

            public Builder<T> setStartTime(Calendar startTime) {
                mStartTime = startTime;
                return this;
            }

            public Builder<T> setEndTime(Calendar endTime) {
                mEndTime = endTime;
                return this;
            }

            public Builder<T> setStyle(Style style) {
                mStyle = style;
                return this;
            }

            public Event<T> build() {
                if (mStartTime == null || mEndTime == null) {
                    throw new IllegalStateException("An event needs a start and an end time");
                }
                return new Event<>(this);
            }
        }
    }
}
