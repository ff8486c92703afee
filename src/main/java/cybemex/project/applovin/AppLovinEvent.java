/*
 * Event holding a type string in its nested ShowEvent class.
 */
package cybemex.project.applovin;

public class AppLovinEvent {
    public static class ShowEvent{
        public String type;
        public ShowEvent(String type){
            this.type = type;
        }
    }
}
