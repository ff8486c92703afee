/*
 * Function-box entry that launches the lottery screen for the current room and passes it the open
 * flag.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R

import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.lottery.LotteryActivity

class FmLotteryAction(var context: Context) : BoxAction(R.drawable.ic_function_lottery, R.string.str_lucky_draw) {

    /**
     * This stays null until it is set from outside; while it is null, a click runs only the base
     * onClick and launches nothing.
     */
    var mOpen: Boolean? = null
    var mFMRoomContext: IFMRoomContext = ContextHelper.getFMRoomContext()!!

    override fun onClick() {
        super.onClick()
        val open = mOpen
        if (open != null) {
            LotteryActivity.Launch(context, mFMRoomContext.getRoomId(), open)
        }
    }

}
