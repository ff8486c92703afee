/*
 * Shows the award for one couple challenge item in a dialog, either letting the user pick one of
 * two awards to claim or showing the award already received. The constructor builds the view and
 * then sizes the window. initView fills the layout from item.award. When mIsReceive is set, its
 * second block runs after the choosing block and overrides the title, the visibility of the
 * controls and the confirm action. The award picked by tapping is kept in select_sub and
 * select_main until confirm sends it through CoupleApiManager.receiveCoupleChallenge.
 */
package cybemex.couple.dialog

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.mirezo.ToolKit
import cybemex.couple.R
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.databinding.LayoutCoupleDialogChanllengeResultBinding
import cybemex.couple.fragment.CoupleChallengerFragment
import cybemex.couple.model.CoupleChallengeListResult
import cybemex.project.turnContextIntoActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

class CoupleChallengeResultDialog(
        mContext: Context,
        private val item: CoupleChallengeListResult.CoupleChallengeList,
        private val mIsReceive: Boolean
) : SafeDialog(mContext, R.style.DarkDialog) {

    /**
     * Declared above the init block so it is already set when initView runs, since property
     * initializers and init blocks run in source order.
     */
    private val mContext = mContext
    private var binding: LayoutCoupleDialogChanllengeResultBinding? = null
    /**
     * Sub type and main type of the chosen award; both keep their initial values until an award or
     * its selector is tapped, and confirm sends whatever they hold.
     */
    private var select_sub = ""
    private var select_main = ""

    init {
        initView()
        initWindow()
    }

    private fun initView() {
        binding = LayoutCoupleDialogChanllengeResultBinding.inflate(LayoutInflater.from(mContext))
        val view = binding!!.root

        // Focus lets the root view receive key events, so the listener below can dismiss on the
        // back key and consume the event.
        view!!.isFocusable = true
        view.isFocusableInTouchMode = true
        view.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else false
        }

        setContentView(view)

        // With no award there is nothing to show, so the dialog dismisses right after setting its
        // content and skips all binding.
        if (ToolKit.isEmpty(item.award)) {
            dismiss()
            return
        }

        val list = item.award!!
        // Choose mode reads only the first two entries, so any further awards are never shown.
        if (list.size > 1) {
            binding?.title?.text = MessageUtils.getString(R.string.couple_challenge_choose_award)
            binding?.comment?.visibility = View.VISIBLE
            binding?.awardName?.visibility = View.GONE
            binding?.award1Selector?.setImageResource(R.drawable.ic_voice_un_check)
            binding?.award2Selector?.setImageResource(R.drawable.ic_voice_un_check)

            PicassoUtils.loadImage(list[0].image, binding?.award1, R.mipmap.default_head)
            PicassoUtils.loadImage(list[1].image, binding?.award2, R.mipmap.default_head)

            // An image and its selector tick do the same thing: either tap records that award and
            // clears the other tick.
            binding?.award1?.setOnClickListener {
                select_sub = list[0].sub_type
                select_main = list[0].main_type
                binding?.award1Selector?.setImageResource(R.drawable.ic_voice_checked)
                binding?.award2Selector?.setImageResource(R.drawable.ic_voice_un_check)
            }

            binding?.award1Selector?.setOnClickListener {
                select_sub = list[0].sub_type
                select_main = list[0].main_type
                binding?.award1Selector?.setImageResource(R.drawable.ic_voice_checked)
                binding?.award2Selector?.setImageResource(R.drawable.ic_voice_un_check)
            }

            binding?.award2?.setOnClickListener {
                select_sub = list[1].sub_type
                select_main = list[1].main_type
                binding?.award1Selector?.setImageResource(R.drawable.ic_voice_un_check)
                binding?.award2Selector?.setImageResource(R.drawable.ic_voice_checked)
            }

            binding?.award2Selector?.setOnClickListener {
                select_sub = list[1].sub_type
                select_main = list[1].main_type
                binding?.award1Selector?.setImageResource(R.drawable.ic_voice_un_check)
                binding?.award2Selector?.setImageResource(R.drawable.ic_voice_checked)
            }

            binding?.sure?.setOnClickListener {
                // On success the list is refreshed and a toast shown inside runSafely; on failure
                // the error message is toasted; the dialog closes in both cases.
                CoupleApiManager.receiveCoupleChallenge(item.type, select_sub, select_main) { _, e ->
                    if (e == null) {
                        runSafely {
                            val fragment = turnContextIntoActivity(context) as? CoupleChallengerFragment
                            fragment?.refreshChallengeList()
                            ToastToolKit.showLong(R.string.award_success)
                            dismiss()
                        }
                    } else {
                        ToastToolKit.showShort(e.message)
                        dismiss()
                    }
                }
            }
        }

        // Runs after the choosing block, so for a received item with two awards it overwrites the
        // title, hides the choice controls and replaces the confirm listener with a plain dismiss.
        if (mIsReceive) {
            binding?.title?.text = MessageUtils.getString(R.string.award_success)
            binding?.comment?.visibility = View.GONE
            binding?.awardName?.visibility = View.VISIBLE

            // Shows the award whose sub_type equals item.awardType; if several match the last one
            // wins, and if none match, award1 and the name keep what they already had.
            item.award.forEach {
                if (TextUtils.equals(it.sub_type, item.awardType)) {
                    PicassoUtils.loadImage(it.image, binding?.award1, R.mipmap.default_head)
                    binding?.awardName?.text = it.awardName
                }
            }

            binding?.award2?.visibility = View.GONE
            binding?.award1Selector?.visibility = View.GONE
            binding?.award2Selector?.visibility = View.GONE
            binding?.sure?.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun initWindow() {
        // Uses the fixed 360 width only when that leaves more than a quarter of the screen free,
        // otherwise 95% of the screen; for example, if dip2px gives 1080 on a 1080 screen, 0 is
        // not above 270, so the width becomes 1026.
        val width = ScreenUtils.dip2px(360f)
        val window = this.window!!
        val layoutParams = window.attributes
        val abort = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - width > abort) {
            layoutParams.width = width
        } else {
            layoutParams.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        this.window!!.attributes = layoutParams
    }


    override fun release() {

    }
}
