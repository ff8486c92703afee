/*
 * Builds a notice dialog that cannot be cancelled, using BaseCustomDialog's single-button layout
 * with a centred title and message.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteria.view.ScreenUtils;

/**
 * A notice with a title, a message and one button that runs the given listener.
 */
public class MsgDialog extends BaseCustomDialog {

    /**
     * The title has no bottom padding, so the message's top padding alone separates the two. The
     * caller's listener replaces the default dismiss, so the dialog closes only if that listener
     * dismisses it. Since back presses and outside touches are disabled, passing a null listener
     * leaves the button doing nothing, and the dialog can then only be closed from code.
     */
    public MsgDialog(Context context, String title, String message, View.OnClickListener listener) {
        super(context);
        int padding = ScreenUtils.dip2px(16);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        addTitleView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addContentView(messageView);
        setButtonType(BUTTON_ONE);
        setOnlyButtonListener(listener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
