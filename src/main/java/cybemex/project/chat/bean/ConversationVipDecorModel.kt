/*
 * Holds the VIP decorations for a conversation entry: a name effect, VIP info, and message-box and
 * avatar-box strings. It is Serializable, so a whole instance can be passed along. equals and
 * hashCode both draw on all four fields.
 */
package cybemex.project.chat.bean

import com.nornedex.NameEffect
import com.nornedex.UserVipInfo

import java.io.Serializable

class ConversationVipDecorModel : Serializable {

    var nameEffect: NameEffect? = null
    var vipInfo: UserVipInfo? = null
    var messageBox: String = ""
    var avatarBox: String = ""

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other === this) {
            return true
        }
        if (other is ConversationVipDecorModel) {
            if (messageBox == other.messageBox
                    && avatarBox == other.avatarBox
                    && vipInfo?.equals(other.vipInfo) == true
                    && nameEffect?.equals(other.nameEffect) == true) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = messageBox.hashCode()
        result = 31 * result + avatarBox.hashCode()
        result = 31 * result + (vipInfo?.hashCode() ?: 0)
        result = 31 * result + (nameEffect?.hashCode() ?: 0)
        return result
    }

    /**
     * An empty box string counts as no decoration. Any non-null nameEffect or vipInfo counts as a
     * decoration, whatever it holds.
     */
    fun hasDecor(): Boolean {
        return messageBox.isNotEmpty() || avatarBox.isNotEmpty() || vipInfo != null || nameEffect != null
    }
}
