/*
 * Bundles display options for a room member view with its rank seat context.
 */
package cybemex.project.online

import cybemex.project.online.rankseat.IRankSeatContext

class RoomMembersContext(
        val showOnline: Boolean = false,//是否显示实时人数
        val desPosition: Int = -1,//默认跳转至多少位置
        val rankSeatContext: IRankSeatContext
)
