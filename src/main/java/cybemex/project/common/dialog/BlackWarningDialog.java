/*
 * Warning dialog that shows a message with confirm and cancel buttons, and that back or an outside
 * touch can close. Cancel only dismisses the dialog. The confirm button gets no listener here; it
 * is exposed through getSureButton so the caller can attach the real action.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

public class BlackWarningDialog extends SafeDialog {

    private Context mContext;
    private View btnSure;
    private View btnCancel;

    public BlackWarningDialog(Context context, String warningMessage) {
        super(context, R.style.DarkDialog);
        this.mContext = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        init(warningMessage);
    }

    private void init(String warningMessage) {
        initView(warningMessage);
        initWindow();
    }

    /**
     * Focusable settings let the content view receive key events.
     */
    private void initView(String warningMessage) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_warning, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        tvMsg.setText(warningMessage);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int difWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        // Same rule as other dialogs with a 340dp base. Example: 340dp is 680px on a 1080px
        // screen, so the leftover 400 is more than 270 and the width stays 680px.
        if (ScreenUtils.getScreenWidth() - width > difWidth) {
            attributes.width = width;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void release() {

    }

    /**
     * Callers must attach their own click handler, because clicking this button does nothing by
     * default.
     */
    public View getSureButton() {
        return btnSure;
    }
}
