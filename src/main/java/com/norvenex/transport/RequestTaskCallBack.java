package com.norvenex.transport;

/**
 * 对于请求是否成功判断请使用code
 * <p>
 * code == 1000 为成功， onSuccess返回resultMsg
 * <p>
 * code != 1000 时为出错， onFailed 返回错误码和错误消息
 */
public interface RequestTaskCallBack {
    /**
     * 为结果非预期时的错误码，比如过程中抛出异常， JSONException 等
     */
    int NONE_CODE = 0;

    /**
     * 请求成功时回调此方法，code == 1000时为成功
     * @param responseMsg 1. 当 retData 不为空时， responseMsg = retData.toString()
     *                    2. 当 retData 为空时，responseMsg = resultMsg
     */
    void onSuccess(String responseMsg);

    /**
     * 请求失败时回调此方法，code != 1000时为失败
     * @param code 1. code == NONE_CODE 时：
     *                  错误消息为 "Terrible network, please check your network connection"
     *             2. code == RetCode 时：
     *                  错误消息为 responseMsg
     */
    void onFailed(int code, String failMsg);

    /**
     * 请求过程中出现错误时回调，由于这个错误很多时候是断网造成的错误， 所以这里我们传递的errorMsg为 LanguageUtils.getFailedMsg()
     */
    void onError(Exception e);

}
