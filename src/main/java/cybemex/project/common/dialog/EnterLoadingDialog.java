/*
 * Loading dialog showing a single line of text. Back and outside touches cannot close it, so code
 * must dismiss it. The text can be set in the constructor and changed later with updateText while
 * the dialog is shown.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.R;

public class EnterLoadingDialog extends SafeDialog {

    private TextView textView;

    /**
     * Without the text argument, the label keeps whatever text the layout defines.
     */
    public EnterLoadingDialog(Context context) {
        super(context, R.style.DarkDialog);
        setContentView(R.layout.dialog_enter_loading);
        textView = (TextView) findViewById(R.id.dialog_text);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public EnterLoadingDialog(Context context, String text) {
        super(context, R.style.DarkDialog);
        setContentView(R.layout.dialog_enter_loading);
        textView = (TextView) findViewById(R.id.dialog_text);
        textView.setText(text);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void updateText(String text) {
        textView.setText(text);
    }

    @Override
    protected void release() {

    }
}
