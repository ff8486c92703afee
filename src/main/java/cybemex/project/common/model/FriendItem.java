/*
 * Describes a friend entry whose identity is decided by id alone. It reads a colon-separated
 * status string to get a room id and a numeric game status. When that string is missing or
 * malformed, it falls back to "" and 1.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import java.io.Serializable;

import cybemex.project.common.dialog.SytarexFriendDialog;

public class FriendItem implements Keepable,Serializable {

    public String id;
    public String uid;
    public String name = "";
    public String image;
    public String remark = "";
    public int sex;
    public int game_status;
    public String room_id;
    public SytarexFriendDialog.FriendItemGame game;
    public boolean hasCheck = false;
    public long created_at;
    public UserVipInfo vipInfo;
    public NameEffect name_effect;
    public String status;

    @Override
    public boolean equals(Object o) {
        // A non-FriendItem argument throws ClassCastException, which is caught here as false; null
        // casts fine and then falls through to false. Two items with null ids are equal, matching
        // hashCode's 0 for a null id.
        try {
            FriendItem temp = (FriendItem) o;
            if (temp != null) {
                if (TextUtils.equals(this.id, temp.id)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String getRoomId() {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        // The room id is the third field. For example, status "2:g:r7" gives "r7", while "2:g" has
        // only two fields and gives "".
        String[] strings = status.split(":");
        try {
            if (strings.length < 3) {
                return "";
            } else {
                return strings[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int turnToGameStatus() {
        if (TextUtils.isEmpty(status)) {
            return 1;
        }
        // The first field is parsed as an int. For example, "3:g:r7" gives 3, and "x:g" throws
        // NumberFormatException and gives 1. "::" splits into an empty array because trailing
        // empty strings are dropped, so it also gives 1.
        String[] strings = status.split(":");
        try {
            if (strings.length < 1) {
                return 1;
            } else {
                return Integer.parseInt(strings[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public String toString() {
        return "FriendItem{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", sex=" + sex +
                ", game_status=" + game_status +
                ", room_id='" + room_id + '\'' +
                ", game=" + game +
                ", hasCheck=" + hasCheck +
                ", created_at=" + created_at +
                '}';
    }
}
