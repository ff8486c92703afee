/*
 * Renders a private-room invitation card in a chat list and counts it down second by second until
 * the invite expires. onBindData reads the message's creation time and countdown length and
 * compares them with the socket engine's server time to get the seconds left. It then draws the
 * live or expired look and schedules mCountDownRunnable through UIActuator, and the runnable
 * reposts itself while time remains. Attach, detach and recycle add or remove that pending
 * runnable. A tap on another user's card accepts the invite, the refuse button declines it, and a
 * refused card stays expired until it is bound again.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;

import cybemex.project.UserMonitor;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.utils.MessageUtils;

/**
 * 聊天界面私密房邀请卡片
 */
public class ConversationPrivateRoomViewHolder extends BaseConversationViewHolder {

    //控件
    private TextView mCountDown;
    private ImageView mBg;
    private View mContainer;
    private View mRefuse;
    /**
     * Listeners are installed only once per holder. They read getMsgWrapper() at click time, so
     * they act on whichever message is currently bound.
     */
    private boolean clickIsSet = false;
    private TextView textName;

    private boolean mRefused = false;
    /**
     * Milliseconds since the epoch, or the bind time when created_at cannot be parsed.
     */
    private long mMsgTime;//消息创建时间
    /**
     * Countdown length in seconds, taken from the message on each bind.
     */
    private int mCountDownTime = 30;
    /**
     * Each tick recomputes the remaining seconds from the clock rather than decrementing a
     * counter. Because of this, a late or skipped tick does not drift. The runnable reposts itself
     * one second later only while seconds remain, so the tick that reaches zero draws the expired
     * state and ends the chain.
     */
    private Runnable mCountDownRunnable = () -> {
        int datas = getCountDownSeconds();
        updateState(datas);
        updateCountDown(datas);
        if (datas > 0) {
            startCountDown();
        }
    };

    public ConversationPrivateRoomViewHolder(ViewGroup root, Context context, int viewType) {
        super(root, context, viewType);
    }

    @Override
    protected void onViewInit(ViewGroup root) {
        if (isLeftLayout()) {
            mContainer = View.inflate(root.getContext(), R.layout.lcim_chat_private_room_layout, null);
        } else {
            mContainer = View.inflate(root.getContext(), R.layout.lcim_chat_private_room_layout_right, null);
        }
        // The card is added to the row root supplied by the base holder, sized to its content.
        root.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mCountDown = (TextView) mContainer.findViewById(R.id.id_minigame_countdown);
        this.textName = (TextView) mContainer.findViewById(R.id.id_mini_game_name);
        this.mRefuse = mContainer.findViewById(R.id.id_minigame_cancel);
        this.mBg = (ImageView)mContainer.findViewById(R.id.ic_mini_game_iv);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msg) {
        // A recycled holder may still have a tick pending for its previous message. That tick is
        // dropped here so two chains never run on one card.
        UIActuator.remove(mCountDownRunnable);
        mRefused = false;
        // This fallback makes an unparsable timestamp start the full countdown from the moment of
        // binding.
        long msgTime = System.currentTimeMillis();
        try {
            msgTime = DateToolKit.getDateFromUTCTime(msg.getRealMsg().created_at).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMsgTime = msgTime;
        try {
            // If the value does not parse, mCountDownTime stays at the default of 30.
            mCountDownTime = 30;
            mCountDownTime = Integer.parseInt(msg.getPrivacyRoomCountDown());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int datas = getCountDownSeconds();
        updateState(datas);
        updateCountDown(datas);
        // The first tick is scheduled even when the invite is already expired. That tick redraws
        // the expired state and does not repost.
        startCountDown();
    }

    @Override
    public void onRecycled() {
        UIActuator.remove(mCountDownRunnable);
    }

    @Override
    public void onAttached() {
        if (getMsgWrapper() == null) {
            return;
        }
        // Ticking resumes on attach only for cards not refused whose messages were sent
        // successfully or came from the server.
        if (!mRefused && (getMsgWrapper().isSuccess() || getMsgWrapper().isServer())) {
            UIActuator.post(mCountDownRunnable);
        }
    }

    @Override
    public void onDetached() {
        if (getMsgWrapper() == null) {
            return;
        }
        // Removal here uses the same success-or-server condition as onAttached. onRecycled removes
        // the tick unconditionally.
        if (getMsgWrapper().isSuccess() || getMsgWrapper().isServer()) {
            UIActuator.remove(mCountDownRunnable);
        }
    }

    //倒计时结束
    private void turnIntoOver() {
        // Expired look: not clickable, grey text, the "over" artwork and background for the card's
        // side, and no refuse button.
        mContainer.setClickable(false);
        mCountDown.setText(MessageUtils.getString(R.string.room_sytarex) + " " + MessageUtils.getString(R.string.mini_game_sytarex_failure));
        mBg.setImageResource(R.mipmap.ico_leancloud_private_room_sytarex_over_bg);
        mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
        textName.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_lose_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_lose_right);
        }
        mRefuse.setVisibility(View.GONE);
    }

