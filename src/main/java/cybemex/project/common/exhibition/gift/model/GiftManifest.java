/*
 * Holds one revision of the gift catalogue: a list of gift entries and a list of category types,
 * both filled from outside through public fields. Lookup by gift type walks the gift list in
 * order, and setData swaps one entry for another in that same list. Category names are localised
 * against the app language the same way as gift names in GiftManifestItem.
 */
package cybemex.project.common.exhibition.gift.model;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.mirezo.action.Keepable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftManifest implements Keepable {

    public int rev;

    public List<GiftManifestItem> gifts;

    public List<GiftManifestCatTypeItem> cat_types;

    /**
     * Linear scan; the first entry whose gift_type matches wins when types repeat, and
     * TextUtils.equals lets a null giftType match an entry with a null gift_type. Returns null
     * when gifts is null or nothing matches.
     */
    public GiftManifestItem find(String giftType) {
        if (gifts != null) {
            for (GiftManifestItem item : gifts) {
                if (TextUtils.equals(giftType, item.gift_type)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when gifts or largeGift is null. remove drops only the first occurrence and
     * compares by equals, which GiftManifestItem does not override, so this is identity. itemGift
     * is appended at the end even when largeGift was not in the list.
     */
    public void setData(GiftManifestItem largeGift, GiftManifestItem itemGift) {
        if (gifts != null && largeGift != null) {
            gifts.remove(largeGift);
            gifts.add(itemGift);
        }
    }

    public static class GiftManifestCatTypeItem implements Keepable {

        public String name;

        public int cat_type;

        public boolean enabled = false;

        public Map<String, String> name_i18n = new HashMap<>();

        public String getName() {
            // zh-CN returns name as is. Otherwise, any language string containing "en" (for
            // example "en-US") takes the "en" entry. Failing that, an entry whose key exactly
            // equals the language is used. Otherwise name is the fallback.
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
    }

}
