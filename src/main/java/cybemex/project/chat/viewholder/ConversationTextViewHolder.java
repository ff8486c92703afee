/*
 * Draws plain text bubbles. At init it inflates an AlignTextView, centres it, makes it selectable
 * and caps its width at three fifths of the screen. On bind it sets the text, colour, base
 * background and padding for the bubble's side. It then looks up a message-box decoration key: on
 * the left it comes from the launch's left user when cType is 1, otherwise from the VIP cache by
 * sender id. On the right it comes from the global user state. A key that resolves in
 * EffectsManager replaces the base background with a nine-patch.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.R;
import com.garteria.view.AlignTextView;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.ConversationsManager;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bean.ConversationVipDecorModel;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.msgdecor.MsgDecorManiFest;
import cybemex.project.common.effect.msgdecor.MsgDecorToolKit;

public class ConversationTextViewHolder extends BaseConversationViewHolder {

    protected AlignTextView mTextView;
    /**
     * The 14 dp value goes on the outer edge. Left bubbles get 14 dp on the left, right bubbles 14
     * dp on the right, and every other side gets 10 dp.
     */
    private int mPadding1 = ScreenUtils.dip2px(10);
    private int mPadding2 = ScreenUtils.dip2px(14);
    private ConversationContext conversationContext;

    public ConversationTextViewHolder(ViewGroup root, Context context, int viewType) {
        super(root, context, viewType);
    }

    @Override
    protected void onViewInit(ViewGroup root) {
        this.mTextView = (AlignTextView) View.inflate(root.getContext(), R.layout.layout_conversation_msg_text_viewholder, null);
        // For example, a 1080 px wide screen caps the bubble at 648 px.
        mTextView.setMaxWidth(ScreenUtils.getCurrentScreenWidth() * 3 / 5);
        root.addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mTextView.setClickable(true);
        this.mTextView.setTextIsSelectable(true);
        this.mTextView.setAlign(AlignTextView.Align.ALIGN_CENTER);
        // The conversation context is fetched once at init and reused by every later bind of this
        // holder.
        conversationContext = ConversationContext.turn(mContext);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msg) {
        this.mTextView.setText(msg.getMsgText());
        String msgBox = "";
        if (isLeftLayout()) {
            this.mTextView.setTextColor(mTextView.getContext().getResources().getColor(android.R.color.black));
            // Senders listed in EXCLUDE_USERID get the system bubble background instead of the
            // normal left one.
            if (ProjectConfig.EXCLUDE_USERID.contains(msg.getRealMsg().getMsgUserId())) {
                this.mTextView.setBackgroundResource(R.drawable.drawable_conversation_item_bg_system);
            } else {
                this.mTextView.setBackgroundResource(R.drawable.chat_left_bg);
            }
            this.mTextView.setPadding(mPadding2, mPadding1, mPadding1, mPadding1);
            if (msg.getRealMsg().cType == 1) {
                msgBox = conversationContext.getLaunch().leftUser.messageBoxDecorate;
            } else {
                // A sender missing from the VIP cache leaves msgBox empty, so no decoration is
                // applied.
                ConversationVipDecorModel vipInfo = ConversationsManager.INSTANCE.getConversationVipCache().get(msg.getRealMsg().getMsgUserId());
                if (vipInfo != null) {
                    msgBox = vipInfo.getMessageBox();
                }
            }
        } else if (isRightLayout()) {
            this.mTextView.setTextColor(mTextView.getContext().getResources().getColor(android.R.color.white));
            this.mTextView.setBackgroundResource(R.drawable.chat_right_bg);
            this.mTextView.setPadding(mPadding1, mPadding1, mPadding2, mPadding1);
            msgBox = GlobalUserState.getGlobalState().getMessageBox();
        }
        // An empty key, or one EffectsManager cannot resolve, keeps the base background chosen
        // above.
        if (!TextUtils.isEmpty(msgBox)) {
            MsgDecorManiFest.MsgDecorManiFestItem item = EffectsManager.GetMsgDecorItem(msgBox);
            if (item != null) {
                MsgDecorToolKit.setNinePatchForViewBackGround(mTextView, mTextView, item.animate);
            }
        }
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
