/*
 * Sends named analytics events and errors to the reporter held by the application singleton, using
 * one fixed string per event. Each event method passes its constant to report, which calls
 * onEvent. Error methods go through reportNormalError, which calls reportError with the exception
 * and the name. Both catch any exception raised while fetching the reporter or sending, and print
 * its stack trace, so a reporting failure never reaches the caller. Some methods have empty bodies
 * and send nothing.
 */
package cn.sytarex.support;

import cn.sytarex.service.SytarexApplication;

public enum ReportRobot {

    /**
     * The only constant, so every caller shares this one instance, as in
     * ReportRobot.robot.report(...). Its fields are all final strings, so it holds no state that
     * calls could change.
     */
    robot;

    /**
     * The string sent for an audio record init failure is AUDIO_RECORD_NO_PERMISSION, not the
     * field's name. Reporting output carries that string, whichever method triggered it.
     */
    private final String AUDIO_RECORD_INIT_FAIL = "AUDIO_RECORD_NO_PERMISSION";
    private final String AUDIO_RECORD_RELEASE = "AUDIO_RECORD_RELEASE";
    private final String AUDIO_RECORD_INIT_NORMAL = "AUDIO_RECORD_INIT_NORMAL";
    private final String AUDIO_ERROR_NO_PERMISSIONS = "AUDIO_ERROR_NO_PERMISSIONS";
    private final String AUDIO_ERROR_X86 =  "AUDIO_ERROR_X86";

    /**
     * Sent by reportMediaStreamNormal and reportMediaStreamDanger. The code here does not say
     * which outcome each one marks.
     */
    private final String CREATE_MEDIA_STREAM_NORMAL =  "CREATE_MEDIA_STREAM_NORMAL";
    private final String CREATE_MEDIA_STREAM_DANGER =  "CREATE_MEDIA_STREAM_DANGER";

    private final String CREATE_FACTORY = "CREATE_FACTORY";
    private final String RELEASE_FACTORY = "RELEASE_FACTORY";

    private final String CREATE_PEERCONNECTION = "CREATE_PEERCONNECTION";
    private final String RELEASE_PEERCONNECTION = "RELEASE_PEERCONNECTION";

    private final String RELEASE_AUDIO_TRACKER = "RELEASE_AUDIO_TRACKER";
    private final String RELEASE_VIDEO_TRACKER = "RELEASE_VIDEO_TRACKER";

    private final String CREATE_AUDIO_SOURCE = "CREATE_AUDIO_SOURCE";
    private final String RELEASE_AUDIO_SOURCE = "RELEASE_AUDIO_SOURCE";
    private final String CREATE_VIDEO_SOURCE =  "CREATE_VIDEO_SOURCE";
    private final String RELEASE_VIDEO_SOURCE =  "RELEASE_VIDEO_SOURCE";

    private final String RECEIVE_ROOM_INFO = "RECEIVE_ROOM_INFO";
    private final String CREATE_OFFER = "CREATE_OFFER";

    /**
     * These three are private, so they can only be sent through the LeanCloud methods below.
     */
    private final String LEAN_CLOUD_OPEN_SUCCESS = "LEAN_CLOUD_OPEN_SUCCESS";
    private final String LEAN_CLOUD_OPEN_FAIL = "LEAN_CLOUD_OPEN_FAIL";
    private final String LEAN_CLOUD_OPEN_FAIL_USER_ID_IS_NULL = "LEAN_CLOUD_OPEN_FAIL_USER_ID_IS_NULL";

    /**
     * From here on the constants are public and have no wrapper method. Callers pass them straight
     * to report, for example report(robot.FM_BUTTON_PK).
     */
    public final String UDP_AVAILABLE = "UDP_AVAILABLE";
    public final String UDP_UNAVAILABLE = "UDP_UNAVAILABLE";

    public final String VOICE_BUTTON_XISHUO = "VOICE_BUTTON_XISHUO";
    public final String VOICE_BUTTON_XIAOXI =  "VOICE_BUTTON_XIAOXI";
    public final String VOICE_BUTTON_FATU =  "VOICE_BUTTON_FATU";
    public final String VOICE_BUTTON_PK =  "VOICE_BUTTON_PK";
    public final String VOICE_BUTTON_TIAOYINTAI =  "VOICE_BUTTON_TIAOYINTAI";
    public final String VOICE_BUTTON_PIAOPING =  "VOICE_BUTTON_PIAOPING";
    public final String VOICE_BUTTON_YULEDAOJU =  "VOICE_BUTTON_YULEDAOJU";
    public final String VOICE_BUTTON_MOFABIAOQING =  "VOICE_BUTTON_MOFABIAOQING";
    public final String VOICE_BUTTON_FAHONGBAO =  "VOICE_BUTTON_FAHONGBAO";
    public final String VOICE_BUTTON_SONGLI =  "VOICE_BUTTON_SONGLI";
    public final String VOICE_BUTTON_FANGJIANDIANZAN =  "VOICE_BUTTON_FANGJIANDIANZAN";

