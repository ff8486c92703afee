/*
 * Shows a confirm dialog for a family assemble action whose text embeds a coin icon. Pressing the
 * button calls FamilyApiManager.FamilyAssemble, toasts the error message or a success string, and
 * closes the dialog either way.
 */
package com.cybemex.family.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garteria.ToastToolKit;
import com.cybemex.family.R;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.MessageUtils;

/**
 * 族群集结对话框
 */

public class FamilyAssembleDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "FamilyAssembleDialog";

    private TextView mSure;
    private TextView mContent;
    private Context mContext;

    public FamilyAssembleDialog(Context context) {
        this(context, R.style.DarkDialog);
        mContext = context;
    }

    /**
     * Content must be built before listeners are attached, since initListeners uses mSure set in
     * initData.
     */
    private FamilyAssembleDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initData();
        initListeners();
        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_family_assemble, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mSure = (TextView) view.findViewById(R.id.btn_sure);
        mContent = (TextView) view.findViewById(R.id.assemble_content);
        setContentView(view);
        // The img src is the coin drawable's resource id written as decimal text; the image getter
        // below parses it back into an int to load the drawable.
        String text = MessageUtils.getString(R.string.str_family_assemble_start) + "<img src='" + R.mipmap.icon_coin + "'>" + MessageUtils.getString(R.string.str_family_assemble_end);
        mContent.setText(Html.fromHtml(text, source -> {
            Integer i = Integer.parseInt(source);
            Drawable drawable = mContext.getResources().getDrawable(i);
            // Html image spans need bounds set on the drawable to take up space; using the
            // intrinsic size draws the icon at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }, null));
    }

    private void initListeners() {
        mSure.setOnClickListener((v) -> {
            // The result callback runs through runSafely, and dismiss happens on both the error
            // and the success path.
            FamilyApiManager.FamilyAssemble(((data, err) -> runSafely(() -> {
                if (err != null) {
                    ToastToolKit.showShort(err.getMessage());
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                }
                dismiss();
            })));
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }
}
