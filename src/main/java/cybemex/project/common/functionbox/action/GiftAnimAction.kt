/*
 * Function-box toggle that turns gift animations on or off. Each click flips the state and applies
 * it through setGiftAnimState. It also stores the state in VoiceRoomDataSourceManager, broadcasts
 * a GiftAnimSwitchEvent on both RxToolKit and EventBus, and dismisses the box. setGiftAnimState
 * can also be called on its own to sync the icon from stored state.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit

import cybemex.project.common.effect.AnimationEvent
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.greenrobot.eventbus.EventBus

class GiftAnimAction(var context: Context, observer: Updatable) : BoxAction(R.drawable.ic_gift_anim_close, R.string.str_close_gift_anim, observer) {

    var state = GIFT_ANIM_OPEN

    override fun onClick() {
        super.onClick()
        // A state other than the two constants is left unchanged, but it is still stored and
        // broadcast.
        when (state) {
            GIFT_ANIM_CLOSE -> {
                state = GIFT_ANIM_OPEN
            }
            GIFT_ANIM_OPEN -> {
                state = GIFT_ANIM_CLOSE
            }
        }
        setGiftAnimState(state)
        VoiceRoomDataSourceManager.getInstance().setGiftAnimState(state)
        RxToolKit.Emit(AnimationEvent.GiftAnimSwitchEvent(state))
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
        EventBus.getDefault().post(AnimationEvent.GiftAnimSwitchEvent(state))
    }

    fun setGiftAnimState(state: Int) {
        this.state = state
        when (state) {
            // The icon and title show what a click will do. For example, with animations closed
            // (state 0) the entry offers the open icon and the play title.
            GIFT_ANIM_CLOSE -> {
                icon = R.drawable.ic_gift_anim_open
                title = R.string.str_play_gift_anim
            }
            GIFT_ANIM_OPEN -> {
                icon = R.drawable.ic_gift_anim_close
                title = R.string.str_close_gift_anim
            }
        }
        observer?.onUpdate(81)
    }

    companion object {
        // 关闭
        const val GIFT_ANIM_CLOSE = 0
        // 打开
        const val GIFT_ANIM_OPEN = 1
        const val TAG = "GiftAnimAction"
    }
}
