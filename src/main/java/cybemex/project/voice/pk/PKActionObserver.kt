package cybemex.project.voice.pk

import cybemex.project.voice.pk.bean.ServerActionRoomPK

abstract class PKActionObserver {
    open fun onPKCall(bean: ServerActionRoomPK) {

    }

    open fun onPKCallReceived(bean: ServerActionRoomPK) {

    }

    open fun onPKHung(bean: ServerActionRoomPK) {

    }

    open fun onPKAccept(bean: ServerActionRoomPK) {

    }

    open fun onPKRefuse(bean: ServerActionRoomPK) {

    }

    open fun onPKCancel(bean: ServerActionRoomPK) {

    }
}
