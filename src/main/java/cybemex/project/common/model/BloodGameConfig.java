/*
 * Configuration tree whose game types, chat groups and backgrounds are read from public fields.
 * Chat groups and child game types are keyed by string, and each type carries its day option
 * lists, a role group listing, recommended setups and a map of roles. Only BloodGameRole is
 * Cloneable, so single role entries can be copied and their select flag changed without touching
 * the original in the map.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.effect.constant.WereWolfBackGround;

public class BloodGameConfig implements Keepable {

    public List<WereWolfBackGround> backgrounds;

    public Map<String, BloodChatGroup> chat_group;

    public Map<String, BloodGameType> child_types;

    public boolean hideChangeType;

    public int version = 0;


    public static class BloodChatGroup implements Keepable {
        public String image;
        public String text;
        public String name;
        public String name_tw;
        public String text_tw;
    }


    public static class BloodGameType implements Keepable {
        public String key;
        public String name;
        public String name_tw;
        public ArrayList<String> firstDayOptList;
        public ArrayList<String> otherDayOptList;
        public String image;
        public String image_tw;
        public BloodGameGroup group;
        public int sort_value;
        public Map<String, BloodRecommendConfig> recommendConfig;
        public Map<String, BloodGameRole> roleMap;
    }


    /**
     * Lists string entries under four groups. BloodRecommendConfig holds one int count for each
     * group of the same name.
     */
    public static class BloodGameGroup implements Keepable {
        public List<String> Demons;
        public List<String> Minions;
        public List<String> Outsiders;
        public List<String> Townsfolk;
    }

    public static class BloodGameRole implements Keepable,Cloneable {
        public String name;
        public String name_tw;
        public String group;
        public String key;
        public String ability;
        public String ability_tw;
        public boolean select;

        @Override
        public BloodGameRole clone() throws CloneNotSupportedException {
            BloodGameRole role = (BloodGameRole) super.clone();
            role.name = name;
            role.name_tw = name_tw;
            role.group = group;
            role.key = key;
            // select is a primitive, so setting it on the clone leaves the original's flag
            // unchanged.
            role.select = select;
            return role;
        }
    }

    /**
     * One recommended setup: a count per group plus a RecommendList of strings.
     */
    public static class BloodRecommendConfig implements Keepable {
        public int Demons;
        public int Minions;
        public int Outsiders;
        public int Townsfolk;
        public List<String> RecommendList;
    }

}
