// Stand-in for PinEditTextField (com.poovam.pinedittextfield): the PIN field drawn as circles, filled as digits are entered.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePinField extends PinField {

    public CirclePinField(Context context) {
        super(context);
    }

    public CirclePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePinField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawField(Canvas canvas, float cx, float cy, float size, boolean filled) {
        mFieldPaint.setColor(mFieldColor);
        mFieldPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, size, mFieldPaint);
    }
}
