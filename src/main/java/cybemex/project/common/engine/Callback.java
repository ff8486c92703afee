/*
 * Callback that receives any number of untyped arguments in one call.
 */
package cybemex.project.common.engine;

public interface Callback {
    void invoke(Object... args);
}
