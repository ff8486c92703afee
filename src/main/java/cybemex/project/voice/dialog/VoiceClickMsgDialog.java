/*
 * Shows a profile card and actions for a user tapped in a voice-room message: open profile, send
 * gift, temporary message, add friend, and kick/blacklist. Construction builds the views, sizes
 * the window and wires the fixed buttons, then starts an asynchronous user-info fetch by userId.
 * updateData fills the card and only then decides which buttons are visible and attaches the
 * temporary-message and add-friend listeners, because those need the fetched result. Two
 * identities are kept. The room-entry item is used for gifting and seat checks and may be null.
 * The userId string is used for fetching, profile, friend request, temporary messages and kicking.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.TemporaryConversationActivity;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.msg.TempUserInfo;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceClickMsgDialog extends SafeDialog {

    public static final String TAG = "VoiceClickMsgDialog";

    private Context mContext;
    /**
     * Room-entry record of the target. Null means the user has already left, as handled in
     * sendGift. Its position feeds the seat check in addBlack.
     */
    private EnterRoomResult.EnterRoomUserItem user;
    /**
     * An empty value skips the info fetch, does nothing on a profile tap, and makes addBlack show
     * the "already left" toast.
     */
    private String userId;
    private View llUserInfoContainer;
    private View btnTempMsg;
    private View btnSendGift;
    private View btnAddFriend;
    private View btnKickOut;
    private View btnCancel;

    private UserHeadView mHeadView;
    private VipNameView userName;
    private TextView userLevel;
    private TextView userPopularity;
    private TextView userIdView;
    private ImageView birthdayIcon;

    public VoiceClickMsgDialog(Context context, EnterRoomResult.EnterRoomUserItem user, String userId) {
        this(context, R.style.DarkDialog, user, userId);
    }

    public VoiceClickMsgDialog(Context context, int themeResId, EnterRoomResult.EnterRoomUserItem user, String userId) {
        super(context, themeResId);
        this.user = user;
        this.userId = userId;
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
        // Runs last. The temporary-message and add-friend buttons get no listener from this class
        // until the fetch response reaches updateData.
        initData();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.layout_dialog_click_msg_tag, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) ->
        {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(contentView);
        // These lookups go through the dialog's findViewById, so they must come after
        // setContentView.
        llUserInfoContainer = findViewById(R.id.rl_user_detail_container);
        btnTempMsg = findViewById(R.id.btn_temporary_msg);
        btnSendGift = findViewById(R.id.btn_send_gift);
        btnAddFriend = findViewById(R.id.btn_add_friend);
        btnKickOut = findViewById(R.id.btn_add_black);
        btnCancel = findViewById(R.id.btn_cancel);
        mHeadView = findViewById(R.id.user_head_view);
        userName = findViewById(R.id.voice_user_name);
        userLevel = findViewById(R.id.voice_user_level);
        userPopularity = findViewById(R.id.voice_user_popularity);
        userIdView = findViewById(R.id.user_id_view);
        birthdayIcon = findViewById(R.id.birthday_icon);
    }

    private void initWindow() {
        int dialogWidth = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenDialogMargin = ((int) (ScreenUtils.getScreenWidth() * 0.25f));
        // Same width rule as the title dialog: keep 360dp while more than a quarter of the screen
        // width is left over, else use 95% of the screen width.
        if (ScreenUtils.getScreenWidth() - dialogWidth > screenDialogMargin) {
            params.width = dialogWidth;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initListener() {
        // The dialog closes even when sendGift stopped early with a toast.
        btnSendGift.setOnClickListener(v -> {
            sendGift();
            dismiss();
        });
        btnKickOut.setOnClickListener(v -> {
            // No dismiss here because addBlack closes the dialog itself on every path.
            addBlack();
        });
        llUserInfoContainer.setOnClickListener(v -> {
            toPersonalInfoActivity();
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void toPersonalInfoActivity() {
        if (!TextUtils.isEmpty(userId)) {
            // Tourist ids get a login hint instead of a profile page.
            if (Utils.checkUserIdIsTourist(userId)) {
                ToastToolKit.showShort(R.string.str_login_info);
            } else {
                PersonalInfoActivity.Launch(mContext, userId);
            }
        }
    }

    private void getUserInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            // The callback ignores ex and routes the UI update through runSafely. A null result
            // leaves the card unchanged because of the early return in updateData.
            ApiManager.GetUserInfoApi("dialog", id, (result, ex) -> {
                runSafely(() -> updateData(result));
            });
        } catch (Exception e) {
            // A throw while starting the request is only printed, so the card keeps its layout
            // defaults.
            e.printStackTrace();
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(userId)) {
            getUserInfo(userId);
        }
    }

    private void updateData(UserInfoResult result) {
        if (result == null) {
            return;
        }
        mHeadView.setUserSex(result.sex);
        mHeadView.setUserHeadImageUrl(result.image);
        AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, result.id, result.name);
        userName.handleVipInfo(result.vipInfo, Color.BLACK);
        userName.setNameEffect(result.name_effect);
        // level and popular are ints and are converted to strings before they fill the format
        // arguments.
        userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(result.game.level)));
        userPopularity.setText(MessageUtils.getString(R.string.user_popular_text, Integer.toString(result.popular)));
        userIdView.setText(MessageUtils.getString(R.string.string_user_info_uid, result.uid));
        // Viewing yourself hides the friend, temporary-message and kick buttons, and only the gift
        // and profile actions remain. For others, exactly one of add-friend or temporary-message
        // shows, depending on is_friend, and kick always shows.
        if (PositionHelper.isSelf(result.id)) {
            btnAddFriend.setVisibility(View.GONE);
            btnTempMsg.setVisibility(View.GONE);
            btnKickOut.setVisibility(View.GONE);
        } else {
            if (result.is_friend) {
                btnAddFriend.setVisibility(View.GONE);
                btnTempMsg.setVisibility(View.VISIBLE);
            } else {
                btnAddFriend.setVisibility(View.VISIBLE);
                btnTempMsg.setVisibility(View.GONE);
            }
            btnKickOut.setVisibility(View.VISIBLE);
        }
        btnTempMsg.setOnClickListener((v) -> {
            // The local blacklist is checked first, then the target's privacy setting. Any
            // exception in that block, such as a null privacy object, is printed and the dialog
            // stays open.
            if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(userId)) {
                ToastToolKit.showShort(R.string.user_info_block_hint);
            } else {
                try {
                    if(result.privacy.disableTempMsg()){
                        ToastToolKit.showShort(R.string.string_disable_temp_msg_send);
                    }else{
                        TempUserInfo info = new TempUserInfo(result.name, userId, result.image, result.sex);
                        TemporaryConversationActivity.Companion.Launch(mContext, info);
                        dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnAddFriend.setOnClickListener(v -> {
            // The friend request is sent without a callback, a report event tagged with the room
            // id follows, and the dialog closes without waiting for a reply.
            ApiManager.AddFriendApi(userId, null, null, null);
            ReportUtils.INSTANCE.friendRequestSend("语音房", VoiceRoomConfig.getRoomId(), "语音房", userId);
            dismiss();
        });
        // The icon is shown and loaded only when the result reports birthday info. Otherwise it is
        // hidden, so stale visibility from the layout is cleared.
        if (result.showBirthDayInfo()) {
            birthdayIcon.setVisibility(View.VISIBLE);
            PicassoUtils.loadImage(result.birthday_info.con_icon, birthdayIcon);
        } else {
            birthdayIcon.setVisibility(View.GONE);
        }
    }

    private void sendGift() {
        // Checks run in order: target gone, then the local user being a tourist, then the target
        // being a tourist. Only when all three pass does the gift screen open with the target's
        // id, name, sex, avatar and seat position, after which an event is tracked.
        if (user == null) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
            return;
        }
        //游客
        if (GlobalUserState.getGlobalState().isTourist()) {
            ToastToolKit.showShort(R.string.str_login_send_gift);
            return;
        }
        if (Utils.checkUserIdIsTourist(user.id)) {
            ToastToolKit.showShort(R.string.str_login_send_gift_2);
            return;
        }
        ExhibitionsActivity.startActivityFromGameType("audio", mContext, user.id, user.name, user.sex, user.avatar, user.position);
        ApplicationReporter.trackEvent("cda6va");
    }

    private void addBlack() {
        if (!TextUtils.isEmpty(userId)) {
            // While a spy-room game is playing, or a dating room's game is on, a seated target
            // cannot be kicked. Off-seat targets, and anyone outside those games, go on to the
            // owner check, where the owner of a purchased room cannot be kicked. Otherwise
            // VoiceBlackDialog opens.
            if ((VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) || (VoiceRoomConfig.getDating() && VoiceRoomConfig.getDatingGame())) {
                if (user != null && PositionHelper.isUpSeat(user.position)) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_kickout));
                } else {
                    if (TextUtils.equals(userId, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                    } else {
                        VoiceBlackDialog dialog = new VoiceBlackDialog(mContext, userId);
                        dialog.setKickOutListener(kickedUserId -> dismiss());
                        dialog.show();
                    }
                }
            } else {
                if (TextUtils.equals(userId, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                } else {
                    VoiceBlackDialog dialog = new VoiceBlackDialog(mContext, userId);
                    dialog.setKickOutListener(kickedUserId -> dismiss());
                    dialog.show();
                }
            }
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));
        }
        // Runs on every path, so this dialog closes as soon as a toast or the VoiceBlackDialog
        // appears.
        dismiss();
    }

    @Override
    protected void release() {
        // Drops the context reference.
        mContext = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
