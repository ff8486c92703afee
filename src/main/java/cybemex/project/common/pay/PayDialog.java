/*
 * Dialog listing pay methods, of which one store option is visible per build: Google, or Huawei on
 * the huawei channel, with WeChat always hidden. Tapping an item makes it the only selected one.
 * Confirm passes that item's type string to the type listener, or shows a toast if nothing is
 * selected. Dismissing runs the dismiss callback unless confirm has already reached the type
 * listener, so the host can close the dialog without triggering it.
 */
package cybemex.project.common.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.R;
import com.garteria.ToastToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.ProjectConfig;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.MessageUtils;

import rx.functions.Action1;

public class PayDialog extends SafeDialog implements View.OnClickListener {

    private static final String TAG = "PayDialog";
    private Runnable mDismissRunnable;
    private Action1<String> mTypeListener;
    private List<PayItemView> mAllPayView;
    private PayItemView mWeChatPay;
    private PayItemView mGooglePay;
    private PayItemView mHuaWeiPay;
    private Button mConfirm;
    //是否要回调 mDismissRunnable，如果走了 mTypeListener，则不需要回调
    private boolean needNotify = true;

    public PayDialog(Context context, Runnable dismissRunnable, Action1<String> typeListener) {
        super(context, R.style.DarkDialogAllowDismiss);
        this.mDismissRunnable = dismissRunnable;
        this.mTypeListener = typeListener;
        setContentView(R.layout.dialog_pay_layout);
        mAllPayView = new ArrayList<>();
        mWeChatPay = findViewById(R.id.wechat_pay);
        mWeChatPay.updateView("WECHAT", R.mipmap.icon_wechat_pay, R.string.pay_by_wechat);
        // WeChat is hidden on every channel, so users cannot tap it to select it.
        mWeChatPay.setVisibility(View.GONE);
        mGooglePay = findViewById(R.id.google_pay);
        mGooglePay.updateView("GOOGLE", R.mipmap.icon_googleplay, R.string.pay_by_google);

        mHuaWeiPay = findViewById(R.id.huawei_pay);
        mHuaWeiPay.updateView("HUAWEI", R.mipmap.icon_huaweiplay, R.string.pay_huawei);

        mConfirm = findViewById(R.id.pay_confirm);
        mAllPayView.add(mWeChatPay);
        mAllPayView.add(mGooglePay);
        mAllPayView.add(mHuaWeiPay);


        // Exactly one store option stays visible: the huawei channel hides Google, and every other
        // channel hides Huawei.
        if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
            mGooglePay.setVisibility(View.GONE);
        } else {
            mHuaWeiPay.setVisibility(View.GONE);
        }

        mConfirm.setOnClickListener(this);
        mGooglePay.setOnClickListener(this);
        mWeChatPay.setOnClickListener(this);
        mHuaWeiPay.setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Cancelling by back press or an outside touch also goes through dismiss, so the callback
     * covers those cases too.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (needNotify) {
            if (mDismissRunnable != null) {
                mDismissRunnable.run();
            }
        }
    }

    private void clearSelectedState() {
        for (PayItemView itemView : mAllPayView) {
            itemView.setSelect(false);
        }
    }

    /**
     * Returns the first item whose isSelected() is true, checked in the order WeChat, Google,
     * Huawei, or null if none is.
     */
    private PayItemView getSelectedView() {
        for (PayItemView itemView : mAllPayView) {
            if (itemView.isSelected()) {
                return itemView;
            }
        }
        return null;
    }

    @Override
    protected void release() {
        // Empties the item list; after this, getSelectedView returns null and clearSelectedState
        // does nothing.
        mAllPayView.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_confirm) {
            PayItemView selectedView = getSelectedView();
            if (mTypeListener != null) {
                if (selectedView != null) {
                    // Cleared before the listener runs, so a dismiss issued from the listener
                    // skips mDismissRunnable; the flag is never reset, so later dismisses stay
                    // silent too.
                    needNotify = false;
                    mTypeListener.call(selectedView.getType());
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.pay_select_error));
                }
            } else {
                // With no type listener, confirm just closes the dialog, and the dismiss callback
                // runs.
                this.dismiss();
            }
        } else if (id == R.id.wechat_pay) {
            // Clearing every item first keeps at most one item selected.
            clearSelectedState();
            mWeChatPay.setSelect(true);
        } else if (id == R.id.google_pay) {
            clearSelectedState();
            mGooglePay.setSelect(true);
        } else if (id == R.id.huawei_pay) {
            clearSelectedState();
            mHuaWeiPay.setSelect(true);
        }

    }
}
