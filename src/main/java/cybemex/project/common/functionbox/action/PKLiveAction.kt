/*
 * Adds a function-box button that opens PKLiveDialog with the URL object given to setPKLiveState,
 * and only while the state is PK_ENABLE. Any other state just closes the box, and there is no
 * owner check here.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.RxToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.FunctionBoxEvent
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.pk.PKLiveDialog
import cybemex.project.voice.pk.bean.PKLiveURL

class PKLiveAction(context: Context, observer: Updatable) : BoxAction(R.drawable.ic_funcion_pklive, R.string.str_start_pk_btn, observer) {
    var state: Int = NO_PK
    var context: Context = context

    init {
        sortNum = 3
    }

    override fun onClick() {
        // pkLiveURL is inherited and is assigned only when PK_ENABLE is set, so a later NO_PK
        // keeps the old value, which this check then ignores.
        if (state == PK_ENABLE) {
            PKLiveDialog(context, pkLiveURL).show()
        }
        RxToolKit.Emit(FunctionBoxEvent.Dismiss())
    }

    companion object {
        const val NO_PK = 0
        const val PK_ENABLE = 1
    }

    fun setPKLiveState(state: Int,pkLiveUrl: PKLiveURL?) {
        this.state = state
        if(state == PK_ENABLE){
            pkLiveURL = pkLiveUrl
        }
        // Notifies with 100 on every call, whatever the state.
        observer?.onUpdate(100)
    }
}
