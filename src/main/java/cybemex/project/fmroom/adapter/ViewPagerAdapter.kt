/*
 * Supplies a fixed list of fragments to a pager. Each page's tab title comes from the same index
 * in the parallel titles list.
 */
package cybemex.project.fmroom.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fragment: FragmentManager, private val mFragments: ArrayList<Fragment>, private val titles: List<String>) : FragmentPagerAdapter(fragment) {

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    /**
     * titles must hold at least as many entries as mFragments. Otherwise this throws
     * IndexOutOfBoundsException for the last pages.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
