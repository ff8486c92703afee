/*
 * Wraps the red-packet HTTP endpoints as static calls. Each call builds a RequestTask with the
 * current user token, executes it, and reports through an ApiResult callback. Most methods share
 * one pattern: on success the body is parsed with Gson into a bean and passed with a null error. A
 * parse failure or transport error passes null with NetWorkException, and a server failure passes
 * null with ApiFailedException carrying the code and reason. getRedPacketConfig differs by
 * returning the raw body text. Methods that check for an empty id return without calling the
 * callback at all.
 */
package cybemex.redpacket;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cybemex.project.common.exception.ApiFailedException;
import cybemex.project.common.exception.NetWorkException;
import cybemex.redpacket.model.RedPacketCoverSetBean;
import cybemex.redpacket.model.RedPacketHttpGrabBean;
import cybemex.redpacket.model.RedPacketInfoBean;
import cybemex.redpacket.model.RedPacketListBean;
import cybemex.redpacket.model.RedPacketSpecialBean;
import cybemex.redpacket.model.RedPacketSpecialConfigBean;

import org.json.JSONObject;

public class RedPacketApiManager {


    /**
     * Unlike the other methods, this one does not check result for null and hands back the raw
     * response text. On failure the reason string goes out both as the data and as the exception
     * message. On a transport error the data is an empty string and the cause is wrapped in
     * NetWorkException.
     */
    public static void getRedPacketConfig(String roomId, ApiResult<String> result) {
        JSONObject json = new JSONObject();
        // The room id travels in a JSON body on a non-GET request rather than as a query
        // parameter. A failed put is only printed, and the request is still sent.
        try {
            json.put("room_id", roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask.create().isGet(false).request("/config/audio")
                .withToken(GlobalUserState.getGlobalState().getToken())
                .load(json)
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        result.onResult(data, null);
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        result.onResult(reason, new Exception(reason));
                    }

                    @Override
                    public void onError(Exception e) {
                        result.onResult("", new NetWorkException(e));
                    }
                }).build().execute();
    }

    /**
     * An empty or null roomId returns silently, so the callback never fires and a caller waiting
     * on it gets no answer. time is sent as start_time, and page and limit select the slice of
     * history.
     */
    public static void getRedPacketHistoryList(String roomId, long time, int page, int limit, ApiResult<RedPacketListBean> result) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Map<String, String> payload = new HashMap<>();
        payload.put("room_id", roomId);
        payload.put("page", Integer.toString(page));
        payload.put("limit", Integer.toString(limit));
        payload.put("start_time", Long.toString(time));
        // A GET request, so the parameters go into the query string through withGetPayload rather
        // than a body.
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .withGetPayload(payload).request("/packet/all").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                // A Gson parse error is reported as NetWorkException, so callers see a malformed
                // body the same way as a dropped connection.
                try {
                    RedPacketListBean bean = GsonHelper.getGson().fromJson(data, RedPacketListBean.class);
                    // result is checked on every path, so passing a null callback still sends the
                    // request and simply ignores the outcome.
                    if (result != null) {
                        result.onResult(bean, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (result != null) {
                    // Server-side rejections keep their status code and reason, so callers can
                    // branch on the code.
                    result.onResult(null, new ApiFailedException(code, reason));
                }
            }

            @Override
            public void onError(Exception e) {
                if (result != null) {
                    result.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Looks up one packet's details by id. An empty packetId skips both the request and the
     * callback.
     */
    public static void getRedPacketInfoList(String packetId, ApiResult<RedPacketInfoBean> result) {
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        Map<String, String> payload = new HashMap<>();
        payload.put("packet_id", packetId);
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .withGetPayload(payload).request("/packet/info").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    RedPacketInfoBean bean = GsonHelper.getGson().fromJson(data, RedPacketInfoBean.class);
                    if (result != null) {
                        result.onResult(bean, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (result != null) {
                    result.onResult(null, new ApiFailedException(code, reason));
                }
            }

            @Override
            public void onError(Exception e) {
                if (result != null) {
                    result.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Only roomId is checked, so an empty packetId is still sent. Both ids are concatenated into
     * the path unchanged, and the request is a non-GET with no body.
     */
    public static void grabRedPacket(String roomId, String packetId, ApiResult<RedPacketHttpGrabBean> result) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        String param = "/packet/grab" + "?room_id=" + roomId + "&packet_id=" + packetId;
        RequestTask.create().isGet(false)
                .request(param)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            RedPacketHttpGrabBean bean = GsonHelper.getGson().fromJson(data, RedPacketHttpGrabBean.class);
                            if (result != null) {
                                result.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, reason));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Same request as grabRedPacket plus a msgkey parameter. Only msgKey is URL-encoded as UTF-8,
     * so spaces and non-ASCII text survive in the query string; the ids are appended as given.
     */
    public static void grabRedPacketWord(String roomId, String packetId, String msgKey, ApiResult<RedPacketHttpGrabBean> result) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        String param = null;
        try {
            param = "/packet/grab" + "?room_id=" + roomId + "&packet_id=" + packetId + "&msgkey=" + URLEncoder.encode(msgKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            param = "/packet/grab" + "?room_id=" + roomId + "&packet_id=" + packetId + "&msgkey=" + msgKey;
        }
        RequestTask.create().isGet(false)
                .request(param)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .action(new RequestTaskCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // Parsed into the same bean type as grabRedPacket, so both grab paths
                            // can share one result handler.
                            RedPacketHttpGrabBean bean = GsonHelper.getGson().fromJson(data, RedPacketHttpGrabBean.class);
                            if (result != null) {
                                result.onResult(bean, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (result != null) {
                                result.onResult(null, new NetWorkException());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String reason) {
                        if (result != null) {
                            result.onResult(null, new ApiFailedException(code, reason));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (result != null) {
                            result.onResult(null, new NetWorkException());
                        }
                    }
                }).build().execute();
    }

    /**
     * Takes no parameters beyond the token and does not check anything before sending, so the
     * callback is reached on every outcome.
     */
    public static void getPackSpecialConfig(ApiResult<RedPacketSpecialConfigBean> result) {
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .request("/packet/get_special_config").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    RedPacketSpecialConfigBean bean = GsonHelper.getGson().fromJson(data, RedPacketSpecialConfigBean.class);
                    if (result != null) {
                        result.onResult(bean, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (result != null) {
                    result.onResult(null, new ApiFailedException(code, reason));
                }
            }

            @Override
            public void onError(Exception e) {
                if (result != null) {
                    result.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Same shape as getPackSpecialConfig, but reads /packet/get_special into RedPacketSpecialBean.
     */
    public static void getPackSpecial(ApiResult<RedPacketSpecialBean> result) {
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .request("/packet/get_special").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    RedPacketSpecialBean bean = GsonHelper.getGson().fromJson(data, RedPacketSpecialBean.class);
                    if (result != null) {
                        result.onResult(bean, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (result != null) {
                    result.onResult(null, new ApiFailedException(code, reason));
                }
            }

            @Override
            public void onError(Exception e) {
                if (result != null) {
                    result.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }

    /**
     * Sets the default special cover type through a GET with type as a query parameter. Unlike the
     * id-based calls, type is not checked before the request is sent.
     */
    public static void setSpecialDefault(String type, ApiResult<RedPacketCoverSetBean> result) {
        Map<String, String> payload = new HashMap<>();
        payload.put("type", type);
        RequestTask.create().isGet(true).withToken(GlobalUserState.getGlobalState().getToken())
                .withGetPayload(payload).request("/packet/set_special_default").action(new RequestTaskCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    RedPacketCoverSetBean bean = GsonHelper.getGson().fromJson(data, RedPacketCoverSetBean.class);
                    if (result != null) {
                        result.onResult(bean, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (result != null) {
                        result.onResult(null, new NetWorkException());
                    }
                }
            }

            @Override
            public void onFailed(int code, String reason) {
                if (result != null) {
                    result.onResult(null, new ApiFailedException(code, reason));
                }
            }

            // The underlying exception is dropped here, unlike in getRedPacketConfig, which wraps
            // it in the NetWorkException it reports.
            @Override
            public void onError(Exception e) {
                if (result != null) {
                    result.onResult(null, new NetWorkException());
                }
            }
        }).build().execute();
    }
}
