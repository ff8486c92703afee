/*
 * Shows a single message dialog over a transparent status bar, using the title and message passed
 * as intent extras, or built-in defaults when they are missing or empty. Confirming the dialog
 * reports an app exit and then exits the app.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.R;
import com.safedk.android.utils.Logger;

import cybemex.project.MainApplication;
import cybemex.project.common.dialog.MsgDialog;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;

public class HintActivity extends SafeActivity {

    /**
     * Intent extra keys shared by showHint and onCreate.
     */
    private static final String TITLE = "TITLE";

    private static final String MESSAGE = "MESSAGE";

    private MsgDialog mMsgDialog;

    /**
     * Defaults used when showHint is called without a title or message.
     */
    private String mMsgTitle = MessageUtils.getString(R.string.dialog_hint);
    private String mMsgContent = MessageUtils.getString(R.string.exit_app_by_leancloud_change);

    public static void showHint(Context context) {
        Intent intent = new Intent(context, HintActivity.class);
        // Starts with no extras, so the default title and message are shown.
        safedk_Context_startActivity(context, intent);
    }

    public static void showHint(Context context, String title, String msg) {
        Intent intent = new Intent(context, HintActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(MESSAGE, msg);
        safedk_Context_startActivity(context, intent);
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, android.R.color.transparent);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra(TITLE);
            String message = getIntent().getStringExtra(MESSAGE);
            // A missing or empty extra keeps its default, so a caller can override only the title
            // or only the message.
            if (!TextUtils.isEmpty(title)) {
                mMsgTitle = title;
            }
            if (!TextUtils.isEmpty(message)) {
                mMsgContent = message;
            }
        }
        // Confirming reports the exit and then exits the app.
        mMsgDialog = new MsgDialog(this, mMsgTitle, mMsgContent, v -> {
            ReportEventUtils.reportAppExit(MainApplication.getInstance());
            Utils.exitApp();
            // The dialog is dismissed after the exit call has been made.
            mMsgDialog.dismiss();
        });
        mMsgDialog.showDialog();
    }
}
