/*
 * Bottom-anchored confirmation dialog with a checkbox. The caller fills in the description and an
 * IExhibition via setData. Tapping the sure button dismisses the dialog and hands the checkbox
 * state and that IExhibition to OnSubmitListener, while cancel only dismisses.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;

import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.floatwindow.util.DensityUtil;

public class SafeLockDialog extends SafeDialog {

    CheckBox safeCheckBox;

    public SafeLockDialog(Context context, OnSubmitListener onSubmitListener) {
        super(context, R.style.LightDialog);
        setContentView(R.layout.layout_safe_lock_dialog);
        safeCheckBox = (CheckBox) findViewById(R.id.safe_lock_check);
        findViewById(R.id.safe_lock_sure).setOnClickListener(v -> {
            dismiss();
            onSubmitListener.onSubmit(safeCheckBox.isChecked(), exhibition);
        });
        // The whole row toggles the checkbox, not just the box itself.
        findViewById(R.id.safe_lock_check_layout).setOnClickListener(v -> {
            safeCheckBox.setChecked(!safeCheckBox.isChecked());
        });
        findViewById(R.id.safe_lock_cancel).setOnClickListener(v -> {
            dismiss();
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        // Lifts the dialog 142dp above the bottom edge, converted to pixels for the current screen
        // density.
        params.y = DensityUtil.dip2px(getContext(), 142);
        window.setAttributes(params);
    }

    private IExhibition exhibition;

    public void setData(String desc, IExhibition IExhibition) {
        this.exhibition = IExhibition;
        // Each call resets the checkbox to unchecked, so a reused dialog does not carry over the
        // previous choice.
        safeCheckBox.setChecked(false);
        ((TextView) findViewById(R.id.safe_lock_title)).setText(desc);
    }

    @Override
    protected void release() {

    }

    public interface OnSubmitListener {
        void onSubmit(boolean isLock, IExhibition iExhibition);
    }
}
