/*
 * Event that carries a friend selection as a list of FriendItem entries, starting empty.
 */
package cybemex.project.voice.friends;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.FriendItem;

public class FriendEvent {

    public static class ChooseFriendsEvent {
        public List<FriendItem> friendIDS = new ArrayList<>();
    }

}
