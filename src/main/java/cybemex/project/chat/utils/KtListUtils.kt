package cybemex.project.chat.utils

import cybemex.project.chat.bean.ConversationMsgWrapper

object KtListUtils {

    /**
     * Returns a new list: each target message replaces the source message it isSame with, or is
     * added when there is none; the result is ordered by created_at, oldest first.
     */
    fun mergeList(source: List<ConversationMsgWrapper>, target: List<ConversationMsgWrapper>): MutableList<ConversationMsgWrapper> {
        val result = source.toMutableList()
        for (msg in target) {
            val index = result.indexOfFirst { it.isSame(msg) }
            if (index >= 0) result[index] = msg else result.add(msg)
        }
        result.sortWith { o1, o2 -> o1.realMsg.compareMsg(o2.realMsg) }
        return result
    }
}
