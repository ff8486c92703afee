/*
 * Binds the family join-approval list screen to whatever observes its RenderIntents. It finds the
 * widgets inside a supplied container view, forwards each user action as a value on a
 * RenderIntent, and applies incoming FamilyApproveListViewRenderData to the screen. Approve-all,
 * ignore-all and per-item clicks push values on separate intents. Pull-to-refresh and scrolling to
 * the bottom both pass the page intent a step that edits its PageModel. The canLoad flag links the
 * two directions: it is cleared when a bottom-triggered request fires and restored from each
 * LoadPageRenderData, so only one such request is pending at a time.
 */
package com.cybemex.family.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybemex.family.FamilyApproveDetailActivity;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyApproveListAdapter;
import com.cybemex.family.render.FamilyApproveListViewRenderData;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyApproveModel;
import cybemex.project.common.family.model.PageModel;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.voice.view.FlexibleRecycleView;

public class FamilyApproveListViewImpl implements IFamilyApproveListView {

    private View mContainer;
    /**
     * Set by attach and cleared by detach; while it is null the back button does nothing.
     */
    private Activity mActivity;

    /**
     * Gate for bottom-of-list paging: starts true, goes false when a next-page request is sent,
     * and is reset from canLoadMore in each LoadPageRenderData.
     */
    private boolean canLoad = true;

    private View mBack;

    private TextView mApproveAll;
    private TextView mIgnoreAll;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FlexibleRecycleView mRecyclerView;
    private FamilyApproveListAdapter mAdapter;

    /**
     * One RenderIntent per user action; the getters at the end of the class return these same
     * instances, so subscribers there receive the values set here.
     */
    private RenderIntent<EmptyRenderIntent> mApproveAllRenderIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> mIgnoreAllRenderIntent = new RenderIntent<>();
    private RenderIntent<FamilyApproveModel> mItemApproveRenderIntent = new RenderIntent<>();
    private RenderIntent<FamilyApproveModel> mItemIgnoreRenderIntent = new RenderIntent<>();
    private RenderIntent<FamilyApproveModel> mItemClickRenderIntent = new RenderIntent<>();
    private RenderIntent<String> mItemHeadClickRenderIntent = new RenderIntent<>();
    private RenderIntent<PageModel> mLoadPageRenderIntent = new RenderIntent<>();

