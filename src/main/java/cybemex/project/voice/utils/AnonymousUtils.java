/*
 * Converts anonymous-mode layout values between screen pixels and fractions of screen width stored
 * on each room user item, and maps voice-change codes to localized labels. The getters multiply
 * the item's display role size and rect by the current screen width. The toServer methods divide a
 * pixel value by the screen width to get back a fraction.
 */
package cybemex.project.voice.utils;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;

public class AnonymousUtils {


    /*
    * 获取宽度
    * */
    public static int getWidth(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        // Width and height are both fractions of screen width, so the aspect ratio holds on any
        // screen; for example w = 0.25 on a 1080 px screen gives 270, and the int cast drops any
        // fraction.
        return (int) (ScreenUtils.getCurrentScreenWidth() * enterRoomUserItem.display.role.size.w);
    }

    /*
    * 获取高度
    * */
    public static int getHeight(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        return (int) (ScreenUtils.getCurrentScreenWidth() * enterRoomUserItem.display.role.size.h);
    }

    /*
    * 获取X坐标
    * */
    public static float getX(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        return ScreenUtils.getCurrentScreenWidth() * enterRoomUserItem.display.rect.x;
    }

    /*
  * 获取Y坐标
  * */
    public static float getY(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        // Y is scaled by width too, which matches the width-based ratio that getYtoServer
        // produces.
        return ScreenUtils.getCurrentScreenWidth() * enterRoomUserItem.display.rect.y;
    }

    /*
* X坐标转换为相对屏幕宽度的比例
* */
    public static float getXtoServer(float x) {
        return x / ScreenUtils.getScreenWidth();
    }

    /*
  * Y坐标转换为相对屏幕宽度的比例
  * */
    public static float getYtoServer(float y) {
        return y / ScreenUtils.getScreenWidth();
    }


    /**
     * Codes 0 to 12 each map to their own string resource; any other code falls back to the code-0
     * label.
     */
    public static int getVoiceType(int code) {
        switch (code) {
            case 0:
                return R.string.anonymity_voice_0;
            case 1:
                return R.string.anonymity_voice_1;
            case 2:
                return R.string.anonymity_voice_2;
            case 3:
                return R.string.anonymity_voice_3;
            case 4:
                return R.string.anonymity_voice_4;
            case 5:
                return R.string.anonymity_voice_5;
            case 6:
                return R.string.anonymity_voice_6;
            case 7:
                return R.string.anonymity_voice_7;
            case 8:
                return R.string.anonymity_voice_8;
            case 9:
                return R.string.anonymity_voice_9;
            case 10:
                return R.string.anonymity_voice_10;
            case 11:
                return R.string.anonymity_voice_11;
            case 12:
                return R.string.anonymity_voice_12;
        }
        return R.string.anonymity_voice_0;
    }

    public static String getVoiceTypeString(int code) {
        // The change-voice label and the voice name are joined with no separator.
        return MessageUtils.getString(R.string.anonymity_change_voice) + MessageUtils.getString(getVoiceType(code));
    }


}
