/*
 * Screen where the room owner or master grants guest and admin mic roles to room users. onCreate
 * gets the room context and runs window, view, data and listener setup in that order; listeners
 * need the adapter made during data setup. The user list loads asynchronously, has the current
 * user removed, and is sorted by role. Search text narrows the adapter to a filtered copy. A tap
 * on a row's guest or admin toggle computes the new role and sends it over the voice socket. The
 * row is updated only after the server confirms. An EventBus event closes the screen.
 */
package cybemex.project.fmroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.arch.DataObserver;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.common.activity.BaseRoomActivity;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.manager.AppManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.voice.adapter.VoiceRoomAdminListAdapterNew;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FmMicPermissionActivity extends BaseRoomActivity {

    /**
     * Full user list without the current user, sorted by audio_role from high to low. It is
     * replaced when data arrives and set to null in onDestroy.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mAdminList = new ArrayList<>();
    /**
     * Filter results holding the same item objects as mAdminList; it is cleared on every filter
     * call.
     */
    private List<EnterRoomResult.EnterRoomUserItem> mCheckList = new ArrayList<>();
    private VoiceRoomAdminListAdapterNew mAdapter;

    private RecyclerView mRecyclerView;
    private static final String TAG = "FmMicPermissionActivity";

    private EditText etSearch;
    private View ivClear;
    private TextView tvNoResultTip;
    private View llSearchContainer;
    private View ivBack;
    private ImageView ivBg;

    /**
     * This can be null, so the background, role toggles and onDestroy all check it before use.
     */
    private IFMRoomContext fmRoomContext;

    /**
     * A null context is ignored; otherwise the start goes through safedk_Context_startActivity.
     */
    public static void launch(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, FmMicPermissionActivity.class);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_room_mic_permission);
        // Registration is needed for onEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);
        this.fmRoomContext = ContextHelper.Companion.getFMRoomContext();
        init();
    }

    private void init() {
        initWindow();
        initView();
        initData();
        initListener();
    }

    private void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Exceptions here are only printed, so a failure in system UI setup does not stop
        // creation.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // With the fullscreen layout flags set above, the title bar is pushed down by the status
        // bar height so the two do not overlap.
        if (AppManager.GreaterLollipop()) {
            View llTitleLayout = findViewById(R.id.ll_title_layout);
            RelativeLayout.LayoutParams mRlTitleLayoutParam = (RelativeLayout.LayoutParams) llTitleLayout.getLayoutParams();
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            mRlTitleLayoutParam.topMargin = statusBarHeight;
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
        // This has to run after ivBg is found, because the observer writes into it.
        updateActivityBg();


    }

    public void updateActivityBg() {
        if (fmRoomContext != null) {
            // The observer is tied to this activity's lifecycle and removed in onDestroy. A null
            // value, or an empty URL, falls back to ico_fm_bg.
            fmRoomContext.getRoomBackGround().observe(this, (DataObserver<EnterRoomResult.RoomConfigRoomInfoBackGround>) data -> {
                if (data == null) {
                    ivBg.setImageResource(R.mipmap.ico_fm_bg);
                    return;
                }
                // For bg_type 3 the image comes from data.left.url; every other type uses
                // data.url.
                if (data.bg_type == 3) {
                    String url = data.left.url;
                    if (TextUtils.isEmpty(url)) {
                        ivBg.setImageResource(R.mipmap.ico_fm_bg);
                        return;
                    }
                    fmRoomContext.getRoomBgManager().background(ivBg, url, R.mipmap.ico_fm_bg);
                } else {
                    String url = data.url;
                    if (TextUtils.isEmpty(url)) {
                        ivBg.setImageResource(R.mipmap.ico_fm_bg);
                        return;
                    }
                    fmRoomContext.getRoomBgManager().background(ivBg, url, R.mipmap.ico_fm_bg);
                }
            });
        }
    }

    private void initData() {
        mAdapter = new VoiceRoomAdminListAdapterNew(this);
        mRecyclerView.setAdapter(mAdapter);
        // The reply is handled on the UI thread. On error nothing changes, so the list stays
        // empty.
        VoiceApiManager.GetRoleInfoList(VoiceRoomConfig.getRoomId(), (data, ex) -> runOnUiThreadSafely(() -> {
            if (ex == null) {
                mAdminList = data.users;
                // setAdapterUserList removes the current user and sorts before the adapter is
                // given the list.
                mAdapter.update(setAdapterUserList());
            }
        }));
    }


    private void initListener() {
        // The guest toggle passes 1 and the admin toggle passes 2. The position is checked against
        // mAdminList, and only the deed owner or room master may change roles.
        mAdapter.setOnGuestClickListener((position) -> {
            if (position >= 0 && position < mAdminList.size() && fmRoomContext != null) {
                if (fmRoomContext.selfIsDeedOwner() || fmRoomContext.selfIsRoomMaster())
                    setUserRoleState(position, 1);
            }

        });
        mAdapter.setOnAdminClickListener((position) -> {
            if (position >= 0 && position < mAdminList.size() && fmRoomContext != null) {
                if (fmRoomContext.selfIsDeedOwner() || fmRoomContext.selfIsRoomMaster())
                    setUserRoleState(position, 2);
            }
        });
        ivBack.setOnClickListener((view) -> onBackPressed());
        // Tapping anywhere in the search bar focuses the field and opens the keyboard.
        llSearchContainer.setOnClickListener((v) -> {
            etSearch.requestFocus();
            showKeyBoard(etSearch);
        });
        // Clearing the text also triggers afterTextChanged, which hides the clear button and
        // restores the full list.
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
                // Every edit re-runs the filter, and the clear button is shown only while there is
                // text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                filter(s.toString());
            }
        });
        // Returning true consumes only the search action; other IME actions keep their default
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

    private void filter(String str) {
        if (!TextUtils.isEmpty(str)) {
            mCheckList.clear();
            for (EnterRoomResult.EnterRoomUserItem temp : mAdminList) {
                // The match is a case-sensitive substring test on the name, or on the uid in
                // decimal. For example, "12" matches uid 5120.
                boolean nameIsOk = !TextUtils.isEmpty(temp.name) && (temp.name.contains(str));
                boolean idIsOk = String.valueOf(temp.uid).contains(str);
                if (nameIsOk || idIsOk) {
                    mCheckList.add(temp);
                }
            }
            mAdapter.update(mCheckList);
            mAdapter.notifyDataSetChanged();
            // The no-result tip is shown only when a non-empty query matches nobody.
            tvNoResultTip.setVisibility(mCheckList.size() <= 0 ? View.VISIBLE : View.GONE);
        } else {
            mCheckList.clear();
            mAdapter.update(mAdminList);
            mAdapter.notifyDataSetChanged();
            tvNoResultTip.setVisibility(View.GONE);
        }
    }


    private List<EnterRoomResult.EnterRoomUserItem> setAdapterUserList() {
        String userId = GlobalUserState.getGlobalState().getUserId();
        if (mAdminList.size() != 0) {
            for (EnterRoomResult.EnterRoomUserItem info : mAdminList) {
                // Only the first entry whose id equals the current user's id is removed, and a
                // role of 0 is sent for that user first.
                if (info.id.equals(userId)) {
                    VoiceSocketHelper.setUserStatus(info.id, 0, null, null);
                    mAdminList.remove(info);
                    // The break right after remove is required, since continuing the for-each over
                    // a modified list would throw ConcurrentModificationException.
                    break;
                }
            }
        }

        //从大到小排序
        Collections.sort(mAdminList, (c1, c2) -> (c2.audio_role - c1.audio_role));
        return mAdminList;
    }


    private void setUserRoleState(int position, int userRole) {
        if (mAdminList == null || mAdminList.size() <= position) {
            return;
        }

        // The item is read from the adapter, which may be showing the filtered list, so the
        // position refers to what is on screen.
        EnterRoomResult.EnterRoomUserItem enterRoomUserItem = mAdapter.getItem(position);
        int beforeState = handleRoleStateBeforeChange(enterRoomUserItem, userRole);
        // The value logged as "After role" is the computed new role.
        PLog.i(TAG, "Before role = " + enterRoomUserItem.audio_role + ", After role = " + beforeState);

        // A result of -1 means the current role is not one of 0 to 3; the user sees an error toast
        // and no request is sent.
        if (beforeState == -1) {
            ToastToolKit.showShort(getResources().getString(R.string.str_voice_room_setting_mic_permission_role_error));
            return;
        }
        VoiceSocketHelper.setUserStatus(enterRoomUserItem.id, beforeState,
                (code, user) -> runOnUiThreadSafely(() -> {
                    try {
                        // The item object is shared with mAdminList and mCheckList, so this one
                        // change shows up in both lists.
                        enterRoomUserItem.audio_role = beforeState;
                        // If the row at this position still holds the same item, only that row is
                        // refreshed. If the list has changed since the tap, the whole list is
                        // redrawn.
                        if (mAdapter.getItem(position) == enterRoomUserItem) {
                            mAdapter.updateAdmin(position, beforeState);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }

                }), (code, message) -> ToastToolKit.showShort(message));
    }

    // Maps the current audio role to the new one for the clicked toggle (1: guest toggle, 2: admin toggle)
    private int handleRoleStateBeforeChange(EnterRoomResult.EnterRoomUserItem user, int userRole) {
        // For roles 0 to 3 each result equals audio_role XOR userRole. For example, role 1 with
        // the admin toggle (2) gives 3, and role 3 with the guest toggle (1) gives 2. A null user,
        // a userRole other than 1 or 2, or any other role gives -1.
        if (user != null) {
            if (userRole == 1) {
                switch (user.audio_role) {
                    case 0:
                        return 1;
                    case 1:
                        return 0;
                    case 2:
                        return 3;
                    case 3:
                        return 2;
                    default:
                        return -1;
                }
            }
            if (userRole == 2) {
                switch (user.audio_role) {
                    case 0:
                        return 2;
                    case 1:
                        return 3;
                    case 2:
                        return 0;
                    case 3:
                        return 1;
                    default:
                        return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Delivered on the main thread, so finish() is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent event) {
        finish();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onDestroy() {
        // Fields are set to null after unregistering. The background observers are removed only if
        // a room context was obtained.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mAdminList = null;
        mAdapter = null;
        mRecyclerView = null;
        if (this.fmRoomContext != null) {
            this.fmRoomContext.getRoomBackGround().removeObservers(this);
        }
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        // Logs the call before starting the activity.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. The context must be non-null, which launch checks before
        // calling this.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
