// Stand-in for the unserved library com.bigkoo.pickerview 3.x (OptionsPickerView): a bottom dialog
// with one wheel per list given to setPicker (the app gives one); confirm calls the listener with the
// chosen indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final Builder mBuilder;
    private NumberPicker mWheel1;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.outSideCancelable);
        mBuilder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        wheels.removeAllViews();
        mWheel1 = addWheel(mBuilder.contentTextSize, mBuilder.textColorCenter, null);
        String[] texts = new String[optionsItems.size()];
        for (int i = 0; i < texts.length; i++) {
            // Items always show as their toString text, while the library's wheel shows
            // getPickerViewText() for items that implement IPickerViewData.
            texts[i] = String.valueOf(optionsItems.get(i));
        }
        mWheel1.setMinValue(0);
        if (texts.length > 0) {
            mWheel1.setMaxValue(texts.length - 1);
            mWheel1.setDisplayedValues(texts);
        }
        mWheel1.setValue(0);
    }

    @Override
    protected void onSubmit(View submit) {
        if (mWheel1 != null && mWheel1.getDisplayedValues() != null) {
            // Only the first index is real: the second and third are always 0, whereas the library
            // supports linked second and third wheels.
            mBuilder.listener.onOptionsSelect(mWheel1.getValue(), 0, 0, submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int dividerColor;
        private int textColorCenter;
        private int contentTextSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the lines around the chosen row; the platform wheel draws its own, so it is kept only. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Colour of the wheel text (API 29 and later). */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Wheel text size in sp (API 29 and later). */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** Whether a touch outside the dialog dismisses it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
