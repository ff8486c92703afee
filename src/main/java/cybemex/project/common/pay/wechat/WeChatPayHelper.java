/*
 * Adapts PayHelper for WeChat by keeping the activity, pay type and listener it is built with;
 * onActivityResult returns false whatever the request code, result code or data.
 */
package cybemex.project.common.pay.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cybemex.project.common.pay.PayHelper;
import cybemex.project.common.pay.PayHelperListener;

public class WeChatPayHelper extends PayHelper {

    private Activity mActivity;
    private String mType;
    private PayHelperListener mPayHelperListener;

    public WeChatPayHelper(Activity activity, String type, PayHelperListener payHelperListener) {
        // Type and listener go to the PayHelper constructor and are also kept in this subclass's
        // own fields, so both hold the same references from construction on.
        super(type, payHelperListener);
        this.mActivity = activity;
        this.mType = type;
        this.mPayHelperListener = payHelperListener;
    }

    @Override
    public boolean onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void pay() {

    }

    @Override
    public void repay() {

    }

    @Override
    public void retryReportServer() {

    }

    @Override
    public void release() {

    }
}
