/*
 * Lets a session ask its owner to tear down, with a reason.
 */
package cybemex.project.minigame;

public interface MiniGameContextController {

    void forceDestroy(String reason);

}
