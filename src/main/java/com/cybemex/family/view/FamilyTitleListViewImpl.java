/*
 * Binds the family title picker screen: a vertical list of titles and a back button. Taps are
 * pushed out on RenderIntents, and the selection comes back through render, which keeps the latest
 * selected item in mSelected. On the finish render, the selected title's name and type are
 * returned to the attached activity, which is then finished.
 */
package com.cybemex.family.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybemex.family.FamilySettingActivity;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyTitleListAdapter;
import com.cybemex.family.render.FamilyTitleListViewRenderData;

import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyInfoApiResult;

public class FamilyTitleListViewImpl implements IFamilyTitleListView {

    private View mContainer;
    private Activity mActivity;
    private FamilyTitleListAdapter mAdapter;
    /**
     * Last selected title from render; the finish render reads it and returns nothing while it is
     * null.
     */
    private FamilyInfoApiResult.FamilyInfoTitleDataItem mSelected;

    private RenderIntent<EmptyRenderIntent> mInitIntent = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> mClose = new RenderIntent<>();
    private RenderIntent<FamilyInfoApiResult.FamilyInfoTitleDataItem> mSelectedIntent = new RenderIntent<>();

    public FamilyTitleListViewImpl(View container) {
        this.mContainer = container;
        initView();
    }

    private void initView() {
        mContainer.findViewById(R.id.back).setOnClickListener(v -> mClose.setValue(EmptyRenderIntent.EMPTY));
        RecyclerView recyclerView = (RecyclerView) mContainer.findViewById(R.id.title_list);
        mAdapter = new FamilyTitleListAdapter();
        // A tap only reports the item; the highlight changes when a select render comes back.
        mAdapter.onItemClick(item -> {
            mSelectedIntent.setValue(item);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void render(FamilyTitleListViewRenderData renderData) {
        // The info render loads the title data, marks the selected item and hides the result view.
        if (renderData instanceof FamilyTitleListViewRenderData.FamilyTitleInfoViewRenderData) {
            mSelected = ((FamilyTitleListViewRenderData.FamilyTitleInfoViewRenderData) renderData).getSelectedItem();
            mAdapter.setTitles(((FamilyTitleListViewRenderData.FamilyTitleInfoViewRenderData) renderData).getTitles());
            mAdapter.refresh(((FamilyTitleListViewRenderData.FamilyTitleInfoViewRenderData) renderData).getAllTitles(), mSelected);
            mContainer.findViewById(R.id.result).setVisibility(View.GONE);
        } else if (renderData instanceof FamilyTitleListViewRenderData.FamilyTitleSelectViewRenderData) {
            mSelected = ((FamilyTitleListViewRenderData.FamilyTitleSelectViewRenderData) renderData).getSelectedItem();
            mAdapter.setSelect(mSelected);
        } else if (renderData instanceof FamilyTitleListViewRenderData.FamilyTitleFinishRenderData) {
            // Needs both an attached activity and a selection; otherwise the finish render is
            // ignored and the screen stays open. The name and title type are stored under the
            // stringified FAMILY_TITLE_REQUEST and FAMILY_TITLE_TYPE_REQUEST keys with result code
            // 101.
            if (mActivity != null && mSelected != null) {
                Intent intent = new Intent();
                intent.putExtra(String.valueOf(FamilySettingActivity.FAMILY_TITLE_REQUEST), mSelected.name);
                intent.putExtra(String.valueOf(FamilySettingActivity.FAMILY_TITLE_TYPE_REQUEST), mSelected.title_type);
                mActivity.setResult(101, intent);
                mActivity.finish();
            }
        }
    }

    @Override
    public RenderIntent<EmptyRenderIntent> initIntent() {
        return mInitIntent;
    }

    @Override
    public RenderIntent<FamilyInfoApiResult.FamilyInfoTitleDataItem> renderFamilyTitleSelectIntent() {
        return mSelectedIntent;
    }

    @Override
    public RenderIntent<EmptyRenderIntent> finishViewIntent() {
        return mClose;
    }

    @Override
    public void attach(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void detach(Activity activity) {
        this.mActivity = null;
    }
}
