/*
 * Data model for a role manifest: a version and a list of roles. Each role has a type and display
 * data in three locale variants, with flag and card details, and findItem looks up a role by its
 * type.
 */
package cybemex.project.common.effect.manifest;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class WereWolfManifest implements Keepable {
    public int version = 0;
    public List<WereWolfManifestItem> roles = new ArrayList<>(0);

    /**
     * Returns the first role whose type equals type, or null when type is null or empty or when no
     * role matches.
     */
    public WereWolfManifestItem findItem(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (WereWolfManifestItem item : roles) {
            if (TextUtils.equals(item.type, type)) {
                return item;
            }
        }
        return null;
    }

    public static class WereWolfManifestItem implements Keepable {
        public String type;
        public WereWolfManifestItemDisplay display;
    }

    /**
     * Each field holds the same display data for one locale, chosen by field name; a field stays
     * null unless set.
     */
    public static class WereWolfManifestItemDisplay implements Keepable {
        public WereWolfManifestItemDisplayItem zh_CN;
        public WereWolfManifestItemDisplayItem zh_TW;
        public WereWolfManifestItemDisplayItem zh_EN;
    }

    public static class WereWolfManifestItemDisplayItem implements Keepable {
        public String name;

        public String target;

        public String icon;

        public String description;

        public String display;

        public WereWolfManifestItemDisplayItemFlag flag;

        public WereWolfManifestItemDisplayItemCard card;
    }

    public static class WereWolfManifestItemDisplayItemFlag implements Keepable {
        public String left;

        public String right;

        public String mark;
    }

    public static class WereWolfManifestItemDisplayItemCard implements Keepable {
        public String icon;

        public String name;
    }
}
