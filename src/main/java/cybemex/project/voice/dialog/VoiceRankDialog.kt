/*
 * Shows a dialog with two ranking tabs for the current voice room, popularity and fans, each
 * filled from its own VoiceApiManager request. Construction inflates the layout, wires the close
 * button and tab clicks, sizes the window, then loads the popularity tab at once. Each load first
 * moves the selection marker with switchTag. When the response arrives it sets mIsFans and shows
 * one of the two lists or the no-data view. The tab clicks read mIsFans, so tapping the tab whose
 * list was loaded last sends no new request.
 */
package cybemex.project.voice.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.adapter.VoiceFansRankAdapter
import cybemex.project.voice.adapter.VoicePopularAdapter
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.model.VoiceRoomFansRankBean
import cybemex.project.voice.model.VoiceRoomPopularityBean

class VoiceRankDialog(context: Context) : SafeDialog(context, R.style.radius_dialog) {

    val TAG: String = "VoiceRankDialog"

    private lateinit var tvNoData: View
    private lateinit var rlPopular: RecyclerView
    private lateinit var rlFans: RecyclerView
    private lateinit var ivClose: View
    private lateinit var mPopular: TextView
    private lateinit var mFans: TextView

    /**
     * Set only inside the response callbacks, so it tracks the last list that finished loading,
     * not the tab last tapped. Before the first popularity response it is false, so tapping the
     * popularity tab then does nothing.
     */
    private var mIsFans = false

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_voice_notice, null)
        ivClose = view.findViewById(R.id.iv_close)
        ivClose.setOnClickListener {
            dismiss()
        }
        tvNoData = view.findViewById(R.id.tv_no_data)
        rlPopular = view.findViewById(R.id.rl_rank_list)
        rlFans = view.findViewById(R.id.rl_fans_list)
        rlPopular.layoutManager = WrapContentLinearLayoutManager(rlPopular.context)
        rlFans.layoutManager = WrapContentLinearLayoutManager(rlFans.context)
        mPopular = view.findViewById(R.id.popular)
        mFans = view.findViewById(R.id.fans)
        setContentView(view)
        // A tab click loads only when mIsFans shows the other list was loaded last. Each load
        // builds a new adapter, so a reload replaces the old one.
        mPopular.setOnClickListener {
            if (mIsFans) {
                loadPopularity()
            }
        }
        mFans.setOnClickListener {
            if (!mIsFans) {
                loadFansRank()
            }
        }
        // Fixed width on wide screens, otherwise 95% of the screen width
        val width: Int = ScreenUtils.dip2px(360f)
        val dialogWindow = this.window
        val params = dialogWindow!!.attributes
        val realWidth = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        // For example, if 360dp comes to 720px on a 1600px-wide screen, 1600 - 720 = 880 exceeds
        // 400, so the width stays 720px. If it comes to 1080px on a 1080px screen, 0 does not
        // exceed 270, so the width becomes 1026px.
        if (ScreenUtils.getScreenWidth() - width > realWidth) {
            params.width = width
        } else {
            params.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        dialogWindow.attributes = params
        loadPopularity()
    }

    private fun loadPopularity() {
        switchTag(mPopular)
        // The room id is read from VoiceRoomConfig at call time, and the whole response is handled
        // inside runSafely from SafeDialog.
        VoiceApiManager.getRoomPopularityList(VoiceRoomConfig.getRoomId(), 0) { bean: VoiceRoomPopularityBean?, e: Exception? ->
            runSafely {
                mIsFans = false
                if (e == null) {
                    try {
                        // A null bean with no error throws here and is caught below, so it shows
                        // the no-data view just like an empty list.
                        val lists = bean!!.datas
                        if (lists.isNotEmpty()) {
                            val adapter = VoicePopularAdapter(lists)
                            rlPopular.adapter = adapter
                            rlPopular.visibility = View.VISIBLE
                            rlFans.visibility = View.GONE
                            tvNoData.visibility = View.GONE
                        } else {
                            rlPopular.visibility = View.GONE
                            rlFans.visibility = View.GONE
                            tvNoData.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        rlPopular.visibility = View.GONE
                        rlFans.visibility = View.GONE
                        tvNoData.visibility = View.VISIBLE
                        PLog.e(TAG, "error occur when loadRightData, error is ${ex.message}")
                    }
                } else {
                    rlPopular.visibility = View.GONE
                    // A request error shows the no-data view without logging anything.
                    rlFans.visibility = View.GONE
                    tvNoData.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Mirrors loadPopularity, but fills rlFans with VoiceFansRankAdapter and sets mIsFans to true.
     */
    private fun loadFansRank() {
        switchTag(mFans)
        VoiceApiManager.getRoomFansRankList(VoiceRoomConfig.getRoomId(), 0) { bean: VoiceRoomFansRankBean?, e: Exception? ->
            runSafely {
                mIsFans = true
                if (e == null) {
                    try {
                        val lists = bean!!.datas
                        if (lists.isNotEmpty()) {
                            val adapter = VoiceFansRankAdapter(lists)
                            rlFans.adapter = adapter
                            rlPopular.visibility = View.GONE
                            rlFans.visibility = View.VISIBLE
                            tvNoData.visibility = View.GONE
                        } else {
                            rlPopular.visibility = View.GONE
                            rlFans.visibility = View.GONE
                            tvNoData.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        rlPopular.visibility = View.GONE
                        rlFans.visibility = View.GONE
                        tvNoData.visibility = View.VISIBLE
                        PLog.e(TAG, "error occur when loadRightData, error is ${ex.message}")
                    }
                } else {
                    rlPopular.visibility = View.GONE
                    rlFans.visibility = View.GONE
                    tvNoData.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun release() {

    }

    /**
     * Clears the left, top and bottom drawables of both tabs and keeps each right drawable, which
     * is index 2 of compoundDrawables. It then puts the select drawable at the bottom of target. A
     * null target just clears both markers.
     */
    private fun switchTag(target: TextView?) {
        mPopular.setCompoundDrawables(null, null, mPopular.compoundDrawables[2], null)
        mFans.setCompoundDrawables(null, null, mFans.compoundDrawables[2], null)
        if (target != null) {
            val drawable = context.resources.getDrawable(R.drawable.drawable_voice_notice_tag_select)
            // setCompoundDrawables uses the bounds already set on the drawable, so the marker is
            // given its minimum size here.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            target.setCompoundDrawables(null, null, target.compoundDrawables[2], drawable)
        }
    }
}
