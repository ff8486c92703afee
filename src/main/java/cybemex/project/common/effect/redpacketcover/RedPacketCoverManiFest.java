/*
 * Holds the red-packet cover manifest: a version that RedPacketCoverEffectsManager compares with
 * the stored version, and a list of cover entries, each with its resource items. getItemData finds
 * an entry by cover type, and the toString methods nest so that logging the manifest prints every
 * entry and item.
 */
package cybemex.project.common.effect.redpacketcover;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class RedPacketCoverManiFest implements Keepable {
    public boolean reload;
    /**
     * Compared for exact equality with the stored version to decide between replacing the manifest
     * and checking stored data.
     */
    public int version;

    /**
     * Linear scan that returns the first entry whose cover_type matches, or null for a null or
     * empty list or no match; two nulls count as equal.
     */
    public Data getItemData(String cover_type) {
        if (ToolKit.isEmpty(data)) {
            return null;
        }
        for (Data dt : data) {
            if (TextUtils.equals(dt.cover_type, cover_type)) {
                return dt;
            }
        }
        return null;
    }

    /**
     * The manager treats a null or empty list as an unusable response.
     */
    public List<Data> data;

    @Override
    public String toString() {
        return "RedPacketCoverManiFest{" +
                "reload=" + reload +
                ", version=" + version +
                ", data=" + data +
                '}';
    }


    /**
     * One cover type with its names and condition texts; the text fields start as empty strings
     * rather than null.
     */
    public static class Data implements Keepable {
        public String cover_type;
        public String name;
        public String cover_name_zh_hant = "";
        public String cover_name_zh_hans = "";
        public String condition = "";
        public String cover_condition_zh_hant = "";
        public String cover_condition_zh_hans = "";
        public List<RedPacketCoverManiFestItem> resouces;

        @Override
        public String toString() {
            return "Data{" +
                    "cover_type='" + cover_type + '\'' +
                    ", name='" + name + '\'' +
                    ", cover_name_zh_hant='" + cover_name_zh_hant + '\'' +
                    ", cover_name_zh_hans='" + cover_name_zh_hans + '\'' +
                    ", condition='" + condition + '\'' +
                    ", cover_condition_zh_hant='" + cover_condition_zh_hant + '\'' +
                    ", cover_condition_zh_hans='" + cover_condition_zh_hans + '\'' +
                    ", resouces=" + resouces +
                    '}';
        }
    }

    /**
     * One resource of a cover: local names a bundled resource and is the cache key in
     * getRedPacketCoverBitmap, and image is the URL read when no bundled resource is found.
     */
    public static class RedPacketCoverManiFestItem implements Keepable {
        public String image;
        public String local;
        public String resouce_type;
        public String cover_type;

        public String name = "";
        public String cover_name_zh_hant = "";
        public String cover_name_zh_hans = "";

        public String condition = "";
        public String cover_condition_zh_hant = "";
        public String cover_condition_zh_hans = "";

        @Override
        public String toString() {
            return "RedPacketCoverManiFestItem{" +
                    "image='" + image + '\'' +
                    ", local='" + local + '\'' +
                    ", resouce_type='" + resouce_type + '\'' +
                    ", cover_type='" + cover_type + '\'' +
                    ", name='" + name + '\'' +
                    ", cover_name_zh_hant='" + cover_name_zh_hant + '\'' +
                    ", cover_name_zh_hans='" + cover_name_zh_hans + '\'' +
                    ", condition='" + condition + '\'' +
                    ", cover_condition_zh_hant='" + cover_condition_zh_hant + '\'' +
                    ", cover_condition_zh_hans='" + cover_condition_zh_hans + '\'' +
                    '}';
        }
    }


}
