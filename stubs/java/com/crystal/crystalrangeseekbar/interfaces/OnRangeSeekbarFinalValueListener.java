/* Small working replacement for crystalrangeseekbar: a range of fixed length whose start is dragged. */
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
