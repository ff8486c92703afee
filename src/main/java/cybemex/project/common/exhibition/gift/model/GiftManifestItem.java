/*
 * Describes one gift in the catalogue: its identity, display data, prices, tags, options and ring
 * artwork, all held in public fields. getName picks a localised name from name_i18n against the
 * app language and falls back to name. The static checks classify an int code and do not read any
 * field. toString reports most fields but leaves out need_confirm, ring_info and levelUp.
 */
package cybemex.project.common.exhibition.gift.model;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.model.RoomGiftRebate;

public class GiftManifestItem implements Keepable {

    public int from_rev;

    public int cat_type;

    public int min_vip_level;

    public int priority;

    public String gift_type;

    public String name;

    public String image;

    //for local image
    public String localImage;

    public int status;

    /**
     * Defaults to 1000 when the incoming data gives no value.
     */
    public int popular = 1000;

    public CustomGiftAnim animate;

    public List<GiftManifestItemPrice> price;

    public String rebateMsg;

    public RoomGiftRebate rebateInfo;

    public HashMap<String, String> name_i18n;

    public HashMap<String,Float> sort_sub;

    public GiftOption option;

    public List<GiftManifestItemTag> tag;

    /**
     * Boxed, so a deserialiser could still leave it null despite the false default; callers
     * unboxing it should allow for that.
     */
    public Boolean need_confirm = false;

    public GiftRingInfoItem ring_info;

    public boolean levelUp;

    @Override
    public String toString() {
        return "GiftManifestItem{" +
                "gift_type='" + gift_type + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", localImage='" + localImage + '\'' +
                ", status=" + status +
                ", popular=" + popular +
                ", animate=" + animate +
                ", price=" + price +
                ", rebateMsg='" + rebateMsg + '\'' +
                ", rebateInfo=" + rebateInfo +
                ", name_i18n=" + name_i18n +
                ", sort_sub=" + sort_sub +
                ", option=" + option +
                ", from_rev=" + from_rev +
                ", cat_type=" + cat_type +
                ", min_vip_level=" + min_vip_level +
                ", priority=" + priority +
                ", tag=" + tag +
                '}';
    }

    /**
     * Same resolution order as the category name: zh-CN gives name directly. A language containing
     * "en" anywhere takes the "en" entry when present. An exact key match comes next, and name is
     * the fallback. An empty or null name_i18n always yields name.
     */
    public String getName() {
        if (TextUtils.equals(ApkToolKit.GetApkLanguage(), "zh-CN")) {
            return name;
        } else {
            if (name_i18n != null && name_i18n.size() > 0) {
                if (ApkToolKit.GetApkLanguage().contains("en") && name_i18n.containsKey("en")) {
                    return name_i18n.get("en");
                } else {
                    for (Map.Entry<String, String> item : name_i18n.entrySet()) {
                        String key = item.getKey();
                        String value = item.getValue();
                        if (TextUtils.equals(ApkToolKit.GetApkLanguage(), key)) {
                            return value;
                        }
                    }
                    return name;
                }
            } else {
                return name;
            }
        }
    }

    /**
     * Each of these three checks tests one code (1, 2 or 3) and is unrelated to the string
     * gift_type. Any other code makes all three return false.
     */
    public static boolean isNormalGift(int giftType) {
        if (giftType == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPropGift(int giftType) {
        if (giftType == 2) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVipGift(int giftType) {
        if (giftType == 3) {
            return true;
        } else {
            return false;
        }
    }

    public static class GiftManifestItemPrice implements Keepable {
        public String type;

        public int count;
    }

    public static class GiftManifestItemTag implements Keepable {
        public GiftManifestItemTagName name;
        public String startColor;
        public String endColor;
    }

    public static class GiftManifestItemTagName implements Keepable {
        public String f;
        public String j;
    }

    public static class GiftRingInfoItem implements Keepable{
        public String girlRingImage;
        public String manRingImage;
        public HeadDecorAnimData animate;
    }

    public static class GiftOption implements Keepable {
        /**
         * Starts as Collections.emptyList(), which is immutable, so adding to it fails unless the
         * list has been replaced.
         */
        public List<Integer> multi = Collections.emptyList();

        public Graffiti graffiti;

        public Upgrade upgrade;

        /**
         * Leaves upgrade out of the text.
         */
        @Override
        public String toString() {
            return "GiftOption{" +
                    "multi=" + multi +
                    ", graffiti=" + graffiti +
                    '}';
        }
    }

    public static class Graffiti implements Keepable {

        public boolean enabled;

        public String icon;

        public String localIcon;

        /**
         * Both sizes default to 0 when absent.
         */
        public int width = 0;;

        public int height = 0;;

        @Override
        public String toString() {
            return "Graffiti{" +
                    "enabled=" + enabled +
                    ", icon='" + icon + '\'' +
                    ", localIcon='" + localIcon + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    public static class Upgrade implements Keepable {

        public boolean enabled;

    }

}
