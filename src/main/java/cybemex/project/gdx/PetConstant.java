/*
 * Groups shared string constants: animation names passed as plain strings, plus one path constant.
 * Several animation constants share a prefix and differ only by their numeric suffix.
 */
package cybemex.project.gdx;

public class PetConstant {

    // petAnim
    public static final String WAIT = "await_01";
    public static final String WALK = "move_02";
    public static final String RUN = "move_01";
    public static final String JUMP = "move_03";
    public static final String APPEAR = "move_05";
    public static final String DISAPPEAR = "move_04";
    public static final String BYE = "bye";
    public static final String BE_FRIENDLY = "friendly";
    public static final String GOLD = "gold";
    public static final String WEAK = "weak";
    public static final String PRAISE = "praise";
    public static final String DIAMOND = "dim";
    public static final String AWAIT_02 = "await_02";
    public static final String AWAIT_03 = "await_03";
    /**
     * DEFAULT_ANIM holds the same string as WAIT, so choosing the default animation plays the wait
     * animation.
     */
    public static final String DEFAULT_ANIM = "await_01";
    public static final String STAND = "stand";
    public static final String SIT = "squat";


    public static final String PET_INTRO = "/hl/pet/instruction";
}
