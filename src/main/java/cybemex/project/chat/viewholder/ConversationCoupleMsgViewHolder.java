/*
 * Draws the couple greeting message. onViewInit inflates the layout at a fixed 230dp width and
 * finds the click area and the text view. onBindData reads the conversation's launch data to
 * decide whether the current user is one of the two users and to name the sender in the greeting.
 * Any exception during binding is caught and printed, which can leave the cell only partly
 * updated.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.utils.MessageUtils;

public class ConversationCoupleMsgViewHolder extends BaseConversationViewHolder {

    private View mContainer;
    private View mClickContainer;
    private TextView mCpHello;

    public ConversationCoupleMsgViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        try {
            ConversationLaunch launch = ConversationContext.turn(mContainer.getContext()).getLaunch();
            // True when the current user's id matches either the left or the right launch user. It
            // is computed once per bind and captured by the click listener below.
            boolean isInCouple = TextUtils.equals(launch.leftUser.userId, GlobalUserState.getGlobalState().getUserId())
                    || TextUtils.equals(launch.rightUser.userId, GlobalUserState.getGlobalState().getUserId());
            // A tap starts the couple flow only for a member of the pair. The current user's id is
            // passed for both user arguments, together with the current couple info id.
            mClickContainer.setOnClickListener((vv) -> {
                if (isInCouple) {
                    CoupleServiceHelper.handleLaunchCouple(mClickContainer.getContext(), GlobalUserState.getGlobalState().getUserId(), GlobalUserState.getGlobalState().getUserId(), GlobalUserState.getGlobalState().getCouple_info_id(), "聊天");
                }
            });

            // The sender is found by matching from_id against the left user and then the right
            // user. If both match, the right name wins because it is set last. If neither matches,
            // the text from the previous bind stays.
            if (TextUtils.equals(launch.leftUser.userId, wrapper.getRealMsg().from_id)) {
                mCpHello.setText(MessageUtils.getString(R.string.conversation_couple_message_text, launch.leftUser.userName));
            }

            if (TextUtils.equals(launch.rightUser.userId, wrapper.getRealMsg().from_id)) {
                mCpHello.setText(MessageUtils.getString(R.string.conversation_couple_message_text, launch.rightUser.userName));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewInit(ViewGroup parent) {
        mContainer = View.inflate(parent.getContext(), R.layout.layout_conversation_msg_couple_viewholder, null);
        // A fixed width of 230dp converted to pixels, with the height wrapping the content.
        parent.addView(mContainer, new ViewGroup.LayoutParams(ScreenUtils.dip2px(230), ViewGroup.LayoutParams.WRAP_CONTENT));
        mClickContainer = mContainer.findViewById(R.id.container);
        mCpHello = mContainer.findViewById(R.id.hello);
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

}
