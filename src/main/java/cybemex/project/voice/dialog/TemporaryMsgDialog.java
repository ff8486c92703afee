/*
 * Shows a popup for one incoming temporary chat message from a given room user, with the sender's
 * avatar, name, lobby marker and either the text or a tappable image. The constructor stores the
 * target user and message, then init builds the views, sizes the window, wires the buttons and
 * fills in the data, in that order. Reply routes into either a P2P conversation or a temporary
 * conversation screen. Block asks for confirmation, then blacklists the sender for the current
 * room and refreshes unread counts through RoomTempManager.
 */
package cybemex.project.voice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.activity.TemporaryConversationActivity;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.msg.TempUserInfo;

/**
 * Bottom-anchored dialog that needs both a target user and a message; both are dereferenced during
 * construction, so neither may be null.
 */
public class TemporaryMsgDialog extends SafeDialog {

    public static final String TAG = "TemporaryMsgDialog";

    private Context mContext;
    private TextView mTitle;
    private UserHeadView mHeadView;
    private ImageView mContentImage;
    private TextView mUserName;
    private TextView mContent;
    private Button mReply;
    private View mBlock;
    private View mClose;
    private EnterRoomResult.EnterRoomUserItem mChatToUser;
    private ServerActionChat mMsg;
    private View mFromLobby;

    public TemporaryMsgDialog(Context context, EnterRoomResult.EnterRoomUserItem chatToUser,
                              ServerActionChat msg) {
        this(context, R.style.DarkDialog, chatToUser, msg);
    }

    public TemporaryMsgDialog(Context context, int themeResId, EnterRoomResult.EnterRoomUserItem chatToUser,
                              ServerActionChat msg) {
        super(context, themeResId);
        this.mContext = context;
        this.mChatToUser = chatToUser;
        this.mMsg = msg;
        // Must run last in the constructor: the listeners and data binding use the views that
        // initView assigns.
        init();
    }

    /**
     * initView must come before initListener and initData, which dereference the view fields it
     * sets.
     */
    private void init() {
        initView();
        initWindow();
        initListener();
        initData();
    }

