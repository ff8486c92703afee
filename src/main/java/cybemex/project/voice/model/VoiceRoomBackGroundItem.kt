/*
 * Describes one selectable voice-room background: its id, type, remote and local URLs, blur flag,
 * selection, resource id (-1 by default) and loading state.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

class VoiceRoomBackGroundItem : Keepable {
    companion object {
        /**
         * Builds the add-image placeholder: flagged isAddPlaceHolder, of type "custom", with an
         * empty URL, not selected and not blurred.
         */
        fun createAddImageItem(): VoiceRoomBackGroundItem {
            val placeHolder = VoiceRoomBackGroundItem()
            placeHolder.isAddPlaceHolder = true
            placeHolder.bgNeedBlur = false
            placeHolder.type = "custom"
            placeHolder.selected = false
            placeHolder.url = ""
            return placeHolder
        }
    }

    var isAddPlaceHolder = false
    var id = ""
    var type = ""
    var url = ""
    var localUrl = ""
    var bgNeedBlur = false
    var selected = false
    var resourceId = -1

    /**
     * 图片加载中
     */
    var isLoading = false

    override fun toString(): String {
        return "VoiceRoomBackGroundItem(id='$id', url=$url, bgNeedBlur=$bgNeedBlur)"
    }
}
