package cybemex.project.voice.pk

import cybemex.project.voice.pk.bean.RoomPkBean
import cybemex.project.voice.pk.roompk.PKState

interface IPkCallContext : IShareRoom {
    val roomPkBean: RoomPkBean?

    fun addObserver(observer: PKActionObserver)
    fun removeObserver(observer: PKActionObserver)
    fun call()
    fun cancelCall()
    fun hung()
    fun accept()
    fun refuse()
    fun destroyUI()
    fun canConnectMic(): Boolean
    val isMaster: Boolean
    val isConnect: Boolean
    fun initState(state: Int)
    fun pkState(): PKState
    fun destroy()

    fun initPKRoomBean(bean: RoomPkBean?)

    companion object {
        val PK_CALL = "request_pk_conn_mic"
        val PK_CALL_REV = "got_pk_conn_mic_req"
        val PK_CANCEL = "cancel_pk_conn_mic"
        val PK_HUNG = "close_pk_conn_mic"
        val PK_STOP = "stop_pk_conn_mic"
        val PK_ACCEPT = "agree_pk_conn_mic"
        val PK_REFUSE = "reject_pk_conn_mic"
    }
}
