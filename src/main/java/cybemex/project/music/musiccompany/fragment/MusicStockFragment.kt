/*
 * Shows the music catalogue through MusicStockDisplayer and mirrors download progress on it. Each
 * MusicDownLoadEvent except full-refresh ones updates MusicCompanyDataSource and the displayer at
 * event.position, then shows a toast for the failed, finished and paused states. Each time the
 * page becomes visible, the displayer is reset and reloads recommended music.
 */
package cybemex.project.music.musiccompany.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.utils.MessageUtils
import cybemex.project.music.musiccompany.component.MusicStockDisplayer
import cybemex.project.music.musiccompany.concrete.MusicCompanyDataSource
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.event.MusicEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicStockFragment : Fragment() {
    private lateinit var contentView: View
    private var musicStockDisplayer: MusicStockDisplayer? = null

    /**
     * This can be called before onCreateView; the displayer is still null then, so both calls are
     * skipped and init does the first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            musicStockDisplayer?.reset()
            musicStockDisplayer?.loadCommendMusic()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.layout_music_fragment_stock, container, false)
        init()
        return contentView
    }

    private fun init() {
        // Registered on each view creation and unregistered in onDestroyView, so the two calls
        // stay paired.
        EventBus.getDefault().register(this)
        musicStockDisplayer = MusicStockDisplayer(contentView)
        musicStockDisplayer?.loadCommendMusic()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadUpdateEvent(event: MusicEvent.MusicDownLoadEvent) {
        // Full-refresh events are skipped; only single-item updates are applied here.
        if (event.needRefreshAll()) {
            return
        }
        // The data source is updated before the displayer, with the same item and position.
        MusicCompanyDataSource.refresh(event.data, event.position)
        musicStockDisplayer?.refresh(event.data, event.position)
        // Each toast puts the song name into its string resource; any other state shows nothing.
        when (event.data.state) {
            MusicState.STATE_DOWN_FAILED -> {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_music_down_load_error, event.data.song_name))
            }
            MusicState.STATE_DOWN_FINISH -> {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_music_down_load_finish, event.data.song_name))
            }
            MusicState.STATE_DOWN_PAUSE -> {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_music_down_load_pause, event.data.song_name))
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The displayer is destroyed before unregistering, and the field is not cleared, so a
        // later setUserVisibleHint still reaches it.
        musicStockDisplayer?.destroy()
        EventBus.getDefault().unregister(this)
    }

    fun refresh() {

    }

}
