/*
 * Shows the current room's two rank lists, contribute and fans, as tabs over a pager, with the
 * page background following the FM room's background setting. onCreate runs init, which sets the
 * window flags and full-screen mode, builds the tabs, fragments and adapter, starts an observer on
 * the room background, fires both rank requests and wires the back button, in that order. Each
 * request answers through a callback that posts its list into the matching lazy fragment on the UI
 * thread. The background observer is bound to this activity and is removed again in onDestroy.
 */
package cybemex.project.fmroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.R
import com.garteria.ToastToolKit
import com.garteria.arch.DataObserver
import com.garteria.view.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.safedk.android.utils.Logger
import androidx.viewpager.widget.ViewPager
import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.manager.AppManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.fmroom.adapter.ViewPagerAdapter
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig

class FMRoomRankActivity : BaseRoomActivity() {
    /**
     * Looked up on every access rather than cached, so it only works after setContentView in
     * onCreate.
     */
    private val fmRankTab get() = findViewById<TabLayout>(R.id.fmRankTab)
    private val fmRankPager get() = findViewById<ViewPager>(R.id.fmRankPager)

    /**
     * Taken from the fragment manager's restored fragments when present, otherwise built on first
     * use, so the loadData callbacks update the same instances the pager shows. Type 0 is the
     * contribute list and type 1 the fans list.
     */
    private val contributeFragment by lazy { findRestoredFragment(0) ?: generateFragment(0) }

    private val fansFragment by lazy { findRestoredFragment(1) ?: generateFragment(1) }

    private var ivBg: ImageView? = null
    private var ivBack: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fm_room_rank)
        init()
    }

    private fun init() {
        // initView must run before initListener, because ivBack is only assigned in initView and
        // initListener dereferences it with !!.
        initWindow()
        initView()
        loadData()
        initListener()
    }

    private fun initWindow() {
        // Lets the page show over the lock screen and wake the display when opened.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        initFulScreenWindow()
    }

    private fun initView() {
        if (AppManager.GreaterLollipop()) {
            // The cast assumes the title layout's parent is a FrameLayout; any other parent makes
            // it throw. A top margin equal to the status bar height keeps the title below the
            // status bar in the full-screen window.
            val topVLayParam = findViewById<View>(R.id.ll_title_layout).layoutParams as FrameLayout.LayoutParams
            topVLayParam.topMargin = ScreenUtils.getStatusBarHeight(this)
        }
        ivBg = findViewById(R.id.iv_activity_bg)
        ivBack = findViewById<View>(R.id.iv_back)
        // The same titles list goes to the adapter, so title index 0 pairs with the contribute
        // fragment and index 1 with the fans fragment.
        val titles = arrayOf(getString(R.string.string_room_popular_rank), getString(R.string.string_room_fans_rank))
        for (title in titles) {
            fmRankTab.addTab(fmRankTab.newTab().setText(title))
        }
        fmRankTab.tabMode = TabLayout.MODE_FIXED
        fmRankTab.setupWithViewPager(fmRankPager)
        val fragments = ArrayList<Fragment>()
        // Reading the lazy properties here creates or restores both fragments before loadData's
        // callbacks can touch them.
        fragments.add(contributeFragment)
        fragments.add(fansFragment)
        val fragmentAdapter = ViewPagerAdapter(getSupportFragmentManager(), fragments, titles.asList())
        fmRankPager.adapter = fragmentAdapter
        updateActivityBg()
    }

    private fun updateActivityBg() {
        // With no FM room context nothing is observed and the background keeps whatever the layout
        // sets.
        ContextHelper.getFMRoomContext()?.let { fmRoomContext ->
            fmRoomContext.getRoomBackGround().observe(this, DataObserver<EnterRoomResult.RoomConfigRoomInfoBackGround> { ground ->
                if (ground == null) {
                    ivBg?.setImageResource(R.mipmap.ico_fm_bg)
                    return@DataObserver
                }

                // Type 3 takes its image from the left part of the background, and every other
                // type uses the top-level url. For example, bg_type 3 with an empty left.url shows
                // ico_fm_bg, while bg_type 1 with a non-empty url loads that url with ico_fm_bg as
                // the fallback.
                if (ground.bg_type == 3) {
                    val backgroundUrl = ground.left.url
                    if (TextUtils.isEmpty(backgroundUrl)) {
                        ivBg?.setImageResource(R.mipmap.ico_fm_bg)
                    } else {
                        fmRoomContext.getRoomBgManager().background(ivBg, backgroundUrl, R.mipmap.ico_fm_bg)
                    }
                } else {
                    val backgroundUrl = ground.url
                    if (TextUtils.isEmpty(backgroundUrl)) {
                        ivBg?.setImageResource(R.mipmap.ico_fm_bg)
                    } else {
                        fmRoomContext.getRoomBgManager().background(ivBg, backgroundUrl, R.mipmap.ico_fm_bg)
                    }
                }
            })
        }
    }

    override fun onActivityWindowInitFinish() {

    }

    private fun findRestoredFragment(type: Int): RankFragment? {
        // Fragments without arguments give null and those without a type give -1, so neither
        // matches 0 or 1 and a new fragment is built instead.
        return supportFragmentManager.fragments.filterIsInstance<RankFragment>()
            .firstOrNull { it.arguments?.getInt("type", -1) == type }
    }

    private fun generateFragment(type: Int): RankFragment {
        val args = Bundle()
        args.putInt("type", type)
        val fragment = RankFragment()
        fragment.arguments = args
        return fragment
    }

    private fun initListener() {
        ivBack!!.setOnClickListener { onBackPressed() }
    }

    private fun loadData() {
        // Both requests use the room id from VoiceRoomConfig, not from the intent, and run
        // independently, so one list can fill while the other fails.
        VoiceApiManager.getRoomPopularityList(VoiceRoomConfig.getRoomId(), 0) { response, ex ->
            if (ex != null || response == null) {
                ToastToolKit.showShort(R.string.network_is_unavailable)
            } else {
                // The list is handed over through runOnUiThreadSafely because it updates fragment
                // views.
                runOnUiThreadSafely {
                    val datas = response.datas
                    contributeFragment.setContributeData(datas)
                }
            }
        }
        VoiceApiManager.getRoomFansRankList(VoiceRoomConfig.getRoomId(), 0) { response, ex ->
            if (ex != null || response == null) {
                ToastToolKit.showShort(R.string.network_is_unavailable)
            } else {
                runOnUiThreadSafely {
                    val datas = response.datas
                    fansFragment.setFansData(datas)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in updateActivityBg, which was registered with this activity
        // as owner.
        ContextHelper.getFMRoomContext()?.let {
            it.getRoomBackGround()?.removeObservers(this)
        }
    }


    companion object {

        fun launch(context: Context) {
            // No extras are added; the room comes from VoiceRoomConfig when the data loads.
            val intent = Intent(context, FMRoomRankActivity::class.java)
            safedk_Context_startActivity(context, intent)
        }

        // Starts the activity through SafeDK's logging hook
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns without starting anything; launch never passes null.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
