/*
 * Wraps one read-only Params value in a Keepable object.
 */
package cybemex.project.common.model

import com.mirezo.action.Keepable

class ResetShopBean(public val params: Params) : Keepable
