/*
 * Rescales a fixed design layout to the device width: each measurement, given against a
 * 375-unit-wide design, is multiplied by screen width over 375 and written into a view's layout
 * params. decorateRoomView must run first, because it stores the root view, the status bar height
 * and the ratio that every other method reads. It then sizes the top container, the master seat,
 * the guest row and three audience rows. The row helpers pass each seat through initSeatWidth,
 * which gives the seat a sixth of the usable width. hideGuestRow and showGuestRow reuse the stored
 * root and ratio to re-space only the first two audience rows.
 */
package cybemex.project.fmroom.guestdecor

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.view.ScreenUtils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import cybemex.project.common.view.HeadDecorView

object FmRoomDecorate {

    private var mStatusBarHeight: Int = 0
    /**
     * Read once, when the object is first used, so later changes in screen width are not picked
     * up.
     */
    private val mScreenWidth: Int = ScreenUtils.getScreenWidth()
    /**
     * Screen width over design width, rounded to two decimals; it stays zero until
     * decorateRoomView runs.
     */
    private var mRatio: Double = 0.00

    private const val DESIGN_SCREEN_WIDTH = 375
    private const val DESIGN_FM_RESUME_MARGIN_TOP = 60//FM资源距离顶部距离
    private const val DESIGN_MASTER_MARGIN_TOP = 87//麦主位距离顶部距离
    private const val DESIGN_ROW_MARGIN_LEFT_RIGHT = 7.5//麦主，座，用户左右外层容器的margine
    private const val DESIGN_MASTER_SEAT_WIDTH = 60//麦主容器的宽
    private const val DESIGN_MASTER_SEAT_HEIGHT = 83//麦主容器的高
    private const val DESIGN_GUEST_ROW_MARGIN_TOP = 30//座距离麦主以上的多少距离
    private const val DESIGN_AUDIENCE_ONE_ROW_MARGIN_TOP = 15
    private const val DESIGN_AUDIENCE_TW0_THREE_ROW_MARGIN_TOP = 10
    private const val DESIGN_GUEST_ROW_HEIGHT = 59//座容器的高
    private const val DESIGN_AUDIENCE_ROW_HEIGHT = 59//用户容器的高
    private const val DESIGN_USER_SEAT_WIDTH = 45//用户的头像宽度


    /**
     * Root saved by decorateRoomView; while it is null, every lookup yields null and the row
     * helpers skip, so hideGuestRow and showGuestRow do nothing.
     */
    private var mFmSecondView: View? = null

