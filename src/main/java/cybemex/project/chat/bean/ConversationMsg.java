/*
 * Holds one chat message as exchanged with the server: ids, a created_at timestamp string and a
 * nested cov_data payload whose data.attrs map carries most per-message properties. Accessors
 * reach into that nesting; some catch failures and return "" or a default, while getMsgType,
 * getMsgUserId, getMsgUserName, getPrivacyHint, getMsgUserIcon and getClientId dereference
 * directly and throw if a level is null. Ordering and identity use created_at parsed as UTC time,
 * and the feedback flag plus cType choose the type strings taken from ConversationMsgRequest.
 */
package cybemex.project.chat.bean;

import android.text.TextUtils;

import com.garteria.DateToolKit;
import com.mirezo.action.Keepable;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ConversationMsg implements Keepable {

    public String from_id;
    public String readed_at;
    public String to_id;
    /**
     * -1 is neither group (2) nor anything else tested, so an unset type is treated as a single
     * chat by getClientType and getServerType.
     */
    public int cType = -1;
    public String gid;

    public String _id = "";
    /**
     * Set to the current time when the object is built; a value read from the server replaces it,
     * and refreshCreateAt resets it to now.
     */
    public String created_at = DateToolKit.getCurrentISOTime();

    public ConversationMsgData cov_data;


    /**
     * Transient, so serializers that honour the modifier leave these client-only fields out.
     */
    public transient String client_conversationId = "";

    /**
     * Each instance gets a fresh random UUID, so a copy rebuilt from serialized data gets a
     * different local id unless setLocalId restores it.
     */
    public transient String client_msg_id = UUID.randomUUID().toString();

    public boolean isFeedBack = false;

    public void refreshCreateAt() {
        created_at = DateToolKit.getCurrentISOTime();
    }

    public int getMsgType() {
        return cov_data.mType;
    }

    public String getMsgUserId() {
        return cov_data.data.attrs.get("USER_ID");
    }

    public String getMsgUserName() {
        return cov_data.data.attrs.get("USER_NAME");
    }

    public String getPrivacyHint() {
        return cov_data.data.attrs.get("privacy_hint");
    }

    /**
     * The catch only covers a null cov_data, data or attrs, which yields "2"; a missing USER_SEX
     * key returns null instead.
     */
    public String getMsgUserSex() {
        try {
            return cov_data.data.attrs.get("USER_SEX");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "2";
    }

    public String getMsgUserIcon() {
        return cov_data.data.attrs.get("USER_ICON");
    }

    /**
     * Guards data and attrs but not cov_data itself, so a null cov_data still throws here.
     */
    public String getRoomId() {
        if (cov_data.data != null && cov_data.data.attrs != null) {
            return cov_data.data.attrs.get("CHAT_AT_ROOM_ID");
        }
        return "";
    }

    /**
     * True only when to_info exists and has at least one entry; any null level on the way gives
     * false.
     */
    public boolean hasToUserInfo() {
        boolean result = false;
        try {
            if (cov_data.data.to_info != null) {
                result = !cov_data.data.to_info.isEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getLocalFilePath() {
        if (cov_data != null
                && cov_data.data != null
                && cov_data.data.file != null) {
            return cov_data.data.file.path;
        }
        return "";
    }

    /**
     * Does nothing when the payload has no file, so a path cannot be attached to a message without
     * one.
     */
    public void setLocalFilePath(String path) {
        if (cov_data != null
                && cov_data.data != null
                && cov_data.data.file != null) {
            cov_data.data.file.path = path;
        }
    }

    /**
     * Returns "" when the chain breaks, but null when to_info exists without a USER_ID key.
     */
    public String getToUserInfoUserId() {
        String result = "";
        try {
            if (cov_data.data.to_info != null) {
                result = cov_data.data.to_info.get("USER_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getClientId() {
        return cov_data.cMsgId;
    }

    public String getLocalId() {
        return client_msg_id;
    }

    public void setLocalId(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public String getServerId() {
        return _id;
    }

    /**
     * "" only covers a thrown exception; a null text in the payload is returned as null.
     */
    public String getMsgText() {
        String result = "";
        try {
            result = cov_data.data.text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getMsgTitle() {
        String result = "";
        try {
            result = cov_data.data.title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getMsgTypeFromAttrs() {
        return fromAttrs("MSG_TYPE");
    }

    public boolean isHelloMsg() {
        boolean result = false;
        try {
            // fromAttrs gives "" for a missing key, and parseInt("") throws, which the empty catch
            // turns into false; "1" gives true, "0" or "abc" give false.
            int showBig = Integer.parseInt(fromAttrs("SHOW_BIG_IMG"));
            result = showBig == 1;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * An unparsable created_at falls back to the current time, so such a message sorts as if sent
     * just now.
     */
    public long getMsgTimeLong() {
        long result = 0;
        try {
            result = DateToolKit.getDateFromUTCTime(created_at).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            result = System.currentTimeMillis();
        }
        return result;
    }

    /**
     * Never returns null: a broken payload chain or a missing key both come back as "".
     */
    public String fromAttrs(String key) {
        String result = "";
        try {
            result = cov_data.fromAttrs(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? "" : result;
    }

    public boolean isGroup() {
        return cType == 2;
    }

    public void setFeedBack(boolean feedBack) {
        this.isFeedBack = feedBack;
    }

    public boolean isFeedBack() {
        return this.isFeedBack;
    }

    /**
     * Feedback is tested first, so a feedback message stays in the feedback type even when cType
     * is 2.
     */
    public String getClientType() {
        if (isFeedBack()) {
            return ConversationMsgRequest.FB_TYPEC;
        } else if (isGroup()) {
            return ConversationMsgRequest.P2G_TYPEC;
        } else {
            return ConversationMsgRequest.P2P_TYPEC;
        }
    }

    /**
     * Uses the server constants from ConversationMsgRequest, not the ones declared in
     * ConversationMsgReceive, which hold different strings.
     */
    public String getServerType() {
        if (isFeedBack()) {
            return ConversationMsgRequest.FB_TYPES;
        } else if (isGroup()) {
            return ConversationMsgRequest.P2G_TYPES;
        } else {
            return ConversationMsgRequest.P2P_TYPES;
        }
    }

    /**
     * Strictly later only: equal timestamps, a null argument or a parse failure all give false.
     */
    public boolean isAfter(ConversationMsg msg) {
        if (msg == null) {
            return false;
        }
        boolean result = false;
        try {
            result = DateToolKit.getDateFromUTCTime(created_at).after(DateToolKit.getDateFromUTCTime(msg.created_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns -1 both for a null argument and for an unparsable timestamp, the same value as "this
     * is earlier".
     */
    public int compareMsg(ConversationMsg msg) {
        if (msg == null) {
            return -1;
        }
        int result = -1;
        try {
            result = DateToolKit.getDateFromUTCTime(created_at).compareTo(DateToolKit.getDateFromUTCTime(msg.created_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是不是同一个消息
     *
     * @param msg
     * @return
     */
    public boolean isSame(ConversationMsg msg) {
        if (msg == null) {
            return false;
        }
        // The first criterion that both sides have non-empty decides alone: if both have _id they
        // must match; otherwise both cMsgId; otherwise both created_at. For example, a with _id
        // "x" and cMsgId "c" against b with no _id and cMsgId "c" falls to the second test and
        // returns true.
        if (this.cov_data != null && msg.cov_data != null) {
            if (!TextUtils.isEmpty(this._id) && !TextUtils.isEmpty(msg._id)) {
                return TextUtils.equals(this._id, msg._id);
            } else if (!TextUtils.isEmpty(this.getClientId()) && !TextUtils.isEmpty(msg.getClientId())) {
                return TextUtils.equals(this.getClientId(), msg.getClientId());
            } else if (!TextUtils.isEmpty(this.created_at) && !TextUtils.isEmpty(msg.created_at)) {
                return TextUtils.equals(this.created_at, msg.created_at);
            }
            return false;
        } else {
            return false;
        }
    }

    public ConversationUser forkUser() {
        ConversationUser user = new ConversationUser();
        user.userId = getMsgUserId();
        // A missing sex becomes "0", but a non-numeric value such as "m" makes parseInt throw
        // NumberFormatException out of this method.
        user.userSex = Integer.parseInt(getMsgUserSex() == null ? "0" : getMsgUserSex());
        user.userName = getMsgUserName();
        user.userHead = getMsgUserIcon();
        return user;
    }

    @Override
    public String toString() {
        return "ConversationMsg{" +
                "from_id='" + from_id + '\'' +
                ", to_id='" + to_id + '\'' +
                ", cov_data=" + cov_data +
                '}';
    }

    /**
     * The message body: cMsgId is the client-side id used by getClientId and isSame, mType the
     * type cached by ConversationMsgWrapper.
     */
    public static class ConversationMsgData implements Keepable {
        public String cMsgId;
        public int mType;
        public Data data;

        @Override
        public String toString() {
            return "ConversationMsgData{" +
                    "mType=" + mType +
                    ", data=" + data +
                    '}';
        }

        /**
         * Same rule as the outer fromAttrs: a null data or attrs, or a missing key, all give "".
         */
        public String fromAttrs(String key) {
            String result = "";
            try {
                result = data.attrs.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result == null ? "" : result;
        }
    }

    public static class Data implements Keepable {

        public static class Params implements Keepable {
            public String theme_type;
            public String discount_id;
            public String status;
            public String event_id;
            public long birthday_time;
            public String birthday_str;
            public List<Long> valid_send_times;
        }

        public File file;
        public String text = "";
        public String title = "";
        public String image = "";
        public String url = "";
        public String event = "";
        public String action_type = "";
        public String words = "";

        public Params params;
        /**
         * Free-form string properties keyed by names such as USER_ID, MSG_TYPE or ROOM_ID, read
         * through fromAttrs and the wrapper's getters.
         */
        public HashMap<String, String> attrs;
        //附带的数据源
        public boolean fromRnSend;
        public HashMap<String, String> to_info;

        @Override
        public String toString() {
            return "Data{" +
                    "file=" + file +
                    ", text='" + text + '\'' +
                    ", attrs=" + attrs +
                    ", to_info=" + to_info +
                    '}';
        }
    }


    public static class File implements Keepable {
        public String url;
        public String oId;
        public Meta meta;

        /**
         * Transient local file path, filled through setLocalFilePath and read by getLocalFilePath
         * and the wrapper's getFileLocalPath.
         */
        public transient String path;

        @Override
        public String toString() {
            return "File{" +
                    "url='" + url + '\'' +
                    ", old='" + oId + '\'' +
                    ", meta=" + meta +
                    '}';
        }

        public static class Meta implements Keepable {
            public long size;
            public String format;
            public int width;
            public int height;
            /**
             * Read by ConversationMsgWrapper.getAudioLength as the audio length.
             */
            public long length;

            @Override
            public String toString() {
                return "Meta{" +
                        "size=" + size +
                        ", format='" + format + '\'' +
                        ", width=" + width +
                        ", height=" + height +
                        '}';
            }
        }
    }
}
