/*
 * Wraps a ConversationMsg with client-side display and send state: a bit set of upload and
 * transport flags, whether the message came from the client or the server, whether its time is
 * shown, and a resend flag. The mark methods move these bits through the upload and send steps,
 * with markSuccess wiping every other bit and restamping the message time. Most getters read one
 * nested payload field inside try/catch and turn missing values into "", and getCovMainType picks
 * a display category through a chain of fallbacks.
 */
package cybemex.project.chat.bean;

import android.text.TextUtils;

import com.garteria.DateToolKit;

import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.common.effect.EffectsManager;

public class ConversationMsgWrapper {
    /**
     * Each state is a separate bit, so several can be set at once; after markUploadSuccess and
     * then markTransporting, mState is 0x04 | 0x08 = 0x0C, and both isUploadSuccess and isLoading
     * are true.
     */
    public static final int STATE_UPLOADING = 0x01;//上传中
    public static final int STATE_UPLOAD_ERROR = 0x02;
    public static final int STATE_UPLOAD_SUCCESS = 0x04;//上传完成
    public static final int STATE_TRANSPORTING = 0x08;//发送中
    public static final int STATE_TRANSPORTING_ERROR = 0x10;//发送错误
    public static final int STATE_SUCCESS = 0x20;//发送成功
    public static final int STATE_NONE = 0x00;

    /**
     * Host marks who produced the message; new wrappers start as client until markServer is
     * called.
     */
    private static final int HOST_CLIENT = 0x1;
    private static final int HOST_SERVER = 0x2;

    private ConversationMsg mRealMsg;
    private int mState;
    /**
     * Cached from the payload at construction; later changes to cov_data.mType are not reflected
     * here.
     */
    public int mMsgType = -1;

    private int mHost = HOST_CLIENT;
    private boolean mShow = true;
    private boolean resendFlag = false;

    /**
     * Reads msg.cov_data right away, so a null message or a null cov_data throws
     * NullPointerException during construction.
     */
    public ConversationMsgWrapper(ConversationMsg msg) {
        mRealMsg = msg;
        mMsgType = mRealMsg.cov_data.mType;
    }

    public void setTimeShow(boolean show) {
        mShow = show;
    }

    public boolean getTimeShow() {
        return mShow;
    }

    /**
     * True only when every bit of the argument is set; with STATE_NONE (0) it is always true.
     */
    private boolean hasState(int state) {
        return (mState & state) == state;
    }

    private void markState(int state) {
        mState = (mState | state);
    }

    private void clearState(int state) {
        mState = mState & (~state);
    }

    /**
     * Masking with 0 always yields 0, dropping every flag at once.
     */
    private void clearState() {
        mState = mState & 0x00;
    }

    /**
     * Clearing both error bits first means a retried send stops reporting isError; the upload
     * success bit is kept.
     */
    public void markTransporting() {
        clearState(STATE_TRANSPORTING_ERROR);
        clearState(STATE_UPLOAD_ERROR);
        markState(STATE_TRANSPORTING);
    }

    /**
     * Leaves the upload bits as they are, so an uploaded file still counts as uploaded after a
     * failed send.
     */
    public void markTransportError() {
        clearState(STATE_TRANSPORTING);
        markState(STATE_TRANSPORTING_ERROR);
    }

    /**
     * Wipes upload and error bits before setting success, so a finished message reports only
     * isSuccess.
     */
    public void markSuccess() {
        clearState();
        markState(STATE_SUCCESS);
        // Restamps the message with the device's current time, which changes its position in
        // isAfter and the created_at fallback in isSame.
        getRealMsg().created_at = DateToolKit.getCurrentISOTime();
    }

    /**
     * Does not clear an earlier STATE_UPLOAD_SUCCESS bit, so a re-upload can show both loading and
     * upload success.
     */
    public void markUploading() {
        clearState(STATE_UPLOAD_ERROR);
        markState(STATE_UPLOADING);
    }

    public void markUploadError() {
        clearState(STATE_UPLOADING);
        markState(STATE_UPLOAD_ERROR);
    }

