/*
 * Holds the gift collection list and answers lookups on it. Each collection groups gift items by
 * level. Type lookups scan collections in list order and return the first one whose items contain
 * the given gift type. The level helpers compare a collection's current level with the levels
 * stored on its items.
 */
package cybemex.project.common.exhibition.gift.collect;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class ExhibitionCollectInfo implements Keepable {

    public List<ExhibitionCollection> arr;

    /**
     * Returns the first collection that has any item whose type equals type, or null when arr is
     * null or nothing matches. TextUtils.equals lets a null type match an item whose type is null.
     */
    public ExhibitionCollection getExhibitionCollection(String type) {
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                for (int y = 0; y < arr.get(i).data.size(); y++) {
                    if (TextUtils.equals(arr.get(i).data.get(y).type, type)) {
                        return arr.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 both for a match in the first collection and when arr is null or nothing matches.
     */
    public int getExhibitionCollectionIndex(String type) {
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                for (int y = 0; y < arr.get(i).data.size(); y++) {
                    if (TextUtils.equals(arr.get(i).data.get(y).type, type)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the name of the first item whose level equals the collection's current level, or an
     * empty string when no item does.
     */
    public String getLevelUpGiftName(ExhibitionCollection exhibitionCollection) {
        if (exhibitionCollection != null && !ToolKit.isEmpty(exhibitionCollection.data)) {
            for (int i = 0; i < exhibitionCollection.data.size(); i++) {
                if (exhibitionCollection.data.get(i).level == exhibitionCollection.level) {
                    return exhibitionCollection.data.get(i).name;
                }
            }
        }
        return "";
    }


    public static class ExhibitionCollection implements Keepable {

        public String name;
        public String current;// 用来标记已展示
        public String upgrade_text;// 升级提示语
        public int left_count;
        public int level_count;
        public String from_id;
        public int level;
        public List<ExhibitionCollectItem> data;

        /**
         * Example: with three items and level 3 this is true; when ToolKit.isEmpty reports no
         * items it is false whatever the level.
         */
        public boolean isMaxLevel() {
            return !ToolKit.isEmpty(data) && level >= data.size();
        }

        /**
         * Picks the item one level below the argument: level 4 returns the item whose level is 3,
         * or null if there is none.
         */
        public ExhibitionCollectItem getLastItemData(int level) {
            if (!ToolKit.isEmpty(data)) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).level + 1 == level) {
                        return data.get(i);
                    }
                }
            }
            return null;
        }
    }

}
