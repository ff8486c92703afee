/*
 * Holds route path strings for the app, minigame and werewolf react-native init routes, all
 * private to this class.
 */
package cybemex.project.common.service;

public class CommonServicesHelper {

    private static final String APP_REACT_NATIVE_INIT = "/app/react_native_init";

    private static final String MINIGAME_REACT_NATIVE_INIT = "/minigame/react_native_init";

    private static final String WEREWOLF_REACT_NATIVE_INIT = "/werewolf/react_native_init";
}
