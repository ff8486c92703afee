/*
 * Plain holder for an id, a message and a message type, all starting as empty strings.
 */
package cybemex.project.common.event

class DraftEvent {

    var id: String = ""
    var message: String = ""
    var msgType: String = ""

    constructor() {
    }

    constructor(id: String, message: String?, msgType: String?) : super() {
        this.id = id
        // A null message or type is stored as an empty string.
        this.message = message ?: ""
        this.msgType = msgType ?: ""
    }

}
