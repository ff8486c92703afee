/*
 * Full-screen Android screen that lists the current voice room's users and lets the room master or
 * owner flip two role bits on each one. On create it registers with EventBus, lays the window out
 * behind a transparent status bar, draws the room background, then fetches the role list from
 * VoiceApiManager. setAdapterUserList resets and drops the current user and sorts the rest before
 * the adapter shows them. A row tap maps the old audio_role to a new one in
 * handleRoleStateBeforeChange and sends it through VoiceSocketHelper.setUserStatus. A search box
 * filters the list by name or uid, and an UpdateMasterFinishPageEvent closes the screen.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.manager.AppManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.voice.adapter.VoiceRoomAdminListAdapterNew;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomGameSocketManager;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomMicPermissionActivity extends SafeActivity {

    private static final String TAG = "VoiceRoomMicPermissionActivity";

    private ImageView ivBg;
    private View ivBack;
    private RecyclerView mRecyclerView;
    private VoiceRoomAdminListAdapterNew mAdapter;

    /**
     * Full user list from the server, sorted and without the current user; the instance is
     * replaced on fetch, handed to the adapter, and set to null in onDestroy.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mAdminList = new ArrayList<>();

    private View llSearchContainer;
    private EditText etSearch;
    private View ivClear;

    /**
     * Search results, reused and cleared on every filter call; the adapter is given this same
     * instance while a search key is set.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mCheckList = new ArrayList<>();

    private TextView tvNoResultTip;

    /**
     * A null context is ignored; NO_ANIMATION suppresses the transition when the screen opens.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent m = new Intent(context, VoiceRoomMicPermissionActivity.class);
            m.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(m);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_room_mic_permission);
        // Paired with unregister in onDestroy; without it onEvent would never be delivered.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Order matters: initView finds mRecyclerView before initData sets the adapter on it, and
     * initListener attaches to mAdapter, which only exists after initData.
     */
    private void init() {
        initWindow();
        initView();
        initData();
        initListener();
    }

    private void initWindow() {
        Window window = getWindow();
        // Lets the screen show and wake the display over the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        try {
            // Content is drawn under the status bar; any failure here is printed and ignored so
            // the screen still opens.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Because the layout extends under the status bar, the title is pushed down by its height;
        // the cast requires the title's parent to be a RelativeLayout.
        if (AppManager.GreaterLollipop()) {
            View llTitleLayout = findViewById(R.id.ll_title_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTitleLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        }

        ivBg = (ImageView) findViewById(R.id.iv_activity_bg);
        ivBack = findViewById(R.id.iv_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_admin_list);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ivClear = findViewById(R.id.iv_clear);
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);
        tvNoResultTip = (TextView) findViewById(R.id.tv_no_result_tip);
        updateActivityBg();
    }

    /**
     * Type 3 backgrounds take their image from background.left.url, all others from
     * background.url; a null config or empty URL falls back to ic_bg_voice, which is also passed
     * as the load fallback.
     */
    public void updateActivityBg() {
        EnterRoomResult.RoomConfigRoomInfoBackGround background = VoiceRoomConfig.getRoomBackGround();
        if (background == null) {
            ivBg.setImageResource(R.mipmap.ic_bg_voice);
        } else if (background.bg_type == 3) {
            String activityBg = background.left.url;
            if (TextUtils.isEmpty(activityBg)) {
                ivBg.setImageResource(R.mipmap.ic_bg_voice);
            } else {
                VoiceRoomDataSourceManager.updateBackGround(ivBg, activityBg, R.mipmap.ic_bg_voice);
            }
        } else {
            String activityBg = background.url;
            if (TextUtils.isEmpty(activityBg)) {
                ivBg.setImageResource(R.mipmap.ic_bg_voice);
            } else {
                VoiceRoomDataSourceManager.updateBackGround(ivBg, activityBg, R.mipmap.ic_bg_voice);
            }
        }
    }

    private void initData() {
        mAdapter = new VoiceRoomAdminListAdapterNew(this);
        mRecyclerView.setAdapter(mAdapter);
        // The callback is moved to the UI thread; on error nothing changes and the list stays
        // empty.
        VoiceApiManager.GetRoleInfoList(VoiceRoomConfig.getRoomId(), (result, ex) -> runOnUiThreadSafely(() -> {
            if (ex == null) {
                mAdminList = result.users;
                mAdapter.update(setAdapterUserList());
            }
        }));
    }

    private void initListener() {
        // Positions are bounded by mAdminList's size; the row itself is read from the adapter in
        // setUserRoleState. Offline taps only toast, and connected users who are neither master
        // nor owner get no response.
        mAdapter.setOnGuestClickListener((position) -> {
            if (position >= 0 && position < mAdminList.size()) {
                if (VoiceRoomGameSocketManager.getInstance().isConnected()) {
                    if (PositionHelper.isMaster() || VoiceRoomConfig.isIsOwnerRoom()) {
                        setUserRoleState(position, 1);
                    }
                } else {
                    ToastToolKit.showShort(getResources().getString(R.string.network_is_unavailable));
                }
            }
        });

        // Same checks as the guest toggle, but sends roleAction 2.
        mAdapter.setOnAdminClickListener((position) -> {
            if (position >= 0 && position < mAdminList.size()) {
                if (VoiceRoomGameSocketManager.getInstance().isConnected()) {
                    if (PositionHelper.isMaster() || VoiceRoomConfig.isIsOwnerRoom()) {
                        setUserRoleState(position, 2);
                    }
                } else {
                    ToastToolKit.showShort(getResources().getString(R.string.network_is_unavailable));
                }
            }
        });

        ivBack.setOnClickListener((v) -> onBackPressed());

        llSearchContainer.setOnClickListener((v) -> {
            etSearch.requestFocus();
            showKeyBoard(etSearch);
        });

        ivClear.setOnClickListener((v) -> {
            etSearch.setText("");
            hideKeyBoard(etSearch);
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text, and every edit re-filters.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                filter(s.toString());
            }
        });

        // Returning true consumes the search action; other IME actions fall through to default
        // handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                filter(etSearch.getEditableText().toString());
                hideKeyBoard(etSearch);
                return true;
            }
            return false;
        });
    }

    /**
     * Matching is a case-sensitive substring test on the name or on the decimal uid, so key "12"
     * matches uid 51234 and name "a12b".
     */
    private void filter(String key) {
        if (!TextUtils.isEmpty(key)) {
            mCheckList.clear();

            for (EnterRoomResult.EnterRoomUserItem item : mAdminList) {
                boolean check = false;

                boolean checkName = !TextUtils.isEmpty(item.name) && item.name.contains(key);
                boolean checkId = String.valueOf(item.uid).contains(key);

                check = checkName || checkId;

                if (check) {
                    mCheckList.add(item);
                }
            }

            mAdapter.update(mCheckList);
            mAdapter.notifyDataSetChanged();

            // The no-result tip shows only when a non-empty key matched nobody.
            if (mCheckList.size() > 0) {
                tvNoResultTip.setVisibility(View.GONE);
            } else {
                tvNoResultTip.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty key restores the full list and hides the tip.
            mCheckList.clear();
            mAdapter.update(mAdminList);
            mAdapter.notifyDataSetChanged();
            tvNoResultTip.setVisibility(View.GONE);
        }
    }


    private List<EnterRoomResult.EnterRoomUserItem> setAdapterUserList() {

        // Finds the current user, sends them role 0 with no callbacks, and removes them from the
        // list shown.
        String currUserId = GlobalUserState.getGlobalState().getUserId();
        if (mAdminList.size() != 0) {

            for (EnterRoomResult.EnterRoomUserItem item : mAdminList) {
                if (item.id.equals(currUserId)) {
                    VoiceSocketHelper.setUserStatus(item.id, 0, null, null);
                    // Breaking right after the removal stops the for-each iterator from advancing
                    // over the changed list, which would throw; only the first match is removed.
                    mAdminList.remove(item);
                    break;
                }
            }

        }

        // Sorts by audio_role descending, so roles [0, 3, 1] become [3, 1, 0].
        Collections.sort(mAdminList, (o1, o2) -> o2.audio_role - o1.audio_role);
        return mAdminList;
    }

    /**
     * @param roleAction 1 from the guest toggle, 2 from the admin toggle
     **/
    private void setUserRoleState(int position, int roleAction) {
        // A result of -1 means the role or action is outside the handled cases and only shows an
        // error toast.
        if (mAdminList != null && mAdminList.size() > position) {

            EnterRoomResult.EnterRoomUserItem item = mAdapter.getItem(position);
            int targetRole = handleRoleStateBeforeChange(item, roleAction);

            PLog.i(TAG, "Before role = " + item.audio_role + ", After role = " + targetRole);

            if (targetRole == -1) {
                ToastToolKit.showShort(getResources().getString(R.string.str_voice_room_setting_mic_permission_role_error));
            } else {
                // On success the row object gets the new role; if the adapter still holds that
                // same object at the position, only that row is redrawn, otherwise the list was
                // filtered or changed meanwhile and the whole list is refreshed. Exceptions in
                // this update are swallowed.
                VoiceSocketHelper.setUserStatus(item.id, targetRole, (errorCode, message) -> {
                    runOnUiThreadSafely(() -> {
                        try {
                            item.audio_role = targetRole;
                            if (mAdapter.getItem(position) == item) {
                                mAdapter.updateAdmin(position, targetRole);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    });
                }, (errorCode, message) -> {
                    // Failure shows the server message and leaves the role unchanged.
                    ToastToolKit.showShort(message);
                });
            }
        }
    }

    /**
     * roleAction 1 flips the value-1 bit (0↔1, 2↔3) and roleAction 2 flips the value-2 bit (0↔2,
     * 1↔3), so for handled roles the result equals role XOR roleAction; role 1 with the admin
     * toggle becomes 3. A null item, a role outside 0..3 or any other action returns -1.
     */
    private int handleRoleStateBeforeChange(EnterRoomResult.EnterRoomUserItem item, int roleAction) {
        if (item != null) {
            if (roleAction == 1) {
                switch (item.audio_role) {
                    case 0:
                        return 1;
                    case 1:
                        return 0;
                    case 2:
                        return 3;
                    case 3:
                        return 2;
                }
            } else if (roleAction == 2) {
                switch (item.audio_role) {
                    case 0:
                        return 2;
                    case 1:
                        return 3;
                    case 2:
                        return 0;
                    case 3:
                        return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent updateMasterFinishPageEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match onCreate, then drops the list, adapter and view references.
        EventBus.getDefault().unregister(this);
        mAdminList = null;
        mAdapter = null;
        mRecyclerView = null;
    }
}
