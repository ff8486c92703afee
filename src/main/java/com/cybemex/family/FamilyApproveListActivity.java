/*
 * Hosts the screen of join requests waiting for approval. onCreate inflates the layout, wraps its
 * container in the view, attaches the view to this activity, binds a new presenter to that view,
 * and then sets the first page request on the view's load-page channel. onDestroy undoes the two
 * bindings in reverse order. Launch opens the screen with an explicit intent that carries no
 * extras.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybemex.family.presenter.FamilyApproveListPresenter;
import com.cybemex.family.view.FamilyApproveListViewImpl;
import com.cybemex.family.view.IFamilyApproveListView;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.model.PageModel;

/**
 * Join requests of the user's family, to approve or ignore one by one or all at once.
 */
public class FamilyApproveListActivity extends SafeActivity {

    /**
     * Page size for each load request; the first request sent is PageModel(0, 20).
     */
    private static final int PAGE_LIMIT = 20;

    private FamilyApproveListPresenter mRenderPresenter;
    private IFamilyApproveListView mRenderView;

    public static void Launch(Context context) {
        context.startActivity(new Intent(context, FamilyApproveListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_family_approve_list);
        // Has to follow setContentView, because findViewById only finds views from the inflated
        // layout.
        mRenderView = new FamilyApproveListViewImpl(findViewById(R.id.container));
        mRenderView.attach(this);
        mRenderPresenter = new FamilyApproveListPresenter();
        // Runs before the first page request below is set, so that request goes to a view that
        // already has its presenter.
        mRenderPresenter.attachView(mRenderView);
        // The first page; the view pages on from it.
        mRenderView.renderLoadPageIntent().setValue(new PageModel(0, PAGE_LIMIT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverse of the attach order: the presenter lets go of the view before the view lets go
        // of the activity.
        mRenderPresenter.detachView();
        mRenderView.detach(this);
    }
}
