/*
 * Tracks the state of one room's PK call over the socket context and passes server events on to
 * registered observers. The constructor registers one handler per server action. Each handler sets
 * pkState, parses the payload into ServerActionRoomPK, stores its opponent as roomPkBean, and then
 * notifies the observers. Accept shares the opponent's room, while hang-up, stop, cancel and
 * refuse end sharing. Outgoing calls only send the action name, so pkState changes only when the
 * server's action arrives or initState is called.
 */
package cybemex.project.voice.pk

import cybemex.project.common.engine.LightSocketActionContext
import cybemex.project.common.tool.GsonParser
import cybemex.project.voice.pk.bean.RoomPkBean
import cybemex.project.voice.pk.bean.ServerActionRoomPK
import cybemex.project.voice.pk.roompk.PKState

class PKContextImpl : LightSocketActionContext, IPkCallContext {

    private val pkService: IPKService
    /**
     * Starts as the service's bean and is replaced by the opponent from each server action that
     * follows.
     */
    override var roomPkBean: RoomPkBean? = null
    /**
     * Notified in registration order; addObserver skips an observer that is already present.
     */
    private val observers = mutableListOf<PKActionObserver>()
    private var pkState: PKState = PKState.HUNG

    constructor(pkService: IPKService) : super(pkService.getSocketContext()) {
        this.pkService = pkService
        initPKRoomBean(pkService.roomPkBean)
        // The state is set before observers run, so pkState() and isConnect already reflect the
        // event inside the callbacks.
        registerAction(IPkCallContext.PK_CALL) {
            pkState = PKState.CALLING
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            observers.forEach { it.onPKCall(pk) }
        }
        registerAction(IPkCallContext.PK_CALL_REV) {
            pkState = PKState.ACCEPTING
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            observers.forEach { it.onPKCallReceived(pk) }
        }
        registerAction(IPkCallContext.PK_HUNG) {
            pkState = PKState.HUNG
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            // Room sharing ends before observers are told of the hang-up.
            unShareRoom()
            observers.forEach { it.onPKHung(pk) }
        }
        registerAction(IPkCallContext.PK_STOP) {
            // A server stop is handled exactly like a hang-up, including the onPKHung callback, so
            // observers cannot tell the two apart.
            pkState = PKState.HUNG
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            unShareRoom()
            observers.forEach { it.onPKHung(pk) }
        }
        registerAction(IPkCallContext.PK_CANCEL) {
            pkState = PKState.HUNG
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            unShareRoom()
            observers.forEach { it.onPKCancel(pk) }
        }

        registerAction(IPkCallContext.PK_ACCEPT) {
            pkState = PKState.CALL
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            // Sharing starts only when the opponent has a room id; the uid of that room's master
            // is passed along with it.
            var room_id = pk.opponent.room_id
            if (room_id != null) {
                shareRoom(room_id, pk.opponent.room_master.uid)
            }
            observers.forEach { it.onPKAccept(pk) }
        }
        registerAction(IPkCallContext.PK_REFUSE) {
            pkState = PKState.HUNG
            val pk = GsonParser.parseToBean(it.payload.toString(), ServerActionRoomPK::class.java)
            roomPkBean = pk.opponent
            unShareRoom()
            observers.forEach { it.onPKRefuse(pk) }
        }
    }


    /**
     * Does nothing while the service reports silence; otherwise it only sends the request and
     * leaves pkState unchanged.
     */
    override fun call() {
        if (pkService.isSilence()) {
            return
        }
        sendMsgToServer(IPkCallContext.PK_CALL)
    }

    override fun cancelCall() {
        sendMsgToServer(IPkCallContext.PK_CANCEL)
    }

    override fun hung() {
        sendMsgToServer(IPkCallContext.PK_HUNG)
    }


    /**
     * Same silence guard as call(); the state becomes CALL only when the PK_ACCEPT action comes
     * back.
     */
    override fun accept() {
        if (pkService.isSilence()) {
            return
        }
        sendMsgToServer(IPkCallContext.PK_ACCEPT)
    }

    override fun refuse() {
        sendMsgToServer(IPkCallContext.PK_REFUSE)
    }

    override val isConnect: Boolean get() {
        return PKState.CALL == pkState
    }

    override val isMaster: Boolean get() {
        return pkService.isMaster()
    }

    override fun pkState(): PKState {
        return pkState
    }

    /**
     * Maps 0 to HUNG, 1 to CALLING, 2 to ACCEPTING and 3 to CALL; any other value leaves pkState
     * as it was.
     */
    override fun initState(state: Int) {
        when (state) {
            0 -> pkState = PKState.HUNG
            1 -> pkState = PKState.CALLING
            2 -> pkState = PKState.ACCEPTING
            3 -> pkState = PKState.CALL
        }
    }

    override fun initPKRoomBean(bean: RoomPkBean?) {
        roomPkBean = bean
    }

    override fun canConnectMic(): Boolean {
        return pkService.canConnectMic()
    }

    override fun addObserver(observer: PKActionObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: PKActionObserver) {
        observers.remove(observer)
    }


    override fun shareRoom(roomId: String, uid: String) {
        pkService.shareRoom(roomId, uid)
    }

    override fun unShareRoom() {
        pkService.unShareRoom()
    }

    /**
     * Only observers are dropped; the registered handlers keep updating state and roomPkBean.
     */
    override fun destroyUI() {
        observers.clear()
    }

    override fun destroy() {
        destroyUI()
        release()
    }
}
