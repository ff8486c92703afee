/*
 * Hosts a list of a family's rooms, with the logic in a presenter and the rendering in a view
 * object that wraps the layout's container. The launcher passes the family id, the room list and a
 * setting flag as extras. onCreate reads them back, links presenter and view, and pushes a first
 * render intent carrying the list and the flag. Back presses and destruction tell the view and
 * presenter to wind down.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.cybemex.family.presenter.FamilyRoomListPresenter;
import com.cybemex.family.view.FamilyRoomListViewImpl;
import com.cybemex.family.view.IFamilyRoomListView;
import com.cybemex.family.view.intentmodel.FamilyRoomInitRenderIntent;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.family.model.FamilyRoom;
import cybemex.project.common.utils.Utils;

public class FamilyRoomListActivity extends SafeActivity {


    /**
     * Also serves as the extra key for the room list.
     */
    public static final String TAG = "FamilyRoomListActivity";

    public static final String FAMILY_SETTING = "familySetting";

    public static final String FAMILY_ID = "familyId";

    /**
     * The room list goes in as a Serializable ArrayList so onCreate can cast it back;
     * familySetting reads false if it is absent.
     */
    public static void Launch(Context context, String familyId, ArrayList<FamilyRoom> familyOwnRoomList, boolean familySetting) {
        Intent intent = new Intent(context, FamilyRoomListActivity.class);
        intent.putExtra(FAMILY_SETTING, familySetting);
        intent.putExtra(FAMILY_ID, familyId);
        intent.putExtra(TAG, familyOwnRoomList);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }


    private FamilyRoomListPresenter familyOwnRoomListPresenter;

    private IFamilyRoomListView familyOwnRoomListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.layout_family_room_activity);
        // Null when the extra is missing; passed unchanged to both the presenter and the first
        // render intent.
        ArrayList<FamilyRoom> familyOwnRoomList = (ArrayList<FamilyRoom>) getIntent().getSerializableExtra(TAG);
        boolean familySetting = getIntent().getBooleanExtra(FAMILY_SETTING, false);
        familyOwnRoomListPresenter = new FamilyRoomListPresenter(familyOwnRoomList, getIntent().getStringExtra(FAMILY_ID));
        familyOwnRoomListView = new FamilyRoomListViewImpl(findViewById(R.id.container));
        // The view is attached to the activity before the presenter attaches to it, and the first
        // render intent is set only after both links exist.
        familyOwnRoomListView.attach(this);
        familyOwnRoomListPresenter.attachView(familyOwnRoomListView);
        FamilyRoomInitRenderIntent familyRoomInitRenderIntent = new FamilyRoomInitRenderIntent(familyOwnRoomList, familySetting);
        familyOwnRoomListView.renderFamilyRoomListIntent().setValue(familyRoomInitRenderIntent);
    }

    private void initWindow() {
        // Keeps the screen on and lets the activity wake the device and show over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
    }

    @Override
    public void onBackPressed() {
        // Signals the view to finish before the default back handling closes the activity.
        familyOwnRoomListView.finishViewIntent().setValue(EmptyRenderIntent.EMPTY);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the view, the reverse of the attach order in onCreate.
        familyOwnRoomListPresenter.detachView();
        familyOwnRoomListView.detach(this);
    }

    /**
     * Starts the activity unless the intent is null.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
