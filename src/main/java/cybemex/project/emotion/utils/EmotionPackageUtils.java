/*
 * Converts between the EmotionPackage model and the EmojiPackageEntity database row, and turns a
 * progress value into a whole percentage.
 */
package cybemex.project.emotion.utils;

import cn.sytarex.support.GsonHelper;

import com.nornedex.GlobalUserState;

import cybemex.project.common.db.entity.EmojiPackageEntity;
import cybemex.project.emotion.model.EmotionPackage;

public class EmotionPackageUtils {

    /**
     * Copies the scalar fields into entity columns, stamps the current global user id, and also
     * stores the whole package as JSON in itemsJson.
     */
    public static EmojiPackageEntity turnPackageIntoDaoEntity(EmotionPackage emotionPackage) {
        EmojiPackageEntity emojiPackageEntity = new EmojiPackageEntity();
        emojiPackageEntity.setName(emotionPackage.name);
        emojiPackageEntity.setType(emotionPackage.type);
        emojiPackageEntity.setVip_level(emotionPackage.vip_level);
        emojiPackageEntity.setUser_id(GlobalUserState.getGlobalState().getUserId());
        emojiPackageEntity.setRev(emotionPackage.rev);
        emojiPackageEntity.setThumbnail(emotionPackage.thumbnail_url);
        emojiPackageEntity.setThumbnail_name(emotionPackage.thumbnail_name);
        emojiPackageEntity.setRemote_zip(emotionPackage.remote_zip);
        emojiPackageEntity.setItemsJson(GsonHelper.getGson().toJson(emotionPackage));
        return emojiPackageEntity;
    }

    public static EmotionPackage turnDaoEntityIntoPackage(EmojiPackageEntity emojiPackageEntity) {
        // The package is rebuilt only from itemsJson; the separate columns set in
        // turnPackageIntoDaoEntity are not read back.
        return GsonHelper.getGson().fromJson(emojiPackageEntity.getItemsJson(), EmotionPackage.class);
    }

    /**
     * 计算进度百分比
     */
    public static int percentChange(float progress, float max) {
        // Progress times 100 is truncated to an int before the float division, and the quotient is
        // truncated again. For example, 3 of 7 gives 300 / 7 = 42.86, which becomes 42. A max of 0
        // yields Integer.MAX_VALUE, or 0 when progress is also 0.
        return (int) (((int) (progress * 100)) / max);
    }
}
