/*
 * A full-width popup with two emoji pages, entertainment and magic, shown in a horizontal
 * ViewPager2 whose selected page drives the highlight of two tab headers. The init block registers
 * with EventBus first, then inflates and finds the views, builds the pages and finally wires the
 * listeners. The later steps need the views that initView assigns. A cover view over the content
 * is shown or hidden from the room context's canSend flag whenever the popup is shown, and again
 * on each RoomGameEffectCanShowEvent. Dismissing also runs destroy, which unregisters from
 * EventBus and removes the page callback.
 */
package cybemex.project.emoji

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.PLog
import com.mirezo.action.Destroyable

import cybemex.project.common.effect.event.RoomGameEffectCanShowEvent
import cybemex.project.common.effect.view.RoomEffectsContext
import cybemex.project.common.viewpage2.FragmentStateAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmojiAllPopupWindow(private val mRoomEffectsContext: RoomEffectsContext) : PopupWindow(), Destroyable {
    companion object {
        const val TAG = "EmojiAllPopupWindow"
    }

    /**
     * Serves a prebuilt fragment list, so createFragment returns the stored instance for each
     * position instead of building a new one.
     */
    class ViewPagerAdapter : FragmentStateAdapter {
        private val fragments: List<Fragment>

        constructor(fragmentActivity: FragmentActivity, fragments: List<Fragment>) : super(fragmentActivity) {
            this.fragments = fragments
        }

        constructor(fragment: Fragment, fragments: List<Fragment>) : super(fragment) {
            this.fragments = fragments
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Index 0 holds the entertainment page. Index 1 holds the magic page only when its factory
     * returned non-null, so the list may have one entry.
     */
    private val datas = mutableListOf<Fragment>()

    private val mContext: Context = mRoomEffectsContext.context
    private lateinit var mViewPager: ViewPager2
    private lateinit var mCoverView: View

    private lateinit var mTabEntertainment: View
    private lateinit var mTabEntertainmentText: TextView
    private lateinit var mTabEntertainmentIndicator: View
    private lateinit var mTabMagic: View
    private lateinit var mTabMagicText: TextView
    private lateinit var mTabMagicIndicator: View

    private val callback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            switchToTab(position)
        }
    }

    init {
        EventBus.getDefault().register(this)

        initView()
        initViewPager2()

        initListener()
    }


    fun updateUsedEmotions(type: String) {
        // With no magic page the list has one entry, getOrNull(1) yields null and the call does
        // nothing.
        val fragment = datas.getOrNull(1)
        if (fragment is MagicEmojiFragment) {
            fragment.updateUsedEmotions(type)
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // The cover is visible when sending is not allowed. For example, canSend false makes it
        // VISIBLE.
        mCoverView.visibility = if (mRoomEffectsContext.canSend) View.GONE else View.VISIBLE
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Delivered on the main thread, where the cover's visibility is changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RoomGameEffectCanShowEvent) {
        mCoverView.visibility = if (event.canShow) View.GONE else View.VISIBLE
    }

    /**
     * Every dismissal, including the back key handler below, also detaches the EventBus
     * subscription and the pager callback.
     */
    override fun dismiss() {
        super.dismiss()
        destroy()
    }


    override fun destroy() {
        EventBus.getDefault().unregister(this)
        mViewPager.unregisterOnPageChangeCallback(callback)
    }


    private fun initView() {
        contentView = View.inflate(mContext, R.layout.layout_emoji_all_popup, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Uses a fully transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        animationStyle = R.style.voice_emotion_pop

        // Lets the content view take focus so its key listener can receive the back key.
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        contentView.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                // The back key is consumed here. Other keys return false and pass on.
                return@setOnKeyListener true
            }
            false
        }

        mTabEntertainment = contentView.findViewById(R.id.tab_entertainment_layout)
        mTabEntertainmentText = contentView.findViewById(R.id.tab_entertainment_text)
        mTabEntertainmentIndicator = contentView.findViewById(R.id.tab_entertainment_indicator)

        mTabMagic = contentView.findViewById(R.id.tab_magic_layout)
        mTabMagicText = contentView.findViewById(R.id.tab_magic_text)
        mTabMagicIndicator = contentView.findViewById(R.id.tab_magic_indicator)

        mViewPager = contentView.findViewById(R.id.view_pager)
        mCoverView = contentView.findViewById(R.id.cover_view)

    }

    private fun initViewPager2() {
        // A Context that is neither a FragmentActivity nor a Fragment only logs, which leaves
        // datas empty and the pager with no adapter.
        when (mContext as Any) {
            is FragmentActivity -> {
                PLog.i(TAG, "mContext is FragmentActivity")
                datas.add(EntertainmentEmojiFragment.newInstance(mRoomEffectsContext))
                val fragment = MagicEmojiFragment.newInstance(mRoomEffectsContext, 1)
                if (fragment != null) {
                    datas.add(fragment)
                }
                // Keeps every page alive off screen. With two pages the limit is 2, and it is at
                // least 1 because the entertainment page is always added first.
                mViewPager.offscreenPageLimit = datas.size;
                mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                mViewPager.adapter = ViewPagerAdapter(mContext as FragmentActivity, datas)
            }
            is Fragment -> {
                PLog.i(TAG, "mContext is Fragment")
                datas.add(EntertainmentEmojiFragment.newInstance(mRoomEffectsContext))
                val fragment = MagicEmojiFragment.newInstance(mRoomEffectsContext, 1)
                if (fragment != null) {
                    datas.add(fragment)
                }
                mViewPager.offscreenPageLimit = datas.size;
                mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                mViewPager.adapter = ViewPagerAdapter((mContext as Any) as Fragment, datas)
            }
            else -> {
                PLog.i(TAG, "mContext is illegal")
            }
        }
    }

    private fun initListener() {
        // Each page change, whether from a swipe or a tab tap, goes through switchToTab to refresh
        // the tab headers.
        mViewPager.registerOnPageChangeCallback(callback)

        mTabEntertainment.setOnClickListener {
            // The tab positions are fixed: entertainment is page 0 and magic is page 1.
            mViewPager.currentItem = 0
        }
        mTabMagic.setOnClickListener {
            mViewPager.currentItem = 1
        }
    }


    private fun switchToTab(position: Int) {
        when (position) {
            0 -> {
                // Both tabs are reset first so that only the selected one stays highlighted. A
                // position other than 0 or 1 leaves the tabs unchanged.
                clearTabStatus()
                mTabEntertainmentText.setTextColor(ContextCompat.getColor(mContext, R.color.color_9D84FF))
                mTabEntertainmentIndicator.visibility = View.VISIBLE
            }
            1 -> {
                clearTabStatus()
                mTabMagicText.setTextColor(ContextCompat.getColor(mContext, R.color.color_9D84FF))
                mTabMagicIndicator.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Puts both tabs in the unselected state, with dimmed text and hidden indicators.
     */
    private fun clearTabStatus() {
        mTabEntertainmentText.setTextColor(ContextCompat.getColor(mContext, R.color.color_99FFFFFF))
        mTabMagicText.setTextColor(ContextCompat.getColor(mContext, R.color.color_99FFFFFF))

        mTabEntertainmentIndicator.visibility = View.GONE
        mTabMagicIndicator.visibility = View.GONE
    }
}
