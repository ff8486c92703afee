/*
 * Confirmation dialog that, when the confirm button is pressed, asks the server to transfer family
 * ownership to the member id given at construction. The public constructor chains to the private
 * one. The private one inflates the layout, wires the buttons and decorates the window before mId
 * is assigned. This works because the click handler reads mId only when it runs. On success the
 * dialog closes, emits a TransferEvent with the target id, marks the local memo as no longer owner
 * and shows a success toast. On failure it shows the error message and stays open.
 */
package com.cybemex.family.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.cybemex.family.R;
import com.cybemex.family.event.FamilyEvent;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.MessageUtils;

public class FamilyOwnerTransConfirmDialog extends SafeDialog implements Destroyable {

    private static final String TAG = "FamilyOwnerTransConfirmDialog";

    private Button mSure;
    private Button mCancel;
    private Context mContext;
    private String mId;

    //目标id
    public FamilyOwnerTransConfirmDialog(Context context, String id) {
        this(context, R.style.DarkDialog);
        mContext = context;
        mId = id;
    }

    /**
     * Order matters: initData looks up the buttons that initListeners then attaches handlers to.
     */
    private FamilyOwnerTransConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initData();
        initListeners();
        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_family_owner_trans_confirm, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mSure = view.findViewById(R.id.btn_sure);
        mCancel = view.findViewById(R.id.btn_cancel);

        setContentView(view);
    }

    private void initListeners() {
        mSure.setOnClickListener(v -> {
            // The callback receives a result string s, unused here, and an error e that is null on
            // success.
            FamilyApiManager.TransferFamilyBoss(mId, (s, e) -> {
                if (e == null) {
                    runSafely(() -> {
                        dismiss();
                        RxToolKit.Emit(new FamilyEvent.TransferEvent(mId));
                        // updateOwner(false) records locally that the current user is no longer
                        // owner; it runs after the transfer event has been emitted.
                        FamilyMemo.iMemo.updateOwner(false);
                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_transfer_family_success));
                    });
                } else {
                    // On failure the dialog is not dismissed, so the user can retry or cancel.
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });

        mCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void release() {
    }

}
