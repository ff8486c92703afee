/*
 * Describes one werewolf-scene background: a type key, a price, a name in simplified and
 * traditional Chinese, and two sets of day/night frame lists. getName picks the name variant that
 * matches ToolKit.isSimplified(). createDefaultBackGround hands off to the module services helper.
 */
package cybemex.project.common.effect.constant;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.effect.gifts.CustomGiftAnim;
import cybemex.project.common.service.WereWolfModuleServicesHelper;

public class WereWolfBackGround implements Keepable {


    public String type;
    public WereWolfScenePrice price;
    public WereWolfBackGroundName name;
    public WereWolfBackGroundAnimate all_frames;
    public WereWolfBackGroundAnimate simple_frames;

    /**
     * The price is created here so that a newly constructed background never has a null price.
     */
    public WereWolfBackGround() {
        price = new WereWolfScenePrice();
    }

    public static class WereWolfBackGroundName implements Keepable {
        public String zh_hans;
        public String zh_hant;
    }

    /**
     * Each list holds the frames for one phase of the day/night cycle, and frame_time is shared by
     * all four lists.
     */
    public static class WereWolfBackGroundAnimate implements Keepable {
        public List <CustomGiftAnim.CustomAnimFrame> sunup;
        public List <CustomGiftAnim.CustomAnimFrame> set_to_up;
        public List <CustomGiftAnim.CustomAnimFrame> sunset;
        public List <CustomGiftAnim.CustomAnimFrame> up_to_set;
        public long frame_time;
    }

    public static class WereWolfBackGroundDisplayItem {
        public String countType;
        public int count;
        public String type;
        public String name;
        /**
         * Starts as false, so an item counts as not purchased until a caller marks it.
         */
        public boolean purchased = false;
    }

    /**
     * Returns an empty string when there is no name object, but the chosen language variant itself
     * may still be null.
     */
    public String getName() {
        if (name != null) {
            if (ToolKit.isSimplified()) {
                return name.zh_hans;
            } else {
                return name.zh_hant;
            }
        }
        return "";
    }

    /**
     * 创建默认的场景对象
     */
    public static WereWolfBackGround createDefaultBackGround() {
        return WereWolfModuleServicesHelper.createWereWolfDefaultBackGround();
    }
}
