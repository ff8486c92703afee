/*
 * Wraps the HIG game-control HTTP endpoints as static calls, one per endpoint. Each method puts
 * its arguments into a JSONObject, then sends it as a non-GET request through RequestTask with the
 * global user token and a URL built from a base address plus a path constant. The three query
 * methods report back through an ApiResult, turning server failures into ApiFailedException and
 * transport errors into NetWorkException. The three control methods return nothing and only toast
 * the server's failure reason. No state is kept between calls.
 */
package cybemex.project.hig;

import android.util.Log;

import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import cybemex.project.ProjectConfig;
import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.voice.model.CurGameStatusBean;
import cybemex.project.voice.model.ServerActionRoomGameListResult;
import cybemex.project.voice.model.ServerActionRoomGameState;

import org.json.JSONException;
import org.json.JSONObject;

public class HigApiManager {

    private static final String TAG = "HigApiManager";
    /**
     * Each path is appended to a base URL when a request is built: GET_HIG_CUR_GAME_STATUS goes on
     * ProjectConfig.HIG_SERVER, and the others used here go on Constant.HIG_HTTP_URL.
     */
    private static final String GET_HIG_GAME_LIST = "/gameCtrl/getHigGameList";
    private static final String GET_HIG_GAME_STATUS = "/gameCtrl/getHigGameStatus";
    private static final String GET_HIG_SERVER = "/getHigServer";
    private static final String GET_HIG_GAME_START = "/gameCtrl/startHigGame";
    private static final String GET_HIG_GAME_STOP = "/gameCtrl/stopHigGame";
    private static final String GET_HIG_GAME_VISIBLE = "/gameCtrl/setHigVisible";
    private static final String GET_HIG_CUR_GAME_STATUS = "/gameCtrl/getCurGameStatus";

    /**
     * Posts {"roomId": id} and hands the parsed game list to apiResult. The caller can tell three
     * outcomes apart: a non-null result means success, null with null means a parse failure, and a
     * non-null exception means a server or transport failure.
     */
    public static void getHigGameList(String id, ApiResult<ServerActionRoomGameListResult> apiResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is read from GlobalUserState when this call is made, not when the callback
        // later runs.
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(Constant.HIG_HTTP_URL + GET_HIG_GAME_LIST).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {
                ServerActionRoomGameListResult result = GsonTurnToolKit.turn(response, ServerActionRoomGameListResult.class);
                // A response that fails to parse is passed on as a null result with a null error.
                if (result != null) {
                    // Only the length of the raw response is logged, not its content.
                    Log.i(TAG, "background request success size =" + response.length());
                    apiResult.onResult(result, null);
                } else if (apiResult != null) {
                    apiResult.onResult(null, null);
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (apiResult != null) {
                    // The server's code and reason travel inside ApiFailedException, so the caller
                    // can tell a rejected request from a parse failure.
                    apiResult.onResult(null, new ApiFailedException(code, reason));
                }
            }

            @Override
            public void onError(Exception error) {
                if (apiResult != null) {
                    // NetWorkException is built without the caught error, so the callback never
                    // sees the underlying cause.
                    apiResult.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Sends the same body as getHigGameList to the status path. This method calls apiResult
     * without a null check, so the caller must pass a non-null apiResult. A response that does not
     * parse reaches the caller as a null result with a null error.
     */
    public static void getHigGameState(String id, ApiResult<ServerActionRoomGameState> apiResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(Constant.HIG_HTTP_URL + GET_HIG_GAME_STATUS).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {
                ServerActionRoomGameState result = GsonTurnToolKit.turn(response, ServerActionRoomGameState.class);
                apiResult.onResult(result, null);
            }

            @Override
            public void onFailed(int code, String reason) {
                // Server failures show the reason as a toast and are passed on to apiResult.
                ToastToolKit.showShort(reason);
                apiResult.onResult(null, new ApiFailedException(code, reason));
            }

            @Override
            public void onError(Exception error) {
                apiResult.onResult(null, new NetWorkException());
            }
        }).build().execute();
    }

    /**
     * This call is fire-and-forget: gameId is sent under the key "gameType", and broadcast is
     * always 1. The caller gets no callback, so it learns nothing of the outcome; only a server
     * failure becomes visible, as a toast.
     */
    public static void startHigGame(String roomType, String roomId, String gameId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomType", roomType);
            jsonObject.put("roomId", roomId);
            jsonObject.put("gameType", gameId);
            jsonObject.put("broadcast", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(Constant.HIG_HTTP_URL + GET_HIG_GAME_START).action(new RequestTaskCallBack() {
            // The response body is ignored, so nothing confirms that the game actually started.
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(int code, String reason) {
                ToastToolKit.showShort(reason);
            }

            // Transport errors are dropped without a toast, a log or any callback.
            @Override
            public void onError(Exception error) {

            }
        }).build().execute();
    }

    /**
     * Works like startHigGame but sends no roomType. It also returns nothing, and a toast of the
     * server's reason is the only visible failure.
     */
    public static void stopHigGame(String roomId, String gameId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("gameType", gameId);
            jsonObject.put("broadcast", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(Constant.HIG_HTTP_URL + GET_HIG_GAME_STOP).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(int code, String reason) {
                ToastToolKit.showShort(reason);
            }

            @Override
            public void onError(Exception error) {

            }
        }).build().execute();
    }

    /**
     * Sends visible as a JSON boolean with no broadcast field. Only server failures surface, as a
     * toast.
     */
    public static void setHigVisible(String roomId, String gameId, boolean visible) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("gameType", gameId);
            jsonObject.put("visible", visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(Constant.HIG_HTTP_URL + GET_HIG_GAME_VISIBLE).action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailed(int code, String reason) {
                ToastToolKit.showShort(reason);
            }

            @Override
            public void onError(Exception error) {

            }
        }).build().execute();
    }

    /**
     * Unlike the other two query calls, this request goes to ProjectConfig.HIG_SERVER rather than
     * Constant.HIG_HTTP_URL. apiResult is called without a null check, so it must be non-null.
     */
    public static void getCurGameStatus(String id,ApiResult<CurGameStatusBean> apiResult){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject).urlMode("url_custom")
                .customUrl(ProjectConfig.HIG_SERVER + GET_HIG_CUR_GAME_STATUS)
                .action( new RequestTaskCallBack(){
                    @Override
                    public void onSuccess(String response) {
                        CurGameStatusBean status = GsonTurnToolKit.turn(response, CurGameStatusBean.class);
                        // status can be null if parsing fails. Failures toast the reason, and
                        // failures and errors are passed on to apiResult.
                        apiResult.onResult(status,null);
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        ToastToolKit.showShort(reason);
                        apiResult.onResult(null, new ApiFailedException(code, reason));
                    }

                    @Override
                    public void onError(Exception error) {
                        apiResult.onResult(null, new NetWorkException());
                    }
                }).build().execute();
    }

}
