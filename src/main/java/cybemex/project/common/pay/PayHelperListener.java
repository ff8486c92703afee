/*
 * Callbacks for payment progress; PayHelper itself invokes only onErrorFromGoogle and the
 * two-argument onErrorFromServer.
 */
package cybemex.project.common.pay;

/**
 * 支付状态监听器
 */

public interface PayHelperListener {
    void onStart();

    void onSuccess();

    void onDestroy();

    void onErrorFromServer(int ErrorCode, String msg);

    void onErrorFromServer(int ErrorCode, String msg, boolean flag);

    void onErrorFromGoogle(String msg);

    void onErrorFromHuawei(int ErrorCode, String msg);
}
