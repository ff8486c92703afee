/*
 * Holds room feature flags and contract settings. Most setters first push the new value through
 * RoomContextCompat into the shared voice room config and then store it locally.
 */
package cybemex.project.common.engine.context.helper

class ContextRoomConfig {

    var isSupportMiniWindow: Boolean = false
        set(value) {
            RoomContextCompat.setSupportMiniWindow(value)
            field = value
        }

    var isSupportRoomContract: Boolean = false
        set(value) {
            RoomContextCompat.setSupportRoomContract(value)
            field = value
        }
    var isSupportRoomBackGroundChange: Boolean = false
        set(value) {
            RoomContextCompat.setSupportRoomBackGroundChange(value)
            field = value
        }

    /**
     * This property has no custom setter, so its value is only kept here and nothing is forwarded.
     */
    var isSupportUpSeatPermission: Int = 0

    var roomContractPrice: Int = 50
        set(value) {
            RoomContextCompat.setRoomContractPrice(value)
            field = value
        }

    /**
     * The forwarding method has an empty body, so this value lives only in this field.
     */
    var roomContractDuration: String = "7天"
        set(value) {
            RoomContextCompat.setRoomContractDuration(value)
            field = value
        }

}
