/*
 * Callbacks an implementer receives as the app moves to background or top.
 */
package cybemex.project.common;

public interface AppLifeCycle {
    void appInBackGround();

    void appOnTop();
}
