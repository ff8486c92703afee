/*
 * Holds ShowLoginRegister, an event object that carries a view type string.
 */
package cybemex.project.common.config;

public class IsTouristDestroyEvent {
    public static class ShowLoginRegister {
        public String view_type;

        public ShowLoginRegister(String type) {
            view_type = type;
        }

    }
}
