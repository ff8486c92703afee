package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;

/**
 * A notice the server sends to the room; it closes itself after the given time.
 */
public class VoiceSystemDialog extends SafeDialog {

    public VoiceSystemDialog(Context context, String tips) {
        super(context, R.style.radius_dialog);
        View view = View.inflate(context, R.layout.layout_dialog_voice_system, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_system_tips)).setText(tips);
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> dismiss());
    }

    /** Shows the notice; with a time above 0 (seconds) it closes itself then. */
    public void showDialog(int seconds) {
        show();
        if (seconds > 0) {
            runSafely(() -> {
                if (isShowing()) {
                    dismiss();
                }
            }, seconds * 1000L);
        }
    }

    @Override
    protected void release() {

    }
}
