/*
 * Shows a message dialog with a title, black body text and one button that closes it, plus an
 * optional callback run on dismissal.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.R;

public class SystemMessageDialog extends SafeDialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContent;

    private Runnable onDismiss;

    public SystemMessageDialog(Context context, Runnable onDismiss) {
        super(context, R.style.DarkDialogAllowDismiss);
        setContentView(R.layout.layout_dialog_system);
        mTitle = (TextView) findViewById(R.id.system_dialog_title);
        mContent = (TextView) findViewById(R.id.system_dialog_msg);
        // Body text is forced to black regardless of the dialog style's text color.
        mContent.setTextColor(context.getResources().getColor(android.R.color.black));
        Button btn = (Button) findViewById(R.id.system_dialog_button);
        btn.setOnClickListener(this);
        this.onDismiss = onDismiss;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * Every dismissal through this method, including the button's, runs onDismiss after the window
     * closes; a null callback is skipped.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.system_dialog_button) {
            dismiss();
        }
    }

    @Override
    protected void release() {

    }
}
