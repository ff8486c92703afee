package cybemex.project.dialog.gift

import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.voice.ds.LimitList

/**
 * Keeps added gift messages in a LimitList built with 100 and 20, and returns its getRealMessages
 * result to readers.
 */
class GiftMsgContextImpl : IGiftMsgContext {
    private var datas = LimitList<ServerActionChat>(100, 20)
    override fun addMsg(msg: ServerActionChat) {
        datas.add(msg)
    }

    override fun getAllMsg(): List<ServerActionChat> {
        return datas.getRealMessages()
    }
}
