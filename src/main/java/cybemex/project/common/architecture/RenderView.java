package cybemex.project.common.architecture;

/**
 * A view that draws whatever state its presenter renders.
 */
public interface RenderView<T extends RenderData> {

    void render(T renderData);
}
