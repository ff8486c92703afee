/*
 * Hosts five resource-library pages in a ViewPager2, with a row of five text tabs above it. Tabs
 * and pages share one index from 0 to 4, in the order of the fragment list. Tab clicks and swipes
 * both go through initTab, which moves the pager and highlights only the matching tab. While its
 * view exists, the fragment listens on the default EventBus and shows a centered toast when a
 * download event reports a rank.
 */
package cybemex.project.music.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.R
import com.garteria.ToastToolKit
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.fragment.second.MusicSecondAlbumFragment
import cybemex.project.music.fragment.second.MusicSecondShareMusicFragment
import cybemex.project.music.fragment.second.MusicSecondSquareVoiceFragment
import cybemex.project.music.fragment.second.MusicSecondUploadFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.Gravity
import android.view.View
import android.widget.Toast

class MusicResourceLibFragment : BaseFragment() {

    private lateinit var mMusic: AppCompatTextView
    private lateinit var mShare: AppCompatTextView
    private lateinit var mSquare: AppCompatTextView
    private lateinit var mUpload: AppCompatTextView
    private lateinit var mAlbum: AppCompatTextView
    private lateinit var mResourceLibVp: ViewPager2

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_song_resource_lib
    }

    override fun initView(view: View) {
        mMusic = view.findViewById(R.id.music)
        mShare = view.findViewById(R.id.share)
        mSquare = view.findViewById(R.id.square)
        mUpload = view.findViewById(R.id.upload)
        mAlbum = view.findViewById(R.id.album)
        mResourceLibVp = view.findViewById(R.id.resource_lib_vp)
        initViewPager()
        initListener()
    }

    private fun initListener() {
        // Registration here is undone in onDestroyView, so events are handled only while the view
        // exists.
        EventBus.getDefault().register(this)

        // The fixed indexes must match the fragment order in initViewPager.
        mMusic.setOnClickListener { initTab(0) }
        mShare.setOnClickListener { initTab(1) }
        mSquare.setOnClickListener { initTab(2) }
        mUpload.setOnClickListener { initTab(3) }
        mAlbum.setOnClickListener { initTab(4) }
    }

    private fun initViewPager() {
        // The fragments are built once and handed to the adapter as ready instances; their order
        // sets tab indexes 0 to 4.
        val fragments = listOf(
            MusicStockFragment(),
            MusicSecondShareMusicFragment(),
            MusicSecondSquareVoiceFragment(),
            MusicSecondUploadFragment(),
            MusicSecondAlbumFragment(),
        )
        mResourceLibVp.adapter = MyFragmentPagerAdapter(this, fragments)
        // Swipes also call initTab, so the tab highlight follows the page however the page was
        // changed.
        mResourceLibVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                initTab(position)
            }
        })
        // Keeps up to two pages on each side of the current one alive off screen, so nearby tabs
        // are not rebuilt on each switch.
        mResourceLibVp.offscreenPageLimit = 2

        mResourceLibVp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }

    inner class MyFragmentPagerAdapter(
        fragment: Fragment,
        private val fragments: List<Fragment>,
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the pre-built instance for this position rather than creating a new
            // fragment.
            return fragments[position]
        }
    }

    /**
     * For position 2, for example, only mSquare gets bg_tab_select and the other four tabs lose
     * their background. activity!! requires the fragment to be attached when this runs.
     */
    private fun initTab(position: Int) {
        mResourceLibVp.currentItem = position
        mMusic.background = if (position == 0) ContextCompat.getDrawable(activity!!, R.drawable.bg_tab_select) else null
        mShare.background = if (position == 1) ContextCompat.getDrawable(activity!!, R.drawable.bg_tab_select) else null
        mSquare.background = if (position == 2) ContextCompat.getDrawable(activity!!, R.drawable.bg_tab_select) else null
        mUpload.background = if (position == 3) ContextCompat.getDrawable(activity!!, R.drawable.bg_tab_select) else null
        mAlbum.background = if (position == 4) ContextCompat.getDrawable(activity!!, R.drawable.bg_tab_select) else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        // Only events whose rank() is true show a toast; all other download events are ignored.
        if (event.rank()) {
            val msg = MessageUtils.getString(R.string.str_music_ranked)
            showToastTips(msg)
        }
    }

    private fun showToastTips(msg: String) {
        // The toast uses the custom layout toast_add_music_list, puts the message in its toast_tv
        // view and shows it in the center of the screen.
        ToastToolKit.build(
            ToastToolKit.ToastBuilder().setContentViewId(R.layout.toast_add_music_list)
                .setGravity(Gravity.CENTER).setDuration(Toast.LENGTH_SHORT)
                .setMessage(
                    R.id.toast_tv,
                    msg
                )
        ).show()
    }
}
