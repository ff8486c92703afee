/*
 * Carries a peer user's id, which is empty until set.
 */
package cybemex.project.gdx.model

import com.mirezo.action.Keepable

class PeerInfoEntity : Keepable {

    var peerUserId: String = ""

}
