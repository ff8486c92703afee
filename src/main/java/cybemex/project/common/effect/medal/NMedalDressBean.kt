/*
 * Pairs an integer code with a list of NMedalBean medals.
 */
package cybemex.project.common.effect.medal

import com.mirezo.action.Keepable

class NMedalDressBean(
    var code: Int,
    var data: List<NMedalBean>
) : Keepable
