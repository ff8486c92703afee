/*
 * Describes how a room game is shown: icons and URL, webview and display type, speaking location,
 * operation bar and gift-animation flags.
 */
package cybemex.project.common.model.action;

public class ClientActionRoomGameState {

    public String gameIconBig = "";
    public String gameIconSmall = "";
    public String gameUrl = "";



    public String serverKeyString;//服务器key
    public String gameType = "";
    public boolean showWebView = false;
    public int showType;//1 web 2native
    public boolean inGame = false;
    public boolean opBar = true; //point可控制吗
    public String speakLocation = "";//1全部，2座位上，3无
    public int duration; //duration
    public boolean disableGiftShow;//true，不允许礼物动画播放代表游戏中

    /**
     * Restores the display fields for reuse but leaves serverKeyString and inGame unchanged. It
     * sets duration to 30, not the field's initial 0, and returns this so calls can chain.
     */
    public ClientActionRoomGameState reset() {
        gameUrl = "";
        gameIconBig = "";
        gameIconSmall = "";
        gameType = "";
        showWebView = false;
        showType = 0;
        opBar = true;
        speakLocation = "";
        duration = 30;
        disableGiftShow = false;
        return this;
    }
}
