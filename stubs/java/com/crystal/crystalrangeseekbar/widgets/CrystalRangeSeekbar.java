/* Small working replacement for crystalrangeseekbar: a range of fixed length whose start is dragged. */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * The settings take effect on apply(). A touch moves the selected range, keeping it fixGap long
 * and inside min and max; moves report valueChanged, and lifting the finger reports finalValue.
 */
public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint();
    private float fixGap, minValue, maxValue = 100, pendingFixGap, pendingMin, pendingMax = 100;
    private float selectedMin, selectedMax;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setFixGap(float fixGap) {
        pendingFixGap = fixGap;
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        pendingMin = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        pendingMax = maxValue;
        return this;
    }

    public void apply() {
        fixGap = pendingFixGap;
        minValue = pendingMin;
        maxValue = pendingMax;
        select(minValue);
    }

    private void select(float start) {
        selectedMin = Math.max(minValue, Math.min(start, maxValue - fixGap));
        selectedMax = Math.min(maxValue, selectedMin + fixGap);
        invalidate();
    }

    public Number getSelectedMinValue() {
        return Math.round(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return Math.round(selectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // A touch anywhere moves the whole range so that it starts under the finger, unlike the
        // library, which drags whichever of its two thumbs was pressed.
        select(minValue + event.getX() / getWidth() * (maxValue - minValue));
        if (changeListener != null) {
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
        if (event.getAction() == MotionEvent.ACTION_UP && finalValueListener != null) {
            finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float range = Math.max(maxValue - minValue, 1);
        // The colours are fixed in this stub, unlike the library, whose bar and highlight colours
        // can be set through attributes or setters.
        paint.setColor(0xFFBDBDBD);
        canvas.drawRect(0, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawRect((selectedMin - minValue) / range * getWidth(), 0, (selectedMax - minValue) / range * getWidth(), getHeight(), paint);
    }
}
