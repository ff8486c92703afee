/*
 * Shows a non-cancelable dialog of thirteen radio buttons, one for each voice-change type, and
 * applies the chosen type when the user confirms. Each button's tag holds its index in mRadioList.
 * onCheckedChanged unchecks every button before setting the one that fired, which keeps a single
 * selection by hand, and records that index in mSelectIndex. On confirm, the index goes to
 * OrbitEngineManager.changeVoiceType. Only a zero result saves the type through
 * VoiceRoomDataSourceManager and closes the dialog.
 */
package cybemex.project.voice.anonymous

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton

import com.R

import cybemex.project.decorateDialog
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.OrbitEngineManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class AnonymousChangeVoiceDialog(context: Context) : SafeDialog(context, R.style.DarkDialogAllowDismiss), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private val mRadioList = mutableListOf<RadioButton>()
    /**
     * -1 means nothing has been chosen. Confirming in that state closes the dialog without
     * changing the voice.
     */
    private var mSelectIndex = -1
    private val mBack: View
    private val mSure: View

    init {
        setContentView(R.layout.layout_anonymous_change_voice)
        setCancelable(false)
        mBack = findViewById(R.id.back)
        mSure = findViewById(R.id.sure)
        mRadioList.add(findViewById(R.id.radio_0))
        mRadioList.add(findViewById(R.id.radio_1))
        mRadioList.add(findViewById(R.id.radio_2))
        mRadioList.add(findViewById(R.id.radio_3))
        mRadioList.add(findViewById(R.id.radio_4))
        mRadioList.add(findViewById(R.id.radio_5))
        mRadioList.add(findViewById(R.id.radio_6))
        mRadioList.add(findViewById(R.id.radio_7))
        mRadioList.add(findViewById(R.id.radio_8))
        mRadioList.add(findViewById(R.id.radio_9))
        mRadioList.add(findViewById(R.id.radio_10))
        mRadioList.add(findViewById(R.id.radio_11))
        mRadioList.add(findViewById(R.id.radio_12))
        var index = 0
        for (button in mRadioList) {
            button.setOnCheckedChangeListener(this)
            // The tag equals the list position, so onCheckedChanged can index mRadioList from it.
            // The order of the adds above sets which button maps to which voice type.
            button.tag = index
            index+=1
        }
        mBack.setOnClickListener(this)
        mSure.setOnClickListener(this)

        val status = VoiceRoomDataSourceManager.getInstance().anonymousStatus
        status?.let {
            // The stored type is used directly as a list index, so a restored selection has to
            // fall within 0..12.
            if (it.client_cur_voice_type >= 0) {
                mRadioList[it.client_cur_voice_type].isChecked = true
            }
        }

        decorateDialog(window)
    }


    override fun release() {
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView == null) {
            return
        }

        // Unchecks every button before the one that fired is set back to isChecked, so no more
        // than one button stays checked.
        clearAllSelect()

        val index = buttonView.tag as Int
        mRadioList[index].isChecked = isChecked
        mSelectIndex = index
    }

    private fun clearAllSelect() {
        for (radio in mRadioList) {
            radio.isChecked = false
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.back -> dismiss()
            R.id.sure -> {
                if (mSelectIndex >= 0) {
                    // 设置变声
                    if (OrbitEngineManager.INSTANCE.changeVoiceType(mSelectIndex) == 0) {
                        Log.i("VoiceChange", "mSelectIndex=$mSelectIndex")
                        VoiceRoomDataSourceManager.getInstance().updateAnonymousVoiceType(mSelectIndex)
                    } else {
                        return
                    }
                }
                dismiss()
            }
        }
    }
}
