package cybemex.project.common.architecture.action;

/**
 * Decides whether a value may pass; FilterRenderIntent asks every filter.
 */
public interface Filter<T> {

    boolean filter(T value);
}
