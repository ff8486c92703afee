/*
 * Shows a couple's certificate in a full-width, transparent dialog built from one
 * CoupleInfoResult: both avatars and names, days together, the married date, a ring decoration and
 * up to twelve witness avatars. The constructor inflates the layout, sets up the window, looks up
 * the views and then fills them in one pass. If that pass throws, the error is printed and every
 * later step is skipped. A share button appears only for the couple themselves, and tapping it
 * briefly restyles the container so it can be captured and shared. Tapping anywhere else on the
 * root view dismisses the dialog.
 */
package cybemex.couple.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.garteria.PicassoUtils
import com.nornedex.GlobalUserState
import com.mirezo.ClickProtector

import cybemex.couple.R
import cybemex.project.defaultUserHead
import cybemex.project.common.activity.ShareViewShotActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.couple.CoupleInfoResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.RingDecorView

/**
 * The result may be null. Every read goes through a safe call, so the dialog still builds; days
 * then shows the text "null", because toString on a null value returns "null".
 */
class CoupleCertificateDialog(mContext: Context,
                              private val mCoupleInfoResult: CoupleInfoResult?
) : SafeDialog(mContext, R.style.DarkDialog) {


    /**
     * Container handed to the screenshot share; its background is swapped only while a share runs.
     */
    private var shareView: View? = null

    private var days: TextView? = null
    private var leftIv: ImageView? = null
    private var leftTv: TextView? = null
    private var rightIv: ImageView? = null
    private var rightTv: TextView? = null
    private var text: TextView? = null
    private var time: TextView? = null
    private var share: View? = null
    private var ring: RingDecorView? = null
    private var someone: TextView? = null

    /**
     * Slot witnessIvN is bound to someone_(N-1), so witness list index i fills witnessIv(i+1).
     */
    private var witnessIv1: ImageView? = null
    private var witnessIv2: ImageView? = null
    private var witnessIv3: ImageView? = null
    private var witnessIv4: ImageView? = null
    private var witnessIv5: ImageView? = null
    private var witnessIv6: ImageView? = null
    private var witnessIv7: ImageView? = null
    private var witnessIv8: ImageView? = null
    private var witnessIv9: ImageView? = null
    private var witnessIv10: ImageView? = null
    private var witnessIv11: ImageView? = null
    private var witnessIv12: ImageView? = null
    /**
     * Kept hidden except during a share capture, so it appears only in the shared image.
     */
    private var scrop: View? = null

    /**
     * Property initializers and init blocks run in textual order, so mSafeHandler below is still
     * unset while this block runs. It is only read later, from a click, which is why this order
     * works.
     */
    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_couple_dialog_certificate, null)
        // Children with their own click listeners, such as share, consume their taps; every other
        // tap on the root closes the dialog.
        view.setOnClickListener {
            dismiss()
        }
        setContentView(view)
        setCancelable(true)
        initWindow()
        initView(view)
    }

    /**
     * Must not be used from anything called synchronously by init, because it is assigned only
     * after the init block has finished.
     */
    private val mSafeHandler = SafeHandler()

    private fun initView(view: View) {
        shareView = view.findViewById(R.id.id_container)
        days = view.findViewById(R.id.couple_days)
        leftIv = view.findViewById(R.id.couple_left)
        leftTv = view.findViewById(R.id.couple_left_name)
        rightIv = view.findViewById(R.id.couple_right)
        rightTv = view.findViewById(R.id.couple_right_name)
        ring = view.findViewById(R.id.couple_ring)
        text = view.findViewById(R.id.couple_text)
        time = view.findViewById(R.id.couple_time)
        share = view.findViewById(R.id.share)
        someone = view.findViewById(R.id.someone)
        witnessIv1 = view.findViewById(R.id.someone_0)
        witnessIv2 = view.findViewById(R.id.someone_1)
        witnessIv3 = view.findViewById(R.id.someone_2)
        witnessIv4 = view.findViewById(R.id.someone_3)
        witnessIv5 = view.findViewById(R.id.someone_4)
        witnessIv6 = view.findViewById(R.id.someone_5)
        witnessIv7 = view.findViewById(R.id.someone_6)
        witnessIv8 = view.findViewById(R.id.someone_7)
        witnessIv9 = view.findViewById(R.id.someone_8)
        witnessIv10 = view.findViewById(R.id.someone_9)
        witnessIv11 = view.findViewById(R.id.someone_10)
        witnessIv12 = view.findViewById(R.id.someone_11)
        scrop = view.findViewById(R.id.couple_scrop)
        initDataAndView()
    }

    private fun initDataAndView() {
        try {
            // Both avatars load at 150 by 150 with default_head as the fallback image.
            PicassoUtils.loadImage(context, mCoupleInfoResult?.user_info?.image, leftIv, 150, 150, R.mipmap.default_head);
            PicassoUtils.loadImage(context, mCoupleInfoResult?.target_info?.image, rightIv, 150, 150, R.mipmap.default_head);
            // Each name goes through filterUserName with a limit of 8.
            leftTv?.text = Utils.filterUserName(mCoupleInfoResult?.user_info?.name, 8)
            rightTv?.text = Utils.filterUserName(mCoupleInfoResult?.target_info?.name, 8)
            days?.text = mCoupleInfoResult?.pass_days.toString()
            text?.text = MessageUtils.getString(R.string.couple_certificate_text, Utils.sGetCoupleMarriedDateChina(mCoupleInfoResult?.married_at))
            time?.text = Utils.sGetCoupleMarriedDateCertificate(mCoupleInfoResult?.married_at)

            // The share button shows only when isSelfCouple matches the current global user id.
            // INVISIBLE keeps its layout space, so the certificate does not shift.
            if (mCoupleInfoResult != null && mCoupleInfoResult.isSelfCouple(GlobalUserState.getGlobalState().userId)) {
                share?.visibility = View.VISIBLE
            } else {
                share?.visibility = View.INVISIBLE
            }
            val clickProtector = object : ClickProtector() {
                override fun onClickWithProtector(v: View) {
                    // All steps run in order inside one posted message. The share button is
                    // hidden, scrop is shown and the wedding background is set before sShare
                    // receives the container, then all three are restored as soon as sShare
                    // returns.
                    mSafeHandler.post {
                        share?.visibility = View.INVISIBLE
                        scrop?.visibility = View.VISIBLE
                        shareView?.setBackgroundResource(R.drawable.drawable_wedding_bg)
                        ShareViewShotActivity.sShare(context, shareView, false, "from_cp_credentials")
                        shareView?.setBackgroundResource(R.drawable.trancparent_bg)
                        share?.visibility = View.VISIBLE
                        scrop?.visibility = View.INVISIBLE
                    }
                }
            }
            // Taps that come within 2000 ms of the previous accepted one are intercepted, so a
            // quick double tap starts only one share.
            clickProtector.addIntercept(ClickProtector.ClickTimeIntercept(2000))
            share?.setOnClickListener(clickProtector)
            // The witness label is shown only for a non-empty list; a null list and an empty list
            // both hide it with GONE.
            if (mCoupleInfoResult?.witnesseList != null) {
                val witnesseList = mCoupleInfoResult.witnesseList
                if (!witnesseList.isNullOrEmpty()) {
                    someone?.visibility = View.VISIBLE
                } else {
                    someone?.visibility = View.GONE
                }
            } else {
                someone?.visibility = View.GONE
            }
            ring?.setRingDecorate(mCoupleInfoResult?.giftType);

            // A slot is filled only when its index exists and its entry is non-null, which makes
            // the !! below hold. For example, three witnesses fill slots 1 to 3 and leave slots 4
            // to 12 as they are in the layout; entries past index 11 are ignored.
            if (mCoupleInfoResult?.witnesseList != null) {
                mCoupleInfoResult.witnesseList?.let {
                    if (it.getOrNull(0) != null) {
                        PicassoUtils.loadImage(witnessIv1?.context, it[0]!!.image, witnessIv1, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(1) != null) {
                        PicassoUtils.loadImage(witnessIv2?.context, it[1]!!.image, witnessIv2, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(2) != null) {
                        PicassoUtils.loadImage(witnessIv3?.context, it[2]!!.image, witnessIv3, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(3) != null) {
                        PicassoUtils.loadImage(witnessIv4?.context, it[3]!!.image, witnessIv4, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(4) != null) {
                        PicassoUtils.loadImage(witnessIv5?.context, it[4]!!.image, witnessIv5, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(5) != null) {
                        PicassoUtils.loadImage(witnessIv6?.context, it[5]!!.image, witnessIv6, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(6) != null) {
                        PicassoUtils.loadImage(witnessIv7?.context, it[6]!!.image, witnessIv7, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(7) != null) {
                        PicassoUtils.loadImage(witnessIv8?.context, it[7]!!.image, witnessIv8, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(8) != null) {
                        PicassoUtils.loadImage(witnessIv9?.context, it[8]!!.image, witnessIv9, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(9) != null) {
                        PicassoUtils.loadImage(witnessIv10?.context, it[9]!!.image, witnessIv10, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(10) != null) {
                        PicassoUtils.loadImage(witnessIv11?.context, it[10]!!.image, witnessIv11, 100, 100, defaultUserHead);
                    }
                    if (it.getOrNull(11) != null) {
                        PicassoUtils.loadImage(witnessIv12?.context, it[11]!!.image, witnessIv12, 100, 100, defaultUserHead);
                    }
                }
            }
        } catch (e: Throwable) {
            // A failure anywhere above ends setup at that point, and the views not yet filled keep
            // their layout defaults.
            e.printStackTrace()
        }
    }

    /**
     * Clears the decor padding and all window backgrounds and stretches the width to MATCH_PARENT,
     * so only the layout's own drawing shows, edge to edge.
     */
    private fun initWindow() {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.decorView?.setBackgroundColor(0)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The attributes object is edited in place and then assigned back so that the window
        // applies the new width.
        window?.attributes = attributes

    }

    /**
     * This dialog holds nothing that needs freeing here, so the override does nothing.
     */
    override fun release() {

    }
}
