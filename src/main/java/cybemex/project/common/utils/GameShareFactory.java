package cybemex.project.common.utils;

// SKELETON
public class GameShareFactory {
    public static class Builder {
    }
}
