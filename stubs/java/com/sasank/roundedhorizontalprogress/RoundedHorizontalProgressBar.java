/* Small working replacement for roundedhorizontalprogress: a horizontal progress bar that animates to a value. */
package com.sasank.roundedhorizontalprogress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {
    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Moves the progress from one value to another over duration milliseconds.
     */
    public void animateProgress(int duration, int from, int to) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", from, to);
        animator.setDuration(duration);
        animator.start();
    }
}
