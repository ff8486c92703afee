package cybemex.project.common.architecture;

/**
 * The value of an intent that carries nothing but the fact that it happened.
 */
public final class EmptyRenderIntent {

    public static final EmptyRenderIntent EMPTY = new EmptyRenderIntent();

    private EmptyRenderIntent() {
    }
}
