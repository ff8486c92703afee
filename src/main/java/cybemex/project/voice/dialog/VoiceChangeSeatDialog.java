package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.View;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.voice.api.VoiceSocketHelper;

/**
 * Lets the master choose how many player seats the room has (4, 8, 12 or 16).
 */
public class VoiceChangeSeatDialog extends SafeDialog {

    public VoiceChangeSeatDialog(Context context) {
        super(context, R.style.radius_dialog);
        View view = View.inflate(context, R.layout.layout_dialog_voice_change_seat, null);
        setContentView(view);
        seat(view, R.id.tv_seat_4, 4);
        seat(view, R.id.tv_seat_8, 8);
        seat(view, R.id.tv_seat_12, 12);
        seat(view, R.id.tv_seat_16, 16);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /** The server counts the master's seat too, so one more than the player seats is sent. */
    private void seat(View root, int id, int seats) {
        root.findViewById(id).setOnClickListener(v -> {
            VoiceSocketHelper.changeSeatNumber(seats + 1);
            dismiss();
        });
    }

    @Override
    protected void release() {

    }
}
