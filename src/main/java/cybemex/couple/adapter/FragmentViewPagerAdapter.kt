/*
 * Backs a ViewPager2 with a fixed, prebuilt list of fragments, returning the instance at each
 * position and the list size as the page count.
 */
package cybemex.couple.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cybemex.project.common.viewpage2.FragmentStateAdapter

class FragmentViewPagerAdapter(fm: FragmentActivity, private val mFragments: ArrayList<Fragment>) :
    FragmentStateAdapter(fm) {

    override fun getItemCount(): Int = mFragments.size

    override fun createFragment(position: Int): Fragment = mFragments[position]
}
