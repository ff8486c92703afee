/*
 * Screen for choosing a family background image, for the family id passed in the FAMILY_ID extra.
 * The picking happens in a FamilyBackgroundFragment, which receives the intent extras as its
 * arguments and gets this activity's results forwarded to it. Save asks the fragment whether the
 * choice changed and, if so, sends the selected item's id to FamilyApiManager, emitting a
 * FamilyBackgroundEvent on success or showing the error as a toast.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.cybemex.family.event.FamilyEvent;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.family.model.FamilyBackgroundItem;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.Utils;

public class FamilyBackgroundActivity extends SafeActivity {

    private static final String TAG = "FamilyBackgroundActivity";

    /**
     * An empty or null familyId aborts the launch, so the screen never opens without an id.
     */
    public static void Launch(Context from, String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        Intent intent = new Intent(from, FamilyBackgroundActivity.class);
        intent.putExtra("FAMILY_ID", familyId);
        safedk_Context_startActivity(from, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
        setContentView(R.layout.layout_activity_family_background);
        // Read before addFragment, which hands the same extras, FAMILY_ID included, to the
        // fragment.
        this.familyId = getIntent().getStringExtra("FAMILY_ID");
        initView();
        initListener();
        addFragment();
    }

    private String familyId;
    private View mBack;
    private View mSave;
    private FamilyBackgroundFragment backgroundFragment;

    private void addFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Reuses a fragment already registered under TAG, such as one restored by the fragment
        // manager, instead of adding a second copy.
        backgroundFragment = (FamilyBackgroundFragment) manager.findFragmentByTag(TAG);
        if (backgroundFragment == null) {
            backgroundFragment = new FamilyBackgroundFragment();
        }
        backgroundFragment.setArguments(getIntent().getExtras());
        // Adds the fragment only when the activity is not finishing and the fragment is not yet
        // attached; state loss is allowed so a commit after state saving does not throw.
        if (!isFinishing() && !backgroundFragment.isAdded()) {
            manager.beginTransaction().add(R.id.fl_fragment_container, backgroundFragment, TAG).commitAllowingStateLoss();
        }
    }

    private void initListener() {
        mBack.setOnClickListener(v -> {
            finish();
        });

        mSave.setOnClickListener(v -> {
            // Nothing is sent unless the fragment reports a changed background.
            if (backgroundFragment != null && backgroundFragment.isChangeBackground()) {
                FamilyBackgroundItem item = backgroundFragment.getSelectedItem();
                FamilyApiManager.selectFamilyBackgroundImage(familyId, item.getId(), (result, e) -> {
                    if (e == null) {
                        RxToolKit.Emit(new FamilyEvent.FamilyBackgroundEvent());
                    } else {
                        ToastToolKit.showShort(e.getMessage());
                    }
                });
            }
            // Finishes immediately without waiting for the request; the result callback still
            // emits the event or shows the toast afterwards.
            finish();
        });
    }

    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mSave = findViewById(R.id.save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the fragment when one exists.
        if (backgroundFragment != null) {
            backgroundFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the call, then starts the activity; a null intent is skipped.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }
}
