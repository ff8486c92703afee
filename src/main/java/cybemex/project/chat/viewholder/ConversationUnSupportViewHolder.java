/*
 * Stands in for message types with no dedicated holder. It reuses the text bubble, but its bind
 * ignores the message and shows a fixed unknown-message string in a fixed colour, without the
 * parent's background, padding or decoration.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.R;

import cybemex.project.chat.bean.ConversationMsgWrapper;

public class ConversationUnSupportViewHolder extends ConversationTextViewHolder {

    public ConversationUnSupportViewHolder(ViewGroup root, Context context, int viewType) {
        super(root, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msg) {
        mTextView.setTextColor(Color.parseColor("#124562"));
        mTextView.setText(R.string.avoscloud_unkown_message);
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
    }
}
