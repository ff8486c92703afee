/*
 * Offers two choices for a back action on a family broadcast screen. Save posts a
 * FamilyBroadCastEvent on the default EventBus and closes the dialog, while cancel closes it and
 * finishes the Activity that hosts it.
 */
package com.cybemex.family.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybemex.family.R;
import com.cybemex.family.event.FamilyEvent;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 族群宣言 返回提醒对话框
 */

public class FamilyBroadCastBackDialog extends SafeDialog implements Destroyable {

    private TextView mCancel;
    private TextView mSave;
    private Context mContext;

    public FamilyBroadCastBackDialog(Context context) {
        this(context, R.style.DarkDialog);
        mContext = context;
    }

    /**
     * initData must run before initListeners, which uses the buttons it finds.
     */
    private FamilyBroadCastBackDialog(Context context, int themeResId) {
        super(context,themeResId);
        mContext = context;
        initData();
        initListeners();
        AppDecorateKt.decorateDialog(getWindow());
    }

    private void initData() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_family_broadcast_back,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        mSave = (TextView)view.findViewById(R.id.btn_save);
        mCancel = (TextView)view.findViewById(R.id.btn_cancel);
        setContentView(view);
    }

    private void initListeners() {
        mSave.setOnClickListener((v)->{
            // This dialog only posts the event and closes; any further work belongs to the event's
            // subscribers.
            EventBus.getDefault().post(new FamilyEvent.FamilyBroadCastEvent());
            dismiss();
        });

        // Requires the dialog to have been created with an Activity context; any other context
        // type throws ClassCastException on the cast.
        mCancel.setOnClickListener((v)->{
            dismiss();
            ((Activity)mContext).finish();
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }
}
