/*
 * Fetches voice room configuration from the server and keeps it for later lookups. getTopicList
 * parses the response on the UI actuator into the static topic. It also pushes selected values
 * into VoiceRoomConfig, the message clear time and a LiveData holding the function description
 * URL. The find methods map a topic type string to its list position, description or background
 * image, falling back to 0 or an empty string. getActiveList and initPKLiveURL fetch activity
 * entries and PK live links separately. Params and its nested classes mirror the JSON keys that
 * Gson fills.
 */
package cybemex.project.voice.manager;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.UIActuator;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cybemex.project.common.model.SurprisedResult;
import cybemex.project.voice.api.VoiceApiManager;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.pk.bean.PKLiveURL;

/**
 * 获取并缓存语音房话题配置
 */

public class VoiceTopicManager implements Destroyable {

    private static final String TAG = "VoiceTopicManager";


    /**
     * Last parsed activity list; its value is handed to the room data LiveData.
     */
    private ActiveListResult activeListResult;

    private VoiceTopicManager() {

    }

    private volatile static VoiceTopicManager mInstance;

    /**
     * Double-checked locking on the class with a volatile field, so concurrent first calls still
     * build a single instance.
     */
    public static VoiceTopicManager getInstance() {
        if (mInstance == null) {
            synchronized (VoiceTopicManager.class) {
                if (mInstance == null) {
                    mInstance = new VoiceTopicManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Static, so the parsed config outlives the instance and is kept across destroy, which only
     * unregisters from RxToolKit.
     */
    private static Params topic;
    /**
     * Filled asynchronously by initPKLiveURL; null until that request answers.
     */
    private PKLiveURLBean mPKLiveURLBean;


    public Params getTopic() {
        return topic;
    }

    public void init() {
        initReceiveTopicTypeListener();
    }

    private void initReceiveTopicTypeListener() {

    }

    /**
     * Assigns the parsed result to topic even when it is null, so a failed parse resets later
     * lookups to their defaults while the room settings below keep their old values. Any
     * exception, including one from the LiveData post, is printed and swallowed.
     */
    public void initTopic(String roomId, String result) {
        try {
            topic = GsonHelper.parseJsonToBean(result, Params.class);
            if (topic == null) {
                return;
            }
            RoomTempManager.INSTANCE.recordClearTime(roomId, topic.cache_room_msg_duration);
            VoiceRoomConfig.setIsSupportSW(topic.isMini_mode());
            VoiceRoomConfig.setRoomPrice(topic.room_price);
            VoiceRoomConfig.setNewPropose(topic.is_new_propose);
            // postValue lets the URL reach observers on the main thread.
            VoiceRoomDataSourceManager.getInstance().getRoomFuncDescUrl().postValue(getFuncDescUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getTopicList(String roomId) {
        // The handling is posted to UIActuator. Errors and empty results are ignored, so topic
        // keeps its previous value.
        VoiceApiManager.GetTopicList(roomId, (result, e) -> {
            UIActuator.post(() -> {
                if (e != null) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    initTopic(roomId, result);
                }
            });
        });
    }

    public void getActiveList() {
        // Unlike getTopicList, this callback is not posted to UIActuator; postValue hands the
        // result to LiveData observers from whichever thread runs it.
        VoiceApiManager.GetActiveList((result, e) -> {
            try {
                if (e != null) {
                    return;
                }
                activeListResult = GsonHelper.parseJsonToBean(result, ActiveListResult.class);
                if (activeListResult == null) {
                    return;
                }

                VoiceRoomDataSourceManager.getInstance().getActiveList().postValue(activeListResult);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    public String getFuncDescUrl() {
        // Reads topic without a null check, so it relies on topic having been parsed; initTopic
        // calls it only after that check. A missing des_state or empty url gives an empty string.
        return topic.des_state == null || TextUtils.isEmpty(topic.des_state.url) ? "" : topic.des_state.url;
    }

    /**
     * 获取PkLive的链接
     */
    public String getPKLiveUrl() {
        // Returns an empty string when no topic or pk_state was parsed.
        return topic != null && topic.pk_state != null ? topic.pk_state.url : "";
    }

    /**
     * 初始化PkLive的链接配置
     */
    public void initPKLiveURL() {
        VoiceApiManager.GetPKLiveURL((pkLiveURL, e) -> {
            // The field takes whatever bean the callback delivers; the error argument is not
            // consulted.
            mPKLiveURLBean = pkLiveURL;
        });
    }

    public PKLiveURL getPKLiveURL() {
        // Null until initPKLiveURL has delivered a bean.
        return mPKLiveURLBean != null ? mPKLiveURLBean.listConfig : null;
    }

    /**
     * Returns the index of the first topic whose type matches, skipping null entries. It also
     * returns 0 when nothing matches, which is the same value as a match on the first topic.
     * Example: for types chat and ktv, the type ktv gives 1 and the type game gives 0.
     */
    public int findTopicPositionByType(String type) {
        PLog.e(TAG, "type: " + type);
        if (topic == null) return 0;
        if (topic.audio_room_types == null) return 0;

        for (int i = 0; i < topic.audio_room_types.size(); i++) {
            Params.VoiceTopic item = topic.audio_room_types.get(i);
            if (item == null) continue;
            if (TextUtils.equals(item.getType(), type)) {
                return i;
            }
        }

        return 0;
    }

    public String findTopicDesByType(String type) {
        // Empty or null types return empty at once; otherwise the description of the first
        // matching topic is returned, or empty when none matches.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if (type == null) {
            return "";
        }
        if (topic != null && topic.audio_room_types != null) {
            for (Params.VoiceTopic item : topic.audio_room_types) {
                if (TextUtils.equals(item.getType(), type)) {
                    return item.getDescription();
                }
            }
        }
        PLog.e(TAG, "des:");
        return "";
    }

    public String findTopicBgUrlByType(String type) {
        // Unlike the description lookup, a null type is not rejected up front; TextUtils.equals
        // then matches only topics whose type is also null.
        if (topic == null || topic.audio_room_types == null) {
            return "";
        }
        for (Params.VoiceTopic item : topic.audio_room_types) {
            if (TextUtils.equals(item.getType(), type)) {
                return item.getImageUrl();
            }
        }
        return "";
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(this);
    }

    /**
     * Gson target for the topic response. Its private fields are read through getters, and the
     * defaults set here apply when the JSON leaves a key out.
     */
    public static class Params implements Keepable {
        public KTV ktv;
        public SurprisedResult.ActivityRoomEnter activity_room_enter;

        public SurprisedResult.ActivityRoomEnter getActivityRoomEnter() {
            return activity_room_enter;
        }

        public int audio_label_time_limit;

        //房间消息本地缓存时长
        public long cache_room_msg_duration;

        //可以改名的五分钟歌曲id
        public String five_minutes_sing_music_ids;
        private List<VoiceTopic> audio_room_types;
        public Feed feed;
        private boolean mini_mode = false;
        private boolean purchase_room = false;
        private int room_price = 0;

        public boolean is_new_propose;

        public RoomState des_state;

        public RoomState pk_state;

        public String room_reset_duration = "7天";

        public FM fm;

        public static class Feed implements Serializable, Keepable {
            public boolean with_subject = true; //是否允许使用话题
            public int at_limit = 100;          //可以@最大的限制

            public TextLimit text_limit;        //长度限制

            public static class TextLimit implements Serializable, Keepable {
                public int post_min = 0;            //多长的标题允许用户发帖
                public int post_max = 500;          //主题的长度限制

                public int comment_min = 0;         //多长的评论允许用户评论
                public int comment_max = 300;       //留言最长限制
            }
        }

        public static class FM implements Serializable, Keepable {
            public List<Integer> audience_options;
            public List<Integer> guest_options;
        }

        /**
         * 获取五分钟改名歌曲ids
         */
        public List<String> getCanChangeNameSongIDs() {
            // Splits the comma-separated id string without trimming: 12,34 yields 12 and 34, while
            // 12, 34 yields 12 and 34 with a leading space. A null or empty string gives an empty
            // list.
            if (!TextUtils.isEmpty(five_minutes_sing_music_ids)) {
                return Arrays.asList(five_minutes_sing_music_ids.split(","));
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * Exact string match against the split ids; with 12,34 the id 34 matches but 3 does not.
         */
        public boolean canChangeName(String songID) {
            List<String> songIDsList = getCanChangeNameSongIDs();
            return songIDsList.contains(songID);
        }

        public boolean isMini_mode() {
            return mini_mode;
        }


        public boolean isPurchase_room() {
            return purchase_room;
        }

        public int getRoom_price() {
            return room_price;
        }

        public List<VoiceTopic> getTopics() {
            return audio_room_types;
        }

        public List<VoiceTopic> getAudio_room_types() {
            return audio_room_types;
        }

        private Active active;

        public Active getActive() {
            return active;
        }

        public class RoomState {
            public String name = "";
            public String icon = "";
            public String url = "";
        }

        //K歌房位置相关参数
        public static class KTV implements Serializable {
            public int per_user_count = 5;
            public int max_count = 30;
        }

        public static class Active implements Keepable {
            public boolean enable_change;
            public List<Integer> active_options;
        }

        public static class VoiceTopic implements Keepable {
            // field names match the JSON keys
            private String k;
            private String t;
            private String i;
            private String ai;

            public VoiceTopic() {

            }

            /**
             * Maps the readable argument names onto the short JSON fields: type to k, description
             * to t and imageUrl to i.
             */
            public VoiceTopic(String type, String description, String imageUrl, String ai) {
                this.k = type;
                this.t = description;
                this.i = imageUrl;
                this.ai = ai;
            }

            public String getType() {
                return k;
            }

            public String getDescription() {
                return t;
            }

            public String getImageUrl() {
                return i;
            }

            public String getAi() {
                return ai;
            }
        }
    }

    public static class PKLiveURLBean implements Keepable {
        public PKLiveURL listConfig;
    }

    public static class ActiveListResult implements Keepable {
        /**
         * Starts as an immutable empty list, so callers that want to add entries must assign a new
         * list; Gson overwrites it when the key is present.
         */
        public List<ActiveBean> activeConfig = Collections.emptyList();
    }

    public static class ActiveBean implements Keepable {
        public String img = "";
        public String jumpUrl = "";
    }

}
