/*
 * Stacks a ViewPager above a strip of dot ImageViews and keeps the two in step. setPagersData
 * hands the views to the adapter and builds one dot per page. updateIndicator gives the dot at the
 * current position the first image and the others the second, and it runs again on each page
 * selection. setIndicatorResID only stores the two ids, so it must be called before setPagersData
 * for any dots to be built.
 */
package com.garteria.view.viewpagergroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.garteria.view.ScreenUtils;

import java.util.List;

/**
 * A ViewPager of views with a row of page dots under it. The dots show only when both indicator
 * images are set: the first marks the current page, the second the others.
 */
public class ViewPagerGroup<T extends View> extends LinearLayout {
    protected int mTotalPagers;
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final ViewPagerGroupAdapter<T> mAdapter = new ViewPagerGroupAdapter<>();
    private int mIndicatorResID;
    private int mIndicatorOtherResID;

    public ViewPagerGroup(Context context) {
        this(context, null);
    }

    public ViewPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 gives the pager all the height the dot strip leaves.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setIndicatorResID(int currentResID, int otherResID) {
        mIndicatorResID = currentResID;
        mIndicatorOtherResID = otherResID;
    }

    public void setTotalPagers(int totalPagers) {
        mTotalPagers = totalPagers;
    }

    public void setPagersData(List<T> pagers) {
        mAdapter.setData(pagers);
        mIndicator.removeAllViews();
        // A single page gets no dots; with either image id unset the strip also stays empty.
        if (mIndicatorResID != 0 && mIndicatorOtherResID != 0 && pagers.size() > 1) {
            int margin = ScreenUtils.dip2px(3);
            for (int i = 0; i < pagers.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                mIndicator.addView(dot, params);
            }
        }
        // Gives the new dots their images at once, for the page the pager is on now.
        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int current) {
        // Walks the dots that were actually built, so with none it does nothing; with 4 dots and
        // position 2, the third dot gets the current image.
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(i == current ? mIndicatorResID : mIndicatorOtherResID);
        }
    }
}
