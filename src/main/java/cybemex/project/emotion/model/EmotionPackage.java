package cybemex.project.emotion.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * One emotion package as the server lists it: a zip of emotions under one type, with a thumbnail.
 * The whole package is stored as JSON in the local database.
 */
public class EmotionPackage implements Keepable {

    public String type;
    public String name;
    public long rev;
    public int vip_level;
    public int special_type;
    public String thumbnail_url;
    public String thumbnail_name;
    public String remote_zip;
    public List<EmotionPackageItem> list;

    /** Tab state of the emotion panel, not stored. */
    public transient boolean isSelected;

    /**
     * One emotion of a package; its files sit under the package's type once unpacked.
     */
    public static class EmotionPackageItem implements Keepable {
        public String parent_type;
        public String child_type;
        public String child_name;
        public String child_resource_name;
        public String child_resource_url;
        public String child_thumbnail_name;
        public String child_thumbnail_url;
    }
}
