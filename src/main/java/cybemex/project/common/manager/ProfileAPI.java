/*
 * Wraps profile and friend endpoints. Each method builds a JSON body and sends it with the current
 * login token through RequestTask. On success it hands the raw response to the caller's ApiResult;
 * getUserInfo hands over a parsed UserBean instead. The same ApiResult is also given to
 * LightRequestTaskCallBack, so it can be reached beyond onSuccess. A JSONException while building
 * a body is only printed, and the request still goes out with whatever keys were added. Every
 * method sends a body with isGet(false) except blockUser, which makes a GET with the id in the
 * path.
 */
package cybemex.project.common.manager;

import android.text.TextUtils;

import com.garteria.RxToolKit;
import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.LightRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.mirezo.action.ApiResult;

import java.util.List;

import cybemex.project.bean.UserBean;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.tool.GsonParser;
import cybemex.project.photo.EditPhotosBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAPI {

    /**
     * Looks up by the "user_id" key with the room_status flag set to true.
     */
    public static void getUserInfo(String userId,ApiResult<UserBean> apiResult) {
        getUserInfo("user_id", userId, true, apiResult);
    }

    /**
     * Lets the caller choose the lookup key, for example "user_id"; room_status is still sent as
     * true.
     */
    public static void getUserInfo(String key, String userId, ApiResult<UserBean> apiResult) {
        getUserInfo(key, userId, true, apiResult);
    }

    /**
     * 获取用户信息
     *
     * @param userId    用户id
     */
    public static void getUserInfo(String key, String userId, boolean getTimeLine, ApiResult<UserBean> apiResult) {
        // An empty or null id reports an "Id is Null" exception to apiResult at once and sends
        // nothing.
        if(TextUtils.isEmpty(userId)){
            if(apiResult != null){
                apiResult.onResult(null,new Exception("Id is Null"));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, userId);
            // The getTimeLine flag travels under the key room_status.
            jsonObject.put("room_status", getTimeLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The gift=1 query parameter is fixed in the path, while the lookup key and flag travel in
        // the body.
        RequestTask
                .create()
                .isGet(false)
                .request("/user/info?gift=1")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(jsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d("getUserInfo", "response: " + response);
                        // Whatever GsonParser returns for the response is passed on with a null
                        // error.
                        final UserBean userBean = GsonParser.parseToBean(response, UserBean.class);
                        if (apiResult != null) {
                            apiResult.onResult(userBean, null);
                        }
                    }
                })
                .build()
                .execute();
    }




    /**
     * 更改用户信息
     */
    public static void saveUserInfo(final String avatar
            , final String suid
            , final String name
            , final int gender
            , final String description
            , final String country_code
            , final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            // avatar, objectId and country_code are sent only when non-empty. name, gender and
            // signature are always put, but org.json drops a key whose value is null, so a null
            // name or description leaves that key out.
            if (!TextUtils.isEmpty(avatar)) {
                JsonObject.put("avatar", avatar);
            }
            if (!TextUtils.isEmpty(suid)) {
                JsonObject.put("objectId", suid);
            }
            JsonObject.put("name", name);
            JsonObject.put("gender", gender);
            JsonObject.put("signature", description);
            if (!TextUtils.isEmpty(country_code)) {
                JsonObject.put("country_code", country_code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/account/changeProfile")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 保存所有照片
     */
    public static void savePhotos(final List<EditPhotosBean> list, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            // A null list still sends "photos" as an empty array. Otherwise each bean becomes an
            // {id, url} object, in list order.
            if (list != null) {
                //遍历list
                for (EditPhotosBean editPhotoBean : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", editPhotoBean.id);
                    jsonObject.put("url", editPhotoBean.url);
                    jSONArray.put(jsonObject);
                }
            }
            // The whole photo set goes in one request, under the single key "photos".
            JsonObject.put("photos", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/account/updatePhotos")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sets the remark for friend userId; a null remark leaves the "remark" key out of the body.
     */
    public static void setFriendRemark(final String userId, final String remark, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("friend_id", userId);
            JsonObject.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/friend/remark/set")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Removal uses its own unset endpoint and sends only friend_id, not an empty remark.
     */
    public static void clearFriendRemark(final String userId, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("friend_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/friend/remark/unset")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * isTop is sent unchanged as "val" to the in_top endpoint.
     */
    public static void setFriendTop(final String userId, final int isTop, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("friend_id", userId);
            JsonObject.put("val", isTop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/friend/in_top/set")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Defaults willSend to false, so no add-friend event is emitted.
     */
    public static void addFriend(final String userId, final ApiResult<String> apiResult) {
        addFriend(userId, apiResult, false);
    }

    public static void addFriend(final String userId, final ApiResult<String> apiResult, boolean willSend) {
        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("friend_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/friend/add")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        // A RequestAddFriendEvent for userId goes out through RxToolKit only on
                        // success and only when willSend is set, and before apiResult is called.
                        if (willSend) {
                            RxToolKit.Emit(new ViewEvent.RequestAddFriendEvent(userId));
                        }
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends friend_id to the delete endpoint and forwards the raw response.
     */
    public static void deleteFriend(final String userId, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put("friend_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/friend/delete")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }

                    }
                })
                .build()
                .execute();
    }

    /**
     * 屏蔽用户
     */
    public static void blockUser(final String suid, final ApiResult<String> apiResult) {
        // suid is appended to the path as given, and nothing is loaded as a body.
        String url = "/block/add/" + suid;
        RequestTask
                .create()
                .isGet(true)
                .request(url)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 举报用户
     */
    public static void reportUser(final String userId, final String type, final String message, final ApiResult<String> apiResult) {
        JSONObject JsonObject = new JSONObject();
        try {
            // Sends the reported user, a type string and free-text message; a null type or message
            // leaves that key out.
            JsonObject.put("user_id", userId);
            JsonObject.put("type", type);
            JsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask
                .create()
                .isGet(false)
                .request("/account/report")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(JsonObject)
                .action(new LightRequestTaskCallBack(apiResult) {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.d(response);
                        if (apiResult != null) {
                            apiResult.onResult(response, null);
                        }
                    }
                })
                .build()
                .execute();
    }
}
