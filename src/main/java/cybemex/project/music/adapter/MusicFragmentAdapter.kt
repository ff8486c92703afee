/*
 * Serves pager pages directly from a caller-supplied fragment list and builds a custom tab view
 * for each position from one of six layouts, returning null for every page title so no text title
 * is supplied.
 */
package cybemex.project.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.R

import java.util.ArrayList

class MusicFragmentAdapter(fragmentManager: FragmentManager, private val fragments: ArrayList<Fragment>, private val mContext: Context) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // A position outside the list's indices throws IndexOutOfBoundsException from the
        // ArrayList.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }

    /**
     * 设置自定义的标题View
     */
    fun getTabView(position: Int): View {
        return when (position) {
            0 -> {
                // Inflating with a null parent means the layout root's own layout parameters are
                // not applied until the view is attached.
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_1, null)
            }
            1 -> {
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_2, null)
            }
            2 -> {
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_23, null)
            }
            3 -> {
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_3, null)
            }
            4 -> {
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_4, null)
            }
            5 -> {
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_5, null)
            }
            else -> {
                // Any position outside 0 to 5, such as 6 or -1, reuses the first tab's layout.
                LayoutInflater.from(mContext).inflate(R.layout.layout_fm_btn_tab_1, null)
            }
        }
    }
}
