/*
 * Carries a score and a chance count, both starting at zero.
 */
package cybemex.project.common.model

import com.mirezo.action.Keepable

class SingScoreBean : Keepable {
    var score: Int = 0
    var chance: Int = 0
}
