/*
 * Feeds a ViewPager2 from a fixed list, where the page at a position is the fragment at that
 * index.
 */
package cybemex.project.music.musiccompany.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cybemex.project.common.viewpage2.FragmentStateAdapter

/**
 * KTV 曲库的页面: one page per fragment, in the given order.
 */
class MusicStockFragmentAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the same instance that was passed in, not a new fragment, so each page's
        // fragment is created by the caller.
        return fragments[position]
    }
}
