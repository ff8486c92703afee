package cybemex.project.spyroom.model

/**
 * Seated players in seat order, then everyone without a seat.
 */
class SpyRoomPlayerComparator : Comparator<SpyRoomPlayer> {

    override fun compare(o1: SpyRoomPlayer, o2: SpyRoomPlayer): Int {
        val seated1 = o1.position >= 0
        val seated2 = o2.position >= 0
        if (seated1 != seated2) {
            return if (seated1) -1 else 1
        }
        return o1.position.compareTo(o2.position)
    }
}
