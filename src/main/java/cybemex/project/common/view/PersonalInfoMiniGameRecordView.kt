/*
 * Shows a user's mini-game records in a section that expands and collapses from a rotating toggle
 * view. switchView animates the toggle between 0 and 90 degrees, and only when that animation ends
 * does it flip the expanded flag and call switchShow. switchShow then shows either the grid or a
 * placeholder, depending on whether the last data was empty. updateData feeds records into a
 * BaseAdapter that it creates on first use, and it refreshes visibility if the section is already
 * expanded. The adapter reuses row views through a holder stored in each view's tag.
 */
package cybemex.project.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.mirezo.ToolKit
import com.mirezo.action.Destroyable
import java.util.Collections
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils

class PersonalInfoMiniGameRecordView(private val mRootView: View) : Destroyable {

    private val mSwitch: View = mRootView.findViewById(R.id.mini_game_record_switch)
    private val mGridView: GridView = mRootView.findViewById<View>(R.id.mini_game_record_gridview) as GridView
    private val mContainer: View = mRootView.findViewById(R.id.mini_game_record_container)
    private val mPlackHolder: View = mRootView.findViewById(R.id.mini_game_record_placeholder)

    /**
     * True while expanded; it changes only in the animation end callback, never when a rotation
     * starts.
     */
    private var mSwitchFlag = false
    /**
     * Set by updateData, read by switchShow to choose the placeholder over the grid.
     */
    private var mDataIsEmpty = false
    private var mAnimator: Animator? = null
    private var mAdapter: Adapter? = null

    init {
        // consume clicks on the container
        mContainer.setOnClickListener {}
    }

    fun updateData(mMiniGameDatas: UserInfoResult.MiniGameDatas?) {
        // Null or empty data leaves any existing adapter rows in place; the grid is simply hidden
        // in favour of the placeholder.
        if (mMiniGameDatas == null || ToolKit.isEmpty(mMiniGameDatas.pop)) {
            mDataIsEmpty = true
        } else {
            if (mAdapter == null) {
                val pop = mMiniGameDatas.pop ?: ArrayList()
                // The list is sorted only when the adapter is first created; later updates pass
                // the list straight to update.
                Collections.sort(pop)
                mAdapter = Adapter(pop, mRootView.context)
                mGridView.adapter = mAdapter
            } else {
                mAdapter?.update(mMiniGameDatas.pop ?: ArrayList())
            }
            mDataIsEmpty = false
        }
        mContainer.visibility = View.VISIBLE
        // switchShow(true) never hides the other view, so hiding both first makes an expanded
        // section switch cleanly between grid and placeholder.
        if (mSwitchFlag) {
            switchShow(false)
            switchShow(true)
        }
    }

    fun switchView() {

        // Taps during a rotation are ignored, so each completed animation flips the flag exactly
        // once.
        if (mAnimator != null && mAnimator?.isRunning == true) return

        // Collapsed rotates 0 to 90 degrees; expanded rotates back from 90 to 0.
        val start = if (mSwitchFlag) 90f else 0f
        val end = if (mSwitchFlag) -0f else 90f

        mAnimator = ObjectAnimator.ofFloat(mSwitch, View.ROTATION, start, end)
        mAnimator?.duration = 200
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                mSwitchFlag = !mSwitchFlag
                switchShow(mSwitchFlag)
            }
        })
        mAnimator!!.start()
    }

    /**
     * Showing makes only one of the two views visible; hiding clears both.
     */
    fun switchShow(show: Boolean) {
        if (show) {
            if (mDataIsEmpty) {
                mPlackHolder.visibility = View.VISIBLE
            } else {
                mGridView.visibility = View.VISIBLE
            }
        } else {
            mGridView.visibility = View.GONE
            mPlackHolder.visibility = View.GONE
        }
    }

    fun hideSwitch() {
        mSwitch.visibility = View.INVISIBLE
    }

    class ViewHolder {
        var icon: ImageView? = null
        var name: TextView? = null
        var level: TextView? = null
        var total: TextView? = null
        var winRate: TextView? = null
    }

    class Adapter(private var mData: List<UserInfoResult.MiniGameDatasPopItem>,
                  private var mContext: Context) : BaseAdapter() {

        fun update(mData: List<UserInfoResult.MiniGameDatasPopItem>) {
            this.mData = mData
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: ViewHolder? = null
            var view: View? = null
            // A fresh row is inflated and its child views are cached in a holder; a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.layout_personal_mini_game_record_item, null)
                holder = ViewHolder()
                holder.icon = view!!.findViewById<View>(R.id.id_icon) as ImageView
                holder.level = view.findViewById<View>(R.id.id_level) as TextView
                holder.name = view.findViewById<View>(R.id.id_name) as TextView
                holder.total = view.findViewById<View>(R.id.total) as TextView
                holder.winRate = view.findViewById<View>(R.id.win_rate) as TextView
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            var item = getItem(position)
            // Any exception while binding is printed, and the row is still returned with only the
            // fields set before the failure.
            try {
                PicassoUtils.loadImage(mContext, item.icon, holder?.icon!!, R.mipmap.ico_personal_info_mini_game_default)
                holder?.name?.text = item.name
                holder?.level?.text = "Lv.${item.level.`val`}"
                holder?.total?.text = MessageUtils.getString(R.string.string_mini_game_record_total, item.count.total)
                // A total of zero would divide by zero, so 0% is written directly.
                if (item.count.total == 0) {
                    holder?.winRate?.text = MessageUtils.getString(R.string.user_detail_win_rate, "0%")
                } else {
                    // The rate is truncated, not rounded: 7 wins out of 9 gives 77.7, which shows
                    // as 77%.
                    holder?.winRate?.text = MessageUtils.getString(R.string.user_detail_win_rate, "" + (item.count.win.toFloat() / item.count.total * 100).toInt() + "%")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return view!!
        }

        override fun getItem(position: Int): UserInfoResult.MiniGameDatasPopItem {
            return mData[position]
        }

        /**
         * The id is just the position, so it changes when update reorders rows.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }
    }

    /**
     * Nothing is released; the view holds no listeners or resources that need clearing here.
     */
    override fun destroy() {
    }
}
