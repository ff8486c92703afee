/*
 * Reuses the graphic message card. When the message carries a non-empty app goto, a tap on the
 * card sends that value through AppGotoManager's sendAppGotoToReact.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.utils.AppGotoManager;

/**
 * A card like the graphic message whose tap follows the message's app goto (SYS_DATA).
 */
public class ConversationAppGoToViewHolder extends ConversationGraphlcsMsgViewHolder {

    public ConversationAppGoToViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        super.onBindData(wrapper);
        // super binds the card first. A null wrapper gets no click handler.
        if (wrapper == null) return;
        String appGoto = wrapper.getAppGoto();
        if (!TextUtils.isEmpty(appGoto)) {
            // The lambda captures this bind's appGoto, so a later bind with another non-empty
            // value replaces it.
            mContainer.setOnClickListener((view) -> AppGotoManager.Companion.sendAppGotoToReact(appGoto));
        }
    }
}
