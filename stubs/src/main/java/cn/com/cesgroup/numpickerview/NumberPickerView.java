// Stand-in for the unserved library cn.com.cesgroup:numpickerview (NumberPickerView): a row of a "-"
// button, a number EditText and a "+" button, kept between setMinDefaultNum and setMaxValue; every
// change of the text is passed to the OnInputNumberListener.
package cn.com.cesgroup.numpickerview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPickerView extends LinearLayout {
    private final EditText mNumText;
    private int mMinDefaultNum = 1;
    private int mMaxValue = Integer.MAX_VALUE;
    private OnInputNumberListener mOnInputNumberListener;

    public interface OnInputNumberListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> setCurrentNum(getNumText() - 1));
        mNumText = new EditText(context);
        mNumText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumText.setGravity(Gravity.CENTER);
        mNumText.setMinEms(3);
        mNumText.setText(String.valueOf(mMinDefaultNum));
        mNumText.addTextChangedListener(mWatcher);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> setCurrentNum(getNumText() + 1));
        addView(minus);
        addView(mNumText);
        addView(plus);
    }

    public NumberPickerView setOnInputNumberListener(OnInputNumberListener onInputNumberListener) {
        mOnInputNumberListener = onInputNumberListener;
        return this;
    }

    /** The number shown; the minimum while the text is empty. */
    public int getNumText() {
        try {
            return Integer.parseInt(mNumText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return mMinDefaultNum;
        }
    }

    /** Shows num, kept between the minimum and the maximum. */
    public NumberPickerView setCurrentNum(int num) {
        int value = Math.max(mMinDefaultNum, Math.min(mMaxValue, num));
        if (value != getNumText() || mNumText.length() == 0) {
            mNumText.setText(String.valueOf(value));
            mNumText.setSelection(mNumText.length());
        }
        return this;
    }

    public NumberPickerView setMinDefaultNum(int minDefaultNum) {
        mMinDefaultNum = minDefaultNum;
        if (getNumText() < minDefaultNum) {
            setCurrentNum(minDefaultNum);
        }
        return this;
    }

    public NumberPickerView setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (getNumText() > maxValue) {
            setCurrentNum(maxValue);
        }
        return this;
    }

    /** Passes every text change on; typed text above the maximum is first replaced by the maximum. */
    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mOnInputNumberListener != null) {
                mOnInputNumberListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mOnInputNumberListener != null) {
                mOnInputNumberListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                long typed;
                try {
                    typed = Long.parseLong(s.toString().trim());
                } catch (NumberFormatException e) {
                    typed = Long.MAX_VALUE;
                }
                if (typed > mMaxValue) {
                    setCurrentNum(mMaxValue);
                    return;
                }
            }
            if (mOnInputNumberListener != null) {
                mOnInputNumberListener.afterTextChanged(s);
            }
        }
    };
}
