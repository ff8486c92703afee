/*
 * Base class for whisper-room message rows. It keeps the inflated root view, drops null messages
 * in bindData and passes the rest to the subclass's onBindData, so subclasses can read the message
 * without null checks; destroy does nothing here.
 */
package cybemex.project.whisperroom.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.mirezo.action.Destroyable

import cybemex.project.common.model.action.ServerActionRoomChat

abstract class WhisperBaseMsgViewHolder : RecyclerView.ViewHolder, Destroyable {

    protected var mRootView: View

    constructor(rootView: View) : super(rootView) {
        mRootView = rootView
    }

    fun bindData(serverActionChat: ServerActionRoomChat?) {
        if (serverActionChat == null) {
            return
        }
        onBindData(serverActionChat)
    }

    protected abstract fun onBindData(serverActionChat: ServerActionRoomChat)

    override fun destroy() {
    }
}