    public final String FM_BUTTON_LIANMAI =  "FM_BUTTON_LIANMAI";
    public final String FM_BUTTON_XIAOXI =  "FM_BUTTON_XIAOXI";
    public final String FM_BUTTON_FATU =  "FM_BUTTON_FATU";

    public final String FM_BUTTON_TIAOYINTAI =  "FM_BUTTON_TIAOYINTAI";
    public final String FM_BUTTON_PIAOPING =  "FM_BUTTON_PIAOPING";
    public final String FM_BUTTON_YULEDAOJU =  "FM_BUTTON_YULEDAOJU";
    public final String FM_BUTTON_MOFABIAOQING =  "FM_BUTTON_MOFABIAOQING";
    public final String FM_BUTTON_FAHONGBAO =  "FM_BUTTON_FAHONGBAO";
    public final String FM_BUTTON_SONGLI =  "FM_BUTTON_SONGLI";
    public final String FM_BUTTON_FANGJIANDIANZAN =  "FM_BUTTON_FANGJIANDIANZAN";
    public final String FM_BUTTON_DOUTU =  "FM_BUTTON_DOUTU";
    public final String FM_BUTTON_PK =  "FM_BUTTON_PK";

    public final String YULEDAOJU_GAOSHI =  "YULEDAOJU_GAOSHI";
    public final String YULEDAOJU_SHUIGUOJI =  "YULEDAOJU_SHUIGUOJI";
    public final String YULEDAOJU_ZHANGYUJI =  "YULEDAOJU_ZHANGYUJI";
    public final String YULEDAOJU_CHOUMAIXU =  "YULEDAOJU_CHOUMAIXU";
    public final String YULEDAOJU_SHAIZI =  "YULEDAOJU_SHAIZI";
    public final String YULEDAOJU_LIANGDENG =  "YULEDAOJU_LIANGDENG";
    public final String YULEDAOJU_CAIQUAN =  "YULEDAOJU_CAIQUAN";
    public final String YULEDAOJU_CHOUWANFA =  "YULEDAOJU_CHOUWANFA";
    public final String YULEDAOJU_PUKEPAI =  "YULEDAOJU_PUKEPAI";
    public final String YULEDAOJU_CHUINIU =  "YULEDAOJU_CHUINIU";
    public final String YULEDAOJU_DAFEN =  "YULEDAOJU_DAFEN";
    public final String YULEDAOJU_PAOYINGBI =  "YULEDAOJU_PAOYINGBI";
    public final String YULEDAOJU_LIWUDANLAN =  "YULEDAOJU_LIWUDANLAN";
    public final String YULEDAOJU_LUWUDANFEN =  "YULEDAOJU_LUWUDANFEN";
    public final String YULEDAOJU_JUSHOU =  "YULEDAOJU_JUSHOU";
    public final String YULEDAOJU_GUZHANG =  "YULEDAOJU_GUZHANG";
    public final String YULEDAOJU_QIULIWU =  "YULEDAOJU_QIULIWU";
    public final String YULEDAOJU_LONGZHU =  "YULEDAOJU_LONGZHU";


    /**
     * The three silence events have the wrappers reportSilenceShow, reportSilenceConfirm and
     * reportSilenceCancel near the end.
     */
    public final String EVENT_SILENCE_SHOW = "EVENT_SILENCE_SHOW";
    public final String EVENT_SILENCE_CONFIRM = "EVENT_SILENCE_CONFIRM";
    public final String EVENT_SILENCE_CANCEL = "EVENT_SILENCE_CANCEL";

    /**
     * EVENT_EMOTION has no wrapper here and reaches the reporter only through a direct report
     * call.
     */
    public final String EVENT_EMOTION = "EVENT_EMOTION";
    public final String EVENT_RXJAVA_ERROR = "EVENT_RXJAVA_ERROR";

    public void reportLeanCloudOpenFailIdIsNULL(){
        report(LEAN_CLOUD_OPEN_FAIL_USER_ID_IS_NULL);
    }

    public void reportLeanCloudOpenSuccess() {
        report(LEAN_CLOUD_OPEN_SUCCESS);
    }

    /**
     * Sends the failure as a plain event with no exception attached. The overload below sends it
     * through the error path instead.
     */
    public void reportLeanCloudOpenFail(){
        report(LEAN_CLOUD_OPEN_FAIL);
    }

