/*
 * A self-inflating FrameLayout that previews a family's honors. It shows at most four items in a
 * four-column grid, an empty-state label when there are none, and an enter link to the full list
 * when there are more than four. render reads the honor list from a FamilyHonorListRenderData and
 * chooses which of the three widgets are visible. refreshList keeps the full list, so the enter
 * link passes every item, not just the four shown, to FamilyHonorListActivity. The detail icon
 * does nothing until setH5DetailOnclick is called, and asking for renderListIntent throws
 * UnsupportedOperationException.
 */
package com.cybemex.family.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.view.WrappableGridLayoutManager;
import com.norvenex.transport.URLManager;
import com.cybemex.family.FamilyHonorListActivity;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyHonorBriefAdapter;
import com.cybemex.family.render.FamilyHonorViewRenderData;
import com.mirezo.ToolKit;

import java.util.List;

import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.family.model.FamilyHonorBean;
import cybemex.project.common.web.WebViewActivity;

/**
 * 家族荣耀概览View
 */
public class FamilyHonorBriefView extends FrameLayout implements IFamilyHonorListView {


    private static final String TAG = "FamilyHonorBriefView";
    private ImageView ivIcon;
    private TextView tvTitle;
    private ImageView ivToH5Detail;
    private RecyclerView recyclerView;
    private View mRootView;
    /**
     * Full honor list from the last non-null refresh; it is still null before that, so tapping
     * enter earlier passes null to FamilyHonorListActivity.Launch.
     */
    private List<FamilyHonorBean.FamilyHonorInnerBean> list;
    private TextView tvEnter;
    private TextView tvEmpty;

    public FamilyHonorBriefView(Context context) {
        this(context, null);
    }

    public FamilyHonorBriefView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyHonorBriefView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added explicitly; the lookups that follow all
        // go through the R.id.m_root view inside that layout.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_family_honor_brief, this, false);
        addView(view);
        mRootView = findViewById(R.id.m_root);
        ivIcon = mRootView.findViewById(R.id.iv_icon);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        ivToH5Detail = mRootView.findViewById(R.id.iv_to_h5);
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        tvEnter = mRootView.findViewById(R.id.tv_enter);
        tvEmpty = mRootView.findViewById(R.id.tv_empty);
        // The four columns match the four-item cap applied in refreshList.
        recyclerView.setLayoutManager(new WrappableGridLayoutManager(mRootView.getContext(), 4));

        tvEnter.setOnClickListener(v -> {
            FamilyHonorListActivity.Launch(getContext(), list);
        });
    }

    @Override
    public void render(FamilyHonorViewRenderData renderData) {
        Log.d(TAG, "render: " + renderData);
        // A null bean makes the first getter call throw; the catch only prints the trace, so the
        // widgets keep their previous state.
        try {
            if (renderData instanceof FamilyHonorViewRenderData.FamilyHonorListRenderData) {
                FamilyHonorViewRenderData.FamilyHonorListRenderData data = (FamilyHonorViewRenderData.FamilyHonorListRenderData) renderData;
                if (ToolKit.isEmpty(data.getFamilyHonorBean().getHonorList())) {
                    tvEmpty.setVisibility(VISIBLE);
                    tvEnter.setVisibility(GONE);
                    recyclerView.setVisibility(GONE);
                } else if (data.getFamilyHonorBean().getHonorList().size() <= 4) {
                    tvEmpty.setVisibility(GONE);
                    tvEnter.setVisibility(GONE);
                    recyclerView.setVisibility(VISIBLE);
                    refreshList(data.getFamilyHonorBean().getHonorList());
                } else if (data.getFamilyHonorBean().getHonorList().size() > 4) {
                    tvEmpty.setVisibility(GONE);
                    tvEnter.setVisibility(VISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                    refreshList(data.getFamilyHonorBean().getHonorList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setH5DetailOnclick(String groupId, long groupHonour) {
        // Each call replaces the earlier listener, so the values from the latest call are the ones
        // used.
        ivToH5Detail.setOnClickListener(v -> {
            // Example: groupId g1 and groupHonour 120 give the base URL followed by
            // /hl/group/honour_rule?group_id=g1&group_honour=120.
            String url = URLManager.GetDefaultURL() + "/hl/group/honour_rule" + "?" +
                    "group_id=" + groupId + "&" +
                    "group_honour=" + groupHonour;
            WebViewActivity.load(getContext(), url);
        });
    }

    private void refreshList(List<FamilyHonorBean.FamilyHonorInnerBean> list) {
        if (list != null) {
            // Stored before trimming, so the enter link hands over every item.
            this.list = list;
            List<FamilyHonorBean.FamilyHonorInnerBean> innerList = list;
            // subList returns a view of the first four items, not a copy, so the adapter shows the
            // same objects that this.list holds.
            if (list.size() >= 4) {
                innerList = list.subList(0, 4);
            }
            // A new adapter is built on every render instead of updating an existing one.
            FamilyHonorBriefAdapter adapter = new FamilyHonorBriefAdapter(innerList);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void attach(Activity activity) {
        Log.d(TAG, "attach: ");
    }

    @Override
    public void detach(Activity activity) {
        Log.d(TAG, "detach: ");
    }

    @Override
    public RenderIntent<List<FamilyHonorBean.FamilyHonorInnerBean>> renderListIntent() {
        throw new UnsupportedOperationException();
    }
}
