package cybemex.project.voice.pk

interface IShareRoom {
    fun shareRoom(roomId: String, uid: String)
    fun unShareRoom()
}
