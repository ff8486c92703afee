/*
 * Function-box entry that opens the emotion screen when enabled, shows a toast when disabled, and
 * dismisses the box either way. updateBattleOpen sets the icon and the enable flag together, then
 * notifies the observer so the box redraws. The no-argument form reads the flag from the room
 * context.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.common.utils.MessageUtils
import cybemex.project.emotion.EmotionActivity

/**
 * 斗图
 * */
class BattleAction(var context: Context, observer: Updatable) : BoxAction(R.mipmap.fm_function_battle_picture, R.string.str_battle_picture, observer) {

    /**
     * This is resolved at construction with !!, so building the action while no room context
     * exists throws immediately.
     */
    var mFMRoomContext: IFMRoomContext = ContextHelper.getFMRoomContext()!!
    var enable = true

    override fun onClick() {
        if (enable) {
            EmotionActivity.Launch(context)
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_fm_close_emotion_comment))
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    fun updateBattleOpen() {
        this.updateBattleOpen(mFMRoomContext.emotionFightOpen())
    }

    fun updateBattleOpen(flag: Boolean) {
        icon = if (flag) R.mipmap.fm_function_battle_picture else R.mipmap.fm_function_battle_picture_disable
        this.enable = flag
        observer?.onUpdate(78)
    }
}
