/*
 * Shows one couple achievement in a dark-styled dialog, building itself in the constructor by
 * inflating views, sizing the window and then binding data. The image, name and description are
 * looked up by the current level, raised to at least 1, in simplified or traditional text
 * depending on `ToolKit.isSimplified()`. When the dialog is for the user's own achievement and it
 * has more than one level, a banner of level cards is shown, and each page change rebinds the
 * image, description and progress count to that page's level. Exceptions during binding are caught
 * and dropped, so views bound before the failure keep their values.
 */
package cybemex.couple.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garteria.PLog
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.mirezo.ToolKit
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer

import cybemex.couple.R
import cybemex.couple.adapter.CoupleAchievementLevelAdapter
import cybemex.couple.model.CoupleAchievement
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils

/**
 * `mSelf` decides whether the progress count and level banner can appear; for anyone else's
 * achievement both are hidden.
 */
class CoupleAchievementDialog(
    private val mContext: Context,
    private val mAchievement: CoupleAchievement.Achievement,
    private val mSelf: Boolean
) : SafeDialog(mContext, R.style.DarkDialog) {

    private var mImage: ImageView? = null

    private var mName: TextView? = null

    private var mContent: TextView? = null

    private var mCount: TextView? = null

    private var mAchievementLevel: Banner<CoupleAchievement.AchievementLevel, CoupleAchievementLevelAdapter>? =
        null

    private var mCancel: View? = null

    /**
     * `initData` reads the views that `initView` finds, so `initView` must run first.
     */
    init {
        initView()
        initWindow()
        initData()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_couple_dialog_achievement, null)
        // The empty listener makes the root clickable, so taps on the content are consumed by it.
        view.setOnClickListener { }
        setContentView(view)
        setCancelable(true)
        // Back dismisses the dialog, but a tap outside does not; the OK button also dismisses.
        setCanceledOnTouchOutside(false)
        mImage = findViewById(R.id.achievement)
        mName = findViewById(R.id.achievement_name)
        mContent = findViewById(R.id.achievement_content)
        mCount = findViewById(R.id.achievement_count)
        mAchievementLevel = findViewById(R.id.achievement_lvl)
        mCancel = findViewById<View>(R.id.btn_ok)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    private fun initWindow() {
        val dip2px = ScreenUtils.dip2px(360f)
        val window = window
        val lp = window?.attributes
        val i = (0.25f * ScreenUtils.getScreenWidth()).toInt()
        // The width is fixed at 360dp only when that leaves more than a quarter of the screen
        // free. For example, at 2 px per dp on a 1080 px screen, 1080 − 720 = 360 > 270, so the
        // width is 720. Otherwise the width is 95% of the screen.
        if (ScreenUtils.getScreenWidth() - dip2px > i) {
            lp?.width = dip2px
        } else {
            lp?.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window?.attributes = lp
    }

    //绑定数据
    private fun initData() {
        try {
            // Level 0 is raised to 1, so an unearned achievement shows the level-1 image and text.
            val url = mAchievement.info?.urls?.get(mAchievement.lv.coerceAtLeast(1))
            url?.let {
                ImageLoader.load(mContext, url, mImage)
            }
            if (ToolKit.isSimplified()) {
                mName?.setText(mAchievement.info?.name)
                mContent?.text = mAchievement.info?.describe?.get(mAchievement.lv.coerceAtLeast(1))
            } else {
                mName?.setText(mAchievement.info?.name_tw)
                mContent?.text =
                    mAchievement.info?.describe_tw?.get(mAchievement.lv.coerceAtLeast(1))
            }
            // A missing `maxLv` counts as 0, which takes the hidden branch.
            if (mSelf && (mAchievement.info?.maxLv ?: 0) > 1) {
                mCount?.visibility = View.VISIBLE
                // The first number is capped at the level's target. For example, value 7 with
                // target 5 gives 5 and 5, while value 3 gives 3 and 5. A missing target counts as
                // 0 in the comparison, so the raw value is shown.
                mCount?.text = MessageUtils.getString(
                    R.string.string_common_number,
                    if (mAchievement.value < (mAchievement.info?.values?.get(
                            mAchievement.lv.coerceAtLeast(1)
                        ) ?: 0)
                    ) mAchievement.value else mAchievement.info?.values?.get(
                        mAchievement.lv.coerceAtLeast(
                            1
                        )
                    ),
                    mAchievement.info?.values?.get(mAchievement.lv.coerceAtLeast(1))
                )
                mAchievementLevel?.visibility = View.VISIBLE
                val achievementLevelData = mutableListOf<CoupleAchievement.AchievementLevel>()
                // `maxLv` cannot be null here because the check above required it to be greater
                // than 1.
                for (i in 1..mAchievement.info?.maxLv!!) {
                    // With lv 2 and maxLv 3, the entries are level 1 (owned, next owned), level 2
                    // (owned, next not owned) and level 3 (not owned, last).
                    val haveOrNot = mAchievement.lv >= i
                    val havedNotNext = mAchievement.lv >= i + 1
                    achievementLevelData.add(
                        CoupleAchievement.AchievementLevel(
                            i,
                            haveOrNot,
                            havedNotNext,
                            i == mAchievement.info?.maxLv!!
                        )
                    )
                }

                val achievementLevelAdapter =
                    CoupleAchievementLevelAdapter(context, achievementLevelData, mAchievement.lv)
                // Page index is level minus 1, so the banner opens on the current level, and level
                // 0 opens on the first page.
                if (mAchievement.lv > 0) {
                    mAchievementLevel?.setStartPosition(mAchievement.lv - 1)
                } else {
                    mAchievementLevel?.setStartPosition(0)
                }
                mAchievementLevel?.setAdapter(achievementLevelAdapter)
                mAchievementLevel?.setBannerGalleryEffect(50, 0, 1f)
                mAchievementLevel?.addPageTransformer(AlphaPageTransformer(1f))
                // Tapping a card scrolls smoothly to it, which in turn fires `onPageSelected`.
                mAchievementLevel?.setOnBannerListener { data, position ->
                    mAchievementLevel?.setCurrentItem(position, true)
                }
                mAchievementLevel?.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        PLog.debug("onPageSelected,", "onPageSelected" + position)
                        try {
                            // Adding 1 to the page position converts it back to the level key used
                            // for the urls, describe and values lookups.
                            val url = mAchievement.info?.urls?.get(position + 1)
                            url?.let {
                                ImageLoader.load(mContext, url, mImage)
                            }
                            if (ToolKit.isSimplified()) {
                                mContent?.text =
                                    mAchievement.info?.describe?.get(position + 1)
                            } else {
                                mContent?.text =
                                    mAchievement.info?.describe_tw?.get(position + 1)
                            }
                            // Uses the same capping rule as the first count, applied to the
                            // selected page's level.
                            mCount?.text = MessageUtils.getString(
                                R.string.string_common_number,
                                if (mAchievement.value < (mAchievement.info?.values?.get(position + 1)
                                        ?: 0)
                                ) mAchievement.value else mAchievement.info?.values?.get(
                                    position + 1
                                ),
                                mAchievement.info?.values?.get(position + 1)
                            )
                        } catch (e: Exception) {
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            } else {
                mCount?.visibility = View.GONE
                mAchievementLevel?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Nothing is held that needs releasing here.
     */
    override fun release() {

    }
}
