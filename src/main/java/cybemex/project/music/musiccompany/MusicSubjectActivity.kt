/*
 * Hosts the music subject screens in one fragment container and closes or steps back through them
 * when EventBus events arrive. onCreate sets the status bar colour and layout, adds the base
 * subject fragment and then registers for events; onDestroy unregisters. The base fragment is
 * added without a back stack entry, so the back stack holds only fragments pushed on top of it.
 * Close and pop events are handled on the main thread, because they change fragments and finish
 * the activity.
 */
package cybemex.project.music.musiccompany

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.R

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.Utils
import cybemex.project.music.musiccompany.fragment.MusicCustomSubjectFragment
import cybemex.project.music.musiccompany.fragment.MusicSubjectFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicSubjectActivity : SafeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The colour is applied before setContentView, so the status bar is styled before the
        // layout is inflated.
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF)
        setContentView(R.layout.layout_music_activity_subject)
        showSubjectFragment()
        EventBus.getDefault().register(this)
    }

    override fun onActivityWindowInitFinish() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomSubjectEvent(event: CustomSubjectEvent) {
    }

    /**
     * Back leaves the whole activity at once and does not pop any stacked fragment first.
     */
    override fun onBackPressed() {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseActivityEvent(event: CloseActivityEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopBackEvent(event: PopBackEvent) {
        // The base fragment is not on the back stack, so a count of zero here means nothing
        // remains above it and the activity closes.
        supportFragmentManager.popBackStack()
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The tag lookup finds a fragment that the fragment manager restored after recreation, and the
     * isAdded check stops a second copy from being added.
     */
    private fun showSubjectFragment() {
        var fragment = supportFragmentManager.findFragmentByTag(MUSIC_SUBJECT)
        if (fragment == null) {
            fragment = MusicSubjectFragment()
        }
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, MUSIC_SUBJECT).commit()
        }
    }

    /**
     * Unlike the base fragment, this one is pushed onto the back stack under its tag, so a pop
     * event or back stack pop removes it again.
     */
    private fun showSubjectFragmentCustom() {
        var fragment = supportFragmentManager.findFragmentByTag(MUSIC_SUBJECT_CUSTOM)
        if (fragment == null) {
            fragment = MusicCustomSubjectFragment()
        }
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, MUSIC_SUBJECT_CUSTOM).addToBackStack(MUSIC_SUBJECT_CUSTOM).commit()
        }
    }

    companion object {
        /**
         * These strings serve both as fragment tags and as the back stack entry name.
         */
        val MUSIC_SUBJECT = "music_subject"
        val MUSIC_SUBJECT_CUSTOM = "music_subject_custom"
        fun Launch(context: Context) {
            val intent = Intent(context, MusicSubjectActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * These are field-less marker events: posting an instance on the default EventBus triggers the
     * matching subscriber above.
     */
    open class CloseActivityEvent

    open class PopBackEvent

    open class CustomSubjectEvent

}
