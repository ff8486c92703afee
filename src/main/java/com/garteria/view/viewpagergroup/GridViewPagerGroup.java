/*
 * Splits a list of items into fixed-size pages, builds one inflated GridView per page, and hands
 * those pages to the ViewPagerGroup superclass. Callers set things up in order: initResource (grid
 * layout, items per page, column count, indicator resources), then setViewPagerGroupHolderCreator,
 * then setData. setData divides by the per-page count, and every page's adapter uses the creator
 * to build and bind cells. Each page's ViewPagerAdapter reads a window of the same shared item
 * list, and destroy forwards to every page's adapter.
 */
package com.garteria.view.viewpagergroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Destroyable;

/**
 * 数据+滚动起作用
 * 内部可以使用预填充数据的GridView
 */
@SuppressWarnings("回调")
public  abstract class GridViewPagerGroup<GridViewItem, ViewHolder extends ViewPagerGroupHolder> extends ViewPagerGroup<GridView> implements Destroyable {

    /**
     * setData replaces the pages in this list; clearData empties it.
     */
    private List<GridView> mGridViewList = new ArrayList<>();

    //自定义 数据和创建GridView的  由于格式不会统一 所以直接用 GridView 来创建对应的预填充 使用 ViewHolder 来 节省布局和布局内 view的初始化 需要调用者来传入具体的 GridView 和子项布局
    private int mGridViewId;
    /**
     * Items per page; it must be positive before setData runs, because setData divides by it.
     */
    private int mItemMaxNum;
    private int mItemColumnNum;

    //数据实例化
    protected GridViewPagerGroupHolderCreator<GridViewItem, ViewHolder> mViewPagerGroupHolderCreator;

    private List<GridViewItem> data;

    public GridViewPagerGroup(Context context) {
        this(context, null);
    }

    public GridViewPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPagerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * GridView的外部布局ID 子项数目 标点资源等 必填项 需要在初始化完成后调用
     */
    public void initResource(int gridViewId, int itemMaxNum, int itemColumnNum, int indicatorResID, int indicatorPSRESID) {
        mGridViewId = gridViewId;
        mItemMaxNum = itemMaxNum;
        mItemColumnNum = itemColumnNum;

        setIndicatorResID(indicatorResID, indicatorPSRESID);
    }


    public void setViewPagerGroupHolderCreator(GridViewPagerGroupHolderCreator<GridViewItem, ViewHolder> viewHolderCreator) {
        mViewPagerGroupHolderCreator = viewHolderCreator;
    }

    public void setData(List<GridViewItem> gridViewItems) {
        // Null or empty input returns at once, leaving the pages already built and the page count
        // as they were.
        if (gridViewItems == null || gridViewItems.size() == 0) {
            return;
        }

        int dataSize = gridViewItems.size();

        // For 25 items at 12 per page the remainder is 1 and page is 2, so totalPage is 3; exactly
        // 24 items give remainder 0 and 2 pages.
        int countMaxColumn = dataSize % mItemMaxNum;

        int page = dataSize / mItemMaxNum;

        int totalPage = countMaxColumn == 0 ? page : page + 1;

        setTotalPagers(totalPage);
        // Old pages are dropped before rebuilding, so the list holds only the pages for this data.
        mGridViewList.clear();
        for (int i = 0; i < mTotalPagers; i++) {
            GridView gridView = (GridView) View.inflate(getContext(), mGridViewId, null);
            gridView.setNumColumns(mItemColumnNum);

            // Each adapter gets the whole list plus its own page index and reads only its slice;
            // it keeps the list reference passed in rather than a copy.
            ViewPagerAdapter<GridViewItem, ViewHolder> viewPagerAdapter =
                    new ViewPagerAdapter<>(getContext(), gridViewItems, i,
                            mItemMaxNum, mViewPagerGroupHolderCreator);

            gridView.setAdapter(viewPagerAdapter);
            mGridViewList.add(gridView);
        }

        // The same list object is passed to the superclass as the page set.
        setPagersData(mGridViewList);
    }

    public void clearData() {
        // Only empties the local list; pages already handed to the superclass are not touched
        // here.
        mGridViewList.clear();
    }

    @Override
    public void destroy() {
        // Every adapter's destroy calls onDestroy on the one shared creator, so onDestroy runs
        // once per page; any exception, such as an adapter that is not a ViewPagerAdapter, is
        // printed and ends the loop.
        try {
            for (GridView gridView : mGridViewList) {
                GridViewPagerGroup.ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) gridView.getAdapter();
                viewPagerAdapter.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充gridview的Adapter
     *
     * @param <GridViewItem>   gridiew item对应的数据对象
     * @param <ViewHolder>     Gridview item对应的 viewHolder 用来缓存每个子项布局控件 提高效率
     */
    public static class ViewPagerAdapter<GridViewItem, ViewHolder extends ViewPagerGroupHolder>
            extends BaseAdapter implements Destroyable {
        private Context mContext;
        private List<GridViewItem> mData;
        /**
         * Zero-based page index; together with mMaxSize it fixes where this page's slice starts,
         * mCurIndex * mMaxSize.
         */
        private int mCurIndex;
        private int mMaxSize;
        GridViewPagerGroupHolderCreator<GridViewItem, ViewHolder> mGridViewGroupHolderCreator;

        private ViewPagerAdapter(Context context, List<GridViewItem> data, int curIndex, int maxSize,
                                 GridViewPagerGroupHolderCreator<GridViewItem, ViewHolder> viewHolderCreator) {
            this.mContext = context;
            this.mData = data;
            this.mCurIndex = curIndex;
            this.mMaxSize = maxSize;
            this.mGridViewGroupHolderCreator = viewHolderCreator;
        }

        private int getCurIndexStartIndex() {
            return mCurIndex * mMaxSize;
        }

        @Override
        public int getCount() {
            //计算最后一页的数据
            if (mData.size() <= (mCurIndex + 1) * mMaxSize) {
                // Last page: with 25 items at 12 per page, page 2 starts at 24 and 25 <= 36, so
                // the count is 1; pages before it return mMaxSize.
                return mData.size() - getCurIndexStartIndex();
            }

            return mMaxSize;
        }

        @Override
        public GridViewItem getItem(int position) {
            // position is relative to the page; adding the slice start maps page 2, position 0 to
            // item 24.
            return mData.get((position + getCurIndexStartIndex()));
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's absolute index in the full list, so ids stay unique across
            // pages.
            return position + (mCurIndex * mMaxSize);
        }

        @Override
        public void destroy() {
            if (mGridViewGroupHolderCreator != null) {
                mGridViewGroupHolderCreator.onDestroy();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewPagerGroupHolder holder = null;

            // A recycled cell carries its holder in its tag, so a holder is created once per cell
            // view, not on every call.
            if (convertView == null) {
                convertView = mGridViewGroupHolderCreator.createViewHolderView();
                //创建GridView item对应的 ViewHolder
                holder = mGridViewGroupHolderCreator.createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewPagerGroupHolder) convertView.getTag();
            }


            //GridView item 布局和 数据的绑定
            ((GridViewPagerGroupHolderCreator) mGridViewGroupHolderCreator).onBindViewHolder(getItem(position), holder);

            // The raw cast above lets onBindViewHolder accept the holder as a
            // ViewPagerGroupHolder; binding runs for new and recycled cells alike.
            return convertView;
        }
    }
}
