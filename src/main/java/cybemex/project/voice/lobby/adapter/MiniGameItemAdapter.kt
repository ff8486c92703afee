/*
 * Lists downloadable mini-games and keeps each row's selection and download progress in sync. The
 * adapter registers itself with MiniGameDownloadManager as soon as it is built, and stays
 * registered until destroy is called. Download callbacks are all routed to updateProgress, which
 * encodes the state as a single number. That number then sets the item's progress, isDownloading
 * and isFinish flags. ViewHolder.updateItem reads these flags when the changed row is rebound.
 */
package cybemex.project.voice.lobby.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.minigame.manager.MiniGameDownloadManager

class MiniGameItemAdapter(private val items: List<MiniGameItem>) : RecyclerView.Adapter<ViewHolder>(), Destroyable, MiniGameDownloadManager.MiniGameDownloadObserver {

    /**
     * Registration happens in the constructor, so the owner must call destroy to remove this
     * adapter from the manager.
     */
    init {
        MiniGameDownloadManager.addObserver(this)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int):
            ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.dialog_lobby_mini_game_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.updateItem(items[i])
    }

    /**
     * With selectChange, every item is marked selected exactly when its type equals the given
     * item's type, and then all rows are redrawn. Without it, only the row found by indexOf, which
     * uses MiniGameItem equality, is redrawn. Nothing happens if that item is absent.
     */
    fun updateItem(item: MiniGameItem, selectChange: Boolean) {
        val indexOf = items.indexOf(item)
        if (selectChange) {
            items.forEach {
                val equals = TextUtils.equals(it.type, item.type)
                it.select = equals
            }
            notifyDataSetChanged()
        } else {
            if (indexOf >= 0) {
                notifyItemChanged(indexOf)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): MiniGameItem {
        return items[position]
    }

    override fun destroy() {
        MiniGameDownloadManager.removeObserver(this)
    }

    /**
     * progress uses three ranges: above 100 means finished (progress is clamped to 100), 0 to 100
     * means downloading, and below 0 means failed (progress is set to -1).
     */
    private fun updateProgress(gameType: String, progress: Int) {
        var position = 0;
        var fieldGame: MiniGameItem? = null
        // position counts the items before the first match. The break leaves it at that match's
        // index, which is the row notified below.
        for (item in items) {
            if (TextUtils.equals(item.type, gameType)) {
                fieldGame = item;
                break;
            }
            position++;
        }
        // An unknown type changes nothing and notifies no row.
        if (fieldGame == null) {
            //如果找不到无需处理
            return;
        }
        if (progress > 100) {
            //下载完成
            fieldGame?.progress = 100
            fieldGame?.isDownloading = false
            fieldGame?.isFinish = true
        } else if (progress in 0..100) {
            //下载中progress为0代表开始
            fieldGame?.progress = progress
            fieldGame?.isDownloading = true
            fieldGame?.isFinish = false
        } else {
            fieldGame?.progress = -1
            //下载失败
            fieldGame?.isDownloading = false
            fieldGame?.isFinish = false
        }
        notifyItemChanged(position);
    }


    override fun onDownloadStart(gameType: String) {
        updateProgress(gameType, 0)
    }

    override fun onDownloadProgress(gameType: String, progress: Int) {
        updateProgress(gameType, progress);
    }

    override fun onDownloadFinish(gameType: String) {
        // 101 falls in the "above 100" branch, so the item ends as finished with progress 100.
        updateProgress(gameType, 101)
    }

    override fun onDownloadError(gameType: String, e: Exception) {
        // -1 marks the item as failed, and a network-unavailable toast is shown as well.
        updateProgress(gameType, -1)
        ToastToolKit.showShort(R.string.network_is_unavailable)
    }
}
