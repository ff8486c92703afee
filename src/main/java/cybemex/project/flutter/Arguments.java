/*
 * Factory that returns a new, empty WritableMap on each call.
 */
package cybemex.project.flutter;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
