/*
 * Serializable description of a room attached to a family. It carries the room id, title and
 * image, type names, a level held both as the int lv and the string level, a user count and an
 * attachment flag. It also holds a cover and a nested FamilyRoomInfo with pop and like counts,
 * which is itself Serializable.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

import cybemex.project.voice.model.VoiceRoomBackGroundApiResult;

public class FamilyRoom implements Keepable,Serializable {

    public String room_id;
    public String title;
    public String image;
    public String type_name;
    public int lv;
    public int userCount;
    public String child_type;
    public boolean attached_group;
    public String level;

    public VoiceRoomBackGroundApiResult.Cover cover;
    public FamilyRoomInfo info;


    public static class FamilyRoomInfo implements Keepable,Serializable {
        public int pop;
        public int like;
    }
}
