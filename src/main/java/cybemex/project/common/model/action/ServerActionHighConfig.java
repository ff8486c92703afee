/*
 * Holds a werewolf game's role manifest and its camp layout. Roles are grouped into people,
 * werewolf and extra lists; each item names its type, its same-camp and other-camp roles and
 * localized display text. Lookups walk those lists by type, and display text is chosen by the app
 * language from ApkToolKit.
 */
package cybemex.project.common.model.action;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.manifest.WereWolfManifest;

public class ServerActionHighConfig implements Keepable {

    public WereWolfManifest role_list;

    public static class WereWolfHighConfigPartsItemDisplay implements Keepable {
        public String zh_CN = "";
        public String zh_TW = "";
        public String zh_EN = "";

        /**
         * Checks CN before TW, both case-sensitive, then EN after upper-casing; an empty or
         * unmatched language falls back to zh_TW, so zh_CN gives zh_CN, en_US gives zh_EN and
         * fr_FR gives zh_TW.
         */
        public String show() {
            String lan = ApkToolKit.GetApkLanguage();
            if (TextUtils.isEmpty(lan)) {
                return zh_TW;
            }
            if (lan.contains("CN")) {
                return zh_CN;
            } else if (lan.contains("TW")) {
                return zh_TW;
            } else if (lan.toUpperCase().contains("EN")) {
                return zh_EN;
            }
            return zh_TW;  //default
        }
    }

    public static class WereWolfHighConfigParts implements Keepable {

        /**
         * Lists start empty, so lookups on a config that has not filled them find nothing.
         */
        public List<WereWolfHighConfigPartsItem> people = new ArrayList<>(0);
        public List<WereWolfHighConfigPartsItem> werewolf = new ArrayList<>(0);
        public List<WereWolfHighConfigPartsItem> extra = new ArrayList<>(0);

        public String peopleDisplay(String type) {
            return getDisplay(people, type);
        }

        public String werewolfDisplay(String type) {
            return getDisplay(werewolf, type);
        }

        public String extraDisplay(String type) {
            return getDisplay(extra, type);
        }

        /**
         * Collects only the people list's types, in list order; werewolf and extra items are left
         * out.
         */
        public List<String> getAllGods() {
            List<String> types = new ArrayList<>();
            for (WereWolfHighConfigPartsItem item : people) {
                types.add(item.type);
            }
            return types;
        }

        /**
         * Returns the first matching item's localized text, or an empty string when no type
         * matches.
         */
        private String getDisplay(List<WereWolfHighConfigPartsItem> list, String type) {
            for (WereWolfHighConfigPartsItem item : list) {
                if (TextUtils.equals(item.type, type)) {
                    return item.display.show();
                }
            }
            return "";
        }

        /**
         * Searches people, then werewolf, then extra, so a type found in several lists resolves to
         * its earliest entry; returns null when nothing matches.
         */
        public WereWolfHighConfigPartsItem findType(String type) {
            for (WereWolfHighConfigPartsItem item : people) {
                if (TextUtils.equals(item.type, type)) {
                    return item;
                }
            }
            for (WereWolfHighConfigPartsItem item : werewolf) {
                if (TextUtils.equals(item.type, type)) {
                    return item;
                }
            }
            for (WereWolfHighConfigPartsItem item : extra) {
                if (TextUtils.equals(item.type, type)) {
                    return item;
                }
            }
            return null;
        }
    }

    public static class WereWolfHighConfigPartsItem implements Keepable {
        public String type;
        /**
         * peer lists roles of the same camp, extra those of other camps; both start empty.
         */
        public List<String> peer = new ArrayList<>(0);//同阵营
        public List<String> extra = new ArrayList<>(0);//不同阵营

        public WereWolfHighConfigPartsItemDisplay display;
    }

    public WereWolfHighConfigParts parts;
}
