/*
 * Action name strings grouped for mini-game and web pages, covering room entry, navigation,
 * sharing, country code choice and closing a view.
 */
package cybemex.project.common.bridge;

public interface WebNativeConstants {

    //MINI GAME 相关
    String ACTION_ENTER_ROOM = "enterRoom";
    String ACTION_ENTER_AUDIO_ROOM = "enterAudioRoom";
    String ACTION_APP_GOTO = "app_goto";


    //WEB 相关
    String ACTION_OPEN_SHARE = "openShareModal";

    //选择国家代码
    String ACTION_CHOOSE_COUNTRY_CODE = "CHOOSE_COUNTRY_CODE";

    String SHOW_YOURSELF = "SHOW_YOURSELF";

    String ACTION_CLOSE_VIEW = "ACTION_CLOSE_VIEW";

}
