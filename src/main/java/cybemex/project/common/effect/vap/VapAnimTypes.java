/*
 * Declares the string keys under which VapAnimManager registers its asset files; the two
 * loving-heart keys lack the vap_ prefix that the other keys share.
 */
package cybemex.project.common.effect.vap;

public interface VapAnimTypes {

    String SHOT = "vap_shot";
    String SEER_GOOD = "vap_seer_good";
    String SEER_WOLF = "vap_seer_wolf";
    String VOTE = "vap_vote";
    String POISON = "vap_poison";
    String SAVE = "vap_save";
    String KILL = "vap_kill";
    String LOVING_HEART_ACROSS = "loving_heart_across";
    String LOVING_HEART_RUPTURE = "loving_heart_rupture";

}
