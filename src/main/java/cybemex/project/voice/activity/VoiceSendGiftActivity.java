/*
 * Shows a voice room's users as gift recipients, either one at a time or as a whole-seat group,
 * and opens the gift exhibition screen for the choice. Users arrive through addUser, either at
 * once from the online list or later through a room-users observer, and fill the shared gift and
 * seat lists that the adapter was built on. A search box narrows the shown list via filter, while
 * the all-seat toggle shows a bottom exhibitions fragment that observes the adapter's selection.
 * Picking a user, a finish-conversation event or a showcase action of 2 or 3 closes the screen,
 * and onDestroy undoes each registration made in onCreate.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.exhibition.ExhibitionsEvent;
import cybemex.project.common.exhibition.ExhibitionsFragment;
import cybemex.project.common.exhibition.ExhibitionsVipHintFragment;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.adapter.VoiceSendGiftAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.interfaces.SelectObserver;
import cybemex.project.voice.manager.RoomUsersManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.UserDisplayModel;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSendGiftActivity extends SafeActivity implements VoiceSendGiftAdapter.OnItemClickListener, SelectObserver {

    /**
     * Also serves as the fragment tag, so addFragment can find an exhibitions fragment that is
     * already attached.
     */
    private static final String TAG = "VoiceSendGiftActivity";

    private View mAllSeatLayout;

    private CheckBox mAllSeat;

    private View mClose;

    private RecyclerView mRecyclerViw;

    private VoiceSendGiftAdapter adapter;

    /**
     * Every received user, sorted by position after each addUser call, and the list the adapter
     * shows when no search text is active.
     */
    private List<UserDisplayModel> giftUserList = new ArrayList<>();

    /**
     * Only users whose position is at most maxChairNumber, kept in arrival order and never
     * re-sorted; passed to the adapter for all-seat mode.
     */
    private List<UserDisplayModel> seatUserList = new ArrayList<>();

    /**
     * Search matches rebuilt on each non-empty filter call and cleared when the text is emptied.
     */
    private List<UserDisplayModel> checkUserList = new ArrayList<>();

    private View mBottomLayout;

    /**
     * Read once in onCreate before initView, because the adapter's constructor and addUser's seat
     * check both depend on it.
     */
    private int maxChairNumber;

    private View ivClear;
    private EditText etSearch;
    private View llSearchContainer;
    private TextView tvNoResultTip;


    private ExhibitionsFragment exhibitionsFragment;

    private static final String VIP_HINT_TAG = "VIP_HINT_TAG";
    private ExhibitionsVipHintFragment vipHintDialogFragment;

    /**
     * The no-animation flag pairs with overridePendingTransition(0, 0) in finish, so the screen
     * opens and closes without transitions.
     */
    public static void Launch(Context context) {
        Intent intent = new Intent(context, VoiceSendGiftActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_activity_voice_send_gift);
        // Must come before initView and initData, since both the adapter and the seat split read
        // this value.
        this.maxChairNumber = VoiceRoomConfig.getMaxChairNumber();
        initWindow();
        initView();
        initListener();
        // Runs last so that the adapter already exists when users arrive synchronously; addUser
        // still checks for a null adapter.
        initData();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    private void initData() {
        // In new-user-list mode users come in later through the observer; otherwise the current
        // online users are copied in immediately. onDestroy checks the same flag to decide whether
        // to unregister.
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            VoiceRoomDataSourceManager.
                    getInstance().
                    getRoomUsersManager().
                    registerUserInfo(mUserInfoObserver, false);
        } else {
            addUser(VoiceRoomDataSourceManager.getInstance().getOnLineUsers());
        }
    }

    private void initListener() {
        mAllSeatLayout.setOnClickListener(v -> {
            // Clearing the text fires the text watcher, which calls filter with an empty string
            // and restores the full list before all-seat mode is toggled.
            etSearch.setText("");
            etSearch.clearFocus();
            hideKeyBoard(etSearch);
            // The checkbox is flipped by hand because the click lands on the surrounding layout
            // rather than the checkbox.
            mAllSeat.setChecked(!mAllSeat.isChecked());
            if (mAllSeat.isChecked()) {
                addFragment();
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
            // Resets the adapter to the full list so that a filtered view never stays active in
            // all-seat mode.
            adapter.updateUserInfo(giftUserList);
            adapter.setAllSeat(mAllSeat.isChecked());
            adapter.notifyDataSetChanged();
        });

        mClose.setOnClickListener(v -> finish());

        etSearch.setOnClickListener(v -> {
            showKeyBoard(etSearch);
            // Tapping the search box always leaves all-seat mode and hides the bottom layout,
            // matching the focus listener below.
            mBottomLayout.setVisibility(View.GONE);
            mAllSeat.setChecked(false);
            adapter.updateUserInfo(giftUserList);
            adapter.setAllSeat(mAllSeat.isChecked());
            adapter.notifyDataSetChanged();
        });

        ivClear.setOnClickListener(v -> {
            // As with the all-seat click, emptying the text goes through the watcher into filter,
            // so the list is restored with no direct call here.
            etSearch.setText("");
            hideKeyBoard(etSearch);
        });

        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyBoard(etSearch);
                mBottomLayout.setVisibility(View.GONE);
                mAllSeat.setChecked(false);
                adapter.updateUserInfo(giftUserList);
                adapter.setAllSeat(mAllSeat.isChecked());
                adapter.notifyDataSetChanged();
            }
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
                // The clear icon shows only while there is text; each edit refilters straight
                // away, so the search action below mainly closes the keyboard.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                filter(s.toString());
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
        initDialogListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        finish();
    }

    /**
     * Fires only when registered in new-user-list mode; a success appends to the current lists.
     */
    private RoomUsersManager.UserInfoObserver mUserInfoObserver = new RoomUsersManager.UserInfoObserver() {
        @Override
        public void onUsersAddSuccess(List<EnterRoomResult.EnterRoomUserItem> successUsers) {
            addUser(successUsers);
        }

        @Override
        public void onUsersAddFailed(List<EnterRoomResult.EnterRoomUserItem> failedUsers) {
            // On failure the gift and seat lists are rebuilt from the failed users alone, not appended to.
            giftUserList.clear();
            seatUserList.clear();
            addUser(failedUsers);
        }
    };

    /**
     * Each call appends and does not merge, so a user reported twice appears twice. Example with
     * maxChairNumber 8: a user at position 3 goes into both lists, while one at position 9 goes
     * only into giftUserList.
     */
    private void addUser(List<EnterRoomResult.EnterRoomUserItem> users) {
        for (EnterRoomResult.EnterRoomUserItem item : users) {
            UserDisplayModel model = new UserDisplayModel();
            model.id = item.id;
            model.uid = item.uid;
            model.avatar = item.avatar;
            model.name = item.name;
            model.vipInfo = item.vipInfo;
            model.nameEffect = item.name_effect;
            model.sex = item.sex;
            model.position = item.position;
            giftUserList.add(model);
            if (item.position <= maxChairNumber) {
                seatUserList.add(model);
            }
        }
        //按座位号排序
        Collections.sort(giftUserList, (o1, o2) -> o1.position - o2.position);
        // The adapter holds references to these same list objects, so refreshing it is enough to
        // show the new users.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void filter(String text) {
        // Matching is a case-sensitive substring test on the name or on the decimal uid. Example:
        // text "12" matches uid 3125 even when the name has no "12" in it. A user with an empty
        // name can still match by uid.
        if (!TextUtils.isEmpty(text)) {
            //过滤条件
            checkUserList.clear();
            for (UserDisplayModel userModel : giftUserList) {
                boolean isContentName = !TextUtils.isEmpty(userModel.name) && userModel.name.contains(text);
                boolean isContentId = String.valueOf(userModel.uid).contains(text);
                if (isContentName || isContentId) {
                    checkUserList.add(userModel);
                }
            }
            // The filtered list is shown without setAllSeat, because tapping or focusing the
            // search box has already turned all-seat mode off.
            adapter.updateUserInfo(checkUserList);
            adapter.notifyDataSetChanged();
            tvNoResultTip.setVisibility(checkUserList.size() <= 0 ? View.VISIBLE : View.GONE);
        } else {
            checkUserList.clear();
            adapter.updateUserInfo(giftUserList);
            // Emptying the text restores the full list and reapplies whatever state the all-seat
            // checkbox is in.
            adapter.setAllSeat(mAllSeat.isChecked());
            adapter.notifyDataSetChanged();
            tvNoResultTip.setVisibility(View.GONE);
        }
    }


    private void addFragment() {
        mBottomLayout.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment still attached under TAG, for example after the toggle has been
        // switched off and on again.
        exhibitionsFragment = (ExhibitionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (exhibitionsFragment == null) {
            exhibitionsFragment = new ExhibitionsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("FROM_TYPE", "FROM_GAME");
            bundle.putString("ROOM_TYPE", "audio");
            bundle.putBoolean("ALL_SEAT", true);
            exhibitionsFragment.setArguments(bundle);
            if (adapter != null) {
                // Only a newly created fragment is registered as a selection observer, so a reused
                // one is not added a second time.
                adapter.addSelectObserver(exhibitionsFragment);
            }
        }
        // Adding is skipped while the activity is finishing or if the fragment is already
        // attached; commitAllowingStateLoss lets this run after state has been saved.
        if (!isFinishing() && !exhibitionsFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, exhibitionsFragment, TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void initView() {
        mAllSeatLayout = findViewById(R.id.ll_all_seat_layout);
        mAllSeat = (CheckBox) findViewById(R.id.cb_all_seat);
        mClose = findViewById(R.id.iv_close);
        mRecyclerViw = (RecyclerView) findViewById(R.id.recycler_view);
        mSelectCount = (TextView) findViewById(R.id.tv_select_count);
        mBottomLayout = findViewById(R.id.ll_bottom_layout);

        ivClear = findViewById(R.id.iv_clear);
        etSearch = findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);
        tvNoResultTip = findViewById(R.id.tv_no_result_tip);

        mRecyclerViw.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new VoiceSendGiftAdapter(this, giftUserList, seatUserList, maxChairNumber);
        adapter.setOnItemClickListener(this);
        // The activity observes selections itself so that onSelect can update the count label.
        adapter.addSelectObserver(this);
        mRecyclerViw.setAdapter(adapter);
    }

    private void initWindow() {
        // Lets the screen show over the keyguard and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.setWindowStatusBarColor(this, R.color.color_CC10132E);
    }

    private TextView mSelectCount;

    @Override
    public void onSelect(List<String> selectUserSet) {
        // Shows how many users are selected, using the size of the reported selection.
        mSelectCount.setText(getSelectCountText(String.valueOf(selectUserSet.size())));
    }

    public SpannableString getSelectCountText(String keyWord) {
        String text = MessageUtils.getString(R.string.str_send_gift_select_count, keyWord);
        SpannableString spannableString = new SpannableString(text);
        // The span starts at index 3 and covers keyWord.length() + 1 characters, so the formatted
        // resource string must put the count at index 3. Example: keyWord "12" colors indices 3 to
        // 5, the two digits plus the next character.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#50E3C2")), 3, keyWord.length() + 3 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onItemClick(UserDisplayModel model) {
        // Tourist accounts cannot receive gifts, so the screen stays open and only a toast is
        // shown.
        if (Utils.checkUserIdIsTourist(model.id)) {
            ToastToolKit.showShort(R.string.gifts_preset_to_tourist);
        } else {
            // Hands the chosen user's id, name, sex, avatar and seat position to the exhibition
            // screen, then closes this one.
            ExhibitionsActivity.startActivityFromGameType("audio",
                    this,
                    model.id,
                    model.name,
                    model.sex,
                    model.avatar,
                    model.position);
            ApplicationReporter.trackEvent("cda6va");
            finish();
        }
    }

    private void initDialogListener() {
        // Bound to mActivityKey; the handler runs on the UI thread, and showcase actions 2 and 3
        // close this screen.
        RxToolKit.Build(mActivityKey, ExhibitionsEvent.ExhibitionsShowCaseEvent.class)
                .action(event -> runOnUiThreadSafely(() -> {
                    int action = event.getAction();
                    if (action == 2 || action == 3) {
                        finish();
                    }
                })).register();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVipHintEvent(ActivityEvent.ExhibitionVipEvent event) {
        // The hint fragment is created lazily once and reused; commitNowAllowingStateLoss adds it
        // at once, and the isAdded check stops a second event from attaching it twice.
        if (vipHintDialogFragment == null) {
            vipHintDialogFragment = new ExhibitionsVipHintFragment();
        }
        if (!isFinishing()) {
            if (vipHintDialogFragment != null && !vipHintDialogFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(vipHintDialogFragment, VIP_HINT_TAG)
                        .commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation to match the no-animation launch.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters under the same condition initData used to register, so the observer is only
        // removed when it was actually added.
        if (VoiceRoomDataSourceManager.getInstance().isNewUserList()) {
            VoiceRoomDataSourceManager.
                    getInstance().
                    getRoomUsersManager().
                    unRegisterUserInfo(mUserInfoObserver);
        }
        this.mUserInfoObserver = null;
        if (adapter != null) {
            // Detaches the exhibitions fragment and this activity from the adapter's selection
            // observers, and clears the click listener, so neither outlives the screen.
            adapter.clearAllObserver();
            adapter.setOnItemClickListener(null);
            adapter = null;
        }
    }
}
