/*
 * Shows the current voice room's blacklist over the room's own background image, loads it page by
 * page, filters it with a search box and lets a listed user be unblocked. The window draws behind
 * a transparent status bar, so initView pushes the title bar down and updateActivityBg picks the
 * background from the room config. loadData appends every page into blackList and re-runs filter
 * with the current search text. The adapter therefore shows either the whole list or the matches
 * in checkMembers. Unblocking changes the lists only on success, and kick-out and master-change
 * events close the page.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.safedk.android.utils.Logger;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.manager.AppManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.voice.adapter.VoiceRoomBlackListAdapterNew;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceBlackListMode;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomBlackListActivityNew extends SafeActivity implements Destroyable {

    /**
     * All entries loaded so far. filter reads from it and a successful remove deletes from it.
     */
    private List<VoiceBlackListMode> blackList = new ArrayList<>();
    /**
     * Matches for the current non-empty search key, rebuilt from scratch on each filter call.
     */
    private List<VoiceBlackListMode> checkMembers = new ArrayList<>();

    private String mRoomId;

    private View ivBack;
    private RecyclerView recyclerView;
    private VoiceRoomBlackListAdapterNew adapter;
    private View ivClear;
    private EditText etSearch;
    private View llSearchContainer;
    private TextView tvNoResultTip;
    private ImageView ivBg;

    /**
     * 1-based page for the next request. It is reset by a fresh load, raised by nextPage and
     * lowered after a failed request.
     */
    private int page = 1;
    /**
     * Entries requested per page.
     */
    private int size = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered early so UpdateMasterFinishPageEvent can finish the page; destroy unregisters
        // it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_voice_room_black_list_new);
        mRoomId = VoiceRoomConfig.getRoomId();
        init();
    }

    /**
     * Views must exist before loadData, since its callback reads etSearch and updates the adapter.
     */
    private void init() {
        initWindow();
        initView();
        loadData(true);
        initListener();
    }

    private void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        try {
            // Lets content extend under the status bar and makes the bar transparent so the
            // background image shows through. Any exception is printed and the window keeps its
            // default look.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // On newer platform versions the title layout gets a top margin equal to the status bar
        // height. This keeps it below the transparent bar instead of under it.
        if (AppManager.GreaterLollipop()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.ll_title_layout).getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        }
        ivBg = findViewById(R.id.iv_activity_bg);
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.list_black_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VoiceRoomBlackListAdapterNew(this);
        recyclerView.setAdapter(adapter);
        ivClear = findViewById(R.id.iv_clear);
        etSearch = findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);
        tvNoResultTip = findViewById(R.id.tv_no_result_tip);
        // Runs after ivBg is found, because updateActivityBg writes into it.
        updateActivityBg();
    }

    /**
     * Falls back to the bundled ic_bg_voice image when there is no background config or its chosen
     * url is empty. bg_type 3 takes the url from left; any other type uses the top-level url. A
     * non-empty url is handed to VoiceRoomDataSourceManager with ic_bg_voice as its fallback.
     */
    public void updateActivityBg(){
        EnterRoomResult.RoomConfigRoomInfoBackGround roomBackGroundObj = VoiceRoomConfig.getRoomBackGround();
        if (roomBackGroundObj == null) {
            ivBg.setImageResource(R.mipmap.ic_bg_voice);
            return;
        }
        if (roomBackGroundObj.bg_type == 3) {
            String roomBackGround = roomBackGroundObj.left.url;
            if (TextUtils.isEmpty(roomBackGround)) {
                ivBg.setImageResource(R.mipmap.ic_bg_voice);
            } else {
                VoiceRoomDataSourceManager.updateBackGround(ivBg, roomBackGround, R.mipmap.ic_bg_voice);
            }
        } else {
            String roomBackGround = roomBackGroundObj.url;
            if (TextUtils.isEmpty(roomBackGround)) {
                ivBg.setImageResource(R.mipmap.ic_bg_voice);
            } else {
                VoiceRoomDataSourceManager.updateBackGround(ivBg, roomBackGround, R.mipmap.ic_bg_voice);
            }
        }
    }

    /**
     * Requests one page and chains the next until blackList reaches blockUserLength or a page is
     * empty. For example, with 70 blocked users and size 50, page 1 brings 50 and page 2 brings
     * the last 20, after which loading stops. isFirst restarts at page 1 and clears earlier
     * entries.
     */
    private void loadData(boolean isFirst) {
        if (isFirst) {
            page = 1;
        }
        VoiceApiManager.getBlacklist(mRoomId, page, size, (result, e) -> {
            // Results are applied on the UI thread since they touch the adapter and views.
            runOnUiThreadSafely(() -> {
                if (e != null || result == null) {
                    // Steps page back over the failed request, and the chain of page loads ends
                    // here.
                    page--;
                } else {
                    if (isFirst) {
                        blackList.clear();
                    }
                    if (result.getBlockUserList() != null && result.getBlockUserList().size() > 0) {
                        blackList.addAll(result.getBlockUserList());
                        // Keeps an active search in place while pages arrive, instead of resetting
                        // the view to the full list.
                        filter(etSearch.getEditableText().toString());
                        if (blackList.size() < result.getBlockUserLength()) {
                            nextPage();
                        }
                    }
                }
            });
        });
    }

    private void nextPage() {
        page += 1;
        loadData(false);
    }

    private void remove(int position, VoiceBlackListMode member) {
        // Only the success callback edits the lists. On failure nothing changes and the row stays.
        RoomSocketEngineHelper.removeVoiceBlack(member.id, (code, msg) -> {
            runOnUiThreadSafely(() -> {
                adapter.removeBlacklist(position, member);
                //从这个列表中移除黑名单数据不调用接口
                VoiceBlackListMode voiceBlackListMode = null;
                // blackList is searched by id instead of removing the clicked object directly.
                // This matches an entry with the same id even when the adapter passed a different
                // instance.
                for (VoiceBlackListMode entity : blackList) {
                    if (TextUtils.equals(entity.id, member.id)) {
                        voiceBlackListMode = entity;
                        break;
                    }
                }
                blackList.remove(voiceBlackListMode);
            });
        }, (code, msg) -> {

        });
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> {
            // Back goes through onBackPressed rather than finish, so the activity's normal back
            // handling runs.
            onBackPressed();
        });
        initKickOutListener();
        adapter.setOnRemoveClickListener((position, data) -> {
            remove(position, data);
        });
        llSearchContainer.setOnClickListener(view -> {
            etSearch.requestFocus();
            showKeyBoard(etSearch);
        });
        ivClear.setOnClickListener(v -> {
            etSearch.setText("");
            hideKeyBoard(etSearch);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ivClear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                filter(editable.toString());
            }
        });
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
     * Case-sensitive substring test on the name or on the decimal uid; key "7" matches uid 1073 or
     * name "x7". A non-empty key with no match shows the no-result tip. An empty key restores the
     * full list and hides the tip.
     */
    private void filter(String key) {
        if (!TextUtils.isEmpty(key)) {
            checkMembers.clear();
            for (VoiceBlackListMode member : blackList) {
                final boolean nameContains = !TextUtils.isEmpty(member.name) && member.name.contains(key);
                final boolean uidContains = String.valueOf(member.uid).contains(key);
                if (nameContains || uidContains) {
                    checkMembers.add(member);
                }
            }
            adapter.updateBlackList(checkMembers);
            tvNoResultTip.setVisibility(checkMembers.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            checkMembers.clear();
            adapter.updateBlackList(blackList);
            tvNoResultTip.setVisibility(View.GONE);
        }
    }

    private void initKickOutListener() {
        // Finishes the page on FinishConversationEvent. destroy releases this registration through
        // RxToolKit.UnRegister.
        RxToolKit.Build(this, FinishConversationEvent.class).
                action(success -> {
                    runOnUiThreadSafely(() -> {
                        finish();
                    });
                }).register();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent event) {
        finish();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    public static void launch(Context context) {
        // A null context is ignored and nothing is started.
        if (context == null) return;
        Intent intent = new Intent(context, VoiceRoomBlackListActivityNew.class);
        // Opens the page without the usual transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored, but context must not be null.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