    /**
     * Live look. setClickListener runs on every tick through updateState, and it re-enables
     * clicking and the refuse button only for cards sent by another user.
     */
    private void turnIntoCountDown() {
        mContainer.setClickable(false);
        mBg.setImageResource(R.mipmap.ico_leancloud_private_room_sytarex_bg);
        mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        textName.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_right);
        }
        mCountDown.setVisibility(View.VISIBLE);
        setClickListener();
    }

    /**
     * 正在加入房间的状态
     */
    private void turnIntoLoading() {
        mContainer.setClickable(false);
        mBg.setImageResource(R.mipmap.ico_leancloud_private_room_sytarex_bg);
        mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        textName.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_right);
        }
        mCountDown.setVisibility(View.VISIBLE);
        setClickListener();
    }

    private void updateState(int datas) {
        // Zero or a negative value counts as expired.
        if (datas <= 0) {
            turnIntoOver();
        } else {
            turnIntoCountDown();
        }
    }

    private void updateCountDown(int datas) {
        if (datas > 0) {
            // The seconds value is formatted into the counting string, preceded by the room label.
            mCountDown.setText(MessageUtils.getString(R.string.room_sytarex) + " " +MessageUtils.getString(R.string.mini_game_matching_counting, Integer.toString(datas)));
            mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
            textName.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        } else {
            mCountDown.setText(MessageUtils.getString(R.string.room_sytarex) + " " + MessageUtils.getString(R.string.mini_game_sytarex_failure));
            mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
            textName.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
        }
    }

    /**
     * Example: mMsgTime = T, mCountDownTime = 30 and server time T+12400 give endTime T+30000 and
     * seconds 17.6, which rounds to 18. At T+31000 the result is -1, which counts as expired.
     */
    private int getCountDownSeconds() {
        long curTime = GlobalSocketEngine.INSTANCE.getServerCurTime();
        long endTime = mMsgTime + mCountDownTime * 1000;
        double seconds = (endTime - curTime) / 1000.0f;
        // When the server clock is at or before the message time, seconds reaches the full length
        // or more and is floored instead. So 30.5 shows 30, not the 31 that rounding would give.
        if (seconds >= mCountDownTime) {
            return (int) Math.floor(seconds);
        }
        return (int) Math.round(seconds);
    }

    /**
     * 设置点击事件
     */
    private void setClickListener() {
        //判断是不是自己
        if (TextUtils.equals(getMsgWrapper().getRealMsg().getMsgUserId(), GlobalUserState.getGlobalState().getUserId())){
            //是自己没有拒绝按钮
            mRefuse.setVisibility(View.GONE);
            mContainer.setClickable(false);
        }else {
            mRefuse.setVisibility(View.VISIBLE);
            mContainer.setClickable(true);
        }
        if (!clickIsSet) {
            clickIsSet = true;
            mContainer.setOnClickListener(v -> {
                // A user already in a room gets a toast instead of accepting.
                if (UserMonitor.INSTANCE.isInRoom()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_enter_error));
                } else {
                    try {
                        // The acceptance is addressed to the message sender, who is the inviter.
                        // Any exception is only printed.
                        GlobalSocketEngine.INSTANCE.sendAcceptPrivateRoomSytarex(getMsgWrapper().getRealMsg().getMsgUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mRefuse.setOnClickListener(v -> {
                // The refusal goes to the inviter first, and then the card switches to its
                // refused, expired state locally.
                GlobalSocketEngine.INSTANCE.sendPrivateRoomRefuseInvite(getMsgWrapper().getRealMsg().getMsgUserId());
                RefusedInvite();
            });
            // Setting a listener makes the view clickable, so the own card is made unclickable again.
            mContainer.setClickable(!TextUtils.equals(getMsgWrapper().getRealMsg().getMsgUserId(), GlobalUserState.getGlobalState().getUserId()));
        }

    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Ticks are one second apart on the thread UIActuator posts to.
        UIActuator.postDelay(mCountDownRunnable, 1000);
    }

    /**
     * 拒绝邀请
     */
    public void RefusedInvite() {
        // The refused state is kept only until the next bind, which recomputes the state from time alone.
        mRefused = true;
        turnIntoOver();
        // The expired look is drawn before the pending tick is removed. Without the removal, a
        // later tick would redraw the live state over it.
        UIActuator.remove(mCountDownRunnable);
    }

}
