/*
 * Describes one greenDAO table row for an emoji package: a row id, a unique rev number, a level,
 * type, owner id, name, zip location, thumbnail fields and all item details packed into one JSON
 * string. The class only holds values through getters and setters. The empty constructor and the
 * all-field constructor both let instances be built without the database, and the DAO reads and
 * writes these fields as columns.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class EmojiPackageEntity {
    /**
     * A Long rather than long so null can mean "not yet inserted", letting the database assign the
     * row id.
     */
    @Id
    private Long id;
    /**
     * The unique constraint is enforced by the database: inserting a second package with the same
     * rev fails. Two new packages both left at the default 0 would collide.
     */
    @Unique
    private long rev;
    private int vip_level;
    private String type;
    private String user_id;
    private String name;
    private String remote_zip;
    private String thumbnail;
    private String thumbnail_name;
    /**
     * Stored as one text column; turning it into items is left to callers.
     */
    private String itemsJson;//json保存着所有的表情信息

    public EmojiPackageEntity() {
    }

    /**
     * Arguments follow the field order, from id through itemsJson.
     */
    public EmojiPackageEntity(Long id, long rev, int vip_level, String type, String user_id, String name, String remote_zip, String thumbnail, String thumbnail_name, String itemsJson) {
        this.id = id;
        this.rev = rev;
        this.vip_level = vip_level;
        this.type = type;
        this.user_id = user_id;
        this.name = name;
        this.remote_zip = remote_zip;
        this.thumbnail = thumbnail;
        this.thumbnail_name = thumbnail_name;
        this.itemsJson = itemsJson;
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRev() {
        return this.rev;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }

    public int getVip_level() {
        return this.vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemote_zip() {
        return this.remote_zip;
    }

    public void setRemote_zip(String remote_zip) {
        this.remote_zip = remote_zip;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail_name() {
        return this.thumbnail_name;
    }

    public void setThumbnail_name(String thumbnail_name) {
        this.thumbnail_name = thumbnail_name;
    }

    public String getItemsJson() {
        return this.itemsJson;
    }

    public void setItemsJson(String itemsJson) {
        this.itemsJson = itemsJson;
    }
}
