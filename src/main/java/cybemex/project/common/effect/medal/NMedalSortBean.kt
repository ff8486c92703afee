/*
 * Holds a user's medals split into a selected list and an unselected list, and implements
 * Keepable.
 */
package cybemex.project.common.effect.medal

import com.mirezo.action.Keepable

class NMedalSortBean(
        var selected: List<NMedalBean>,//已选的勋章
        var unselected: List<NMedalBean>//未选的勋章
) : Keepable
