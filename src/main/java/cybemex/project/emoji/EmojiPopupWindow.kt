/*
 * Shows a full-width, wrap-height popup that holds one emoji fragment inside a ViewPager2. The
 * constructor's type picks the fragment: TYPE_ENTERTAINMENT gives the entertainment grid, and any
 * other value gives the magic one. Construction inflates the layout and finds the pager in
 * initView, then fills the pager in initViewPager2, so that order must hold. The pager is filled
 * only when the room effects context's Context is a FragmentActivity. updateUsedEmotions forwards
 * only to a MagicEmojiFragment, and destroy drops the pager, fragment and list references.
 */
package cybemex.project.emoji

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.R
import com.mirezo.action.Destroyable
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.effect.view.RoomEffectsContext
import cybemex.project.common.viewpage2.FragmentStateAdapter

class EmojiPopupWindow(private val mRoomEffectsContext: RoomEffectsContext, private val type: Int) : PopupWindow(), Destroyable {

    companion object {
        const val TAG = "EmojiPopupWindow"
        const val TYPE_MAGIC = 0
        const val TYPE_ENTERTAINMENT = 1
    }

    /**
     * Serves pages from a list fixed at construction; createFragment hands back the instance
     * already in the list, so each position always maps to the same pre-built fragment.
     */
    class ViewPagerAdapter : FragmentStateAdapter {
        private val fragments: List<Fragment>

        constructor(fragmentActivity: FragmentActivity, fragments: List<Fragment>) : super(fragmentActivity) {
            this.fragments = fragments
        }

        constructor(fragment: Fragment, fragments: List<Fragment>) : super(fragment) {
            this.fragments = fragments
        }

        override fun getItemCount(): Int = fragments.size

        override fun createFragment(position: Int): Fragment = fragments[position]

    }

    private val mContext: Context = mRoomEffectsContext.context

    private var mViewPager: ViewPager2? = null

    private val datas = mutableListOf<Fragment>()

    private var fragment:SafeFragment? = null

    init {
        initView()
        initViewPager2()
    }

    private fun initView() {
        contentView = View.inflate(mContext, R.layout.layout_emoji_popup, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        animationStyle = R.style.voice_emotion_pop
        // The content view must take focus to receive key events; the listener consumes the back
        // key after dismissing and passes every other key on.
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })

        mViewPager = contentView.findViewById(R.id.view_pager)
    }

    private fun initViewPager2() {
        if (mContext is FragmentActivity) {
            // The when yields the factory result and apply adds it to datas, so datas holds
            // exactly one fragment after this step.
            fragment = when (type) {
                TYPE_ENTERTAINMENT -> {
                    EntertainmentEmojiFragment.newInstance(mRoomEffectsContext)
                }
                else -> {
                    MagicEmojiFragment.newInstance(mRoomEffectsContext)
                }
            }?.apply {
                datas.add(this)
            }

            mViewPager?.apply {
                // Keeps every page alive off screen; with one fragment this is 1.
                offscreenPageLimit = datas.size
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                adapter = ViewPagerAdapter(mContext, datas)
            }
        }
    }

    /**
     * This parameter shadows the constructor's type and is passed on unchanged; other fragment
     * kinds ignore the call.
     */
    fun updateUsedEmotions(type: String) {
        fragment?.run {
            if (this is MagicEmojiFragment) {
                updateUsedEmotions(type)
            }
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Only clears references; it does not dismiss the popup, so that must be done separately.
     */
    override fun destroy() {
        mViewPager = null
        fragment = null
        datas.clear()
    }
}
