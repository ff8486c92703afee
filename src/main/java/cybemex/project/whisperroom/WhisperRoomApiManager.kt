/*
 * Sends three POST-style requests for the room: reading a user's score, submitting a rating, and
 * loading report info. Each builds a JSON body, attaches the global user's token at call time, and
 * passes the outcome to an optional ApiResult callback, which may be null, in which case the
 * outcome is dropped. Server rejections become ApiFailedException with the code and message;
 * transport errors become a plain NetWorkException.
 */
package cybemex.project.whisperroom

import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import com.mirezo.action.ApiResult

import cn.sytarex.support.GsonHelper

import cybemex.project.common.exception.ApiFailedException
import cybemex.project.common.exception.NetWorkException

import org.json.JSONObject

object WhisperRoomApiManager {
    fun getStar(userId:String?,result: ApiResult<Double>?) {
        val json = JSONObject()
        try {
            // A null userId makes put remove the key, so the body goes out without user_id instead
            // of failing.
            json.put("user_id",userId)
        } catch (e:Exception) {
            e.printStackTrace()
        }
        // isGet(false) sends the JSON as a request body rather than as a GET query.
        RequestTask.create()
                .isGet(false)
                .request("/privacy/score")
                .withToken(GlobalUserState.getGlobalState().token)
                .load(json)
                .action( object: RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        // optDouble gives NaN when score is missing or not numeric, so
                        // {"score":4.5} yields 4.5 but {} yields NaN with a null error.
                        val jso = JSONObject(response)
                        result?.onResult(jso.optDouble("score"),null)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        result?.onResult(null, ApiFailedException(code,failed))
                    }

                    override fun onError(e: Exception) {
                        // The caught exception is discarded; callers only learn that a network
                        // error happened.
                        result?.onResult(null, NetWorkException())
                    }
                })
                .build()
                .execute()
    }

    /**
     * score is sent as given, with no range check here.
     */
    fun rateStar(userId:String?,roomId:String?,score:Int,result: ApiResult<String>?) {
        val json = JSONObject()
        try {
            json.put("room_id",roomId)
            json.put("score",score)
            json.put("user_id",userId)
        } catch (e:Exception) {
            e.printStackTrace()
        }
        RequestTask.create()
                .isGet(false)
                .request("/privacy/rate")
                .withToken(GlobalUserState.getGlobalState().token)
                .load(json)
                .action( object: RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        // Success carries no data; the value is always an empty string, so callers
                        // must tell outcomes apart by whether the error argument is null.
                        result?.onResult("", null)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        result?.onResult("", ApiFailedException(code, failed))
                    }

                    override fun onError(e: Exception) {
                        result?.onResult("", NetWorkException())
                    }
                })
                .build()
                .execute()
    }

    /**
     * Returns the report types for a room; the callback gets the parsed ReportInfo or a null value
     * plus an error.
     */
    fun getReportInfo(userId:String?,roomId:String?,result: ApiResult<ReportInfo>?) {
        val json = JSONObject()
        try {
            json.put("room_id",roomId)
            json.put("user_id",userId)
        } catch (e:Exception) {
            e.printStackTrace()
        }

        RequestTask.create()
                .isGet(false)
                .request("/report/info")
                .withToken(GlobalUserState.getGlobalState().token)
                .load(json)
                .action( object: RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        // Gson matches JSON keys to property names such as report_types; absent
                        // keys keep their initial null or empty values.
                        val jso = GsonHelper.getGson().fromJson(response,ReportInfo::class.java)
                        result?.onResult(jso,null)
                    }

                    override fun onFailed(code: Int, failed: String) {
                        result?.onResult(null, ApiFailedException(code,failed))
                    }

                    override fun onError(e: Exception) {
                        // Like getStar, a transport failure yields a null value and a generic
                        // NetWorkException.
                        result?.onResult(null, NetWorkException())
                    }
                })
                .build()
                .execute()
    }
}
