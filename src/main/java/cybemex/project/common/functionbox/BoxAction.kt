/*
 * An entry in the function box, made of a title string resource, an icon, and optional url, unread
 * text and observer. By default onClick runs the single ClickAction set with addClickListener. The
 * nested subclasses override onClick instead: the broadcast entry calls FunctionBoxManager. The
 * photo entry posts a SendPicEvent on EventBus and then emits FunctionBoxEvent.Dismiss through
 * RxToolKit, which closes any function dialog listening for it. The pet entry shows a pet dialog
 * for the room and then emits Dismiss as well.
 */
package cybemex.project.common.functionbox

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.R
import com.garteria.RxToolKit
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.functionbox.interceptor.SimpleFunctionInterceptor
import cybemex.project.gdx.dialog.PetListForSendDialog
import cybemex.project.voice.pk.bean.PKLiveURL
import org.greenrobot.eventbus.EventBus

open class BoxAction {
    constructor(res: Int, titleRes: Int) {
        icon = res
        title = titleRes

    }

    constructor(iconRes: Int, titleRes: Int, observer: Updatable) {
        icon = iconRes
        title = titleRes
        this.observer = observer
    }

    /**
     * The icon keeps its default drawable here.
     */
    constructor(titleRes: Int, observer: Updatable) {
        title = titleRes
        this.observer = observer
    }

    /**
     * The title keeps its default string and the icon keeps its default drawable.
     */
    constructor(imageUrl: String) {
        url = imageUrl
    }

    var sortNum: Int = 0
    var title: Int = R.string.str_golden_egg
    var icon: Int = R.drawable.drawable_common_000000_6dp
    var unread: String = ""
    var url: String? = ""
    var name: String? = ""
    protected val interceptor = SimpleFunctionInterceptor()
    var pkLiveURL: PKLiveURL? = null

    var observer: Updatable? = null

    interface ClickAction {
        fun onAction()
    }

    private var clickAction: ClickAction? = null

    /**
     * Only one action is held, so each call replaces the previous one.
     */
    fun addClickListener(action: ClickAction) {
        this.clickAction = action
    }

    open fun onClick() {
        clickAction?.onAction()
    }

    class BroadcastAction(var context: Context, icon: Int) : BoxAction(
        icon,
        R.string.str_broadcast
    ) {
        override fun onClick() {
            FunctionBoxManager.sendBroadcast()
        }
    }

    class PhotoAction() : BoxAction(
        R.mipmap.fm_function_picture,
        R.string.str_voice_room_send_image_right
    ) {
        override fun onClick() {
            EventBus.getDefault().post(ActivityEvent.SendPicEvent())
            RxToolKit.Emit(FunctionBoxEvent.Dismiss())
        }
    }

    class SendPetAction : BoxAction {
        var fragmentManager: FragmentManager? = null
        var roomId: String? = null

        constructor(fragmentManager: FragmentManager?, roomId: String?) : super(
            R.mipmap.ico_function_box_pet_send,
            R.string.pet_send
        ) {
            this.fragmentManager = fragmentManager
            this.roomId = roomId
        }

        override fun onClick() {
            // When fragmentManager is null, nothing happens: no dialog is shown and Dismiss is not
            // emitted.
            fragmentManager?.let {
                // A null roomId is passed as an empty string.
                val dialog = PetListForSendDialog.newInstance(roomId ?: "")
                dialog.show(it, "FunctionBoxManager")
                RxToolKit.Emit(FunctionBoxEvent.Dismiss())
            }
        }
    }
}
