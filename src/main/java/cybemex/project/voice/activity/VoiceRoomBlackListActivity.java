/*
 * Shows the current voice room's blacklist, loads it page by page from the server, filters it with
 * a search box and lets a listed user be unblocked. onCreate registers on EventBus and reads the
 * room id. init then builds the window and views, starts loading and wires the listeners. loadData
 * keeps appending pages into blackList and re-runs filter with the current search text after each
 * page, so the adapter shows either the whole list or the matches in checkMembers. Unblocking goes
 * through the room socket helper, and the page closes itself on a kick-out or master-change event.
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

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.RecycleViewDivider;
import cybemex.project.voice.adapter.VoiceRoomBlackListAdapter;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.model.VoiceBlackListMode;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRoomBlackListActivity extends SafeActivity implements Destroyable {

    /**
     * Every entry loaded so far across all pages. filter reads it and a successful remove deletes
     * from it.
     */
    private List<VoiceBlackListMode> blackList = new ArrayList<>();
    /**
     * Scratch list of the entries matching a non-empty search key. It is cleared and rebuilt on
     * each filter call and handed to the adapter.
     */
    private List<VoiceBlackListMode> checkMembers = new ArrayList<>();

    /**
     * Room whose blacklist is shown, read once in onCreate from the room config.
     */
    private String mRoomId;

    private TextView ivBack;
    private RecyclerView recyclerView;
    private VoiceRoomBlackListAdapter adapter;
    private View ivClear;
    private EditText etSearch;
    private View llSearchContainer;
    private TextView tvNoResultTip;

    /**
     * 1-based page for the next request. It is reset to 1 for a fresh load, raised by nextPage and
     * lowered again after a failed request.
     */
    private int page = 1;
    /**
     * Number of entries asked for per request.
     */
    private int size = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set so UpdateMasterFinishPageEvent can close the page;
        // destroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_voice_room_black_list);
        mRoomId = VoiceRoomConfig.getRoomId();
        init();
    }

    /**
     * initView must run before loadData, because the load callback reads etSearch and feeds the
     * adapter.
     */
    private void init() {
        initWindow();
        initView();
        loadData(true);
        initListener();
    }

    private void initWindow() {
        // Lets the page show over the lock screen and wakes the display when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF);
        Utils.setWindowStatusBarTheme(this, true);
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        AppDecorateKt.decorateBackLeft(ivBack);
        recyclerView = findViewById(R.id.list_black_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecycleViewDivider decoration = new RecycleViewDivider(recyclerView.getContext(),
                0, ScreenUtils.dip2px(1), Color.parseColor("#eeeeee"));
        recyclerView.addItemDecoration(decoration);
        adapter = new VoiceRoomBlackListAdapter(this);
        recyclerView.setAdapter(adapter);
        ivClear = findViewById(R.id.iv_clear);
        etSearch = findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);
        tvNoResultTip = findViewById(R.id.tv_no_result_tip);
    }

    /**
     * Fetches one page and chains the next until blackList holds blockUserLength entries or a page
     * comes back empty. For example, with 120 blocked users and size 50 it asks for pages 1, 2 and
     * 3, holding 50, 100 and then 120 entries. isFirst resets page to 1 and clears the old list
     * before the first page is added.
     */
    private void loadData(boolean isFirst) {
        if (isFirst) {
            page = 1;
        }
        VoiceApiManager.getBlacklist(mRoomId, page, size, (result, e) -> {
            // The result is applied on the UI thread because it touches the adapter and views.
            runOnUiThreadSafely(() -> {
                if (e != null || result == null) {
                    // Steps page back over the failed request; no further page is asked for after
                    // a failure.
                    page--;
                } else {
                    if (isFirst) {
                        blackList.clear();
                    }
                    if (result.getBlockUserList() != null && result.getBlockUserList().size() > 0) {
                        blackList.addAll(result.getBlockUserList());
                        // Re-applies whatever the user has typed, so a page that arrives
                        // mid-search updates the matches instead of showing the full list.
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

    /**
     * The lists change only in the success callback. The failure callback does nothing, so the
     * entry stays visible.
     */
    private void remove(int position, VoiceBlackListMode member) {
        RoomSocketEngineHelper.removeVoiceBlack(member.id, (code, msg) -> {
            runOnUiThreadSafely(() -> {
                adapter.removeBlacklist(position, member);
                blackList.remove(member);
            });
        }, (code, msg) -> {

        });
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> {
            finish();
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
     * Matching is a case-sensitive substring test on the name or on the decimal uid; key "12"
     * matches uid 31245 or name "ab12". An empty key shows the whole list and hides the no-result
     * tip. A key with no match shows the tip.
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
        // Closes the page when a FinishConversationEvent arrives. The registration is tied to this
        // activity and released by RxToolKit.UnRegister in destroy.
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
        Intent intent = new Intent(context, VoiceRoomBlackListActivity.class);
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
