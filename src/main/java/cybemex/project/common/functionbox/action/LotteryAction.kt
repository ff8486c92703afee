/*
 * Adds a function-box entry for the room's draw feature, whose look can be switched between three
 * draw kinds. onClick reads the room's right object: if it allows a draw it hands off to
 * FunctionBoxManager.lottery(), otherwise a toast tells apart an unsupported feature from one that
 * is not open. setLotteryState sets icon, title, url and name together, then notifies the
 * observer.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.config.VoiceRoomConfig

class LotteryAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_lottery, R.string.str_lucky_draw, observer) {
    var context: Context = context

    init {
        // Fixed sort value; RedPacketAction uses 1 and PKLiveAction 3.
        sortNum = 2
    }

    override fun onClick() {
        // A null right object falls through to the last branch, and so does one that supports
        // draws but cannot run one now; both show "not open".
        if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().canLottery()) {
            FunctionBoxManager.lottery()
        } else if (VoiceRoomConfig.getRight() != null && !VoiceRoomConfig.getRight().supportLottery()) {
            ToastToolKit.showShort(R.string.function_disable)
        } else {
            ToastToolKit.showShort(R.string.function_not_open)
        }
    }

    companion object {
        const val LOTTERY = 0
        const val GOLD_EGG = 1
        const val LOTTERY2 = 2
    }

    /**
     * For example GOLD_EGG with url u and name n shows the egg icon and title and stores u and n;
     * an unknown state changes nothing but still notifies with 55.
     */
    fun setLotteryState(state: Int, lotteryUrl: String?, lotteryName: String?) {
        when (state) {
            LOTTERY -> {
                icon = R.drawable.ic_function_lottery
                title = R.string.str_lucky_draw
                url = lotteryUrl
                name = lotteryName
            }
            GOLD_EGG -> {
                icon = R.drawable.ic_function_egg
                title = R.string.str_golden_egg
                url = lotteryUrl
                name = lotteryName
            }
            LOTTERY2 -> {
                icon = R.drawable.ic_function_qiyuanchi
                title = R.string.str_wish_pool
                url = lotteryUrl
                name = lotteryName
            }
        }
        observer?.onUpdate(55)
    }
}
