/*
 * Declares the throwable-toy operations used by the room: setting each toy's count, applying
 * server count updates, re-showing stored counts, hiding the toy buttons, and destroy.
 */
package cybemex.project.voice.component;

import com.mirezo.action.Destroyable;

import cybemex.project.common.model.action.ServerActionUpdateToysCount;

public interface AnonymousThrowableManager extends Destroyable {
    void updateTomatoCount(int tomatoCount);

    void updateSnowBallCount(int snowBallCount);

    void updateThrowableCount(ServerActionUpdateToysCount throwableToys);

    void resumeThrowableCount();

    void disableThrowableToys(boolean disable);
}
