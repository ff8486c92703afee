/*
 * Shows a mini-game invitation with its icon, name and a live countdown, and lets the recipient
 * accept or refuse it. onBindData reads the game fields and works out the message time and the
 * window length. It then draws the first state and schedules mCountDownRunnable, which works out
 * the remaining seconds again from server time about once a second. updateState switches between
 * the normal look and the over look. Refusing, an outside RefusedInvite call or reaching zero all
 * lead to the over look and stop the timer, and the lifecycle callbacks start and stop the timer
 * with the row.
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
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.mirezo.ClickProtector;

import cybemex.project.UserMonitor;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.minigame.utils.MiniGameUtils;

/**
 * 小游戏邀请 item
 */

public class ConversationMiniGameViewHolder extends BaseConversationViewHolder {

    private TextView mCountDown;
    private ImageView mImageState;
    // 取消按钮
    private View mRefuse;
    private TextView mTextView;
    private ImageView mImageView;
    private View mContainer;

    /**
     * Creation time of the message in epoch milliseconds. If the creation time cannot be parsed,
     * it holds the device clock at bind time instead.
     */
    private long mMsgTime;
    /**
     * Length of the invitation window in seconds. It is 30 until a bind parses a value, and a
     * failed parse keeps whatever the previous bind left here.
     */
    private int mCountDownTime = 30;

    private boolean clickIsSet = false;

    /**
     * 游戏的类型
     */
    public String itemGameType = "";

    /**
     * Each tick works out the remaining seconds from the clock instead of decrementing a counter,
     * so a late tick does not shift the display. It reschedules itself only while the result is
     * positive, so the chain stops at zero.
     */
    private Runnable mCountDownRunnable = () -> {
        int countDownSeconds = getCountDownSeconds();
        updateState(countDownSeconds);
        updateCountDown(countDownSeconds);
        if (countDownSeconds > 0) {
            startCountDown();
        }
    };

