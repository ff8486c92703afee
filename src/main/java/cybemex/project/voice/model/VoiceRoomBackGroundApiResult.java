/*
 * Describes a room's background settings: system backgrounds, user images, the current background
 * and a cover, with limits on image count and uploads. The four constants name background types.
 * CurImageItem compares its type against three of them to tell blur, system and custom apart.
 */
package cybemex.project.voice.model;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceRoomBackGroundApiResult implements Keepable {
    public static final String BLUR_AVATAR = "blur_avatar";  // 模糊背景
    public static final String DEFAULT = "default";         // 默认系统背景
    public static final String CUSTOM = "custom";           // 自定义背景图
    public static final String COVER = "cover";             // 房间封面
    public ArrayList<String> default_bg;                    // 系统提供背景
    public ArrayList<ImageItem> images;                     // 用户背景
    public CurImageItem current;                            // 当前背景
    /**
     * Defaults to 5 unless assigned; upload_limit and upload_times default to 0.
     */
    public int max_image = 5;                               // 图片最大限制个数
    public int upload_limit = 0;
    public int upload_times = 0;
    public Cover cover;


    /**
     * These inner classes are not static, so each instance needs an outer
     * VoiceRoomBackGroundApiResult.
     */
    public class Cover implements Keepable,Serializable{
        public String image_id;
        public String url;
    }

    public class CurImageItem implements Keepable {
        public String image_id;
        public String url;
        public String type;

        /**
         * TextUtils.equals compares by content, and because the constants are not null, a null
         * type makes all three checks false.
         */
        public boolean isBlur() {
            return TextUtils.equals(BLUR_AVATAR, type);
        }

        public boolean isSystem() {
            return TextUtils.equals(DEFAULT, type);
        }

        public boolean isCustom() {
            return TextUtils.equals(CUSTOM, type);
        }
    }

    public class ImageItem implements Keepable {
        public String image_id;
        public String url;
    }
}
