/*
 * Server reply carrying room target details: room id and display id, type, server, level and
 * password data, plus optional inviter and invitee extras, a mini game description, user images
 * and an opponent. Strings with defaults start empty, and the flags start false.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

import cybemex.project.minigame.model.MiniGameTip;

public class ServerGet implements Keepable {

    public static class ServerGetExtra implements Keepable {
        public String inviter;
        public String invitee;
    }


    /**
     * download and single_url default to empty strings and landscape defaults to false; tips stays
     * null until it is set.
     */
    public static class ServerGetMiniGame implements Keepable {
        public ArrayList<MiniGameTip> tips;
        public String name;
        public String icon;
        public String url;
        public String download = "";
        public boolean landscape = false;
        public String single_url = "";
    }

    public static class MiniGameOpponent implements Keepable {
        public String id;
        public String name;
        public String avatar;
        public int sex;
    }

    public boolean jump_enter;
    public String room_id = "";
    public String display_room_id = "";
    public String type;
    public String extraData;
    public ServerGetExtra extra;
    public ServerGetMiniGame mini_game;
    public String server;
    public String level;
    public boolean password_needed = false;
    public String password = "";
    public String et = "";
    public ArrayList<String> user_images;
    public MiniGameOpponent oppo;}
