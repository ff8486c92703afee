/*
 * Wraps server endpoints as static calls that build a RequestTask, start it at once and report
 * back through an ApiResult as a (value, error) pair. Each request attaches the token
 * GlobalUserState holds at call time. The family list and room creation parse the JSON reply with
 * GsonParser into beans; logout and the audio config call pass the raw reply string through. Three
 * methods return the started task; GetTopicList does not.
 */
package cybemex.project.api;

import android.text.TextUtils;

import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.cybemex.lib_tools.network.RequestParams;
import com.mirezo.action.ApiResult;

import cybemex.project.common.bridge.game.CreateRoomBean;
import cybemex.project.common.exception.NetWorkException;
import cybemex.project.common.family.model.FamilyBeans;
import cybemex.project.common.model.GameActionBean;
import cybemex.project.common.tool.GsonParser;

import org.json.JSONObject;

public class CommonAPI {
    public static RequestTask getFamilyList(int skip, int limit, ApiResult<FamilyBeans> listener) {
        // Paging goes in the query string, so skip=0 and limit=20 request
        // "/group/list/broadcast?skip=0&limit=20".
        String url = "/group/list/broadcast?skip=" + skip + "&limit=" + limit;
        RequestTask task = RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .request(url)
                .action(new LightRequestTaskCallBack(listener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        FamilyBeans result1 = GsonParser.parseToBean(result, FamilyBeans.class);
                        // The listener is called without a null check here, so callers must pass
                        // one.
                        listener.onResult(result1, null);


                    }
                })
                .build();
        task.execute();
        return task;
    }

    public static RequestTask logout(ApiResult<String> listener) {
        // Logout posts an empty parameter body; only the token identifies the user.
        RequestParams loadBody = new RequestParams();
        LogUtil.e("logout: " + loadBody);
        RequestTask task = RequestTask.create().isGet(false).withToken(GlobalUserState.getGlobalState().getToken())
                .request("/user/logout")
                .load(loadBody)
                .action(new LightRequestTaskCallBack(listener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        listener.onResult(result, null);
                    }

                })
                .build();
        // The task is started before it is returned, so callers get a request already in progress.
        task.execute();
        return task;
    }


    public static RequestTask createGameRoom(GameActionBean actionBean, ApiResult<CreateRoomBean> listener) {
        RequestParams loadBody = new RequestParams();
        // The level, child type and password are always sent, even when empty.
        loadBody.put("type", actionBean.getLevel());
        loadBody.put("child_type", actionBean.getChildType());
        loadBody.put("password", actionBean.getPassword());
        // Title, cover_id and cover are sent only when non-empty, so a blank title leaves the key
        // out rather than sending "".
        if (!TextUtils.isEmpty(actionBean.getTitle())) {
            loadBody.put("title", actionBean.getTitle());
        }
        if (!TextUtils.isEmpty(actionBean.getCover_id())) {
            loadBody.put("cover_id", actionBean.getCover_id());
        }
        if (!TextUtils.isEmpty(actionBean.getCover())) {
            loadBody.put("cover", actionBean.getCover());
        }
        loadBody.put("active_count", actionBean.getPersons());
        loadBody.put("start_dices", actionBean.getDices());
        loadBody.put("player_count", actionBean.getPlayer_count());
        RequestTask task = RequestTask.create()
                .isGet(false).load(loadBody).withToken(GlobalUserState.getGlobalState().getToken())
                .request("/room/create_v2")
                .action(new LightRequestTaskCallBack(listener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(result);
                        // Unlike the other handlers, this one tolerates a null listener; the reply
                        // is then logged and dropped.
                        if (listener != null) {
                            CreateRoomBean result1 = GsonParser.parseToBean(result, CreateRoomBean.class);
                            listener.onResult(result1, null);
                        }
                    }

                })
                .build();
        task.execute();
        return task;
    }


    public static void GetTopicList(String roomId, ApiResult<String> result) {
        JSONObject paramsObj = new JSONObject();
        // JSONObject.put declares a checked exception, so the room id is set inside a try block
        // and the request is sent even if it fails.
        try {
            paramsObj.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false).request("/config/audio")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(paramsObj)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        result.onResult(response, null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        result.onResult(message, new Exception(message));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult("", new NetWorkException(e));

                    }
                }).build().execute();
    }

}
