/*
 * Shows the current room's popularity and fans rankings as two tabs over a ViewPager, with a
 * RankFragment on each page told apart by an integer "type" argument. onCreate builds the view and
 * pager before loadData, so the lazily created fragments are already attached when the two list
 * requests return. Each successful result is passed to its fragment on the UI thread, and a
 * failure in either request only shows a network toast. The background image follows the room's
 * configured background, falling back to a bundled image.
 */
package cybemex.project.voice.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.google.android.material.tabs.TabLayout
import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.manager.AppManager
import cybemex.project.fmroom.RankFragment
import cybemex.project.fmroom.adapter.ViewPagerAdapter
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

/**
 * 房间内排行榜
 */
class VoiceRoomRankActivity : BaseRoomActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, VoiceRoomRankActivity::class.java))
        }
    }

    private var ivBg: ImageView? = null
    private var ivBack: View? = null

    /**
     * Taken from the fragment manager's restored fragments when present, otherwise built on first
     * use, so the loadData callbacks hand data to the fragments the pager shows. Type 0 is the
     * contribute list and type 1 is the fans list.
     */
    private val contributeFragment by lazy { findRestoredFragment(0) ?: generateFragment(0) }
    private val fansFragment by lazy { findRestoredFragment(1) ?: generateFragment(1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fm_room_rank)
        init()
    }

    private fun init() {
        initWindow()
        initView()
        loadData()
        initListener()
    }

    private fun initWindow() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        initFulScreenWindow()
    }

    private fun initView() {
        // The title bar's top margin is set to the status bar height so it sits below the status
        // bar; the cast assumes its parent is a FrameLayout.
        if (AppManager.GreaterLollipop()) {
            val toolBar = this.findViewById<View>(R.id.ll_title_layout)
            val layoutParams = toolBar.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this)
        }
        ivBg = this.findViewById(R.id.iv_activity_bg)
        ivBack = findViewById(R.id.iv_back)

        // Tab titles are listed in the same order as the fragments below and are also passed to
        // the pager adapter as page titles.
        val t = arrayOf(
            getString(R.string.string_room_popular_rank),
            getString(R.string.string_room_fans_rank)
        )
        for (s in t) {
            findViewById<TabLayout>(R.id.fmRankTab).addTab(findViewById<TabLayout>(R.id.fmRankTab).newTab().setText(s))
        }
        findViewById<TabLayout>(R.id.fmRankTab).tabMode = TabLayout.MODE_FIXED;
        findViewById<TabLayout>(R.id.fmRankTab).setupWithViewPager(findViewById<ViewPager>(R.id.fmRankPager))
        // Index 0 is type 0, contribute, and index 1 is type 1, fans; this must line up with the
        // order of the titles in t.
        val fragments = ArrayList<Fragment>()
        fragments.add(contributeFragment)
        fragments.add(fansFragment)
        val data = t.asList()
        val adapter = ViewPagerAdapter(supportFragmentManager, fragments, data)
        findViewById<ViewPager>(R.id.fmRankPager).setAdapter(adapter)
        updateActivityBg()
    }

    /**
     * bg_type 3 takes its image from left.url and every other type from url. A null config or an
     * empty URL shows ic_bg_voice, which is also the fallback passed to updateBackGround.
     */
    private fun updateActivityBg() {
        val backGround = VoiceRoomConfig.getRoomBackGround()
        if (backGround == null) {
            ivBg?.setImageResource(R.mipmap.ic_bg_voice)
        } else {
            if (backGround.bg_type == 3) {
                if (TextUtils.isEmpty(backGround.left.url)) {
                    ivBg?.setImageResource(R.mipmap.ic_bg_voice)
                } else {
                    VoiceRoomDataSourceManager.updateBackGround(
                        ivBg,
                        backGround.left.url,
                        R.mipmap.ic_bg_voice
                    )
                }
            } else {
                if (TextUtils.isEmpty(backGround.url)) {
                    ivBg?.setImageResource(R.mipmap.ic_bg_voice)
                } else {
                    VoiceRoomDataSourceManager.updateBackGround(
                        ivBg,
                        backGround.url,
                        R.mipmap.ic_bg_voice
                    )
                }
            }
        }
    }

    /**
     * A missing argument reads as -1, which matches no type, so such a fragment is never reused.
     */
    private fun findRestoredFragment(type: Int): RankFragment? {
        return supportFragmentManager.fragments.filterIsInstance<RankFragment>()
            .firstOrNull { it.arguments?.getInt("type", -1) == type }
    }

    /**
     * The "type" key written here is the one findRestoredFragment reads back.
     */
    private fun generateFragment(type: Int): RankFragment {
        val rankFragment = RankFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        rankFragment.arguments = bundle
        return rankFragment
    }

    private fun initListener() {
        // The !! depends on initView having set ivBack, which init ensures by calling initView
        // before initListener.
        ivBack!!.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Both requests ask for page 0 of the current room id and run independently, so one tab can
     * fill while the other's request fails.
     */
    private fun loadData() {
        VoiceApiManager.getRoomPopularityList(VoiceRoomConfig.getRoomId(), 0) { data, err ->
            if (err == null && data != null) {
                // The fragment is updated inside runOnUiThreadSafely rather than directly in the
                // request callback.
                runOnUiThreadSafely {
                    contributeFragment.setContributeData(data.getDatas())
                }
            } else {
                ToastToolKit.showShort(R.string.network_is_unavailable)
            }
        }

        VoiceApiManager.getRoomFansRankList(VoiceRoomConfig.getRoomId(), 0) { data, err ->
            if (err == null && data != null) {
                runOnUiThreadSafely {
                    fansFragment.setFansData(data.getDatas())
                }
            } else {
                ToastToolKit.showShort(R.string.network_is_unavailable)
            }
        }
    }

    override fun onActivityWindowInitFinish() {

    }
}