    private void initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_temp_msg, null);
        // The root must be focusable to receive key events, because setCancelable(false) in
        // initListener stops the dialog's own back handling. The key listener then dismisses on
        // back.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(root);
        mClose = root.findViewById(R.id.ibtn_close);
        mReply = (Button) root.findViewById(R.id.btn_sure);
        mBlock = root.findViewById(R.id.block);
        mHeadView = (UserHeadView) root.findViewById(R.id.user_head_view);
        mTitle = (TextView) root.findViewById(R.id.title);
        mUserName = (TextView) root.findViewById(R.id.voice_user_name);
        mContent = (TextView) root.findViewById(R.id.contentText);
        mContentImage = (ImageView) root.findViewById(R.id.contentImage);
        mFromLobby = root.findViewById(R.id.lobby);
    }

    /**
     * Uses 360dp as the width when at least a quarter of the screen stays free, else 95% of the
     * screen. Example: on a 1440px screen where dip2px(360) is 720, 1440-720=720 > 360, so the
     * width is 720; on a 720px screen with the same 720, 0 > 180 fails, so the width is 684.
     */
    private void initWindow() {
        final int maxWidth = ScreenUtils.dip2px(360.0f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int minMargin = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - maxWidth > minMargin) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        // Pins the dialog to the bottom edge, raised by 80dp through the y offset.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.y = ScreenUtils.dip2px(80.0f);
        getWindow().setAttributes(layoutParams);
    }

    private void initListener() {
        // Taps outside do not close the dialog; only close, reply, block-confirm or back dismiss
        // it.
        setCancelable(false);
        this.mReply.setOnClickListener((v) -> {
            reply();
        });
        this.mBlock.setOnClickListener((v) -> {
            // Opens a separate, cancelable confirmation dialog; the block itself happens only on
            // its OK button.
            final Dialog dialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog);
            View view = View.inflate(mContext, R.layout.dialog_temp_msg_user_block_confirm, null);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            Button ok = (Button) view.findViewById(R.id.btn_sure);
            ok.setOnClickListener((View v1) -> {
                // The blacklist entry is keyed by current room id, own user id and the sender's
                // id, so the block is scoped to this room.
                RoomTempManager.INSTANCE.addIntoBlackList(GlobalUserState.getGlobalState().getCurRoomId(),
                        GlobalUserState.getGlobalState().getUserId(), mChatToUser.id);
                dialog.dismiss();
                // Closes both the confirmation and this message dialog before recomputing unread
                // counts for the room, so the blocked sender's messages no longer count.
                TemporaryMsgDialog.this.dismiss();
                RoomTempManager.INSTANCE.updateUnReadCountMainThread(GlobalUserState.getGlobalState().getCurRoomId(),
                        GlobalUserState.getGlobalState().getUserId());
            });
            Button cancel = (Button) view.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener((v2) -> {
                dialog.dismiss();
            });
            dialog.show();
        });
        this.mClose.setOnClickListener((v) -> {
            dismiss();
        });
    }

    private void initData() {
        this.mHeadView.setUserSex(mChatToUser.sex);
        this.mHeadView.setUserHeadImageUrl(mChatToUser.avatar);
        AppLifecycleDataStore.INSTANCE.DecorateUserName(this.mUserName, mChatToUser.id, mChatToUser.name);
        // An empty or null alert_title keeps the title text from the layout.
        if (!TextUtils.isEmpty(mMsg.alert_title)) {
            this.mTitle.setText(mMsg.alert_title);
        }
        if (mChatToUser.isSystemUser()) {
            // System users get a different label on the reply button; the click still runs the
            // same reply logic.
            this.mReply.setText(MessageUtils.getString(R.string.str_red_packet_find));
        }
        if (mChatToUser.isFromLobby()) {
            this.mFromLobby.setVisibility(View.VISIBLE);
        } else {
            this.mFromLobby.setVisibility(View.GONE);
        }
        // An attached image takes priority: the text view is hidden and message is not shown even
        // if set.
        if (mMsg.image != null) {
            this.mContent.setVisibility(View.GONE);
            this.mContentImage.setVisibility(View.VISIBLE);
            // Loads a 200x200 thumbnail, with the send-image icon as placeholder.
            PicassoUtils.loadImage(null, mMsg.image.url, 200, 200, this.mContentImage, R.mipmap.ico_private_room_toolbox_sendimage);
            this.mContentImage.setOnClickListener((v) -> {
                Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                // Passes a one-element list starting at position 0, so the browser shows just this
                // image.
                ArrayList<String> images = new ArrayList<>(1);
                images.add(mMsg.image.url);
                IntentDataHelper.setImageList(intent, images);
                IntentDataHelper.setImageCurPosition(intent, 0);
                mContext.startActivity(intent);
            });
        } else {
            this.mContent.setVisibility(View.VISIBLE);
            this.mContentImage.setVisibility(View.GONE);
            this.mContent.setText(mMsg.message);
        }
    }

    /**
     * Refuses to open a chat if the sender is in the app-wide blacklist; in that case the dialog
     * stays open.
     */
    private void reply() {
        if (AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().has(mChatToUser.id)) {
            //您已经拉黑对方,无法私聊
            ToastToolKit.showShort(R.string.user_info_block_hint);
        } else {
            if (mChatToUser.isFromLobby()) {
                // For lobby senders the position is marked as IN_LOBBY and the conversation is
                // entered before launching, then that sender's unread count in the current room is
                // cleared.
                RoomTempManager.INSTANCE.markPosition(RoomTempManager.INSTANCE.getIN_LOBBY());
                RoomTempManager.INSTANCE.enterConversation(mChatToUser.id);
                // The empty first argument is passed as is; the remaining arguments are the
                // sender's identity followed by our own from the global user state.
                GlobalConversationHelper.LaunchP2PConversation(mContext, "",
                        mChatToUser.id,
                        mChatToUser.name,
                        mChatToUser.sex,
                        mChatToUser.avatar,
                        GlobalUserState.getGlobalState().getUserId(),
                        GlobalUserState.getGlobalState().getUserName(),
                        GlobalUserState.getGlobalState().getUserSex(),
                        GlobalUserState.getGlobalState().getUserIcon());
                RoomTempManager.INSTANCE.clearUnReadCount(GlobalUserState.getGlobalState().getCurRoomId(),
                        GlobalUserState.getGlobalState().getUserId(), mChatToUser.id, true);
            } else {
                TempUserInfo tempUserInfo = new TempUserInfo(mChatToUser.name, mChatToUser.id, mChatToUser.avatar, mChatToUser.sex);
                // Senders not from the lobby open the temporary conversation screen with a
                // TempUserInfo built from the same user fields.
                TemporaryConversationActivity.Companion.Launch(mContext, tempUserInfo);
            }
            this.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void release() {
        mContext = null;
        RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_DIALOG());
    }
}
