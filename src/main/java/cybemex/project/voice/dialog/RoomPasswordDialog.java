/*
 * Shows a title and a prefilled password field. Sure checks the trimmed text and passes it to
 * onSure. Cancel passes an empty string to onCancel and dismisses. Both actions are dropped in
 * release.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.mirezo.action.Action;

import cybemex.project.common.dialog.SafeDialog;

/**
 * Asks for a room's four-character password before entering it.
 */
public class RoomPasswordDialog extends SafeDialog {

    private static final int PASSWORD_LENGTH = 4;

    private Action<String> mOnSure;
    private Action<String> mOnCancel;

    public RoomPasswordDialog(String title, Context context, String password, Action<String> onSure, Action<String> onCancel) {
        super(context, R.style.radius_dialog);
        mOnSure = onSure;
        mOnCancel = onCancel;
        View view = View.inflate(context, R.layout.layout_dialog_room_password, null);
        setContentView(view);
        // Back presses and outside taps can't close it, so the dialog only closes through the
        // buttons.
        setCancelable(false);
        ((TextView) view.findViewById(R.id.tv_room_password_title)).setText(title);
        EditText input = view.findViewById(R.id.et_room_password);
        input.setText(password);
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            // Example: " 12a4 " trims to four characters and passes. "123" shows the
            // illegal-password toast and keeps the dialog open.
            if (value.length() != PASSWORD_LENGTH) {
                ToastToolKit.showShort(R.string.string_room_password_illegal);
                return;
            }
            // The dialog stays open after onSure, so closing it is up to the caller.
            if (mOnSure != null) {
                mOnSure.func(value);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (mOnCancel != null) {
                mOnCancel.func("");
            }
            dismiss();
        });
    }

    @Override
    protected void release() {
        // Cleared so the dialog keeps no reference to the caller's actions after release.
        mOnSure = null;
        mOnCancel = null;
    }
}
