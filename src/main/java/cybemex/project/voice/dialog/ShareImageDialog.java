/*
 * Puts the given bitmap into layout_dialog_share_image. The close button dismisses the dialog, and
 * release acts on the activity passed in.
 */
package cybemex.project.voice.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;

/**
 * Shows the picture that was made for sharing; closing it ends the share screen.
 */
public class ShareImageDialog extends SafeDialog {

    /**
     * Kept only so that release can finish it.
     */
    private Activity mActivity;

    public ShareImageDialog(Activity activity, Bitmap bitmap) {
        super(activity, R.style.radius_dialog);
        mActivity = activity;
        View view = View.inflate(activity, R.layout.layout_dialog_share_image, null);
        setContentView(view);
        ((ImageView) view.findViewById(R.id.iv_share_image)).setImageBitmap(bitmap);
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void release() {
        // The isFinishing check skips a second finish on an activity that is already closing. The
        // reference is cleared afterwards so the dialog doesn't keep the activity.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        mActivity = null;
    }
}
