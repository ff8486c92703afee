/*
 * Builds the whole dialog in its constructor. The title names the user, and a radio group chooses
 * between two rings. Confirm sends the proposal through RoomSocketEngineHelper with the user's id
 * and the chosen ring's key, then closes. Cancel only closes, and nothing is kept from one opening
 * to the next.
 */
package cybemex.project.voice.room;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;

/**
 * Choosing the ring for a proposal to a seated user; the proposal goes out with it.
 */
public class RoomWeddingRingDialog extends SafeDialog {

    public RoomWeddingRingDialog(Activity activity, EnterRoomResult.EnterRoomUserItem user) {
        super(activity, R.style.radius_dialog);
        View view = View.inflate(activity, R.layout.layout_dialog_room_wedding_ring, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_wedding_ring_title)).setText(
                MessageUtils.getString(R.string.str_room_wedding_ring_title, user.name));
        RadioGroup rings = view.findViewById(R.id.rg_wedding_ring);
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // Only the button rb_dim_ring_wedding gives "dim_ring_wedding". Any other choice,
            // including none checked (getCheckedRadioButtonId then returns -1), falls back to
            // "ring_wedding".
            String ring = rings.getCheckedRadioButtonId() == R.id.rb_dim_ring_wedding ? "dim_ring_wedding" : "ring_wedding";
            RoomSocketEngineHelper.setProposeV2Result(user.id, ring);
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void release() {

    }
}
