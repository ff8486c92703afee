/*
 * Hosts a family title list with the same presenter-and-view split: the presenter is built from a
 * FamilyLightInfo extra and the view wraps the container. An empty init intent starts rendering.
 * Back presses emit a finish intent, and onDestroy detaches the presenter and the view.
 */
package com.cybemex.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.cybemex.family.presenter.FamilyTitleListPresenter;
import com.cybemex.family.view.FamilyTitleListViewImpl;
import com.cybemex.family.view.IFamilyTitleListView;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.family.model.FamilyLightInfo;
import cybemex.project.common.utils.Utils;

public class FamilyTitleListActivity extends SafeActivity {
    private static final String TAG = "FamilyTitleListActivity";

    @Override
    protected void onActivityWindowInitFinish() {

    }

    private FamilyTitleListPresenter familyTitleListPresenter;

    private IFamilyTitleListView familyTitleListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_family_title_activity);
        // Null when FAMILY_LIGHT_INFO is missing; handed to the presenter as it is.
        FamilyLightInfo familyLightInfo = (FamilyLightInfo) getIntent().getSerializableExtra("FAMILY_LIGHT_INFO");
        familyTitleListPresenter = new FamilyTitleListPresenter(familyLightInfo);
        familyTitleListView = new FamilyTitleListViewImpl(findViewById(R.id.container));
        // A local cast of the object just stored in the field, so attachView receives the concrete
        // type.
        FamilyTitleListViewImpl familyTitleListView = (FamilyTitleListViewImpl) this.familyTitleListView;
        familyTitleListPresenter.attachView(familyTitleListView);
        // The init intent is set after the presenter attaches but before the view is attached to
        // the activity.
        this.familyTitleListView.initIntent().setValue(EmptyRenderIntent.EMPTY);
        this.familyTitleListView.attach(this);
        // Window flags are added after the content is set; unlike the room list, the screen is not
        // kept on.
        initWindow();
    }

    private void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setWindowStatusBarColor(this, R.color.color_7C25C1);
    }

    @Override
    public void onBackPressed() {
        // Tells the view to finish before the default back handling runs.
        familyTitleListView.finishViewIntent().setValue(EmptyRenderIntent.EMPTY);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first, then the view is detached from the activity.
        familyTitleListPresenter.detachView();
        familyTitleListView.detach(this);
    }
}
