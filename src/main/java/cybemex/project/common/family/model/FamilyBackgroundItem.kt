/*
 * A mutable entry in a background image list. createAddImageItem makes the special add-button
 * entry, which is unselected and has an empty url. localUrl and isLoading track an image that has
 * not been uploaded yet.
 */
package cybemex.project.common.family.model

import com.mirezo.action.Keepable

class FamilyBackgroundItem : Keepable {

    companion object {
        fun createAddImageItem() =
            FamilyBackgroundItem().also {
                it.isAddPlaceHolder = true
                it.selected = false
                it.url = ""
            }
    }

    // 是否是添加按钮
    var isAddPlaceHolder = false

    var id: String = ""

    var url = ""

    // 未上传时使用
    var localUrl = ""
    var selected = false

    //本地用，是否在加载中
    var isLoading = false


    override fun toString(): String {
        return "VoiceRoomBackGroundItem(id='$id', url=$url)"
    }


}
