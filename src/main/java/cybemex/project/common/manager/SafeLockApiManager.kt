/*
 * Sends two token-authenticated requests about the current user's gift safe lock. setGiftSafeLock
 * posts the lock value and the user id, then reports back through an optional ApiResult. It gives
 * the fixed string "success" on success and an ApiFailedException on a failure or an error.
 * getGiftLockStatus fetches the lock value and stores it in GlobalUserState as a boolean; on a
 * failure or an error it only logs.
 */
package cybemex.project.common.manager

import com.garteria.PLog
import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import com.mirezo.action.ApiResult
import cybemex.project.common.exception.ApiFailedException
import org.json.JSONObject

object SafeLockApiManager {

    fun setGiftSafeLock(lockStatus: Int, callBack: ApiResult<String>?) {
        val requestParams = JSONObject()
        // The lock is sent as a string, so 1 becomes "1".
        requestParams.put("lock", "$lockStatus")
        requestParams.put("id", GlobalUserState.INSTANCE.userId)
        RequestTask.create().isGet(false).request("/gifts/set_lock")
                .withToken(GlobalUserState.getGlobalState().token).load(requestParams)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        // The response body is ignored; any success reply counts as success.
                        callBack?.onResult("success", null)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        // The failure code is dropped, and only the message goes into the
                        // exception.
                        callBack?.onResult(null, ApiFailedException(failed))
                    }

                    override fun onError(e: Exception) {
                        callBack?.onResult(null, ApiFailedException(e.message))
                    }
                }).build().execute()
    }


    fun getGiftLockStatus() {
        // The user id goes in the query string, and the token goes through withToken.
        RequestTask.create().isGet(true).request("/gifts/get_lock?id=${GlobalUserState.INSTANCE.userId}").withToken(GlobalUserState.getGlobalState().token)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        val json = JSONObject(response)
                        // getInt throws a JSONException if the key is missing or is not a number.
                        val lock = json.getInt("lock")
                        // Only a value of 1 counts as locked; 0 or any other number stores false.
                        GlobalUserState.INSTANCE.setSafeLock(lock == 1)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        PLog.e("getGiftLockStatus", "onFailed: $failed" + code)
                    }

                    override fun onError(e: Exception) {
                        e.printStackTrace()
                    }
                }).build().execute()
    }
}