    public void markUploadSuccess() {
        clearState(STATE_UPLOADING);
        clearState(STATE_UPLOAD_ERROR);
        markState(STATE_UPLOAD_SUCCESS);
    }

    /**
     * Replaces the whole bit set, so any flag missing from the argument is lost.
     */
    public void setState(int state) {
        mState = state;
    }

    public boolean isUploadSuccess() {
        return hasState(STATE_UPLOAD_SUCCESS);
    }

    public boolean isUploadError() {
        return hasState(STATE_UPLOAD_ERROR);
    }

    public boolean isClient() {
        return mHost == HOST_CLIENT;
    }

    public void markClient() {
        mHost = HOST_CLIENT;
    }

    public void markServer() {
        mHost = HOST_SERVER;
    }

    public boolean isServer() {
        return mHost == HOST_SERVER;
    }

    /**
     * True while either an upload or a send is in progress.
     */
    public boolean isLoading() {
        return hasState(STATE_UPLOADING) || hasState(STATE_TRANSPORTING);
    }

    /**
     * True when either the upload or the send failed.
     */
    public boolean isError() {
        return hasState(STATE_UPLOAD_ERROR) || hasState(STATE_TRANSPORTING_ERROR);
    }

    public boolean isSuccess() {
        return hasState(STATE_SUCCESS);
    }

    //获取真实消息
    public ConversationMsg getRealMsg() {
        return mRealMsg;
    }

