/*
 * Static helpers around the SP key-value store, which holds user data, country codes, language
 * choices, protocol consent, the blacklist, launcher config, an SMS template and a daily pop-up
 * timer. The file also has small checks for room ids, nulls and the current user, plus a JSON
 * message builder. Each store method writes under a fixed string key and its getter reads that
 * same key, so the two literals must stay in step. The language helpers build on each other: an
 * explicit language wins over the default, and the locale checks test that result.
 */
package cybemex.project;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.logger.LogUtil;
import com.nornedex.GlobalUserState;
import com.cybemex.lib_tools.network.SP;

import cybemex.project.bean.UserBean;
import cybemex.project.common.tool.GsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LogicUtils {


    private static final String TAG = "LogicUtils";

    /**
     * Returns true exactly when roomId parses as a signed 64-bit integer. For example 12345 and -7
     * give true, while abc, an empty string, null or a number beyond the long range all throw and
     * give false.
     */
    public static boolean isTour(String roomId) {
        try {
            Long.parseLong(roomId);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isFirst() {
        return true;
    }

    public static boolean isFirstMaster() {
        return true;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean notNull(Object object) {
        return !isNull(object);
    }

    public static void storeGameEnter(boolean enter) {
    }

    public static void storeGameMaster(boolean master) {
    }

    /**
     * Wraps the payload as an object with type, payload and msg_id. Android's JSONObject.put
     * removes a key whose value is null, so a null msgID or payload leaves that field out.
     */
    public static String createSendMessageFromJsonToString(String type, JSONObject payload, String msgID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("payload", payload);
            jsonObject.put("msg_id", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Null and empty input both give an empty string, so this method never returns null.
     */
    public static String getText(CharSequence str) {
        return !TextUtils.isEmpty(str) ? str.toString() : "";
    }

    /**
     * Null or empty data is ignored, which leaves any user data stored earlier in place.
     */
    public static void storeUserData(String userData) {
        if (!TextUtils.isEmpty(userData)) {
            LogUtil.d(userData);
            SP.get().store("USERDATA.txt", userData);
        }
    }

    /**
     * Returns null when reading or parsing fails, because the exception is only printed; callers
     * must check the result for null.
     */
    public static UserBean getUserData() {
        UserBean bean = null;
        try {
            String userData = SP.get().get("USERDATA.txt");
            bean = GsonParser.parseToBean(userData, UserBean.class);
            LogUtil.d(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void storeGameModeConfig(String config) {
        LogUtil.d(config);
        SP.get().store("GAME_MODE_CONFIG", config);
    }

    public static void clearUserData() {
        SP.get().clear("USERDATA.txt");
    }

    public static String getRemarkData() {
        return SP.get().get("REMARK_DATA");
    }

    public static void saveRemarkData(String remark) {
        SP.get().store("REMARK_DATA", remark);
    }

    public static void clearRemarkData() {
        SP.get().clear("REMARK_DATA");
    }

    public static void storeCountryCode(String CodeData) {
        if (!TextUtils.isEmpty(CodeData)) {
            LogUtil.d(CodeData);
            SP.get().store("COUNTRY_CODE", CodeData);
        }
    }

    public static String getCountryCode() {
        String info = SP.get().get("COUNTRY_CODE");
        LogUtil.e(info);
        return info;
    }

    public static void storeLoginCountryCode(String CodeData) {
        if (!TextUtils.isEmpty(CodeData)) {
            LogUtil.d(CodeData);
            SP.get().store("LOGIN_COUNTRY_CODE", CodeData);
        }
    }

    public static String getLoginCountryCode() {
        String info = SP.get().get("LOGIN_COUNTRY_CODE");
        LogUtil.e(info);
        return info;
    }

    public static String getOldUserId() {
        String userId = SP.get().get("OLD_USER_ID");
        LogUtil.d("getOldUserId: " + userId);
        return userId;

    }

    public static void storeUserId(String input) {
        SP.get().store("OLD_USER_ID", input);
    }

    /**
     * Defaults to true when nothing has been stored under PROTOCOL.
     */
    public static boolean readProtocol() {
        boolean flag = SP.get().getBoolean("PROTOCOL", true);
        LogUtil.d("readProtocol: " + flag);
        return flag;
    }

    public static void storeProtocol(boolean agree) {
        SP.get().store("PROTOCOL", agree);
    }

    public static String getAppAPI() {
        String flag = SP.get().get("APP_API");
        LogUtil.d("getAppAPI: " + flag);
        return flag;
    }

    public static void storeAppAPI(String api) {
        SP.get().store("APP_API", api);
    }

    public static String getJudgeSoundType() {
        String flag = SP.get().get("JUDGE_SOUND");
        LogUtil.d("getJudgeSoundType: " + flag);
        return flag;
    }

    public static void storeJudgeSoundType(String type) {
        SP.get().store("JUDGE_SOUND", type);
    }

    public static String getFirstJudgeSoundType() {
        return getJudgeSoundType();
    }

    public static String getBlacklistData() {
        String flag = SP.get().get("BLACK_LIST_DATA");
        LogUtil.d("getBlacklistData:" + flag);
        return flag;
    }

    public static void storeBlacklist(String blacklist) {
        SP.get().store("BLACK_LIST_DATA", blacklist);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches when the global user id is
     * also null.
     */
    public static boolean isSelf(String userId) {
        return TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), userId);
    }

    public static void storeDefaultLanguage(String language) {
        SP.get().store("default_language", language);
    }

    public static String getDefaultLanguage() {
        String language = SP.get().get("default_language");
        LogUtil.d("language default: " + language);
        return language;
    }

    public static void storeLanguage(String language) {
        SP.get().store("language", language);
    }

    public static String getLanguage() {
        String language = SP.get().get("language");
        LogUtil.d("language: " + language);
        return language;
    }

    /**
     * A stored explicit language takes precedence, and the default language is used only when that
     * value is null or empty.
     */
    public static String getFirstLanguage() {
        String language = getLanguage();
        if (TextUtils.isEmpty(language)) language = getDefaultLanguage();
        Log.e(TAG, "system lang is: " + language);
        return language;
    }

    /**
     * These checks match by substring on the chosen language code, so for example ms-MY counts as
     * Malay.
     */
    public static boolean useMalay() {
        String language = getFirstLanguage();
        return language.contains("ms");
    }

    public static boolean useIn() {
        String language = getFirstLanguage();
        return language.contains("in");
    }

    public static boolean useDefaultMalay() {
        String language = getDefaultLanguage();
        return language.contains("ms");
    }

    public static void recordEnterFMRoom() {
        SP.get().store("FM_ENTERED", true);
    }

    public static boolean hasEnteredFMRoom() {
        return SP.get().getBoolean("FM_ENTERED");
    }

    public static void storeLauncherBeanData(String beanString) {
        SP.get().store("LAUNCHER_CONFIG_BEAN", beanString);
    }

    public static String getLauncherBeanData() {
        return SP.get().get("LAUNCHER_CONFIG_BEAN");
    }

    public static String getSMSTemplate() {
        return SP.get().get("SMS_TEMPLATE");
    }

    public static void storeSMSTemplate(String template) {
        SP.get().store("SMS_TEMPLATE", template);
    }

    public static int getSMSSvCode() {
        return SP.get().getInt("SMS_SV_CODE");
    }

    public static void storeSMSSvCode(int code) {
        SP.get().store("SMS_SV_CODE", code);
    }

    public static boolean isDevMode() {
        return SP.get().getBoolean("Developer_Password");
    }

    public static void setDevMode(boolean mode) {
        SP.get().store("Developer_Password", mode);
    }

    /**
     * Records the current time; after this, getPop reports false until more than a day has passed.
     */
    public static void storeNoPop() {
        long currentTime = System.currentTimeMillis();
        SP.get().store("POP_RECORD_TIME", currentTime);
    }

    /**
     * True once more than 86,400,000 ms (24 hours) have passed since the stored time. At exactly
     * 24 hours it is still false, and one millisecond later it is true.
     */
    public static boolean getPop() {
        long recordTime = SP.get().getLong("POP_RECORD_TIME");
        long currentTime = System.currentTimeMillis();
        return currentTime - recordTime > 24 * 60 * 60 * 1000;
    }

}
