/*
 * Centered dialog that shows three room background images taken from a list passed in through
 * newInstance. initView binds the close and image views, makes close dismiss the dialog, then
 * loads the images from the fragment arguments.
 */
package cybemex.project.common.view

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.R
import com.garteria.PicassoUtils
import com.google.android.material.imageview.ShapeableImageView

import java.util.ArrayList

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.roombg.bean.RoomBgBean

/**
 * 三分屏提示
 */
class ThreeScreenDoubtDialogFragment : BaseDialogFragment(R.style.DialogCenterBlackMask, Gravity.CENTER) {


    /**
     * Supplies the layout resource id for this dialog.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_three_screen_doubt
    }

    override fun initView(view: View) {
        mCloseIv = view.findViewById(R.id.close_iv)
        mLeftScreenIv = view.findViewById(R.id.left_screen_iv)
        mMidScreenIv = view.findViewById(R.id.mid_screen_iv)
        mRightScreenIv = view.findViewById(R.id.right_screen_iv)
        mCloseIv?.setOnClickListener { dismiss() }
        initThreePic()
    }

    /**
     * 加载三分屏的图片
     */
    private fun initThreePic() {
        // Missing arguments or a missing key give null, and then no image is loaded.
        val systemBgList = arguments?.getParcelableArrayList<RoomBgBean>(SYSTEM_BG_LIST_KET)
        // Requires at least four entries because index 3 is read; entry 0 is never shown, and
        // indexes 1, 2 and 3 go to the left, middle and right views.
        if (systemBgList != null && systemBgList.size >= 4) {
            PicassoUtils.loadImage(systemBgList[1].url, mLeftScreenIv)
            PicassoUtils.loadImage(systemBgList[2].url, mMidScreenIv)
            PicassoUtils.loadImage(systemBgList[3].url, mRightScreenIv)
        }
    }

    override fun release() {

    }

    /**
     * These view fields stay null until initView assigns them.
     */
    private var mCloseIv: AppCompatImageView? = null

    //左分屏
    private var mLeftScreenIv: ShapeableImageView? = null

    //中间分屏
    private var mMidScreenIv: ShapeableImageView? = null

    //右分屏
    private var mRightScreenIv: ShapeableImageView? = null


    companion object {

        /**
         * Key shared by newInstance when storing the list and by initThreePic when reading it
         * back.
         */
        const val SYSTEM_BG_LIST_KET = "system_bg_list"

        /**
         * Putting the list in the fragment's arguments Bundle, rather than a field, lets the
         * framework restore it when the fragment is recreated.
         */
        fun newInstance(systemBgList: ArrayList<RoomBgBean>): ThreeScreenDoubtDialogFragment {
            val args = Bundle()
            args.putParcelableArrayList(SYSTEM_BG_LIST_KET, systemBgList)
            val fragment = ThreeScreenDoubtDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