    public ConversationMiniGameViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msgWrapper) {
        // Any tick still pending from the message this holder showed before is cancelled first.
        // Otherwise it would keep running alongside the tick scheduled further down.
        UIActuator.remove(mCountDownRunnable);
        //icon
        //游戏名称
        //倒计时
        String iconUrl = msgWrapper.getMiniGameIcon();
        String gameName = msgWrapper.getMiniGameName();
        String gameType = msgWrapper.getMiniGameType();
        String miniGameCountDown = msgWrapper.getMiniGameCountDown();
        String msgCreateTime = msgWrapper.getRealMsg().created_at;
        PicassoUtils.loadImage(mImageView.getContext(), iconUrl, 150, 150, mImageView);
        mTextView.setText(gameName);

        // If parsing fails, this falls back to now, so the invitation then counts down the full
        // window from bind time.
        long currentTime = System.currentTimeMillis();
        try {
            currentTime = DateToolKit.getDateFromUTCTime(msgCreateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMsgTime = currentTime;
        try {
            mCountDownTime = Integer.parseInt(miniGameCountDown);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The first state is drawn at once, and the first tick follows after one second.
        updateState(getCountDownSeconds());
        startCountDown();
        ClickProtector clickProtector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                // While the user is already in a room, accepting is refused with a toast.
                if (UserMonitor.INSTANCE.isInRoom()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_enter_error));
                    return;
                } else {
                    try {
                        MiniGameUtils.SendMiniGameAcceptInvite(getMsgWrapper().getMiniGameType(), getMsgWrapper().getRealMsg().getMsgUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        clickProtector.addIntercept(new ClickProtector.ClickTimeIntercept(400));
        // Only a recipient can accept: the sender's own invitation gets no click listener.
        if (!TextUtils.equals(getMsgWrapper().getRealMsg().getMsgUserId(), GlobalUserState.getGlobalState().getUserId())) {
            mContainer.setOnClickListener(clickProtector);
        } else {
            mContainer.setOnClickListener(null);
        }
        // Refusing sends the refusal and ends the item locally straight away, which cancels the
        // timer without waiting for any reply.
        mRefuse.setOnClickListener((v) -> {
            MiniGameUtils.SendMiniGameRefuseInvite(getMsgWrapper().getMiniGameType(), getMsgWrapper().getRealMsg().getMsgUserId());
            turnIntoOver();
        });
        // Stored so that RefusedInvite can match an outside refusal to this item by game type.
        itemGameType = msgWrapper.getMiniGameType();
    }

    /**
     * Remaining seconds are the creation time plus the window, minus server time. Example:
     * creation at 100000 ms with a 30 s window and server time 112300 gives a target of 130000,
     * which is 17.7 s and rounds to 18. A result at or above the window is floored instead, so
     * 30.5 shows as 30. Zero or less means the invitation has expired.
     */
    private int getCountDownSeconds() {
        long currentMillis = GlobalSocketEngine.INSTANCE.getServerCurTime();
        long targetMillis = mMsgTime + mCountDownTime * 1000;
        float seconds = 1.0f * (targetMillis - currentMillis) / 1000;
        if (seconds >= mCountDownTime) {
            return (int) Math.floor(seconds);
        } else {
            return Math.round(seconds);
        }
    }

    @Override
    protected void onViewInit(ViewGroup mContainer) {
        // isLeftLayout picks the left or right layout here, and the state methods use the same
        // flag to pick the matching backgrounds.
        if (isLeftLayout()) {
            this.mContainer = View.inflate(mContainer.getContext(), R.layout.lcim_chat_mini_game_layout, null);
        } else {
            this.mContainer = View.inflate(mContainer.getContext(), R.layout.lcim_chat_mini_game_layout_right, null);
        }
        // The parameter mContainer is the bubble's parent, while this.mContainer is the inflated
        // invitation view. The child lookups below use the inflated view.
        mContainer.addView(this.mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.mTextView = this.mContainer.findViewById(R.id.id_mini_game_name);
        this.mImageState = this.mContainer.findViewById(R.id.id_mini_game_state);
        this.mImageView = this.mContainer.findViewById(R.id.ic_mini_game_iv);
        this.mCountDown = this.mContainer.findViewById(R.id.id_minigame_countdown);
        this.mRefuse = this.mContainer.findViewById(R.id.id_minigame_cancel);
    }

    @Override
    public void onRecycled() {
        // Stops ticking once the holder is recycled.
        UIActuator.remove(mCountDownRunnable);
    }

    @Override
    public void onAttached() {
        if (getMsgWrapper() == null) {
            return;
        }
        // Only successful or server messages restart the timer on attach. Other messages keep the
        // state drawn at bind time.
        if (getMsgWrapper().isSuccess() || getMsgWrapper().isServer()) {
            UIActuator.post(mCountDownRunnable);
        }
    }

    @Override
    public void onDetached() {
        if (getMsgWrapper() == null) {
            return;
        }
        // Cancels the timer for the same messages while the row is off screen.
        if (getMsgWrapper().isSuccess() || getMsgWrapper().isServer()) {
            UIActuator.remove(mCountDownRunnable);
        }
    }

    /**
     * The invitation is made untappable before the over look is drawn.
     */
    private void turnIntoOver() {
        this.mContainer.setClickable(false);
        countDownOver();
    }

    /**
     * Over look: the timer is cancelled, the ended text turns grey, the finished icon and the lose
     * background for this side are shown, and the refuse button is hidden.
     */
    private void countDownOver() {
        UIActuator.remove(mCountDownRunnable);
        mCountDown.setText(MessageUtils.getString(R.string.conversation_invite_game) + " " + MessageUtils.getString(R.string.mini_game_sytarex_failure));
        mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_808080));
        mImageState.setBackgroundResource(R.color.color_858585);
        mImageState.setImageResource(R.mipmap.ico_leancloud_mini_game_fight_over);
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_lose_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_lose_right);
        }
        mTextView.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
        mRefuse.setVisibility(View.GONE);
    }

    /**
     * A positive count shows the counting text with the number in green. Zero or less shows the
     * ended text in dark grey.
     */
    private void updateCountDown(int countDownSeconds) {
        if (countDownSeconds > 0) {
            mCountDown.setText(MessageUtils.getString(R.string.conversation_invite_game) + " " + MessageUtils.getString(R.string.mini_game_matching_counting, Integer.toString(countDownSeconds)));
            mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
            mTextView.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        } else {
            mCountDown.setText(MessageUtils.getString(R.string.conversation_invite_game) + " " + MessageUtils.getString(R.string.mini_game_sytarex_failure));
            mCountDown.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
            mTextView.setTextColor(mCountDown.getResources().getColor(R.color.color_222222));
        }
    }

    /**
     * Zero or fewer seconds gives the over look; anything else gives the normal look.
     */
    private void updateState(int countDownSeconds) {
        if (countDownSeconds <= 0) {
            turnIntoOver();
        } else {
            turnIntoNormal();
        }
    }

    private void startCountDown() {
        UIActuator.postDelay(mCountDownRunnable, 1000);
    }

    /**
     * Normal look: the refuse button, the active icon and the active background are shown.
     * setClickListener then hides the refuse button again and turns off tapping when the current
     * user sent the invitation.
     */
    private void turnIntoNormal() {
        mRefuse.setVisibility(View.VISIBLE);
        mImageState.setBackgroundResource(R.color.color_FF3EB1);
        mImageState.setImageResource(R.mipmap.ico_leancloud_mini_game_fight);
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_right);
        }
        mTextView.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        mCountDown.setVisibility(View.VISIBLE);
        setClickListener();
    }

    /**
     * Draws the active look and writes the count text at once. The refuse button is hidden first,
     * then setClickListener shows it again for a recipient.
     */
    private void turnIntoLoading(int countDownSeconds) {
        mRefuse.setVisibility(View.GONE);
        mImageState.setBackgroundResource(R.color.color_FF3EB1);
        mImageState.setImageResource(R.mipmap.ico_leancloud_mini_game_fight);
        if (isLeftLayout()) {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_left);
        } else {
            mContainer.setBackgroundResource(R.drawable.ic_mini_game_right);
        }
        mTextView.setTextColor(mCountDown.getResources().getColor(R.color.color_408E68));
        mCountDown.setVisibility(View.VISIBLE);
        updateCountDown(countDownSeconds);
        setClickListener();
    }

    private void setClickListener() {
        try {
            // Compares the sender with the current user's id. Any exception from these lookups is
            // printed and the views are left as they were.
            if (TextUtils.equals(getMsgWrapper().getRealMsg().getMsgUserId(), GlobalUserState.getGlobalState().getUserId())) {
                mRefuse.setVisibility(View.GONE);
                mContainer.setClickable(false);
            } else {
                mRefuse.setVisibility(View.VISIBLE);
                mContainer.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends this item only when the given game type equals the one stored at bind time; a call for
     * a different type is ignored.
     */
    public void RefusedInvite(String gameType) {
        if (TextUtils.equals(gameType, itemGameType)) {
            turnIntoOver();
            UIActuator.remove(mCountDownRunnable);
        }
    }

}
