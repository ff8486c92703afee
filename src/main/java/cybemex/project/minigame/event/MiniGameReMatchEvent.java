/*
 * Event carrying the MiniGameLaunch for a rematch. getMiniGameLaunch returns the launch passed to
 * the constructor.
 */
package cybemex.project.minigame.event;

import cybemex.project.minigame.model.MiniGameLaunch;

/**
 * game : 游戏再来一局:
 */
public class MiniGameReMatchEvent {

    private MiniGameLaunch mMiniGameLaunch;

    public MiniGameReMatchEvent(MiniGameLaunch mMiniGameLaunch) {
        this.mMiniGameLaunch = mMiniGameLaunch;
    }

    public MiniGameLaunch getMiniGameLaunch() {
        return mMiniGameLaunch;
    }
}
