/*
 * Music-finish callback that also states, through oneShot, whether it wants single delivery; true
 * by default.
 */
package cybemex.project.common.engine.gme;

import android.content.Intent;

public interface GmeMusicFinishCallback {

    void whenMusicFinish(Intent intent, boolean oneShot);

    default boolean oneShot() {
        return true;
    }
}
