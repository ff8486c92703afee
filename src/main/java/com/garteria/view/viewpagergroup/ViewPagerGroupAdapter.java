/*
 * PagerAdapter whose pages are the given views themselves: instantiateItem adds the view at a
 * position to the container and returns it as the page key, and destroyItem removes it again.
 */
package com.garteria.view.viewpagergroup;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerGroupAdapter<T extends View> extends PagerAdapter {

    private List<T> items;

    public void setData(List<T> items) {
        // Keeps the caller's list, so later edits to that list change the pages.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 删除最后一页，至少保留一页
     */
    public void removeLastPage() {
        // Needs setData with a non-null list first; the last remaining page is never removed.
        if (items.size() > 1) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-add every page on each
        // notifyDataSetChanged, so list edits always show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
