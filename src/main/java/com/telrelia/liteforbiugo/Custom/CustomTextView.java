/*
 * An AppCompat text view built from layout XML that adds no behaviour beyond its AppCompat base.
 */
package com.telrelia.liteforbiugo.Custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
