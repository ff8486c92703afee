/*
 * Defines the message envelope exchanged with React Native and the Gson beans carried inside it.
 * TurnToUnifiedBridgeModel parses an incoming JSON string into action, type, params and options,
 * filling in defaults. toJson writes the envelope back out as a string, with params and options
 * nested. UnifiedBridgeModelOption holds the per-call flags and has two shared default instances.
 * The nested Keepable classes are plain field holders whose field names become the JSON keys sent
 * to RN through GsonHelper.
 */
package cybemex.project.common.union;

import com.garteria.PLog;
import cn.sytarex.support.GsonHelper;
import com.qiniu.android.utils.StringUtils;
import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.country_code.CountryCode;

import org.json.JSONObject;

public class UnifiedBridgeModel {

    /**
     * These shared instances are handed to every parsed model that lacks usable options. Their
     * fields are public and mutable, so changing one through any model changes it for all such
     * models.
     */
    public static final UnifiedBridgeModelOption default_options_without_callback = new UnifiedBridgeModelOption(false, false, 0);
    public static final UnifiedBridgeModelOption default_options_with_callback = new UnifiedBridgeModelOption(false, true, 0);

    //接口命令
    public String action;
    //接口类型
    public String type;
    /**
     * Holds the command's arguments as parsed JSON. It is null when the incoming text had no
     * params, and toJson then writes {} instead.
     */
    public JSONObject params;
    //控制参数
    public UnifiedBridgeModelOption options;

    /**
     * Assembles the envelope by string concatenation: params is embedded through its own toString
     * and options through Gson, and type is not written at all. Example: action "X" with null
     * params and the no-callback default gives
     * {"action":"X","params":{},"options":{"sync":false,"needcallback":false,"timeout":0}}, given
     * Gson's default field naming.
     */
    public String toJson() {
        String str = "{";
        str += "\"action\":\"" + action + "\"";
        str += ",\"params\":";
        if (params != null) {
            str += params.toString();
        } else {
            str += "{}";
        }
        str += ",\"options\":" + GsonHelper.getGson().toJson(options);
        str += "}";
        return str;
    }

    @Override
    public String toString() {
        return "UnifiedBridgeModel{" +
                "action='" + action + '\'' +
                ", type='" + type + '\'' +
                ", params=" + params +
                ", option=" + options +
                '}';
    }

    /**
     * Returns null when the text is not valid JSON or has no action key. Later failures are caught
     * as well, but the partly filled model is still returned. For example, if params is present
     * but is not a JSON object, its parse throws and the model comes back with params and options
     * both null.
     */
    public static UnifiedBridgeModel TurnToUnifiedBridgeModel(String jsonStr) {
        PLog.i("UnifiedBridge", "turn to mode [json=" + jsonStr + "]");
        UnifiedBridgeModel model = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("action")) {
                return null;
            }
            model = new UnifiedBridgeModel();
            model.action = jsonObject.optString("action");
            // A missing type defaults to "RN_Native". A type that is present but empty is kept as
            // empty.
            if (!jsonObject.has("type")) {
                model.type = "RN_Native";
            } else {
                model.type = jsonObject.optString("type");
            }
            // optString yields "" when params is absent. An object value comes back as its JSON
            // text, which is then parsed again into a fresh JSONObject.
            String paramsjson = jsonObject.optString("params");
            if (!StringUtils.isNullOrEmpty(paramsjson)) {
                model.params = new JSONObject(paramsjson);
            }
            // If options is present but not an object, optJSONObject returns null and the toString
            // call throws. The inner catch then falls back to the no-callback default, as it does
            // when Gson fails.
            if (jsonObject.has("options")) {
                try {
                    model.options = GsonHelper.getGson().fromJson(jsonObject.optJSONObject("options").toString(), UnifiedBridgeModelOption.class);
                } catch (Exception e) {
                    model.options = default_options_without_callback;
                    e.printStackTrace();
                }
            } else {
                model.options = default_options_without_callback;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return model;
    }

    public static class UnifiedBridgeModelOption {
        //是否在ui线程执行
        public boolean sync;
        /**
         * needcallback is the only difference between the two shared defaults.
         */
        public boolean needcallback;
        public long timeout;

        /**
         * The no-arg constructor leaves both flags false and timeout at 0, the same values as
         * default_options_without_callback.
         */
        public UnifiedBridgeModelOption() {
        }

        public UnifiedBridgeModelOption(boolean sync, boolean needcallback) {
            this.sync = sync;
            this.needcallback = needcallback;
        }


        public UnifiedBridgeModelOption(boolean sync, boolean needcallback, long timeout) {
            this.sync = sync;
            this.needcallback = needcallback;
            this.timeout = timeout;
        }

        /**
         * Log output labels the sync flag as postIntoUIThread.
         */
        @Override
        public String toString() {
            return "UnifiedBridgeModelOption{" +
                    "postIntoUIThread=" + sync +
                    ", needcallback=" + needcallback +
                    ", timeout=" + timeout +
                    '}';
        }
    }

    /**
     * Payload of SendGiftManifestToRN; datas holds one item per gift in the manifest.
     */
    public static class UnifiedBridgeGifts implements Keepable {
        public ArrayList<UnifiedBridgeGiftsItem> datas;
    }

    public static class UnifiedBridgeGiftsItem implements Keepable {
        public String type;
        public String gift_name;
        public String gift_image;
        public String gift_image_local;
    }

    public static class JSBillData implements Keepable {
        public String id = "";
        public String price = "";
    }

