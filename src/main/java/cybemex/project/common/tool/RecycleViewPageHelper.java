/*
 * Triggers paged loading for a RecyclerView: a scroll listener asks the configured action for the
 * next page when a downward scroll nears the end of the list, and refreshPage restarts from page
 * 0. The helper never moves to the next page on its own. After each load the caller must call
 * addPage to advance mCurPage and loadMoreFinish to allow the next request. Page index, page size,
 * the action and the paging switch all come from a config built with its Builder.
 */
package cybemex.project.common.tool;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.action.Destroyable;

public class RecycleViewPageHelper implements Destroyable {
    private static final String TAG = "RecycleViewPageHelper";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecycleViewPageHelperConfig mConfig;
    private int mCurPage = 0;
    private int mPageSize = 0;
    private RecycleViewPageHelperAction mAction = null;
    private int mLastVisibleItem = 0;
    /**
     * Blocks repeated onNextPage calls while a page loads; it is set when a load is triggered and
     * cleared only by loadMoreFinish.
     */
    private boolean isLoadingMore = false;


    public RecycleViewPageHelper(RecyclerView recyclerView, RecyclerView
            .Adapter adapter, RecycleViewPageHelperConfig config) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mConfig = config;
        // Page, size and action are copied once here, so later edits to those config fields have
        // no effect, while nextPageEnable is read live on every scroll.
        mCurPage=config.pageIndex;
        mPageSize=config.pageSize;
        mAction=config.action;
        initView();
    }

    private void initView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG, "onScrollStateChanged: " + recyclerView.getHeight());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After destroy the listener stays attached but returns at once, since
                // mRecyclerView is null.
                if (mRecyclerView == null) {
                    return;
                }
                // GridLayoutManager extends LinearLayoutManager, so grids also reach this branch
                // and load more pages.
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (mRecyclerView.getLayoutManager());
                    int lastLastVisibility = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within the last three items, e.g.
                    // with 20 items once position 17 or higher is visible.
                    if (lastLastVisibility >= mRecyclerView.getLayoutManager().getItemCount() - 3) {
                        // Has scrolled down close to the bottom
                        if (dy > 0 && !isLoadingMore && mConfig.nextPageEnable) {
                            isLoadingMore = true;
                            // Load more!
                            if (mAction != null) {
                                mAction.onNextPage(mCurPage, mPageSize, mAdapter);
                            }
                        }
                    }
                }
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager linearLayoutManager = (GridLayoutManager) (mRecyclerView
                            .getLayoutManager());
                    mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    public void loadMoreFinish() {
        isLoadingMore = false;
    }

    public void addPage() {
        mCurPage++;
    }

    public void refreshPage() {
        // Resets to the first page and asks the action to reload; isLoadingMore is left unchanged.
        mCurPage = 0;
        if (mAction != null) {
            mAction.onRefresh(mCurPage, mPageSize, mAdapter);
        }
    }

    @Override
    public void destroy() {
        // Clears the held view and adapter, so getAdapter returns null afterwards; the scroll
        // listener is not removed.
        mAdapter = null;
        mRecyclerView = null;
    }

    public interface RecycleViewPageHelperAction<AdapterDataType extends RecyclerView
            .ViewHolder> {
        void onNextPage(int page, int pageSize, RecyclerView.Adapter<AdapterDataType> adapter);

        void onRefresh(int page, int pageSize, RecyclerView.Adapter<AdapterDataType> adapter);
    }


    public int getCurPage() {
        return mCurPage;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public static class RecycleViewPageHelperConfig {
        public boolean nextPageEnable = true;
        public int pageSize = 20;
        public int pageIndex = 0;
        public RecycleViewPageHelperAction action;

        /**
         * The Builder's fields start as false, 0, 0 and null and replace the defaults above, so a
         * config built without nextPageEnable(true) and pageSize has paging off and a page size of
         * 0.
         */
        private RecycleViewPageHelperConfig(Builder builder) {
            nextPageEnable = builder.nextPageEnable;
            pageSize = builder.pageSize;
            pageIndex = builder.pageIndex;
            action = builder.action;
        }

        public static final class Builder {
            private boolean nextPageEnable;
            private int pageSize;
            private int pageIndex;
            private RecycleViewPageHelperAction action;

            public Builder() {
            }

            public Builder nextPageEnable(boolean val) {
                nextPageEnable = val;
                return this;
            }

            public Builder pageSize(int val) {
                pageSize = val;
                return this;
            }

            public Builder pageIndex(int val) {
                pageIndex = val;
                return this;
            }

            public Builder action(RecycleViewPageHelperAction val) {
                action = val;
                return this;
            }

            public RecycleViewPageHelperConfig build() {
                return new RecycleViewPageHelperConfig(this);
            }
        }
    }
}
