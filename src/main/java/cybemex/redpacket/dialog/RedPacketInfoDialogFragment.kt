/*
 * Shows a dialog with a red packet's cover skin and the list of people who have claimed it. A
 * caller gets a fresh fragment from newInstance, which stores the packet id and cover type in its
 * arguments. initView reads the cover type to pick the background image from the cover manifest,
 * and reads the packet id to request the claim history from the API. A successful reply fills the
 * title, the claimed count and the list. Tapping a row passes that row's id to the openProfile
 * action, if one was supplied.
 */
package cybemex.redpacket.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.garteria.PLog
import com.cybemex.redpacket.R
import com.mirezo.action.Action

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.utils.Utils
import cybemex.redpacket.RedPacketApiManager
import cybemex.redpacket.adapter.RedPacketInfoAdapter
import cybemex.redpacket.constant.RedPacketConstants

/**
 * The primary constructor takes only theme and gravity; the secondary constructors below add the
 * optional profile action.
 */
class RedPacketInfoDialogFragment(private val mThemeResId: Int, private val mGravity: Int) : BaseDialogFragment(mThemeResId, mGravity) {

    private var mCloseIv: AppCompatImageView? = null
    private var mRedPacketBgIv: AppCompatImageView? = null
    private var mHistoryInfoTitleTv: AppCompatTextView? = null
    private var mHistoryInfoTv: AppCompatTextView? = null
    private var mHistoryInfoLv: ListView? = null

    /**
     * Created on first access, which in this class happens only after a successful history reply.
     */
    private val mHistoryInfoAdapter: RedPacketInfoAdapter by lazy { RedPacketInfoAdapter(mContext) }

    private var openProfile: Action<String>? = null

    companion object {
        const val RED_PACKET_ID_KEY = "packet_id"    // 红包id
        const val COVER_TYPE_KEY = "cover_type"       // 红包皮肤类型
    }

    /**
     * Defaults: no profile action, the centered black-mask style and center gravity.
     */
    constructor() : this(null, R.style.DialogCenterBlackMask, Gravity.CENTER)

    constructor(openProfile: Action<String>?, mThemeResId: Int, mGravity: Int) : this(mThemeResId, mGravity) {
        this.openProfile = openProfile
    }

    /**
     * Called on an existing instance as a factory: the new fragment copies this one's openProfile,
     * theme and gravity, but gets new arguments.
     */
    fun newInstance(redPacketId: String, coverType: String): RedPacketInfoDialogFragment {

        val bundle = Bundle().apply {
            this.putString(RED_PACKET_ID_KEY, redPacketId)
            this.putString(COVER_TYPE_KEY, coverType)
        }

        return RedPacketInfoDialogFragment(openProfile, mThemeResId, mGravity).apply {
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_red_packet_info
    }

    override fun initView(view: View) {
        view.let {
            mCloseIv = it.findViewById(R.id.close_iv)

            mRedPacketBgIv = it.findViewById(R.id.red_packet_bg_iv)

            mHistoryInfoTitleTv = it.findViewById(R.id.history_info_title_tv)
            mHistoryInfoTv = it.findViewById(R.id.history_info_tv)
            mHistoryInfoLv = it.findViewById(R.id.history_info_lv)

            mCloseIv?.setOnClickListener {
                dismiss()
            }

            // 显示红包皮肤
            getPackSpecial()

            // 显示历史领取红包信息
            getRedPacketInfoList()
        }
    }

    /**
     * A missing or empty cover type falls back to the bundled send-background image.
     */
    private fun getPackSpecial() {
        val type = arguments?.getString(COVER_TYPE_KEY) ?: ""
        if (TextUtils.isEmpty(type)) {
            mRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
        } else {
            setSendBgImage(type)
        }
    }

    private fun setSendBgImage(type: String) {
        val maniFest = EffectsMainFestManager.aManager.redPacketCoverManiFest
        // With no manifest loaded there is no skin to look up, so the default image is used.
        if (maniFest == null) {
            mRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
            return
        }
        // Takes the first manifest entry whose cover_type equals type; if none matches, the
        // background view is left as inflated.
        val item = maniFest.data.firstOrNull { TextUtils.equals(type, it.cover_type) }
        item?.let {
            // Within that entry, picks the resource tagged as the send background; subItem may be
            // null and is passed on unchanged.
            val subItem = it.resouces.firstOrNull { TextUtils.equals(RedPacketConstants.SEND_BG_IMAGE, it.resouce_type) }
            val bitmap = EffectsManager.INSTANCE.getRedPacketCoverEffectsManager().getRedPacketCoverBitmap(context, subItem)

            if (bitmap == null) {
                PLog.i(TAG, "RedPacketCover is NULL ................." + subItem?.local)
                mRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
                return
            }

            mRedPacketBgIv?.setImageBitmap(bitmap)
        }
    }

    private fun getRedPacketInfoList() {
        val redPacketId = arguments?.getString(RED_PACKET_ID_KEY)

        // Without a packet id no request is made, and the texts and list keep their layout
        // defaults.
        redPacketId?.let {
            RedPacketApiManager.getRedPacketInfoList(redPacketId) { response, exception ->
                runSafely {
                    // An error or a null response is ignored, so the dialog simply stays unfilled.
                    if (exception == null && response != null) {
                        mHistoryInfoTitleTv?.text = "${Utils.getLengthStr(response.sender.name, 5)}${getString(R.string.str_red_packet)}"
                        mHistoryInfoTv?.let {
                            var message = mContext!!.resources.getString(R.string.str_red_packet_number_receive)
                            // The claimed count is the total minus the remaining: count 10 and
                            // left 3 give "7" and "10" for the format string.
                            it.text = String.format(message, response.count - response.left, response.count)
                        }

                        mHistoryInfoLv?.adapter = mHistoryInfoAdapter
                        mHistoryInfoAdapter.update(response, false)
                        // Row clicks forward the clicked id to openProfile; when no action was
                        // given, clicks do nothing.
                        mHistoryInfoAdapter.setItemClickedListener { id ->
                            openProfile?.func(id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty; no views, listeners or requests are cleared here.
     */
    override fun release() {

    }
}
