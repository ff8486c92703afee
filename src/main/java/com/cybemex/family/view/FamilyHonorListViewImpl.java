/*
 * Drives the full family honor list screen from a root view supplied by the caller. It binds the
 * back and rule-page buttons, and each FamilyHonorListRenderData replaces the list's adapter with
 * one built from the bean's honor list. attach stores the activity that both buttons need, so taps
 * before attach are ignored. detach only logs, so the stored activity stays referenced after it.
 */
package com.cybemex.family.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenex.transport.URLManager;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyHonorListAdapter;
import com.cybemex.family.render.FamilyHonorViewRenderData;

import java.util.List;

import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyHonorBean;
import cybemex.project.common.web.WebViewActivity;

public class FamilyHonorListViewImpl implements IFamilyHonorListView {

    private static final String TAG = "FamilyHonorListViewImpl";
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivToH5Detail;
    private RecyclerView recyclerView;
    private View mRootView;
    private Activity mActivity;


    /**
     * Returned as the same instance by every renderListIntent call.
     */
    private RenderIntent<List<FamilyHonorBean.FamilyHonorInnerBean>> renderListIntent = new RenderIntent<>();


    public FamilyHonorListViewImpl(View rootView) {
        this.mRootView = rootView;
        initView();
    }

    private void initView() {
        ivBack = mRootView.findViewById(R.id.iv_back);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        ivToH5Detail = mRootView.findViewById(R.id.iv_to_h5);
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        ivBack.setOnClickListener(v->{
            if (mActivity != null){
                mActivity.finish();
            }
        });
        ivToH5Detail.setOnClickListener(v->{
            if (mActivity != null){
                // Unlike FamilyHonorBriefView, opens the rule page without group_id or
                // group_honour query parameters.
                WebViewActivity.load(mActivity, URLManager.GetDefaultURL() + "/hl/group/honour_rule");
            }
        });
    }

    @Override
    public void render(FamilyHonorViewRenderData data) {
        Log.d(TAG, "render: " + data.toString());
        // Only FamilyHonorListRenderData has an effect; other subclasses leave the list untouched.
        if (data instanceof FamilyHonorViewRenderData.FamilyHonorListRenderData) {
            refreshList(((FamilyHonorViewRenderData.FamilyHonorListRenderData) data).getFamilyHonorBean().getHonorList());
        }
    }

    private void refreshList(List<FamilyHonorBean.FamilyHonorInnerBean> list) {
        // A null list keeps whatever adapter was set before; an empty list installs an empty
        // adapter.
        if (list != null) {
            FamilyHonorListAdapter adapter = new FamilyHonorListAdapter(list);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void attach(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void detach(Activity activity) {
        Log.d(TAG, "detach: ");
    }

    @Override
    public RenderIntent<List<FamilyHonorBean.FamilyHonorInnerBean>> renderListIntent() {
        return renderListIntent;
    }
}
