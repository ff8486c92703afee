/*
 * Maps each VapAnimTypes key to the file name of an mp4 asset, filling one static table once when
 * the class loads. getAnimPath looks a type up in that table and returns null for any type that
 * has no entry.
 */
package cybemex.project.common.effect.vap;

import java.util.HashMap;

public class VapAnimManager {

    public static final HashMap<String, String> supportAnim = new HashMap<>();

    static {
        supportAnim.put(VapAnimTypes.SHOT, "hunter_shot.mp4");
        supportAnim.put(VapAnimTypes.SEER_GOOD, "seer_people.mp4");
        supportAnim.put(VapAnimTypes.SEER_WOLF, "seer_wolf.mp4");
        supportAnim.put(VapAnimTypes.VOTE, "vote.mp4");
        supportAnim.put(VapAnimTypes.POISON, "witch_poison.mp4");
        supportAnim.put(VapAnimTypes.SAVE, "witch_save.mp4");
        supportAnim.put(VapAnimTypes.KILL, "wolf_kill.mp4");
        supportAnim.put(VapAnimTypes.LOVING_HEART_ACROSS, "loving_heart_across.mp4");
        supportAnim.put(VapAnimTypes.LOVING_HEART_RUPTURE, "loving_heart_rupture.mp4");
    }

    /**
     * VapViewGroup treats a null or empty result as nothing to play and runs its completion
     * callback straight away.
     */
    public static String getAnimPath(String type) {
        return supportAnim.get(type);
    }

}
