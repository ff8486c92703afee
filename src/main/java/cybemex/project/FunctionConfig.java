package cybemex.project;

/**
 * Switches for functions that depend on the build.
 */
public class FunctionConfig {

    /**
     * WhatsApp is offered as a share channel except in the China build, where it is not available.
     */
    public static boolean needWhatsApp() {
        return !ProjectConfig.isKuaiWan();
    }
}
