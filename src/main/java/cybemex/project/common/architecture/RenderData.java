package cybemex.project.common.architecture;

/**
 * Marks the state a presenter hands to its RenderView.
 */
public interface RenderData {
}
