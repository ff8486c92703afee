/*
 * Shows the ordered music list through MusicOredredDisplayer and keeps it up to date from
 * EventBus. When the view is created, the fragment registers, asks MusicManager to refreshOrdered,
 * builds the displayer and redraws. Each later download event that reports a finish or asks for a
 * full refresh repeats refreshOrdered and redraws. It stays registered until onDestroy, not
 * onDestroyView.
 */
package cybemex.project.music.musiccompany.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.R
import com.garteria.PLog

import cybemex.project.music.musiccompany.component.MusicOredredDisplayer
import cybemex.project.music.musiccompany.concrete.MusicManager
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.event.MusicEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicOrderedFragment : Fragment() {

    private val TAG = "MusicOrderedFragment"

    private lateinit var contentView: View

    private lateinit var displayer: MusicOredredDisplayer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        PLog.e(TAG, "onCreateView")
        contentView = inflater.inflate(R.layout.layout_music_fragment_ordered, container, false)
        init()
        return contentView
    }

    private fun init() {
        // onCreateView can run again on the same instance while the registration is still active,
        // and registering twice would throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        MusicManager.getInstance().refreshOrdered()
        // Must be assigned before refresh(), which the subscriber below also reaches through the
        // lateinit field.
        displayer = MusicOredredDisplayer(contentView)
        refresh()
    }

    override fun onResume() {
        super.onResume()
        PLog.e(TAG, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadFinishedEvent(event: MusicEvent.MusicDownLoadEvent) {
        // Events without data are ignored.
        event.data ?: return

        // The two checks are independent, so a finished event that also asks for a full refresh
        // reloads and redraws twice.
        if (event.data.state == MusicState.STATE_DOWN_FINISH) {
            PLog.e(TAG, "refresh, onDownLoadFinishedEvent")
            MusicManager.getInstance().refreshOrdered()
            refresh()
        }
        if (event.needRefreshAll()) {
            MusicManager.getInstance().refreshOrdered()
            refresh()
        }
    }

    /**
     * Redraws from the displayer only; it does not reload the data from MusicManager.
     */
    public fun refresh() {
        PLog.e(TAG, "refresh")
        displayer.refresh()
    }
}
