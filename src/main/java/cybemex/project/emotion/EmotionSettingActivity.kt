/*
 * Hosts a two-page pager of EmotionSettingFragment instances, the first in add mode and the second
 * in manage mode, with two tab views that switch pages and two indicator views that follow the
 * selected page. It also shows a VIP hint fragment whenever a ShowBeVipEvent arrives on EventBus,
 * and closes itself when an ExhibitionsShowCaseEvent with action 2 arrives through RxToolKit. Both
 * subscriptions are made in onCreate and released in onDestroy.
 */
package cybemex.project.emotion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.R
import com.garteria.RxToolKit
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.exhibition.ExhibitionsEvent
import cybemex.project.common.exhibition.ExhibitionsVipHintFragment
import cybemex.project.common.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmotionSettingActivity : SafeActivity(), ViewPager.OnPageChangeListener {


    private lateinit var viewPager: ViewPager
    private lateinit var add: View
    private lateinit var manage: View
    private lateinit var back: View
    private lateinit var add_select: View
    private lateinit var manage_select: View
    private var mCurPosition: Int = 0

    /**
     * Tag used both to look up an existing hint fragment and to add a new one, so repeated events
     * find the same instance.
     */
    private var BE_VIP_FRAGMENT = "BE_VIP_FRAGMENT"

    companion object {
        fun Launch(context: Context) {
            val intent = Intent(context, EmotionSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setWindowStatusBarTheme(this, true)
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
        setContentView(R.layout.layout_emotion_activity_setting)
        viewPager = findViewById(R.id.viewpager)
        back = findViewById(R.id.back)
        back.setOnClickListener {
            finish()
        }
        add = findViewById(R.id.text1)
        manage = findViewById(R.id.text2)

        add_select = findViewById(R.id.text1_selected)
        add.setOnClickListener {
            viewPager.setCurrentItem(0, true)
        }
        manage_select = findViewById(R.id.text2_selected)
        manage.setOnClickListener {
            viewPager.setCurrentItem(1, true)
        }
        // Indicators change only inside onPageSelected, so before any page change their state is
        // whatever the layout sets.
        viewPager.addOnPageChangeListener(this)
        // List order fixes the page indexes: index 0 is add and index 1 is manage, which the tab
        // clicks and onPageSelected rely on.
        var fragmentList: ArrayList<Fragment> = ArrayList()
        fragmentList.add(EmotionSettingFragment().apply { mType = EmotionSettingFragment.EMOTION_ADD })
        fragmentList.add(EmotionSettingFragment().apply { mType = EmotionSettingFragment.EMOTION_MANAGE })
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // Only action 2 closes the screen; other actions are ignored, and the finish call goes
        // through runOnUiThreadSafely.
        RxToolKit.Build(this, ExhibitionsEvent.ExhibitionsShowCaseEvent::class.java)
                .action {
                    runOnUiThreadSafely {
                        if (it.action == 2) {
                            finish()
                        }
                    }
                }.register()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowBeVipEvent(event: ShowBeVipEvent) {
        // A fragment already registered under the tag is reused, so a second event while the hint
        // is shown adds nothing.
        var beVIPFragment = supportFragmentManager.findFragmentByTag(BE_VIP_FRAGMENT)
        if (beVIPFragment == null) {
            beVIPFragment = ExhibitionsVipHintFragment().apply { mTextResourceId = R.string.emotion_string_vip_hint }
        }
        // Checked before any transaction so no fragment is added to an activity that is finishing.
        if (isFinishing) return
        if (!beVIPFragment.isAdded) {
            // commitNow applies the add at once, so isAdded is already true if another event
            // follows right away.
            supportFragmentManager.beginTransaction().add(beVIPFragment, BE_VIP_FRAGMENT).commitNow()
        }
    }

    /**
     * Returns the prebuilt fragments as given; getItem expects a position from 0 to size minus 1.
     */
    class ViewPagerAdapter(fm: FragmentManager, private val mFragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    class ShowBeVipEvent

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Any position other than 0 is treated as the manage page.
     */
    override fun onPageSelected(position: Int) {
        mCurPosition = position
        if (position == 0) {
            add_select.visibility = View.VISIBLE
            manage_select.visibility = View.INVISIBLE
        } else {
            add_select.visibility = View.INVISIBLE
            manage_select.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        RxToolKit.UnRegister(this)
    }

    override fun onActivityWindowInitFinish() {
    }

}
