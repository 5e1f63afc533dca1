/* Small working replacement for loopingviewpager: a pager adapter that, when infinite, repeats the
   last item before the first and the first after the last. */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView();

    protected abstract void bindView(View convertView, int listPosition);

    /**
     * The item shown at a pager position: with two extra pages when infinite, 0 shows the last.
     */
    public int getListPosition(int position) {
        if (!isInfinite || itemList.size() < 2) {
            return position;
        }
        return (position - 1 + itemList.size()) % itemList.size();
    }

    @Override
    public int getCount() {
        return isInfinite && itemList.size() > 1 ? itemList.size() + 2 : itemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflateView();
        bindView(view, getListPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
