/*
 * One-method callback invoked with no arguments when an exit completes.
 */
package cybemex.project.common.engine.gme;

public interface GmeExitCallback {
    void onExit();
}