    /**
     * The same name, LEAN_CLOUD_OPEN_FAIL, goes to reportError with the exception. A failure can
     * therefore show up as an event, an error, or both, depending on which overload the caller
     * picks.
     */
    public void reportLeanCloudOpenFail(Exception exception){
        reportNormalError(LEAN_CLOUD_OPEN_FAIL,exception);
    }

    /**
     * The reporter takes its arguments in the reverse order, exception first and then name.
     * Callers of this method give the name first.
     */
    public void reportNormalError(String name,Exception exception){
        // Anything thrown is caught and printed. That includes a NullPointerException if
        // getInstance or getReporter returns null, or a throw from reportError itself. The caller
        // never sees it.
        try {
            SytarexApplication.getInstance().getReporter().reportError(exception,name);
        }catch (Exception et){
            et.printStackTrace();
        }
    }

    public void reportReceiveRoomInfo() {
        report(RECEIVE_ROOM_INFO);
    }

    public void reportCreateOffer() {
        report(CREATE_OFFER);
    }

    public void reportCreateAudioSource(){
        report(CREATE_AUDIO_SOURCE);
    }

    public void reportReleaseAudioSource(){
        report(RELEASE_AUDIO_SOURCE);
    }

    public void reportCreateVideoSource(){
        report(CREATE_VIDEO_SOURCE);
    }

    public void reportReleaseVideoSource(){
        report(RELEASE_VIDEO_SOURCE);
    }

    /**
     * Named differently from the report* methods, but it sends UDP_AVAILABLE through the same
     * report path.
     */
    public final void udpAvailable() {
            report(UDP_AVAILABLE);
    }

    public final void udpUnAvailable() {
        report(UDP_UNAVAILABLE);
    }


    public void reportAudioTrackerRelease(){
        report(RELEASE_AUDIO_TRACKER);
    }

    public void reportVideoTrackerRelease(){
        report(RELEASE_VIDEO_TRACKER);
    }

    public void reportAudioRecordRelease(){
        report(AUDIO_RECORD_RELEASE);
    }

    public void reportCreatePeerConnection(){
        report(CREATE_PEERCONNECTION);
    }

    public void reportReleasePeerConnection(){
        report(RELEASE_PEERCONNECTION);
    }

    /**
     * Sends AUDIO_RECORD_NO_PERMISSION, the value of AUDIO_RECORD_INIT_FAIL. Calling this method
     * or reportAudioErrorNoPermission therefore gives two different event strings.
     */
    public void reportAudioRecordInitFail() {
        report(AUDIO_RECORD_INIT_FAIL);
    }

    /**
     * Every wrapper here uses this single event path. Any string, including one not declared in
     * this enum, goes unchanged to onEvent.
     */
    public void report(String name) {
        // Failures are caught and only printed, so a missing application instance or reporter
        // loses the event without stopping the caller.
        try {
            SytarexApplication.getInstance().getReporter().onEvent(name);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void reportAudioErrorNoPermission (){
        report(AUDIO_ERROR_NO_PERMISSIONS);
    }

    public void reportAudioRecordInitSuccess (){
        report(AUDIO_RECORD_INIT_NORMAL);
    }

    /**
     * Sends AUDIO_ERROR_X86 as a plain event. No device check happens here, so deciding when it
     * applies is left to the caller.
     */
    public void reportAudioErrorX86(){
        report(AUDIO_ERROR_X86);
    }

    public void reportMediaStreamNormal(){
        report(CREATE_MEDIA_STREAM_NORMAL);
    }

    public void reportMediaStreamDanger(){
        report(CREATE_MEDIA_STREAM_DANGER);
    }

    public void reportCreateFactory(){
        report(CREATE_FACTORY);
    }

    public void reportReleaseFactory(){ report(RELEASE_FACTORY);
    }

    public void reportSilenceShow() { report(EVENT_SILENCE_SHOW); }

    public void reportSilenceConfirm() { report(EVENT_SILENCE_CONFIRM); }

    public void reportSilenceCancel() { report(EVENT_SILENCE_CANCEL); }

    /**
     * Sends only the event name. Any exception detail is not passed on, unlike reportNormalError.
     */
    public void reportRXJavaError() { report(EVENT_RXJAVA_ERROR); }

    /**
     * The login methods have empty bodies, so calling them sends no event.
     */
    public void reportGoogleLogin() {}

    public void reportFBLogin() {}

    public void reportWeXinLogin() {}

    /**
     * The from argument is not used, and nothing is sent for upload failures.
     */
    public void reportUploadQiNiuFailure(String from) {}

    public void reportUploadServerFailure(String from) {}
}