    /**
     * Most string fields default to "", so keys that are never filled read as empty rather than
     * null. title, share_id, share_source, share_type, gametype and entryType have no initializer
     * and stay null. toString leaves out child_type, gametype, roomId and entryType.
     */
    public static class RNShowNativePage implements Keepable {
        public String pageName = "";
        public String url = "";

        public String id = "";//房间id/用户id 用户id/room_id
        public String name = "";//房间名/用户
        public String child_type = "";//房间和二级游戏
        public String avatar = "";//用户头像
        public int sex = 0;//用户性别
        public String gid = "";
        public String title;
        public String room_id = "";
        public String room_password = "";
        public String room_type = "";//进入房间的模式
        public String current = "";//房间类型
        public String from = ""; //进入房间的来源
        public String type = "";//分享的渠道
        public String share_id;
        public String share_source;
        public String share_type;
        public String gametype;
        public String roomId = "";
        public String entryType;

        @Override
        public String toString() {
            return "RNShowNativePage{" +
                    "pageName='" + pageName + '\'' +
                    ", url='" + url + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", sex=" + sex +
                    ", gid='" + gid + '\'' +
                    ", title='" + title + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", room_password='" + room_password + '\'' +
                    ", room_type='" + room_type + '\'' +
                    ", current='" + current + '\'' +
                    ", from='" + from + '\'' +
                    ", type='" + type + '\'' +
                    ", share_id='" + share_id + '\'' +
                    ", share_source='" + share_source + '\'' +
                    ", share_type='" + share_type + '\'' +
                    '}';
        }
    }

    public static class RNShowNativeDialog implements Keepable {
        public String action = "";
        public FamilyInfoApiResult.FamilyInfoApiResultGroup params;
    }

    public static class RNShowResume implements Keepable {
    }

    public static class RNShowLoading implements Keepable {
        public String status = "";

        /**
         * Returns true only for the exact text "show"; a null, empty or any other status gives
         * false.
         */
        public boolean show() {
            return "show".equals(status);
        }
    }

    public static class RNFriendsRemarkList implements Keepable {
        public HashMap<String, String> remarks = new HashMap<>();
    }

    public static class RNFriendsTopList implements Keepable {
        public HashMap<String, Integer> intops = new HashMap<>();
    }


    public static class RNRgoto implements Keepable {
        public String url = "";
    }

    //remark
    public static class RNRemark implements Keepable {
        /**
         * Gson serializes private final fields, so every RNRemark carries "type":"remark" next to
         * userId and remark. RNInTop does the same with "inTop".
         */
        private final String type = "remark";
        public String userId = "";
        public String remark = "";

        public RNRemark(String userId, String remark) {
            this.userId = userId;
            this.remark = remark;
        }
    }

    //置顶 type = 'inTop'
    public static class RNInTop implements Keepable {
        private final String type = "inTop";
        public String userId = "";
        public int inTop;

        public RNInTop(String userId, int inTop) {
            this.userId = userId;
            this.inTop = inTop;
        }
    }

    public static class Copy implements Keepable {
        public String str = "";
        public String from = "";
    }

    //action getFriendsList
    public static class RNGetFriendsList implements Keepable {
        /**
         * Serialized on a background thread by getFriendIDsFromRN, so the list is read when that
         * task runs, not when the call is made.
         */
        public List<String> userIds;
    }

    public static class RNCountryCode implements Keepable {
        public String from;
        public CountryCode.CodeInfo country;
    }

    public static class RNJumpType implements Keepable {
        /**
         * Filled from the share bean's jump_config by sendShareJumpTypesToRN.
         */
        public HashMap<String, String> square;
    }

    //commit to rn voice
    public static class RNSelfRealVolume implements Keepable {
        /**
         * roomType defaults to "anonymous" and maxVolume to 100 unless the caller overrides them;
         * realVolume is sent as given.
         */
        public int realVolume;
        public String roomType = "anonymous";
        public int maxVolume = 100;
    }

    public static class RNGotoGameList implements Keepable {
        /**
         * sendGotoGameListToRN reads only from and child, placing them in a URL, so type and
         * needLogin keep their defaults on that path.
         */
        public int type = 1;
        public String from;
        public String child;
        public boolean needLogin = true;
    }

    public static class RNOpenHtml implements Keepable {
        public String url;
        public String from;

        public RNOpenHtml() {
        }

        public RNOpenHtml(String url, String from) {
            this.url = url;
            this.from = from;
        }
    }

    public static class RNChangeVoiceTypeResult implements Keepable {
        public boolean success;
        public int type;
    }

    public static class RNImageUploadResult implements Keepable {
        public int code;
        public String message;
        public String file_id;
        public String file_hash;
        public String file_url;
        public String file_path;
        public boolean result = false;
    }

    public static class RNRecordMusicBean implements Keepable {
        public int status = 1;
        public int length;
        public long size;
        public String local_id;
        public String room_id;
        public String avater;
        public String song_name;
        public String file_path;
        public long creat_time;
        public String music_id;
    }

    public static class RNRecordMusicDeleteBean implements Keepable {
        public Data data;

        /**
         * Nested holder serialized under the key data. status starts at 1 and message at "" unless
         * set.
         */
        public static class Data implements Keepable {
            public String local_id;
            public int status = 1;
            public String message = "";
        }
    }

    /**
     * progress is a float sent as-is. local_id is the same key RNUploadResult carries for the same
     * upload.
     */
    public static class RNUploadProgress implements Keepable {
        public String local_id;
        public float progress;
    }

    public static class RNUploadResult implements Keepable {
        public int status = 0;
        public String local_id;
        public String url;
        public String hash;
        public String message;
    }
}
