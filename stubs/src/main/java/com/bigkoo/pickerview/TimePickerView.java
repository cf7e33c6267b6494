// Stand-in for the unserved library com.bigkoo.pickerview 3.x (TimePickerView): a bottom dialog with
// year/month/day/hour/minute/second wheels (those setType turns on), starting at setDate and kept in
// setRangDate; confirm calls the listener with the chosen Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder mBuilder;
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mCalendar = Calendar.getInstance();

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.context, null, true);
        mBuilder = builder;
        if (builder.date != null) {
            mCalendar.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampToRange(mCalendar);
        int minYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel is narrowed by setRangDate, and the month, day and time wheels keep
        // their full span, unlike the library, which narrows them at the range's first and last
        // year; a date outside the range can therefore be picked here and is pulled to the nearer
        // end on submit.
        int[][] bounds = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = addWheel(builder.contentSize, 0, builder.labels[i]);
            wheel.setMinValue(bounds[i][0]);
            wheel.setMaxValue(bounds[i][1]);
            // Every wheel but the year wraps round, while the library's wheels do not cycle unless
            // setCyclic(true) is called, a builder call this stub lacks.
            wheel.setWrapSelectorWheel(i > 0);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayWheel());
            if (!builder.type[i]) {
                wheel.setVisibility(View.GONE);
                if (wheel.getTag() instanceof View) {
                    ((View) wheel.getTag()).setVisibility(View.GONE);
                }
            }
            mWheels[i] = wheel;
        }
        for (int i = 0; i < 6; i++) {
            mWheels[i].setValue(mCalendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        updateDayWheel();
    }

    /** The day wheel ends at the chosen month's last day. */
    private void updateDayWheel() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void clampToRange(Calendar calendar) {
        if (mBuilder.startDate != null && calendar.before(mBuilder.startDate)) {
            calendar.setTimeInMillis(mBuilder.startDate.getTimeInMillis());
        }
        if (mBuilder.endDate != null && calendar.after(mBuilder.endDate)) {
            calendar.setTimeInMillis(mBuilder.endDate.getTimeInMillis());
        }
    }

    @Override
    protected void onSubmit(View submit) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        // A hidden wheel keeps the value of the date the picker started at.
        chosen.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, mWheels[2].getValue(),
                mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        clampToRange(chosen);
        mBuilder.listener.onTimeSelect(chosen.getTime(), submit);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor;
        private int contentSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Whether the label shows only by the chosen row; the label here always sits beside its wheel, so it is kept only. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Colour of the lines around the chosen row; the platform wheel draws its own, so it is kept only. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Wheel text size in sp (API 29 and later). */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** The date the wheels start at (now when not set). */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest date that can be chosen. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The view the picker would be laid into; this picker always shows as a dialog, so it is kept only. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
