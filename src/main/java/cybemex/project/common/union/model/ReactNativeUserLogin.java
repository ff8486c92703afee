/*
 * Holds a logged-in user's profile and session values as public mutable fields, plus two nested
 * holders for a card decoration type and an avatar frame type; all three types implement Keepable.
 */
package cybemex.project.common.union.model;

import com.mirezo.action.Keepable;

public class ReactNativeUserLogin implements Keepable {
    public String image;
    public String id;
    public int sex;
    public String name;
    public int uid;
    public boolean isTourist;
    public String token;
    public boolean isNewUser;
    public boolean touristConnectLobby;
    public CardEffects card_effect;
    public AvatarBox avatar_box;

    public static class CardEffects implements Keepable {
        public String decor_type;
    }

    public static class AvatarBox implements Keepable {
        public String avatar_box_type;
    }


    @Override
    public String toString() {
        // Builds the text from the scalar fields only, so card_effect and avatar_box never appear
        // in it.
        return "ReactNativeUserLogin{" +
                "image='" + image + '\'' +
                ", id='" + id + '\'' +
                ", sex=" + sex +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                ", isTourist=" + isTourist +
                ", token='" + token + '\'' +
                ", isNewUser=" + isNewUser +
                ", touristConnectLobby=" + touristConnectLobby +
                '}';
    }
}
