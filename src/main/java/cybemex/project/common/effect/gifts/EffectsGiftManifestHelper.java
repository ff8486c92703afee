/*
 * Groups gifts by category type into ResultHolder objects. Each holder collects its gifts and sets
 * hasNew when any of them has fromRev equal to curRev. getAllResultHolder builds one holder per
 * distinct category in a SparseArray. Each of the three deprecated methods instead filters with
 * one GiftManifestItem category test and collects the matches into a single holder.
 */
package cybemex.project.common.effect.gifts;

import android.util.SparseArray;

import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.exhibition.IExhibition;
import cybemex.project.common.exhibition.gift.Gift;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class EffectsGiftManifestHelper {

    @Deprecated
    public static ResultHolder getAllNormalGift(List<Gift> list) {
        ResultHolder result = new ResultHolder();
        result.data = new ArrayList<>();

        if (ToolKit.isEmpty(list)) {
            return result;
        }

        for (Gift item : list) {
            if (GiftManifestItem.isNormalGift(item.getCat_type())) {
                result.catType = item.getCat_type();
                if (item.getFromRev() == item.getCurRev()) {
                    result.hasNew = true;
                }
                result.data.add(item);
            }
        }

        return result;
    }

    @Deprecated
    public static ResultHolder getVipGift(int catType, List<Gift> list) {
        ResultHolder result = new ResultHolder();
        result.data = new ArrayList<>();

        if (ToolKit.isEmpty(list)) {
            return result;
        }

        for (Gift item : list) {
            if (GiftManifestItem.isVipGift(item.getCat_type())) {
                result.catType = item.getCat_type();
                if (item.getFromRev() == item.getCurRev()) {
                    result.hasNew = true;
                }
                result.data.add(item);
            }
        }
        return result;
    }

    @Deprecated
    public static ResultHolder getAllPropGift(List<Gift> list) {
        ResultHolder result = new ResultHolder();
        result.data = new ArrayList<>();

        if (ToolKit.isEmpty(list)) {
            return result;
        }

        for (Gift item : list) {
            if (GiftManifestItem.isPropGift(item.getCat_type())) {
                result.catType = item.getCat_type();
                if (item.getFromRev() == item.getCurRev()) {
                    result.hasNew = true;
                }
                result.data.add(item);
            }
        }
        return result;

    }

    /**
     * Example: gifts with categories 1, 2, 1 give two holders, and key 1 holds both of its gifts
     * in list order. A null or empty list gives an empty array.
     */
    public static SparseArray<ResultHolder> getAllResultHolder(List<Gift> list) {
        SparseArray<ResultHolder> results = new SparseArray<>();
        if (ToolKit.isEmpty(list)) {
            return results;
        }

        for (Gift item : list) {
            int catType = item.getCat_type();
            // SparseArray.get returns null for an absent key, so each category gets exactly one
            // holder, created on its first gift.
            ResultHolder result = results.get(catType);
            if (result == null) {
                result = new ResultHolder();
                result.catType = catType;
                results.put(catType, result);
            }

            // hasNew is only ever set to true, so one matching gift marks the whole category,
            // whatever gifts come after it.
            if (item.getFromRev() == item.getCurRev()) {
                result.hasNew = true;
            }

            result.data.add(item);
        }

        return results;
    }

    public static class ResultHolder {
        /**
         * data starts as an empty list so getAllResultHolder can add to it without creating one.
         */
        public List<IExhibition> data = new ArrayList<>();
        public int catType;
        public boolean hasNew = false;
    }
}
