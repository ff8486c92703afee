/*
 * A text view that shows a voice message's play icon and starts or stops playback through the
 * ConversationContext reached from its Context. bindConversationMsg attaches a message and shows
 * the animated or the static icon, depending on whether the context reports that message's cMsgId
 * as playing. A click toggles playback, either removing the play task or queuing one with the
 * message's file URL. It swaps the icon at once instead of waiting for a callback.
 * onFinishAudioPlay resets the icon and stops audio when the finished msgId matches the bound
 * message.
 */
package cybemex.project.chat.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.R;

import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.listener.ConversationAudioPlayListener;

public class ConversationAudioPlayView extends AppCompatTextView implements View.OnClickListener, ConversationAudioPlayListener {

    private AnimationDrawable anim;
    /**
     * Selects the left compound-drawable slot (index 0) or the right one (index 2); changing it
     * resets the view to the static icon.
     */
    private boolean leftSide = true;
    private ConversationMsg audioMsg;

    public ConversationAudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeftSide(true);
        setOnClickListener(this);
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
        stopRecordAnimation();
    }

    public void bindConversationMsg(ConversationMsg msg) {
        this.audioMsg = msg;
        if (isPlaying()) {
            startRecordAnimation();
        } else {
            stopRecordAnimation();
        }
    }

    private boolean isPlaying() {
        ConversationContext context = ConversationContext.turn(getContext());
        // With no context, no message or no message data, the view counts as not playing.
        if (context != null && audioMsg != null && audioMsg.cov_data != null) {
            return context.isAudioPlaying(audioMsg.cov_data.cMsgId);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a message with a non-empty cMsgId is bound.
        if (audioMsg == null) return;
        if (audioMsg.cov_data == null) return;
        if (TextUtils.isEmpty(audioMsg.cov_data.cMsgId)) return;
        if (isPlaying()) {
            ConversationContext.invoke(getContext(), (context) -> {
                try {
                    context.removeAudioPlayTask(audioMsg.cov_data.cMsgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            stopRecordAnimation();
        } else {
            ConversationContext.invoke(getContext(), (context) -> {
                try {
                    // Any exception thrown here, including one from a message without data or
                    // file, is only printed, and the animation below still starts.
                    context.executeAudioPlayTask(audioMsg.cov_data.cMsgId, audioMsg.cov_data.data.file.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            startRecordAnimation();
        }
    }


    @Override
    public void onStartAudioPlay(String msgId) {
    }

    @Override
    public void onFinishAudioPlay(String msgId) {
        // The match uses getClientId() rather than the cov_data.cMsgId used when starting
        // playback, so only a message whose two ids agree gets its icon reset here.
        if (audioMsg != null && TextUtils.equals(audioMsg.getClientId(), msgId)) {
            stopRecordAnimation();
            ConversationContext.invoke(getContext(), (context) -> {
                context.stopAudio();
            });
        }
    }

    private void startRecordAnimation() {
        setCompoundDrawablesWithIntrinsicBounds(leftSide ? R.drawable.drawable_conversation_audio_anim_left : 0, 0,
                !leftSide ? R.drawable.drawable_conversation_audio_anim_right : 0, 0);
        // The drawable in the chosen slot is cast to AnimationDrawable, so the animated resources
        // must be animation lists.
        anim = (AnimationDrawable) getCompoundDrawables()[leftSide ? 0 : 2];
        anim.start();
    }

    private void stopRecordAnimation() {
        setCompoundDrawablesWithIntrinsicBounds(leftSide ? R.drawable.ico_conversation_audio_left_4 : 0, 0,
                !leftSide ? R.drawable.ico_conversation_audio_right_4 : 0, 0);
        // anim is null until the first start, and stopping an earlier animation is skipped then.
        if (anim != null) {
            anim.stop();
        }
    }
}
