/*
 * Fills a profile's game record panel from a UserInfoResult and lets the user expand or collapse
 * its detail section. Construction looks up every child view under mRootView, hooks the
 * container's click to switchView, and builds a nested PersonalInfoMiniGameRecordView. updateData
 * derives totals and rates from win, lose and escape counts, writes them to texts and progress
 * bars, and passes the active info, mini-game data and achievement filling on to helpers.
 * switchView rotates the switch icon, and only when that animation ends does it flip mSwitchFlag
 * and show or hide both detail views, so the flag and the shared animator keep taps and visibility
 * in step.
 */
package cybemex.project.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.R
import com.mirezo.action.Destroyable

import java.math.BigDecimal

import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.service.WereWolfModuleServicesHelper
import cybemex.project.common.utils.MessageUtils

class PersonalInfoWolfGameRecordView(private val mRootView: View) : Destroyable {
    private val mContainer =
        mRootView.findViewById<View>(R.id.mini_game_record_container)
    private val mPlackHolder =
        mRootView.findViewById<View>(R.id.mini_game_record_placeholder)
    private val mSwitch =
        mRootView.findViewById<View>(R.id.mini_game_record_switch)
    private val mRecord =
        mRootView.findViewById<TextView>(R.id.tv_my_record)
    private var mGameInnings =
        mRootView.findViewById<TextView>(R.id.game_innings)
    private var mGameWin =
        mRootView.findViewById<TextView>(R.id.game_win)
    private var mGameLose =
        mRootView.findViewById<TextView>(R.id.game_lose)
    private var mPersonalRunRate =
        mRootView.findViewById<TextView>(R.id.game_runs)
    private var mPersonalOdds =
        mRootView.findViewById<TextView>(R.id.game_odds)
    private var mPersonalRunProgressBar =
        mRootView.findViewById<ProgressBar>(R.id.game_runs_view)
    private var mPersonalOddsProgressBar =
        mRootView.findViewById<ProgressBar>(R.id.game_odd_view)
    private var mUserActiveIv =
        mRootView.findViewById<ImageView>(R.id.imageView4)
    private var mUserActionTv =
        mRootView.findViewById<TextView>(R.id.textView5)
    private var mUserActionValue =
        mRootView.findViewById<TextView>(R.id.user_active_value)
    private var mGameInfo =
        mRootView.findViewById<View>(R.id.id_personal_info_wolf_game_record)
    private var mAchievementContainer =
        mRootView.findViewById<View>(R.id.achievement_container)
    private var mAchievementMedalContainer =
        mRootView.findViewById<FrameLayout>(R.id.achievement_medal_container)
    private var mAchievementMedalArrow =
        mRootView.findViewById<View>(R.id.achievement_medal_arrow)

    /**
     * Whether the detail section is expanded; it changes only in onAnimationEnd, so it always
     * describes the last finished rotation.
     */
    private var mSwitchFlag = false
    /**
     * Kept so switchView can see whether a rotation is still running and ignore the tap.
     */
    private var mAnimator: Animator? = null
    private var mRecordView: PersonalInfoMiniGameRecordView? = null

    /**
     * initMiniGame runs during construction, so mRecordView already exists when updateData first
     * forwards mini-game data.
     */
    init {
        mContainer.setOnClickListener { switchView() }
        initMiniGame()
    }

    fun updateData(mUserInfoResult: UserInfoResult) {
        // Escapes count toward the total, e.g. 6 wins, 3 losses and 1 escape give a total of 10.
        val total = (mUserInfoResult.game.lose + mUserInfoResult.game.win + mUserInfoResult.game.escape).toFloat()
        // A total of 0 yields 0 instead of dividing by zero; with the example above winRate is 60
        // and runRate is 10.
        val winRate = if (total > 0) (mUserInfoResult.game.win / total) * 100 else 0f
        val runRate = if (total > 0) (mUserInfoResult.game.escape / total) * 100 else 0f
        // Rounds to a whole percent with half-up, e.g. 2 wins of 3 gives 66.67 and the string
        // "67".
        val winRateStr = BigDecimal(winRate.toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        val runRateStr = BigDecimal(runRate.toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toString()

        // Both branches pass the same total and rate with a percent sign; only the string resource
        // differs for one's own profile.
        if (mUserInfoResult.isSelf()) {
            mRecord.text = MessageUtils.getString(R.string.str_my_game_record_data_self, total.toInt(), "${winRateStr}%")
        } else {
            mRecord.text = MessageUtils.getString(R.string.str_my_game_record_data, total.toInt(), "${winRateStr}%")
        }
        mPersonalOdds.setText(MessageUtils.getString(R.string.user_detail_win_rate, "${winRateStr}%"))
        mPersonalRunRate.setText(MessageUtils.getString(R.string.run_rate, "${runRateStr}%"))

        // This count is wins plus losses only, so the example gives 9 here while the record line
        // shows a total of 10.
        mGameInnings.text = MessageUtils.getString(R.string.user_detail_total, java.lang.Integer.toString(mUserInfoResult.game.win + mUserInfoResult.game.lose));
        mGameWin.text = MessageUtils.getString(R.string.user_detail_win, java.lang.Integer.toString(mUserInfoResult.game.win));
        mGameLose.text = MessageUtils.getString(R.string.user_detail_lose, java.lang.Integer.toString(mUserInfoResult.game.lose));

        // Progress bars take the truncated float, so 66.67 sets 66 while the text shows 67.
        mPersonalOddsProgressBar.progress = winRate.toInt()
        mPersonalRunProgressBar.progress = runRate.toInt()

        mUserActionValue.text = MessageUtils.getString(R.string.string_personal_info_user_active_value, mUserInfoResult.active.experience.toString())
        WereWolfModuleServicesHelper.fillUserActiveImageView(mUserInfoResult.active, mUserActiveIv)
        WereWolfModuleServicesHelper.fillUserActiveTextView(mUserInfoResult.active, mUserActionTv)

        mRecordView?.updateData(mUserInfoResult.mini_game_datas)

        mAchievementContainer.visibility = View.VISIBLE
        // If the common service is null, no medal is filled, yet the container has already been
        // made visible.
        WereWolfModuleServicesHelper.getWereWolfCommonService()?.fillAchievementMedal(mAchievementContainer, mAchievementMedalContainer, mAchievementMedalArrow, mUserInfoResult)
    }

    /**
     * Shows the second container and hides the nested view's own switch, so this class's switch
     * drives its expanded state through switchView.
     */
    private fun initMiniGame() {
        val view = mRootView.findViewById<View>(R.id.mini_game_record_container2)
        view.visibility = View.VISIBLE

        mRecordView = PersonalInfoMiniGameRecordView(view)
        mRecordView?.hideSwitch()
    }

    private fun switchView() {
        // Ignoring taps mid-rotation keeps the next from/to pair matching the icon's actual angle.
        if (mAnimator?.isRunning == true) return
        // Collapsed (false) rotates 0 to 90 degrees; expanded (true) rotates back from 90 to 0
        // over 200 ms.
        val from = if (mSwitchFlag) 90f else 0f
        val to = if (mSwitchFlag) -0f else 90f
        mAnimator = ObjectAnimator.ofFloat(mSwitch, View.ROTATION, from, to)
        mAnimator?.duration = 200
        mAnimator?.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                mSwitchFlag = !mSwitchFlag
                if (mSwitchFlag) {
                    mGameInfo.visibility = View.VISIBLE
                } else {
                    mGameInfo.visibility = View.GONE
                }
                mRecordView?.switchShow(mSwitchFlag)
            }
        })
        mAnimator?.start()
    }

    override fun destroy() {
    }
}
