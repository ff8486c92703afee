/*
 * Offers a choice between a call-style and a media-style audio mode, preselected from showMedia.
 * Confirming saves the choice through StoreUtils and reports it to the optional callback before
 * closing, while cancelling closes without saving.
 */
package cybemex.project.dialog.media;

import android.content.Context;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Action;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.store.StoreUtils;

public class AudioTypeChangeDialog extends SafeDialog {

    public AudioTypeChangeDialog(Context context, boolean showMedia, Action<Boolean> callMode) {
        super(context, R.style.radius_dialog_material);
        setContentView(R.layout.layout_change_audio_type);

        RadioButton audioRB = findViewById(R.id.rb_call);
        RadioButton mediaRB = findViewById(R.id.rb_media);

        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // The stored code is 2 when the media button is checked and 1 otherwise, and the
            // callback gets the same choice as a boolean.
            int mode = mediaRB.isChecked() ? 2 : 1;
            StoreUtils.setGmeTypeToMedia(mode);
            boolean media = mediaRB.isChecked();
            if (callMode != null) {
                callMode.func(media);
            }
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        if (showMedia) {
            mediaRB.setChecked(true);
        } else {
            audioRB.setChecked(true);
        }
        initWindow();
    }

    private void initWindow() {
        int minWidth = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int minOffset = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        // Uses the 360dp width when that leaves more than a quarter of the screen free, else 95%
        // of the screen; for example, a 1080px screen where 360dp is 1080px gets 1026px.
        if (ScreenUtils.getScreenWidth() - minWidth > minOffset) {
            lp.width = minWidth;
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void release() {

    }
}
