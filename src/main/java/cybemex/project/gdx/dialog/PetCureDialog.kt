/*
 * A centered confirmation dialog shows the diamond cost passed in as cureDiamond. Tapping the
 * confirm text runs onConfirm and then closes the dialog. The cancel text, the back key or a touch
 * outside only close it.
 */
package cybemex.project.gdx.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector

class PetCureDialog(var mContext: Context, var cureDiamond: String) :
    SafeDialog(mContext, R.style.DarkDialog) {

    /** The cure request the opener makes when the confirm text is tapped. */
    var onConfirm: () -> Unit = {}

    init {
        setContentView(R.layout.layout_pet_cure_dialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val attribute = window.attributes
        attribute.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The width is 80% of the screen, so 1080 px gives 864 px.
        attribute.width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        window.attributes = attribute
        // cureDiamond is inserted as a format argument into the pet_cure_confirm string.
        var diamondStr = MessageUtils.getString(R.string.pet_cure_confirm, cureDiamond)
        findViewById<TextView>(R.id.mPetCure).text = diamondStr
        // Tapping the confirm text makes the cure request and closes the dialog.
        findViewById<TextView>(R.id.mPetCure).setOnClickListenerWithProtector {
            onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.mPetCureCancel).setOnClickListener { dismiss() }
    }

    override fun release() {
    }
}
