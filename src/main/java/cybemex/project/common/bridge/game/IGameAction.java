/*
 * Contract for entering a room described by a GameActionBean, with progress reported to a
 * callback.
 */
package cybemex.project.common.bridge.game;

import android.content.Context;

import cybemex.project.common.model.GameActionBean;

public interface IGameAction {
    void enterRoom(GameActionBean gameActionBean, Context context, EnterGameCallback enterGameCallback);
}
