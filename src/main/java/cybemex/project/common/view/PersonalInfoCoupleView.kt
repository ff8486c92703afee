/*
 * Binds a user's couple section on a profile screen from a UserInfoResult. The section is hidden
 * when there is no couple. Otherwise it fills both avatars, names, the blessing value and the days
 * count, and sets a click action. It then asks ApiManager for the couple's profile and posts the
 * ring decoration and achievement badge back through a SafeHandler. A new SafeHandler is made on
 * each bind, and destroy() releases the current one.
 */
package cybemex.project.common.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import cybemex.project.common.dialog.LoginRegisterDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.model.couple.CoupleProfileInfo
import cybemex.project.common.service.CoupleServiceHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils

class PersonalInfoCoupleView(private var mRootView: View) : Destroyable {

    private var callback: LoginRegisterDialog.LoginRegisterListener? = null

    private var mLeftHeadDecorView: HeadDecorView = mRootView.findViewById(R.id.id_couple_left_head) as HeadDecorView
    private val mLeftText: TextView = mRootView.findViewById(R.id.id_couple_left_name) as TextView

    private val mRightHeadDecorView: HeadDecorView = mRootView.findViewById(R.id.id_couple_right_head) as HeadDecorView
    private val mRightText: TextView = mRootView.findViewById(R.id.id_couple_right_name) as TextView

    private val mBlessValue: TextView = mRootView.findViewById(R.id.couple_blessing_value) as TextView
    private val mCoupleDate: TextView = mRootView.findViewById(R.id.couple_date_bottom) as TextView

    private val mCoupleAlias: TextView = mRootView.findViewById(R.id.id_couple_text) as TextView

    private val mRingDecor: RingDecorView = mRootView.findViewById(R.id.couple_dot_line) as RingDecorView

    //couple achieve
    private val mCoupleAchieve: ImageView = mRootView.findViewById(R.id.couple_achieve_icon) as ImageView
    private val mCoupleAchieveValue: TextView = mRootView.findViewById(R.id.couple_achieve_value) as TextView

    /**
     * Recreated on every handleUserInfo call; the previous one is released first, so only the
     * latest request's callback is posted.
     */
    private var mHandler: SafeHandler? = null

    /**
     * Returns early with the root set to GONE for a null result, a null couple, or has_couple
     * false; only a real couple reaches the binding below.
     */
    fun handleUserInfo(userInfoResult: UserInfoResult?) {
        if (userInfoResult == null) {
            mRootView.visibility = View.GONE
            return
        }
        if (userInfoResult.couple == null) {
            mRootView.visibility = View.GONE
            return
        } else {
            val couple = userInfoResult.couple
            if (!couple.has_couple) {
                mRootView.visibility = View.GONE
                return
            }
        }
        // Reset to VISIBLE because an earlier call may have hidden the root.
        mRootView.visibility = View.VISIBLE
        val couple = userInfoResult.couple

        // The left side shows the viewed user, and the right side shows the partner taken from
        // couple.
        mLeftHeadDecorView?.setUserHeadImageUrl(userInfoResult?.image)
        mLeftText.text = userInfoResult.name
        mLeftHeadDecorView?.setHeadDecorate(userInfoResult?.avatar_box)

        mBlessValue.text = "${couple?.popular}"
        // pass_days is shown with the suffix 天, so 120 displays as "120天".
        mCoupleDate.text = "${couple?.pass_days}天"

        mRightHeadDecorView.setUserHeadImageUrl(couple?.image)
        mRightHeadDecorView?.setHeadDecorate(couple?.avatar_box)

        Utils.showHtmlTextView(mRightText, MessageUtils.getString(R.string.string_personal_info_couple_text, couple?.name))

        // Tourists get the login/register callback instead of the couple screen; with no listener
        // set, the click does nothing.
        mRootView.setOnClickListener {
            if (GlobalUserState.getGlobalState().isTourist) {
                callback?.onConfirm()
            } else {
                CoupleServiceHelper.handleLaunchCouple(mRootView.context, userInfoResult?.id, userInfoResult?.couple?.couple_user_id
                        , userInfoResult?.couple?.couple_info_id, "个人Profile")
            }
        }

        // The alias text depends on whether the profile belongs to the current user.
        if (userInfoResult?.isSelf() == true) {
            mCoupleAlias.setText(R.string.couple_string_detail_self_angle)
        } else {
            mCoupleAlias.setText(R.string.string_personal_info_couple)
        }

        //get couple profile info
        mHandler?.release()
        mHandler = SafeHandler()
        // The callback gets either a profile or an exception; the UI work is posted through
        // mHandler, but the toast on failure is not.
        ApiManager.getCoupleProfileInfo(couple?.couple_info_id) { profile: CoupleProfileInfo?, e: Exception? ->
            if (profile != null) {
                mHandler?.post {
                    mRingDecor.setRingDecorate(profile.propose_gift_type_view)
                    val achieve = profile.achievement
                    // The badge and its value are only made visible for an achievement with lv
                    // above zero; this method never hides them.
                    if (achieve != null && achieve.lv > 0) {
                        mCoupleAchieveValue.visibility = View.VISIBLE
                        mCoupleAchieveValue.text = "${achieve.value}"

                        mCoupleAchieve.visibility = View.VISIBLE
                        mCoupleAchieve.context?.let { PicassoUtils.loadImage(it, achieve.url, mCoupleAchieve) }
                    }
                }
            } else {
                ToastToolKit.showShort(e?.message)
            }
        }
    }

    /**
     * Stores the listener used when a tourist taps the section; it can be set before or after
     * handleUserInfo.
     */
    fun setLoginRegisterListener(callback: LoginRegisterDialog.LoginRegisterListener?) {
        this.callback = callback
    }

    /**
     * Releases the handler so a late profile response is not posted after teardown.
     */
    override fun destroy() {
        mHandler?.release()
    }

}
