/*
 * Event pairing a chosen mini-game item with a target user id; both are set only in the
 * constructor and exposed through getters, with no setters.
 */
package cybemex.project.common.model.minigame;

import com.mirezo.action.Keepable;

public class MiniGamePopWindowItemClickEvent implements Keepable {
    public MiniGameItem getMiniGameItem() {
        return mMiniGameItem;
    }

    private MiniGameItem mMiniGameItem;

    public MiniGamePopWindowItemClickEvent(MiniGameItem miniGameItem, String target) {
        mMiniGameItem = miniGameItem;
        targetUserId = target;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    private String targetUserId;

}
