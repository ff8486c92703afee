/*
 * Callbacks reporting when the engine connects or disconnects.
 */
package cybemex.project.common.engine;

public interface IOrbitEngineObserver {
    void onEngineConnect();
    void onEngineDisConnect();
}
