/*
 * Fills the layout's picture and name from the bean; the close button only dismisses.
 */
package cybemex.project.voice.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.voice.model.VoiceDeedShareBean;

/**
 * The room deed picture made for sharing, with the owner's name.
 */
public class VoiceDeedShareDialog extends SafeDialog {

    public VoiceDeedShareDialog(Activity activity, VoiceDeedShareBean bean) {
        super(activity, R.style.radius_dialog);
        View view = View.inflate(activity, R.layout.layout_dialog_voice_deed_share, null);
        setContentView(view);
        // A null bean leaves the layout's default picture and name. A null bitmap keeps the
        // default picture, but the nickname is still set.
        if (bean != null) {
            if (bean.bitmap != null) {
                ((ImageView) view.findViewById(R.id.iv_deed_share)).setImageBitmap(bean.bitmap);
            }
            ((TextView) view.findViewById(R.id.tv_deed_share_name)).setText(bean.nickname);
        }
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Nothing to free, since no references are held beyond the views.
     */
    @Override
    protected void release() {

    }
}
