/*
 * Shows a voice message bubble. onViewInit inflates the left or right audio layout into the base
 * container and records the maximum width. onBindData sets the colours, the duration text and a
 * bubble width that grows with the length in seconds, then routes container clicks to the play
 * view. onAttached and onDetached register and unregister the play view as an audio listener on
 * the conversation context.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.view.ConversationAudioPlayView;

public class ConversationAudioViewHolder extends BaseConversationViewHolder {

    protected ConversationAudioPlayView playButton;
    protected TextView durationView;
    protected View mContainer;

    /**
     * Assigned in onViewInit during the base constructor. It has no initializer, so it keeps that
     * value. itemMinWidth is a raw 200 that is not passed through dip2px.
     */
    private int itemMaxWidth;
    private int itemMinWidth = 200;

    /**
     * These initializers run after the base constructor, but the values are only used in
     * onBindData, by which time they are set.
     */
    private int mPadding1 = ScreenUtils.dip2px(10f);
    private int mPadding2 = ScreenUtils.dip2px(10f);

    public ConversationAudioViewHolder(ViewGroup parent, Context mContext, int type) {

        super(parent, mContext, type);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msgWrapper) {
        //background
        if (isLeftLayout()) {
            durationView.setTextColor(durationView.getContext().getResources().getColor(android.R.color.black));
            mContainer.setBackgroundResource(R.drawable.drawable_conversation_item_bg_text_left);
            durationView.setPadding(mPadding2, mPadding1, mPadding1, mPadding1);
        } else if (isRightLayout()) {
            durationView.setTextColor(durationView.getContext().getResources().getColor(android.R.color.white));
            mContainer.setBackgroundResource(R.drawable.drawable_conversation_item_bg_text_right);
            durationView.setPadding(mPadding1, mPadding1, mPadding2, mPadding1);
        }
        // The length is divided down to whole seconds before formatting: 3900 ms becomes 3,
        // displayed with a trailing double quote.
        String formatText = String.format("%.0f\"", (double) (msgWrapper.getAudioLength() / 1000L));
        durationView.setText(formatText);

        // A width of 0 means itemMaxWidth was never set, and the play view then keeps its current
        // width.
        int width = getWidthInPixels(msgWrapper.getAudioLength() / 1000L);
        if (width > 0) {
            playButton.setWidth(width);
        }

        mContainer.setOnClickListener(playButton);
        playButton.setLeftSide(isLeftLayout());
        playButton.bindConversationMsg(msgWrapper.getRealMsg());
    }


    @Override
    protected void onViewInit(ViewGroup container) {
        // Every non-left type gets the right layout.
        if (isLeftLayout()) {
            mContainer = View.inflate(container.getContext(),
                    R.layout.layout_conversation_msg_audio_viewholder_left, null);
        } else {
            mContainer = View.inflate(container.getContext(),
                    R.layout.layout_conversation_msg_audio_viewholder_right, null);
        }
        container.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Looked up after addView, so the ids resolve inside the bubble just inflated.
        playButton = (ConversationAudioPlayView) itemView.findViewById(R.id.chat_item_audio_play_btn);
        durationView = (TextView) itemView.findViewById(R.id.chat_item_audio_duration_view);

        if (itemMaxWidth <= 0) {
            // 60% of the current screen width, computed once.
            itemMaxWidth = (int) (ScreenUtils.getCurrentScreenWidth() * 0.6);
        }
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public void onAttached() {
        ConversationContext.invoke(mContainer.getContext(), context -> {
            context.registerAudioPlayListener(playButton);
        });
    }

    @Override
    public void onDetached() {
        ConversationContext.invoke(mContainer.getContext(), context -> {
            context.unregisterAudioPlayListener(playButton);
        });
    }


    /**
     * everySecond uses integer division. For example, max 648 gives 6. Under 2 s the width is 200.
     * At 5 s it is 200+5·5·6=350. At 10 s it is 200+300=500. At 30 s it is 500+20·6=620. Past 10 s
     * the width keeps growing by one step per second.
     */
    private int getWidthInPixels(long audioLength) {
        if (itemMaxWidth <= 0) {
            return 0;
        }
        double everySecond = itemMaxWidth / 100;
        if (audioLength < 2) {
            return itemMinWidth;
        } else if (audioLength < 10) {
            return itemMinWidth + (int) (5 * audioLength * everySecond);
        } else {
            return itemMinWidth + (int) (50 * everySecond) + (int) (everySecond * (audioLength - 10));
        }
    }
}
