/*
 * Holds two public static int constants, one named for true and one for false.
 */
package cybemex.project.common;

public class HackValue {
    public static final int HACK_VAULE_TRUE = 2147481920;
    public static final int HACK_VALUE_FALSE = -2147481921;
}
