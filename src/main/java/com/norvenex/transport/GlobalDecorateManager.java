package com.norvenex.transport;

/**
 * Holds the app-wide header decorator that RequestTaskUtils and the web views apply; null until
 * the application sets one. Java reaches it through INSTANCE, Kotlin through the class name.
 */
public class GlobalDecorateManager {
    public static final GlobalDecorateManager INSTANCE = new GlobalDecorateManager();

    private static volatile IHeaderDecorate sHeaderDecorate;

    private GlobalDecorateManager() {
    }

    public static IHeaderDecorate getHeaderDecorate() {
        return sHeaderDecorate;
    }

    public static void setHeaderDecorate(IHeaderDecorate headerDecorate) {
        sHeaderDecorate = headerDecorate;
    }
}
