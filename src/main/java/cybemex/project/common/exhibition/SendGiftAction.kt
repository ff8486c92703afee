/*
 * Function object that, when invoked, sends the given exhibition through outerFragment with 0 and
 * then reports the send.
 */
package cybemex.project.common.exhibition

/**
 * 发送礼物
 */
internal class SendGiftAction(val outerFragment: ExhibitionItemFragment, val exhibition: IExhibition) : (() -> Unit) {
    override fun invoke() {
        sendAndReport()
    }

    // 发送礼物并上报
    fun sendAndReport() {
        outerFragment.sendGift(exhibition, 0)
        outerFragment.reportGiftSend(exhibition)
    }
}
