/*
 * No-argument success callback, taken by IMusicPlayer.playGmeMusic.
 */
package cybemex.project.common.engine.event;

public interface GMECallback {
     void onSuccess();
}