    //获取音频地址
    public String getAudioUrl() {
        String url = null;
        try {
            url = mRealMsg.cov_data.data.file.url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing file or an empty url both come back as "".
        return TextUtils.isEmpty(url) ? "" : url;
    }

    //获取音频长度
    public long getAudioLength() {
        // 0 stands for an unknown length as well as a missing file or meta.
        long length = 0;
        try {
            length = mRealMsg.cov_data.data.file.meta.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    //获取文件本地路径
    public String getFileLocalPath() {
        String filePath = "";
        try {
            filePath = mRealMsg.cov_data.data.file.path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(filePath) ? filePath : "";
    }

    public String getMsgText() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public String getMsgTitle() {
        String title = "";
        try {
            title = mRealMsg.cov_data.data.title;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getImage() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public String getStatus() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.params.status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * May return null when the payload has no params; callers must check.
     */
    public ConversationMsg.Data.Params getParams() {
        ConversationMsg.Data.Params params = null;
        try {
            params = mRealMsg.cov_data.data.params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public String getThemeType() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.params.theme_type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public String getEvent() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.event;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public String getDiscountId() {
        String result = "";
        try {
            result = mRealMsg.cov_data.data.params.discount_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public String getImageToUrl() {
        String url = "";
        try {
            url = mRealMsg.cov_data.data.url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(url) ? "" : url;
    }


    /**
     * Unlike the neighbouring getters, this returns null, not "", when SYS_DATA is absent.
     */
    public String getAppGoto() {
        String appGoto = "";
        try {
            appGoto = mRealMsg.cov_data.data.attrs.get("SYS_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appGoto;
    }

    /**
     * These attrs getters rely on ConversationMsg.fromAttrs, so they never return null.
     */
    public String getInviteRoomType() {
        return mRealMsg.fromAttrs("GAME_TYPE");
    }

    public String getInviteRoomChildType() {
        return mRealMsg.fromAttrs("child_type");
    }

    public String getInviteRoomId() {
        return mRealMsg.fromAttrs("ROOM_ID");
    }

    public String getInviteRoomPassword() {
        return mRealMsg.fromAttrs("ROOM_PASSWORD");
    }

    public String getGiftIcon() {
        return mRealMsg.fromAttrs("GIFT_IMAGE");
    }

    public String getGiftType() {
        return mRealMsg.fromAttrs("GIFT_TYPE");
    }

    public String getSendType() {
        return mRealMsg.fromAttrs("SEND_TYPE");
    }

    public String getPetName() {
        return mRealMsg.fromAttrs("PET_NAME");
    }

    public String getPetImage() {
        return mRealMsg.fromAttrs("PET_HEAD");
    }

    public String getGiftName() {
        return mRealMsg.fromAttrs("GIFT_NAME");
    }

    public String getGiftRebate() {
        return mRealMsg.fromAttrs("GIFT_REBATE");
    }

    public String getGiftRebateData() {
        return mRealMsg.fromAttrs("GIFT_REBATE_DATA");
    }

    public String getMiniGameType() {
        return mRealMsg.fromAttrs("MINI_GAME_TYPE");
    }

    public String getMiniGameName() {
        return mRealMsg.fromAttrs("MINI_GAME_NAME");
    }

    public String getMiniGameIcon() {
        return mRealMsg.fromAttrs("MINI_GAME_ICON");
    }

    public String getMiniGameCountDown() {
        return mRealMsg.fromAttrs("MINI_COUNTDOWN_TIME");
    }

    public String getPrivacyRoomCountDown() {
        return mRealMsg.fromAttrs("PRIVACY_COUNTDOWN_TIME");
    }

    /**
     * Compares the wrapped messages by ConversationMsg.isSame; a null wrapper or null inner
     * message gives false.
     */
    public boolean isSame(ConversationMsgWrapper msg) {
        if (msg == null) {
            return false;
        }
        if (this.getRealMsg() != null && msg.getRealMsg() != null) {
            return this.getRealMsg().isSame(msg.getRealMsg());
        }
        return false;
    }

    /**
     * Delegates to ConversationMsg.isAfter with the same null handling.
     */
    public boolean isAfter(ConversationMsgWrapper msg) {
        if (msg == null) {
            return false;
        }
        if (this.getRealMsg() != null && msg.getRealMsg() != null) {
            return this.getRealMsg().isAfter(msg.getRealMsg());
        }
        return false;
    }

    public boolean isResend() {
        return resendFlag;
    }

    public void setResend(boolean resend) {
        resendFlag = resend;
    }

    //获取涂鸦地址
    public String getCovDataGraffiti() {
        String url = null;
        try {
            url = mRealMsg.cov_data.data.attrs.get("graffiti");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(url) ? "" : url;
    }

    //获取接收者名字
    public String getReceivedUserName() {
        String urlTo = null;
        try {
            urlTo = mRealMsg.cov_data.data.attrs.get("RECEIVED_USER_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(urlTo) ? "" : urlTo;
    }

    /**
     * Resolution order: the main_type attr; else PET if the gift type contains "pet_egg"; else
     * EffectsManager.isCatType; else ConversationMainTypeContext's mapping; else TOOL when
     * EffectsManager supports the card; else GIFT.
     */
    public String getCovMainType() {
        String mainType = "";
        try {
            mainType = mRealMsg.cov_data.data.attrs.get("main_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mainType)) {
            // getGiftType comes from fromAttrs and is never null, so contains is safe even with no
            // GIFT_TYPE.
            if (getGiftType().contains("pet_egg")) {
                mainType = ConversationMainTypeContext.PET;
            } else {
                // isCatType returns a string, and an empty or null one lets the next fallback run.
                mainType = EffectsManager.isCatType(getGiftType());
            }
        }
        if (TextUtils.isEmpty(mainType)) {
            mainType = ConversationMainTypeContext.getInstance().getMainType(getGiftType());
        }
        // Only reached when every earlier step came up empty.
        if (TextUtils.isEmpty(mainType) && EffectsManager.SupportThisCard(getGiftType())) {
            mainType = ConversationMainTypeContext.TOOL;
        }
        // GIFT is the last fallback.
        if (TextUtils.isEmpty(mainType)) {
            mainType = ConversationMainTypeContext.GIFT;
        }
        return mainType;
    }

    public int getSovsendCount() {
        int result = 0;
        try {
            // A missing or non-numeric send_count makes parseInt throw, which leaves the result at
            // 0.
            result = Integer.parseInt(mRealMsg.cov_data.data.attrs.get("send_count"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
