/*
 * Lets the user pick one room background, either from a grid of uploaded images or a single system
 * image, and returns it to the caller. launch packs the list, the system image and the current url
 * into the intent and starts the screen for a result. initView reads those extras before building
 * the grid and the system image, since both mark entries checked by comparing against mCheckedUrl.
 * Selection lives in the checked flag of each RoomBgBean and is kept exclusive across grid and
 * system image by the two click handlers; complete sends the chosen bean back with the screen type
 * as result code.
 */
package cybemex.project.roombg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils

import cybemex.project.common.base.BaseActivity
import cybemex.project.common.tool.GridSpacingItemDecoration
import cybemex.project.common.utils.Utils
import cybemex.project.roombg.adapter.ChoiceBgAdapter
import cybemex.project.roombg.bean.RoomBgBean

class RoomBgChoiceActivity : BaseActivity() {
    private var mBackBtn: AppCompatImageButton? = null
    private var mTitleTv: AppCompatTextView? = null
    private var mRightTv: AppCompatTextView? = null
    private var mUpLoadBgRv: RecyclerView? = null
    private var mChoiceBgGroup: Group? = null
    private var mSystemBgIv: AppCompatImageView? = null
    private var mSystemBgCheckedIv: AppCompatImageView? = null
    private val mChoiceBgAdapter by lazy { ChoiceBgAdapter() }
    /**
     * 1, 2 and 3 pick the left, middle and right titles; any other value gives the generic title.
     * Also used as the result code in complete.
     */
    private var mScreenType = 0
    private var mUpLoadList: List<RoomBgBean>? = null
    private var mSystemBgBean: RoomBgBean? = null
    /**
     * Url of the background in use when the screen opened; drives the initial checked marks.
     */
    private var mCheckedUrl: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_room_bg_choice
    }

    override fun initView() {
        initWindow()
        Utils.setWindowStatusBarTheme(this, true)
        mBackBtn = findViewById(R.id.back_btn)
        mTitleTv = findViewById(R.id.title_tv)
        mRightTv = findViewById(R.id.right_tv)
        mRightTv?.visibility = View.VISIBLE
        mUpLoadBgRv = findViewById(R.id.up_load_bg_rv)
        mChoiceBgGroup = findViewById(R.id.choice_bg_group)
        mSystemBgIv = findViewById(R.id.system_bg_iv)
        mSystemBgCheckedIv = findViewById(R.id.system_bg_checked_iv)
        // Must run before the next two calls, which read the list, system bean and url it fills
        // in.
        initIntentData()
        initChoiceBgRv()
        initSystemBg()
        initListener()
    }

    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
        Utils.setWindowStatusBarTheme(this, true)
    }

    private fun initIntentData() {
        mScreenType = intent.getIntExtra(SCREEN_TYPE_KEY, 0)
        val titleStringId = when (mScreenType) {
            1 -> {
                R.string.choice_left_screen_bg
            }
            2 -> {
                R.string.choice_mid_screen_bg
            }
            3 -> {
                R.string.choice_right_screen_bg
            }
            else -> {
                R.string.choice_bg
            }
        }
        mTitleTv?.text = getString(titleStringId)
        mRightTv?.text = getString(R.string.complete)
        mUpLoadList = intent.getParcelableArrayListExtra(UP_LOAD_BG_KEY)
        mSystemBgBean = intent.getParcelableExtra(SYSTEM_BG_KEY)
        mCheckedUrl = intent.getStringExtra(CHECKED_URL)
    }

    private fun initListener() {
        mBackBtn?.setOnClickListener {
            // Leaving without completing returns RESULT_OK with no data, so the caller gets no
            // CHECKED_BG extra.
            setResult(Activity.RESULT_OK)
            finish()
        }
        mSystemBgIv?.setOnClickListener {
            checkedSystemBg()
        }
        mRightTv?.setOnClickListener {
            complete()
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    //切换 系统 背景 模式
    private fun checkedSystemBg() {
        // Does nothing when there is no system image or it is already checked; otherwise checks
        // it, clears every uploaded entry and redraws the grid so only one background is marked.
        if (mSystemBgBean != null && mSystemBgBean?.checked == false) {
            mSystemBgBean?.checked = true
            mSystemBgCheckedIv?.setImageResource(R.drawable.ic_room_bg_sel)
            mUpLoadList?.let {
                for (i in 0 until it.size) {
                    if (it[i].checked) {
                        it[i].checked = false
                    }
                }
            }
            mChoiceBgAdapter.notifyDataSetChanged()
        }
    }

    private fun initChoiceBgRv() {
        mUpLoadList?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    // An entry is checked when Utils.getIndexOfStr with "?" gives the same result
                    // for its url as for mCheckedUrl, so more than one entry can start checked.
                    item.checked = Utils.getIndexOfStr(item.url, "?") == Utils.getIndexOfStr(mCheckedUrl, "?")
                }
                val mUpLoadRvLayoutMgr = GridLayoutManager(this, 3)
                mUpLoadBgRv?.layoutManager = mUpLoadRvLayoutMgr
                mUpLoadBgRv?.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(10f), false))
                mUpLoadBgRv?.adapter = mChoiceBgAdapter
                // The adapter gets this same list, so flags changed through it are what the grid
                // draws.
                mChoiceBgAdapter.setNewData(mUpLoadList)
                mChoiceBgAdapter.setOnItemClickListener { _, _, position ->
                    if ((mChoiceBgAdapter.data[position] as RoomBgBean).checked) return@setOnItemClickListener
                    // With position 2 tapped, only item 2 ends up checked and every other entry is
                    // cleared.
                    for (i in 0 until it.size) {
                        it[i].checked = position == i
                    }
                    mChoiceBgAdapter.notifyDataSetChanged()
                    // Unchecks the system image so the grid choice is the only one marked.
                    if (mSystemBgBean != null && mSystemBgBean?.checked == true) {
                        mSystemBgBean?.checked = false
                        mSystemBgCheckedIv?.setImageResource(R.drawable.drawable_white_oval)
                    }
                }
            } else {
                // An empty list hides the upload section; a null list skips this block and leaves
                // it shown.
                mChoiceBgGroup?.visibility = View.GONE
            }
        }
    }

    private fun initSystemBg() {
        mSystemBgBean?.let {
            // Same checked test as the grid, so the system image and an uploaded entry can both
            // start checked.
            it.checked = Utils.getIndexOfStr(it.url, "?") == Utils.getIndexOfStr(mCheckedUrl, "?")
            PicassoUtils.loadImage(it.url, mSystemBgIv)
            mSystemBgCheckedIv?.setImageResource(if (it.checked) R.drawable.ic_room_bg_sel else R.drawable.drawable_white_oval)
        }
    }

    private fun complete() {
        // Null when there is no upload list, which the when below treats like false.
        val hasCheckedUpLoadBg = mUpLoadList?.map { it.checked }?.contains(true)
        val hasCheckedSystemBg = mSystemBgBean?.checked ?: false
        // Uploaded entries win over the system image; with nothing checked the result is null and
        // the screen stays open.
        val checkedBg = when {
            hasCheckedUpLoadBg == true -> {
                mUpLoadList?.firstOrNull { it.checked }
            }
            hasCheckedSystemBg -> {
                mSystemBgBean
            }
            else -> {
                null
            }
        }
        checkedBg?.let {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable(CHECKED_BG, it)
            intent.putExtras(bundle)
            // The caller reads the choice from CHECKED_BG and tells the screen slot apart by the
            // result code.
            setResult(mScreenType, intent)
            finish()
        }
    }

    companion object {
        const val SCREEN_TYPE_KEY = "screen_type"
        private const val UP_LOAD_BG_KEY = "up_load_list"
        private const val SYSTEM_BG_KEY = "system_bg"
        private const val CHECKED_URL = "checked_url"
        const val CHECKED_BG = "checked_bg"
        /**
         * systemBg may be null, in which case initSystemBg leaves the system image unloaded.
         */
        fun launch(
                activity: AppCompatActivity, requestCode: Int, screenType: Int,
                upLoadList: ArrayList<RoomBgBean>, systemBg: RoomBgBean?, checkedUrl: String
        ) {
            val intent = Intent(activity, RoomBgChoiceActivity::class.java)
            intent.putExtra(SCREEN_TYPE_KEY, screenType)
            intent.putParcelableArrayListExtra(UP_LOAD_BG_KEY, upLoadList)
            intent.putExtra(SYSTEM_BG_KEY, systemBg)
            intent.putExtra(CHECKED_URL, checkedUrl)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
