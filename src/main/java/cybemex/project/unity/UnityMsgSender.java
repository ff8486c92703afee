/*
 * Builds one UnityMessageBean per native event and hands it to the Unity runtime as a fastjson
 * string. Each sender gives the bean a new random UUID as its id and one action name from Bridge.
 * Any data goes into a freshly created payload map. Every message goes to the same receiver:
 * UnityPlayer.UnitySendMessage targets the game object named by BridgeManager and calls the method
 * named by BridgeName. No state is kept between calls apart from the log tag.
 */
package cybemex.project.unity;

import com.alibaba.fastjson.JSON;
import com.garteria.logger.LogUtil;
import com.nornedex.UnityMessageBean;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.UUID;

import cybemex.project.bean.GameStoreBean;

public class UnityMsgSender {

    private static String TAG = UnityMsgSender.class.getSimpleName();

    /**
     * BridgeName is the method name that UnitySendMessage calls, and BridgeManager below is the
     * game object name. Both must match the objects in the Unity scene.
     */
    private static final String BridgeName = "MsgFromNativeToUnity";
    private static final String BridgeManager = "UnityBridgeManager";

    /**
     * Action strings written into UnityMessageBean.action. This class sends UPDATE_CURUSER_DATA,
     * PLAYER_STOP_SINGING, ADS_INTER_BACK, ADS_REWARDED_BACK, IAP_SUCCESS, SET_ALL_LEVEL_INFO,
     * RESET_USER_DATA and SWITCH_SCENE; the rest are only declared here.
     */
    public static class Bridge {

        //开始唱歌
        public static final String PLAYER_BEGIN_SINGING = "player_begin_singing";
        //停止唱歌
        public static final String PLAYER_STOP_SINGING = "player_stop_singing";
        public static final String THINK_TRACK = "think_track";
        //赢得游戏
        public static final String WIN_GAME = "win_the_game";
        //切换场景
        public static final String SWITCH_SCENE = "switch_scene";
        //ar脸变化
        public static final String AR_FACE_CHANGED = "ar_face_changed";
        //更新服装
        public static final String UPDATE_CLOTHES = "update_clothes";
        //检查更新
        public static final String HOTUPDATE_CHECK = "hotupdate_check";
        //更新资源
        public static final String HOTUPDATE_DOWNLOAD = "hotupdate_download";
        //开始倒计时
        public static final String BEGIN_FREE_TIME = "begin_free_time";
        //点击了玩家
        public static final String CLICKED_PLAYER = "clicked_player";
        //设置当前账户信息
        public static final String UPDATE_CURUSER_DATA = "update_curuser_data";
        //激励视频
        public static final String ADS_REWARDED = "ads_rewarded";
        //激励视频反馈
        public static final String ADS_REWARDED_BACK = "ads_rewarded_back";
        //插屏视频
        public static final String ADS_INTER = "ads_inter";
        //插屏返回
        public static final String ADS_INTER_BACK = "ads_inter_back";
        //横幅
        public static final String ADS_BANNER = "ads_banner";
        //unity初始化成功
        public static final String UNITY_INITED = "unity_inited";
        //支付
        public static final String CLICKED_IAP_PRODUCT = "clicked_iap_product";
        //支付成功
        public static final String IAP_SUCCESS = "iap_success";
        //游戏等级汇总
        public static final String SET_ALL_LEVEL_INFO = "set_all_level_info";

        //重置用户数据
        public static final String RESET_USER_DATA = "reset_user_data";
    }

    /**
     * This is the only sender that sets IsPayloadHasData, to false. It carries the user id in a
     * top-level bean field instead of a payload map.
     */
    public static void sendSetCurrentUserInfo(String userId) {
        LogUtil.d(TAG, "sendSetCurrentUserInfo: ");
        UnityMessageBean bean = new UnityMessageBean();
        // A new UUID per message means two otherwise identical sends still have distinct ids.
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.UPDATE_CURUSER_DATA;
        bean.user_id = userId;
        bean.IsPayloadHasData = false;
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    public static void sendStopSing() {
        LogUtil.d(TAG, "sendStopSing: ");
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.PLAYER_STOP_SINGING;
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    /**
     * 告诉unity 插屏广告回调
     */
    public static void sendAdInterBack(int status) {
        LogUtil.d(TAG, "sendAdInterBack: " + status);
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.ADS_INTER_BACK;
        bean.payload = new HashMap<>();
        // The status int goes into the payload unchanged under the single key "value". The reward
        // callback below uses the same shape.
        bean.payload.put("value", status);
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    /**
     * 告诉unity 激励广告回调
     */
    public static void sendAdRewardBack(int status) {
        LogUtil.d(TAG, "sendAdInterBack: " + status);
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.ADS_REWARDED_BACK;
        bean.payload = new HashMap<>();
        bean.payload.put("value", status);
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    // 支付结果
    public static void sendPaymentResult(boolean success, String productID, String faileReason) {
        LogUtil.d(TAG, "sendPaymentResult: " + success + "====" + productID);
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        // Success and failure both use the IAP_SUCCESS action, and the "success" flag in the
        // payload tells them apart. For example, a failed purchase sends success=false together
        // with its reason.
        bean.action = Bridge.IAP_SUCCESS;
        bean.payload = new HashMap<>();
        bean.payload.put("success", success);
        bean.payload.put("productID", productID);
        // These three key strings, spelled exactly as written, define the payload shape. Renaming
        // one changes the JSON that Unity receives.
        bean.payload.put("faileReason", faileReason);
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    // 设置气泡等级
    public static void sendBubbleLevelInfo(HashMap<Integer, GameStoreBean.Bean> levelInfo, int nextLevel) {
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.SET_ALL_LEVEL_INFO;
        bean.payload = new HashMap<>();
        // The whole level map is serialized under "levelinfo", with the next level number beside
        // it under "next_level".
        bean.payload.put("levelinfo", levelInfo);
        bean.payload.put("next_level", nextLevel);
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    /**
     * Sends no payload; the action name alone carries the request.
     */
    public static void sendResetUserData() {
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.RESET_USER_DATA;
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }

    /**
     * Asks Unity to open a scene; the params go into the payload beside "scene_name".
     */
    public static void sendSwitchScene(String sceneName, HashMap<String, Object> params) {
        UnityMessageBean bean = new UnityMessageBean();
        bean.id = UUID.randomUUID().toString();
        bean.action = Bridge.SWITCH_SCENE;
        // Copying params leaves the caller's map unchanged. A null params map makes the HashMap
        // copy constructor throw.
        bean.payload = new HashMap<>(params);
        // Because this is put after the copy, it overwrites any "scene_name" entry that params
        // already held.
        bean.payload.put("scene_name", sceneName);
        UnityPlayer.UnitySendMessage(BridgeManager, BridgeName, JSON.toJSONString(bean));
    }
}
