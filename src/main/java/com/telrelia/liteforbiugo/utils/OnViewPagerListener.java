/*
 * Callback contract for a pager: setup done, a page released with its direction, and a page
 * selected with a bottom flag.
 */
package com.telrelia.liteforbiugo.utils;

public interface OnViewPagerListener {

    void onInitComplete();

    void onPageRelease(boolean isNext,int position);

    void onPageSelected(int position, boolean isBottom);
}
