/*
 * Sends GET requests through RequestTask that set or fetch room decorations, each carrying the
 * global user token. The two setters build a query map and adapt the transport callback to
 * ApiResult. Success passes the raw response with a null error, a failed code becomes
 * ApiFailedException holding the failure text, and an exception is passed through as is. The fetch
 * method hands the caller's RequestTaskCallBack straight to the request.
 */
package cybemex.project.common.decoration

import android.text.TextUtils
import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import com.mirezo.action.ApiResult
import cybemex.project.common.exception.ApiFailedException

object DecorApiManger {

    fun setFMGuestDecor(roomId: String, type: String?, decorType: Int, result: ApiResult<String>?) {
        val map = hashMapOf<String, String>()
        map["room_id"] = roomId
        // When type is null or empty the key is left out entirely, so the server gets no type
        // parameter rather than an empty one.
        if (!TextUtils.isEmpty(type)) {
            map["type"] = type ?: ""
        }
        // The caller chooses setType here, e.g. decorType 2 is sent as "2".
        map["setType"] = "${decorType}"
        RequestTask.create()
                .isGet(true)
                .request("/room/fm/update/decoration")
                .withGetPayload(map)
                .withToken(GlobalUserState.getGlobalState().token)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        result?.onResult(response, null)
                    }

                    // Only the failure text reaches the caller; the numeric code is dropped.
                    override fun onFailed(code: Int, failed: String) {
                        result?.onResult(null, ApiFailedException(failed))
                    }

                    override fun onError(e: Exception) {
                        result?.onResult(null, e)
                    }
                })
                .build()
                .execute()
    }

    fun setVoiceGuestDecor(roomId: String, type: String?, result: ApiResult<String>?) {
        val map = hashMapOf<String, String>()
        map["room_id"] = roomId
        if (!TextUtils.isEmpty(type)) {
            map["type"] = type ?: ""
        }
        // setType is fixed to "3" on this endpoint, unlike the FM setter.
        map["setType"] = "3"
        RequestTask.create()
                .isGet(true)
                .request("/room/audio/update/decoration")
                .withGetPayload(map)
                .withToken(GlobalUserState.getGlobalState().token)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        result?.onResult(response, null)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        result?.onResult(null, ApiFailedException(failed))
                    }

                    override fun onError(e: Exception) {
                        result?.onResult(null, e)
                    }
                }).build().execute()
    }

    fun getRoomDecor(roomId: String, isAllBack: Boolean, callBack: RequestTaskCallBack) {
        // Parameters go straight into the path instead of a payload map, so roomId is inserted as
        // given and isAllBack becomes "true" or "false".
        RequestTask.create().isGet(true).request("/room/seat/decorations?room_id=${roomId}&isAllBack=${isAllBack}")
                .withToken(GlobalUserState.getGlobalState().token)
                .action(callBack)
                .build()
                .execute()
    }
}
