package cybemex.project.common.utils;

/**
 * Game-over share pictures are drawn by the share provider of the app; the builder carries what
 * the picture is made from.
 */
public class GameShareFactory {

    public static class Builder {
    }
}
