/*
 * Shows a pop-up for an incoming friend request from one user and lets the viewer accept it,
 * refuse it, open that user's profile, or switch off further requests. Construction inflates the
 * views, sizes the window and wires the buttons. It then starts a user-info request whose result
 * fills the name, head, level and popularity fields. Accept and refuse each dismiss first, then
 * call the server and toast its reply. Each instance registers with the EventBus when built and
 * unregisters in dismiss, so a FriendReqDismissEvent posted by another instance closes it too.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceFriendDialog extends SafeDialog {

    public static final String TAG = "VoiceFriendDialog";

    private Context mContext;

    private View btnSure;
    private View btnCancel;

    private UserHeadView mHeadView;
    private TextView userName;
    private TextView userLevel;
    private TextView userPopularity;

    private View llUserInfoContainer;
    private View btn_close;

    private String mUserId;
    private CheckBox mDisableFriend;
    /**
     * Mirrors the checkbox and is read only in dismiss(). When true there, friend requests are
     * turned off and the other open friend dialogs are told to close.
     */
    private boolean mDisable = false;

    public VoiceFriendDialog(Context context, String userId) {
        this(context, R.style.DarkDialog, userId);
    }

    /**
     * Sets the caller's name and head image right away, so they show before the user-info request
     * answers. updateData replaces them with server values if a result arrives.
     */
    public VoiceFriendDialog(Context context, String userId, String userName, String headImageUrl) {
        super(context, R.style.DarkDialog);

        this.mContext = context;
        this.mUserId = userId;

        initView();
        initWindow();
        initListener();

        mHeadView.setUserHeadImageUrl(headImageUrl);
        this.userName.setText(userName);

        initData();

        EventBus.getDefault().register(this);
    }

    public VoiceFriendDialog(Context context, int themeResId, String userId) {
        super(context, themeResId);

        this.mUserId = userId;
        this.mContext = context;

        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
        initData();

        EventBus.getDefault().register(this);
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_receive_friend, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key closes through dismiss(), so the disable-requests check and EventBus
        // unregistering still run. Returning true stops the key from going further.
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(contentView);

        llUserInfoContainer = contentView.findViewById(R.id.rl_user_detail_container);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        mHeadView = (UserHeadView) findViewById(R.id.user_head_view);
        userName = (TextView) findViewById(R.id.voice_user_name);
        userLevel = (TextView) findViewById(R.id.voice_user_level);
        userPopularity = (TextView) findViewById(R.id.voice_user_popularity);

        btn_close = findViewById(R.id.ibtn_close);

        mDisableFriend = (CheckBox) findViewById(R.id.close_friend_request);
        mDisableFriend.setChecked(mDisable);
        mDisableFriend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mDisable = isChecked;
        });
    }

    private void initWindow() {
        // Uses the fixed width only when it leaves more than a quarter of the screen free, and
        // otherwise takes 95% of the screen width. Example: on a 1080 px screen where dip2px(360f)
        // gives 1080, the gap of 0 is not above the threshold of 270, so the width becomes 1026.
        int dialogWidth = ScreenUtils.dip2px(360f);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        int threshold = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - dialogWidth) > threshold) {
            lp.width = dialogWidth;
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        lp.gravity = Gravity.BOTTOM;
        lp.y = ScreenUtils.dip2px(80);

        getWindow().setAttributes(lp);
    }

    /**
     * Replaces the listener set in initListener, so after this call the sure button no longer runs
     * accept() unless the new listener does.
     */
    public void setSureOnClickListener(View.OnClickListener listener) {
        btnSure.setOnClickListener(listener);
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> {
            accept();
        });

        btnCancel.setOnClickListener((v -> {
            refuse();
        }));

        llUserInfoContainer.setOnClickListener((v -> {
            toPersonalInfoActivity();
        }));

        btn_close.setOnClickListener(v -> {
            refuse();
        });
    }

    private void toPersonalInfoActivity() {
        // Tourist ids get a login-prompt toast instead of opening the profile.
        if (Utils.checkUserIdIsTourist(mUserId)) {
            ToastToolKit.showShort(R.string.str_login_info);
            return;
        }
        PersonalInfoActivity.Launch(mContext, mUserId);
    }

    private void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return;

        // Only exceptions thrown while starting the request are caught and printed. The callback's
        // result reaches updateData through runSafely.
        try {
            ApiManager.GetUserInfoApi("dialog", userId, (result, e) -> {
                runSafely(() -> {
                    updateData(result);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        getUserInfo(mUserId);
    }

    private void updateData(UserInfoResult userInfo) {
        // A null result leaves the current views untouched. Otherwise level and popularity are
        // turned into decimal text and formatted into their string resources.
        if (userInfo != null) {
            mHeadView.setUserSex(userInfo.sex);
            mHeadView.setUserHeadImageUrl(userInfo.image);
            userName.setText(userInfo.name);
            userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(userInfo.game.level)));
            userPopularity.setText(MessageUtils.getString(R.string.user_popular_text, Integer.toString(userInfo.popular)));
        }
    }


    private void accept() {
        // Dismisses before the server call, so the dialog closes at once. On success (error ==
        // null) the add-friend action is sent, and the server message is toasted either way.
        dismiss();

        ApiManager.AcceptFriend(mUserId, (message, error) -> {
            runSafely(() -> {
                if (error == null) {
                    UnifiedBridgeHelper.SendAddFriendAction(mUserId);
                }

                ToastToolKit.showShort(message);
            });
        });
    }

    private void refuse() {
        dismiss();
        ApiManager.RefuseFriend(mUserId, (message, error) -> {
            runSafely(() -> {
                ToastToolKit.showShort(message);
            });

        });
    }

    /**
     * Posted by dismiss() of any instance that has the disable box checked; this closes the dialog
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.FriendReqDismissEvent event) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        VoiceRoomDataSourceManager.getInstance().markAddFriendHandled(mUserId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the box checked, requests are disabled on the server, other open friend dialogs are
        // told to close, and all pending requests are marked handled through the no-argument call.
        if (mDisable) {
            ApiManager.disableFriendReq();
            EventBus.getDefault().post(new VoiceEvent.FriendReqDismissEvent());
            VoiceRoomDataSourceManager.getInstance().markAddFriendHandled();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void release() {
        mContext = null;
    }
}
