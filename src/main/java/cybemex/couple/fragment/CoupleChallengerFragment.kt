/*
 * Lists couple challenges: four daily-task rows built locally from string resources, followed by
 * the rows the server returns. refreshChallengeList, run on every resume and after each successful
 * claim, shows the four local rows at once and then starts two independent requests. One replaces
 * everything after the fourth row with the server list, and the other writes award sub_type values
 * into the four local rows from the couple's own info. A child click is dispatched on the item's
 * status: status 0 either opens the result dialog or claims the first award directly, and status 2
 * claims the challenge award and then opens the dialog. Success paths change the list and views
 * inside post, while error toasts are shown straight from the callbacks.
 */
package cybemex.couple.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garteria.ToastToolKit

import java.util.ArrayList

import cybemex.couple.R
import cybemex.couple.adapter.CoupleChallengeAdapter
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.dialog.CoupleChallengeResultDialog
import cybemex.couple.model.CoupleChallengeListResult
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils

class CoupleChallengerFragment : BaseFragment() {

    private var mRecyclerView: RecyclerView? = null
    private val mAdapter: CoupleChallengeAdapter by lazy { CoupleChallengeAdapter() }
    /**
     * The same list object is handed to the adapter on every setNewData call; indices 0 to 3 are
     * always the local daily tasks and anything after them comes from the server.
     */
    private val challengeDetails = ArrayList<CoupleChallengeListResult.CoupleChallengeList>()

    override fun getLayoutId(): Int {
        return R.layout.layout_couple_activity_challenge
    }

    override fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.challenge_list)
        mRecyclerView?.layoutManager = WrapContentLinearLayoutManager(mRecyclerView!!.context)
        mRecyclerView?.adapter = mAdapter
        // The whole handler sits in a try block, so a bad cast or an out-of-range index is printed
        // rather than thrown.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            try {
                // Statuses other than 0 and 2 fall through and the click does nothing.
                when ((mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).status) {
                    0 -> {
                        // A null award list counts as size 0. With more than one award the dialog
                        // is opened; with exactly one, that award is claimed directly. With none,
                        // award[0] throws and the surrounding catch handles it.
                        if ((mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).award?.size ?: 0 > 1) {
                            activity?.let {
                                CoupleChallengeResultDialog(
                                    it,
                                    mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList,
                                    false
                                ).show()
                            }
                        } else {
                            CoupleApiManager.receiveCoupleChallenge(
                                (mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).type,
                                (mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).award[0].sub_type,
                                (mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).award[0].main_type
                            ) { s, error ->
                                if (error == null) {
                                    // The toast and the refresh run only on success, inside post;
                                    // a failure shows its message directly from the callback.
                                    post { ToastToolKit.showLong(R.string.award_success); refreshChallengeList() }
                                } else {
                                    ToastToolKit.showShort(error.message)
                                }
                            }
                        }
                    }
                    2 -> {
                        CoupleApiManager.receiveCoupleChallengeAward(
                            (mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList).type
                        ) { _, error ->
                            if (error == null) {
                                // The dialog reads the item at position after the request returns,
                                // which is before refreshChallengeList rebuilds the list.
                                post {
                                    activity?.let {
                                        CoupleChallengeResultDialog(
                                            it,
                                            mAdapter.data[position] as CoupleChallengeListResult.CoupleChallengeList,
                                            true
                                        ).show()
                                    }
                                    refreshChallengeList()
                                }
                            } else {
                                ToastToolKit.showShort(error.message)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike a load-once screen, this rebuilds the list and refetches both requests on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        refreshChallengeList()
    }

    fun refreshChallengeList() {
        challengeDetails.clear()
        challengeDetails.add(
            CoupleChallengeListResult.CoupleChallengeList(
                MessageUtils.getString(R.string.couple_challenge_daily_task),
                MessageUtils.getString(R.string.couple_challenge_task_call),
                MessageUtils.getString(R.string.couple_challenge_task_100)
            )
        )
        challengeDetails.add(
            CoupleChallengeListResult.CoupleChallengeList(
                MessageUtils.getString(R.string.couple_challenge_daily_task),
                MessageUtils.getString(R.string.couple_challenge_task_cp_gift),
                MessageUtils.getString(R.string.couple_challenge_task_50),
                MessageUtils.getString(R.string.couple_challenge_task_diamond)
            )
        )
        challengeDetails.add(
            CoupleChallengeListResult.CoupleChallengeList(
                MessageUtils.getString(R.string.couple_challenge_daily_task),
                MessageUtils.getString(R.string.couple_challenge_task_cp_game),
                MessageUtils.getString(R.string.couple_challenge_task_100),
                MessageUtils.getString(R.string.couple_challenge_task_game_time)
            )
        )
        challengeDetails.add(
            CoupleChallengeListResult.CoupleChallengeList(
                MessageUtils.getString(R.string.couple_challenge_daily_task),
                MessageUtils.getString(R.string.couple_challenge_task_friend_wish),
                MessageUtils.getString(R.string.couple_challenge_task_50),
                MessageUtils.getString(R.string.couple_challenge_task_diamond)
            )
        )
        // The four local rows are shown before either request returns.
        mAdapter.setNewData(challengeDetails)

        CoupleApiManager.getCoupleChallengeList { result, error ->
            if (error == null) {
                post {
                    // Trims the list back to the four local rows. For example, a size of 10
                    // removes indices 4 through 9 before the new server rows are appended, so rows
                    // from earlier refreshes are not duplicated.
                    challengeDetails.subList(4, challengeDetails.size).clear()
                    challengeDetails.addAll(result.challengeDetails)
                    mAdapter.setNewData(challengeDetails)
                }
            } else {
                ToastToolKit.showShort(error.message)
            }
        }

        // Runs alongside the list request and may finish before or after it. It only touches
        // indices 0 to 3, which exist from the synchronous build above.
        CoupleApiManager.sGetSelfCoupleInfo { result, error ->
            if (error == null) {
                post {
                    // If any link in this chain is null, the sub_type writes are skipped but the
                    // adapter is still notified.
                    result?.happy_val?.field_geted?.let {
                        // Row 0 is built from three strings and only its award[0] is set here;
                        // rows 1 to 3 are built from four and get both award[0] and award[1].
                        challengeDetails[0].award[0].sub_type = it.base_double_say_hi.toString()
                        challengeDetails[1].award[0].sub_type = it.base_double_send_gift.toString()
                        challengeDetails[1].award[1].sub_type = it.add_double_send_gift.toString()
                        challengeDetails[2].award[0].sub_type = it.base_double_play_game.toString()
                        challengeDetails[2].award[1].sub_type = it.add_double_play_game.toString()
                        challengeDetails[3].award[0].sub_type = it.base_receive_gift.toString()
                        challengeDetails[3].award[1].sub_type = it.add_receive_gift.toString()
                    }
                    // A full data refresh is used because several rows change at once.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
