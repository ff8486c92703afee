/*
 * Shows a room invitation and, when tapped, asks the conversation context to enter the invited
 * room. onBindData fills in the password and room-id lines, then picks a title and icon from the
 * invite's room type. The first matching type wins through early returns, and a type that matches
 * nothing falls through to a generic unknown-message look. onClick shows a toast instead when the
 * user is already in a room, and otherwise passes the room id, password and type to
 * notifyEnterRoom.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.UserMonitor;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.utils.MessageUtils;

/**
 * 房间邀请item
 */

public class ConversationSytarexViewHolder extends BaseConversationViewHolder implements View.OnClickListener {

    private ImageView mRoomIcon;
    private View mContainer;
    private TextView mTitle;
    private TextView mRoomId;
    private TextView mRoomPassword;
    private int mPadding1 = ScreenUtils.dip2px(10);
    private int mPadding2 = mPadding1;

    public ConversationSytarexViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msgWrapper) {
        String messageType = msgWrapper.getInviteRoomType();
        // Set on every bind. onClick compares the view by identity, so it acts only on this
        // container.
        mContainer.setOnClickListener(this);

        // The password line is always shown; an empty password appends the "no" string instead of
        // a value.
        if (!TextUtils.isEmpty(msgWrapper.getInviteRoomPassword())) {
            mRoomPassword.setText(MessageUtils.getString(R.string.conversation_room_psw) + msgWrapper.getInviteRoomPassword());
        } else {
            mRoomPassword.setText(MessageUtils.getString(R.string.conversation_room_psw) + MessageUtils.getString(R.string.str_no));
        }

        // The room id line is hidden when the invite has no id.
        if (!TextUtils.isEmpty(msgWrapper.getInviteRoomId())) {
            mRoomId.setVisibility(View.VISIBLE);
            mRoomId.setText(MessageUtils.getString(R.string.conversation_room_id) + msgWrapper.getInviteRoomId());
        } else {
            mRoomId.setVisibility(View.GONE);
        }
        // The room types below are checked in order and each match returns, so the fallback at the
        // end runs only when none match. "audio" and "solo_sing" share the voice logo, and
        // werewolf types are decided by WereWolfModuleServicesHelper instead of a literal.
        if (TextUtils.equals(messageType, "audio")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_voice)));
            mRoomIcon.setImageResource(R.mipmap.share_voice_logo);
            return;
        }
        if (WereWolfModuleServicesHelper.isWereWolfGame(messageType)) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_hollow)));
            mRoomIcon.setImageResource(R.mipmap.ico_leancloud_chat_invite);
            return;
        }
        if (TextUtils.equals(messageType, "undercover")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_spy)));
            mRoomIcon.setImageResource(R.mipmap.ico_leancloud_chat_invite);
            return;
        }
        if (TextUtils.equals(messageType, "pair")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_game_battle)));
            mRoomIcon.setImageResource(R.mipmap.ico_leancloud_chat_invite);
            return;
        }
        if (TextUtils.equals(messageType, "fm")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_fm)));
            mRoomIcon.setImageResource(R.mipmap.ico_fm_share_logo);
            return;
        }
        if (TextUtils.equals(messageType, "hig_ludo")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_chess)));
            mRoomIcon.setImageResource(R.drawable.ico_share_flight);
            return;
        }
        if (TextUtils.equals(messageType, "solo_sing")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_ok)));
            mRoomIcon.setImageResource(R.mipmap.share_voice_logo);
            return;
        }
        if (TextUtils.equals(messageType, "hig_rocket")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_star_fox_duel)));
            mRoomIcon.setImageResource(R.drawable.ic_fire_fox);
            return;
        }
        if (TextUtils.equals(messageType, "clocktower")) {
            mTitle.setText(MessageUtils.getString(R.string.conversation_msg_room_invite, MessageUtils.getString(R.string.conversation_tower)));
            mRoomIcon.setImageResource(R.drawable.ic_blood);
            return;
        }
        // Unknown type: the room id line is hidden even if it was made visible above, and the
        // title falls back to the unknown-message string.
        mRoomId.setVisibility(View.GONE);
        mTitle.setText(R.string.avoscloud_unkown_message);
        mRoomIcon.setImageResource(R.mipmap.ico_leancloud_chat_invite);
    }

    @Override
    protected void onViewInit(ViewGroup mContainer) {
        if (isLeftLayout()) {
            // Inflating against the parent with attachToRoot set to false lets the layout resolve
            // its parameters without being added. The view is added explicitly further down.
            this.mContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_conversation_msg_sytarex_viewholder, mContainer, false);
        } else {
            this.mContainer = LayoutInflater.from(mContext).inflate(R.layout.layout_conversation_msg_sytarex_viewholder_right, mContainer, false);
        }
        // Makes the container able to take the taps whose listener onBindData sets.
        this.mContainer.setClickable(true);
        this.mContainer.setFocusable(true);
        mTitle = this.mContainer.findViewById(R.id.viewholder_sytarex_title);
        mRoomIcon = this.mContainer.findViewById(R.id.viewholder_sytarex_icon);
        mRoomId = this.mContainer.findViewById(R.id.viewholder_sytarex_room_id);
        mRoomPassword = this.mContainer.findViewById(R.id.viewholder_sytarex_room_password);
        // Here mContainer is the parameter, the bubble's parent, and the inflated field view is
        // added to it.
        mContainer.addView(this.mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mContainer) {
            // Both the wrapper and its message are checked before any invite field is read.
            if (getMsgWrapper() == null) {
                return;
            }
            if (getMsgWrapper().getRealMsg() == null) {
                return;
            }
            // While the user is already in a room, entering is blocked with the same toast that
            // mini-game invites use.
            if (UserMonitor.INSTANCE.isInRoom()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_enter_error));
            } else {
                // The enter request goes through ConversationContext.invoke, whose callback gets
                // the object that offers notifyEnterRoom. The literal "chat" is passed as the last
                // argument.
                ConversationContext.invoke(mContainer.getContext(), (context) -> {
                    context.notifyEnterRoom(getMsgWrapper().getInviteRoomId(), getMsgWrapper().getInviteRoomPassword(), getMsgWrapper().getInviteRoomType(), "chat");
                });
            }
        }
    }

}
