/*
 * Start, stop and release contract for an animation.
 */
package cybemex.project.common.effect;

public interface IFasterAnim {

    void start();

    void stop();

    void release();
}
