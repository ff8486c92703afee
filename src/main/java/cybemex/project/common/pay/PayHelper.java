/*
 * Abstract base for one payment channel: subclasses supply pay, repay, server re-reporting,
 * activity-result handling and release, while the base keeps the channel type and an optional
 * listener. Its error helpers forward failures to that listener, first turning Google billing
 * response codes into text through GooglePayUtils, and do nothing when no listener was supplied.
 */
package cybemex.project.common.pay;

import android.content.Context;
import android.content.Intent;

import cybemex.project.common.pay.google.GooglePayUtils;

public abstract class PayHelper {
    /**
     * 支付类型
     */
    protected String mType;

    /**
     * 支付状态监听器
     */
    protected PayHelperListener mPayListener;

    /**
     * 支付模块构造函数
     */
    public PayHelper(String mType, PayHelperListener payListener) {
        this.mType = mType;
        this.mPayListener = payListener;
    }

    /**
     * 调用支付
     */
    public abstract void pay();


    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     * @return true 消费了此请求码，false，没有消费此请求码
     */
    public abstract boolean onActivityResult(Context cxt, int requestCode, int resultCode, Intent data);

    /**
     * 重试支付
     */
    public abstract void repay();


    /**
     * 重新上报服务器
     */
    public abstract void retryReportServer();

    /**
     * 释放资源
     */
    public abstract void release();

    protected void googleError(int errorCode) {
        if (mPayListener != null) {
            mPayListener.onErrorFromGoogle(GooglePayUtils.googleBillingResponseCodeTranslate(errorCode));
        }
    }

    /**
     * Passes the server's code and message through unchanged, using the two-argument
     * onErrorFromServer overload.
     */
    protected void serverError(int errorCode, String msg) {
        if (mPayListener != null) {
            mPayListener.onErrorFromServer(errorCode, msg);
        }
    }

}
