package cybemex.project.gdx.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.gdx.PetConstant
import cybemex.project.gdx.model.PetFeedEntity

/**
 * The feed panel: shows the feeds the pet has left and the diamonds and gold the user holds, and
 * lets the user pick what to pay with and how many feeds, from 1 up to those left.
 */
class PetFeedDialog(var mContext: Context, var petId: String, var leftTime: Int, var dimCount: Int, var goldCount: Int) :
    SafeDialog(mContext, R.style.DarkDialog) {

    /** The feed request the opener makes with the picked wealth type and count. */
    var onConfirm: (PetFeedEntity) -> Unit = {}

    private var wealthType = PetConstant.DIAMOND
    private var count = 1

    init {
        setContentView(R.layout.layout_pet_feed_dialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val attribute = window.attributes
        attribute.height = WindowManager.LayoutParams.WRAP_CONTENT
        attribute.width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        window.attributes = attribute
        findViewById<TextView>(R.id.mPetFeedLeft).text = MessageUtils.getString(R.string.pet_feed_left, leftTime)
        findViewById<TextView>(R.id.mPetFeedHeld).text = MessageUtils.getString(R.string.pet_feed_held, dimCount, goldCount)
        findViewById<RadioGroup>(R.id.mPetFeedWealth).setOnCheckedChangeListener { _, checkedId ->
            wealthType = if (checkedId == R.id.mPetFeedGold) PetConstant.GOLD else PetConstant.DIAMOND
        }
        val countText = findViewById<TextView>(R.id.mPetFeedCount)
        countText.text = count.toString()
        findViewById<TextView>(R.id.mPetFeedMinus).setOnClickListener {
            if (count > 1) count--
            countText.text = count.toString()
        }
        findViewById<TextView>(R.id.mPetFeedPlus).setOnClickListener {
            if (count < leftTime) count++
            countText.text = count.toString()
        }
        findViewById<TextView>(R.id.mPetFeedConfirm).setOnClickListenerWithProtector {
            onConfirm(PetFeedEntity(wealthType, count).apply { pet_id = petId })
            dismiss()
        }
        findViewById<TextView>(R.id.mPetFeedCancel).setOnClickListener { dismiss() }
    }

    override fun release() {
    }
}
