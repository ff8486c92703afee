/*
 * Shows system notices in the chat. When the privacy hint is longer than four characters, the text
 * becomes tappable and opens the privacy settings dialog; otherwise the message's plain text is
 * shown. The lifecycle hooks do nothing because nothing is scheduled.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.dialog.ConversationPrivacySettingDialog;

public class ConversationSystemMsgViewHolder extends BaseConversationViewHolder {

    public ConversationSystemMsgViewHolder(ViewGroup root, Context context, int viewType) {
        super(root, context, viewType);
    }

    @Override
    protected void onViewInit(ViewGroup root) {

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
    protected void onBindData(ConversationMsgWrapper msg) {
        turnIntoSystem();
        String privacyHint = msg.getRealMsg().getPrivacyHint();
        // A hint of four characters or fewer would make the whole text the link or give an invalid
        // span, so it falls back to plain text. A null or empty hint does too.
        if (!TextUtils.isEmpty(privacyHint) && privacyHint.length() > 4) {
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            spanString.append(privacyHint);
            // the last four characters open the privacy settings
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A new dialog is built from the holder's context on each tap.
                    new ConversationPrivacySettingDialog(getContext()).show();
                }
            }, privacyHint.length() - 4, privacyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSystemMsg().setText(spanString);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            getSystemMsg().setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            getSystemMsg().setText(msg.getMsgText());
        }
    }
}