    /**
     * initView must run before initListener, because the listeners are attached to widgets and to
     * the adapter that initView creates; in the other order those fields are still null and the
     * calls throw NullPointerException.
     */
    public FamilyApproveListViewImpl(View container) {
        this.mContainer = container;
        initView();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener((v) -> {
            if (mActivity != null) {
                mActivity.finish();
            }
        });
        mApproveAll.setOnClickListener((v) -> {
            // EMPTY is pushed only as a signal; the action carries no payload.
            mApproveAllRenderIntent.setValue(EmptyRenderIntent.EMPTY);
        });
        mIgnoreAll.setOnClickListener((v) -> {
            mIgnoreAllRenderIntent.setValue(EmptyRenderIntent.EMPTY);
        });
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh passes a step that sets pageIndex to 0 and does not check canLoad,
            // so it can fire while a bottom-triggered load is pending.
            mLoadPageRenderIntent.refresh((model) -> {
                model.pageIndex = 0;
            });
        });
        mAdapter.setOnItemOptClickListener(new FamilyApproveListAdapter.OnItemOptClickListener() {
            @Override
            public void onItemClick(FamilyApproveModel model) {
                mItemClickRenderIntent.setValue(model);
            }

            @Override
            public void onItemHeadClick(String userId) {
                mItemHeadClickRenderIntent.setValue(userId);
            }

            @Override
            public void onItemApproveClick(FamilyApproveModel model) {
                mItemApproveRenderIntent.setValue(model);
            }

            @Override
            public void onItemIgnoreClick(FamilyApproveModel model) {
                mItemIgnoreRenderIntent.setValue(model);
            }
        });

        mRecyclerView.setObserver(new FlexibleRecycleView.FlexibleRecycleViewObserver() {
            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onTouched() {

            }

            @Override
            public void onScrollStopped() {

            }

            @Override
            public void onEndTouch() {

            }

            @Override
            public void onKeyBoardShow() {

            }

            @Override
            public void onKeyBoardDismiss() {

            }

            @Override
            public void onSlideToBottom() {
                // Clearing canLoad first stops repeated bottom callbacks from asking for more
                // pages. With pageIndex 2, the first callback moves it to 3 and later callbacks
                // are ignored until a LoadPageRenderData sets canLoad again.
                if (canLoad) {
                    canLoad = false;
                    mLoadPageRenderIntent.refresh((model) -> {
                        model.pageIndex++;
                    });
                }
            }

            @Override
            public void onSlideEnd(boolean b) {

            }
        });
    }

    /**
     * Resolves every widget from mContainer, then builds a new adapter from the container's
     * context and installs it after the layout manager.
     */
    private void initView() {
        mBack = mContainer.findViewById(R.id.back);
        mApproveAll = (TextView) mContainer.findViewById(R.id.id_family_approve_all);
        mIgnoreAll = (TextView) mContainer.findViewById(R.id.id_family_ignore_all);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mContainer.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (FlexibleRecycleView) mContainer.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContainer.getContext()));
        mAdapter = new FamilyApproveListAdapter(mContainer.getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Dispatches on the concrete subclass; null or an unlisted type matches no branch and changes
     * nothing.
     */
    @Override
    public void render(FamilyApproveListViewRenderData renderData) {
        if (renderData instanceof FamilyApproveListViewRenderData.NotifyRefreshDataRenderData) {
            mAdapter.notifyDataSetChanged();
        } else if (renderData instanceof FamilyApproveListViewRenderData.ItemClickRenderData) {
            // Uses the container's context rather than mActivity, so launching does not depend on
            // attach having run.
            FamilyApproveDetailActivity.Launch(mContainer.getContext(), ((FamilyApproveListViewRenderData.ItemClickRenderData) renderData).model);
        } else if (renderData instanceof FamilyApproveListViewRenderData.ItemHeadClickRenderData) {
            PersonalInfoActivity.Launch(mContainer.getContext(), ((FamilyApproveListViewRenderData.ItemHeadClickRenderData) renderData).userId);
        } else if (renderData instanceof FamilyApproveListViewRenderData.LoadPageRenderData) {
            // Stops the refresh spinner for every loaded page, whether the load came from
            // pull-to-refresh or from scrolling to the bottom.
            mSwipeRefreshLayout.setRefreshing(false);
            FamilyApproveListViewRenderData.LoadPageRenderData loadPageRenderData = (FamilyApproveListViewRenderData.LoadPageRenderData) renderData;
            // Gives the page list to the adapter, then copies canLoadMore into canLoad; false ends
            // further bottom paging until another page arrives with true.
            mAdapter.updateDatas(loadPageRenderData.datas);
            canLoad = loadPageRenderData.canLoadMore;
        } else if (renderData instanceof FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData) {
        }
    }

    @Override
    public void attach(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void detach(Activity activity) {
        // The activity argument is ignored; the stored reference is always dropped.
        this.mActivity = null;
    }

    /**
     * Each of these getters returns the field created at construction, the same object on every
     * call.
     */
    @Override
    public RenderIntent<EmptyRenderIntent> renderIgnoreAllIntent() {
        return mIgnoreAllRenderIntent;
    }

    @Override
    public RenderIntent<EmptyRenderIntent> renderApproveAllIntent() {
        return mApproveAllRenderIntent;
    }

    @Override
    public RenderIntent<FamilyApproveModel> renderItemIgnoreIntent() {
        return mItemIgnoreRenderIntent;
    }

    @Override
    public RenderIntent<FamilyApproveModel> renderItemApproveIntent() {
        return mItemApproveRenderIntent;
    }

    @Override
    public RenderIntent<FamilyApproveModel> renderItemClickIntent() {
        return mItemClickRenderIntent;
    }

    @Override
    public RenderIntent<String> renderItemHeadClickIntent() {
        return mItemHeadClickRenderIntent;
    }

    @Override
    public RenderIntent<PageModel> renderLoadPageIntent() {
        return mLoadPageRenderIntent;
    }
}
