/* Small working replacement for crystalrangeseekbar: a range of fixed length whose start is dragged. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
