// Stand-in for PinEditTextField (com.poovam.pinedittextfield): a digit-only field of a fixed number of places that reports the digits once all are entered.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class PinField extends AppCompatEditText {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    /** Called with the digits when the last place is filled; return true to finish (focus and keyboard go away). */
    public interface OnTextCompleteListener {
        boolean onTextComplete(String enteredText);
    }

    protected int mNumberOfFields = 4;
    protected int mFieldColor = Color.DKGRAY;
    protected final Paint mFieldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextCompleteListener mOnTextCompleteListener;

    public PinField(Context context) {
        this(context, null);
    }

    public PinField(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mNumberOfFields = Math.max(1, attrs.getAttributeIntValue(NS, "noOfFields", mNumberOfFields));
            int res = attrs.getAttributeResourceValue(NS, "fieldColor", 0);
            String value = attrs.getAttributeValue(NS, "fieldColor");
            if (res != 0) {
                mFieldColor = context.getColor(res);
            } else if (value != null) {
                try {
                    mFieldColor = Color.parseColor(value);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mNumberOfFields)});
        setCursorVisible(false);
        setBackground(null);
        mFieldPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == mNumberOfFields && mOnTextCompleteListener != null) {
                    if (mOnTextCompleteListener.onTextComplete(s.toString())) {
                        clearFocus();
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
        });
    }

    public OnTextCompleteListener getOnTextCompleteListener() {
        return mOnTextCompleteListener;
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        mOnTextCompleteListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int filled = getText() == null ? 0 : getText().length();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float slot = width / mNumberOfFields;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mNumberOfFields; i++) {
            float cx = getPaddingLeft() + slot * i + slot / 2f;
            drawField(canvas, cx, cy, Math.min(slot, getHeight()) * 0.35f, i < filled);
        }
    }

    /** One place: an underline, with a dot once a digit is entered. */
    protected void drawField(Canvas canvas, float cx, float cy, float size, boolean filled) {
        mFieldPaint.setColor(mFieldColor);
        mFieldPaint.setStyle(Paint.Style.FILL);
        canvas.drawLine(cx - size, cy + size, cx + size, cy + size, mFieldPaint);
        if (filled) canvas.drawCircle(cx, cy, size / 3f, mFieldPaint);
    }
}