    fun decorateRoomView(fmSecondView: View) {

        mFmSecondView = fmSecondView

        mStatusBarHeight = ScreenUtils.getStatusBarHeight(fmSecondView.context)

        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
        // Example: a 1080 px wide screen gives 1080 / 375 = 2.88, so the 60-unit margin below
        // becomes 172.8, truncated to 172 px.
        val ratio = mScreenWidth.toFloat() / DESIGN_SCREEN_WIDTH.toFloat()

        val roundRatio = df.format(ratio.toDouble())
        mRatio = roundRatio.toDouble()

        val fmResumeMarginTop = DESIGN_FM_RESUME_MARGIN_TOP * mRatio
        val fmResumeLayout = mFmSecondView?.findViewById<ConstraintLayout>(R.id.fm_resume_container)
        val fmResumeLp = fmResumeLayout?.layoutParams as FrameLayout.LayoutParams
        fmResumeLp.topMargin = fmResumeMarginTop.toInt()
        // Reassigning the params makes the view request a new layout; changing the fields alone
        // would not.
        fmResumeLayout?.layoutParams = fmResumeLp

        initMasterRow(mFmSecondView?.findViewById(R.id.item_guest_0))

        initGuestRow(mFmSecondView?.findViewById(R.id.ll_guest_chairs_1))

        // The last argument is a top margin in raw pixels for each avatar and is not scaled by the
        // ratio.
        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row1),
                DESIGN_AUDIENCE_ONE_ROW_MARGIN_TOP, 2)

        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row2),
                DESIGN_AUDIENCE_TW0_THREE_ROW_MARGIN_TOP, 3)

        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row3),
                DESIGN_AUDIENCE_TW0_THREE_ROW_MARGIN_TOP, 3)

    }

    private fun initMasterRow(masterLayout: ConstraintLayout?) {
        if (masterLayout != null) {

            val masterHeight = DESIGN_MASTER_SEAT_HEIGHT * mRatio
            // The status bar height is subtracted from the scaled offset: at ratio 2.88 with a 72
            // px bar, 250.56 - 72 = 178.56, truncated to 178 px. The result goes negative when the
            // bar is taller than the scaled offset.
            val masterMarginTop = DESIGN_MASTER_MARGIN_TOP * mRatio - mStatusBarHeight

            val masterLayoutLp = masterLayout.layoutParams as LinearLayout.LayoutParams
            masterLayoutLp.height = masterHeight.toInt()
            masterLayoutLp.topMargin = masterMarginTop.toInt()
            masterLayoutLp.bottomMargin = 0
            masterLayout.layoutParams = masterLayoutLp

            val masterItemView = masterLayout.findViewById<HeadDecorView>(R.id.iv_guest_head)
            val masterItemViewLp = masterItemView.layoutParams as ConstraintLayout.LayoutParams
            masterItemViewLp.width = (DESIGN_MASTER_SEAT_WIDTH * mRatio).toInt()
            masterItemViewLp.height = (DESIGN_MASTER_SEAT_WIDTH * mRatio).toInt()
            masterItemView.layoutParams = masterItemViewLp

        }
    }

    private fun initGuestRow(guestLayout: LinearLayout?) {
        if (guestLayout != null) {

            // The row is made 21 dp taller and starts 21 dp higher, so its bottom edge (top margin
            // plus height) stays 89 design units below the master row.
            val guestRowHeight = DESIGN_GUEST_ROW_HEIGHT * mRatio + ScreenUtils.dip2px(21f)
            val guestRowLeftRightMargin = DESIGN_ROW_MARGIN_LEFT_RIGHT * mRatio
            val guestRowMarginTop = DESIGN_GUEST_ROW_MARGIN_TOP * mRatio - ScreenUtils.dip2px(21f)


            val guestRowLp = guestLayout.layoutParams as LinearLayout.LayoutParams
            guestRowLp.height = guestRowHeight.toInt()
            guestRowLp.leftMargin = guestRowLeftRightMargin.toInt()
            guestRowLp.rightMargin = guestRowLeftRightMargin.toInt()
            guestRowLp.topMargin = guestRowMarginTop.toInt()
            guestLayout.layoutParams = guestRowLp

            // Seats are resized only when the row has exactly four children: three seats, plus a
            // fourth child holding three more, for six in all.
            if (guestLayout.childCount == 4) {

                val one = guestLayout.getChildAt(0)
                initSeatWidth(one, 0)
                val two = guestLayout.getChildAt(1)
                initSeatWidth(two, 0)

                val three = guestLayout.getChildAt(2)
                initSeatWidth(three, 0)


                val lastPart = guestLayout.findViewById<LinearLayout>(R.id.ll_chairs1_part)
                //判断右侧卡片其他3个卡片的宽
                val lastPartNeedWidth = (mScreenWidth - DESIGN_ROW_MARGIN_LEFT_RIGHT * 2 * mRatio) / 2
                val lastPartLp = lastPart.layoutParams as LinearLayout.LayoutParams
                lastPartLp.width = lastPartNeedWidth.toInt()
                lastPart.layoutParams = lastPartLp

                // With any other child count, the inner seats keep their inflated sizes.
                if (lastPart.childCount == 3) {

                    val lastOne = lastPart.getChildAt(0)
                    initSeatWidth(lastOne, 0)
                    val lastTwo = lastPart.getChildAt(1)
                    initSeatWidth(lastTwo, 0)

                    val lastThree = lastPart.getChildAt(2)
                    initSeatWidth(lastThree, 0)
                }
            }
        }
    }

    /**
     * designMarginTop is in design units and gets scaled; headMarginTop is passed through as
     * pixels.
     */
    private fun initAudienceRow(rowLayout: LinearLayout?, designMarginTop: Int, headMarginTop: Int) {
        if (rowLayout != null) {

            val rowHeight = DESIGN_AUDIENCE_ROW_HEIGHT * mRatio
            val rowMarginLeftRight = DESIGN_ROW_MARGIN_LEFT_RIGHT * mRatio
            val rowMarginTop = designMarginTop * mRatio

            val rowLp = rowLayout.layoutParams as LinearLayout.LayoutParams
            rowLp.height = rowHeight.toInt()
            rowLp.leftMargin = rowMarginLeftRight.toInt()
            rowLp.rightMargin = rowMarginLeftRight.toInt()
            rowLp.topMargin = rowMarginTop.toInt()
            rowLayout.layoutParams = rowLp

            // Seats are sized only when the row holds exactly six children; otherwise only the
            // row's own params change.
            if (rowLayout.childCount == 6) {

                val one = rowLayout.getChildAt(0)
                initSeatWidth(one, headMarginTop)
                val two = rowLayout.getChildAt(1)
                initSeatWidth(two, headMarginTop)

                val three = rowLayout.getChildAt(2)
                initSeatWidth(three, headMarginTop)

                val four = rowLayout.getChildAt(3)
                initSeatWidth(four, headMarginTop)

                val five = rowLayout.getChildAt(4)
                initSeatWidth(five, headMarginTop)

                val six = rowLayout.getChildAt(5)
                initSeatWidth(six, headMarginTop)

            }
        }
    }


    private fun initSeatWidth(view: View, topMargin: Int) {
        //判断单个卡片所需的宽度(因为容器有左右外层间距7.5 = 15)
        val oneNeedWidth = (mScreenWidth - DESIGN_ROW_MARGIN_LEFT_RIGHT * 2 * mRatio) / 6
        val oneLp = view.layoutParams as LinearLayout.LayoutParams
        oneLp.width = oneNeedWidth.toInt()
        view.layoutParams = oneLp

        // Every seat must contain an iv_guest_head whose params are ConstraintLayout params;
        // otherwise the lookup or the cast fails.
        val oneItemView = view.findViewById<HeadDecorView>(R.id.iv_guest_head)
        val oneItemViewLp = oneItemView.layoutParams as ConstraintLayout.LayoutParams
        // The avatar is square at 45 design units, which is 129 px at ratio 2.88.
        oneItemViewLp.width = (DESIGN_USER_SEAT_WIDTH * mRatio).toInt()
        oneItemViewLp.height = (DESIGN_USER_SEAT_WIDTH * mRatio).toInt()
        oneItemViewLp.topMargin = topMargin
        oneItemView.layoutParams = oneItemViewLp
    }

    /**
     * Gives audience row 1 the 30-unit gap that the guest row uses and gives row 2 the 15-unit
     * gap, while row 3 keeps its spacing; the seats are re-sized with the same avatar offsets.
     */
    fun hideGuestRow() {
        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row1),
                DESIGN_GUEST_ROW_MARGIN_TOP,
                2)

        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row2),
                DESIGN_AUDIENCE_ONE_ROW_MARGIN_TOP,
                3)

    }

    /**
     * Restores the 15- and 10-unit gaps that decorateRoomView sets for rows 1 and 2.
     */
    fun showGuestRow() {
        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row1),
                DESIGN_AUDIENCE_ONE_ROW_MARGIN_TOP,
                2)

        initAudienceRow(mFmSecondView?.findViewById(R.id.ll_audience_row2),
                DESIGN_AUDIENCE_TW0_THREE_ROW_MARGIN_TOP,
                3)

    }
}
