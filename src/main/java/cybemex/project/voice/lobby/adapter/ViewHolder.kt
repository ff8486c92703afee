/*
 * Holds the views of one mini-game row and draws a MiniGameItem into them. It shows the icon, the
 * name, a selection background and a round progress bar, which is visible only while a download is
 * running.
 */
package cybemex.project.voice.lobby.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.minigame.view.MiniGameRoundProgressBar

class ViewHolder : RecyclerView.ViewHolder {

    var mImageView: ImageView;
    var mTextView: TextView;
    var mNameView: TextView;
    var mProgressBar: MiniGameRoundProgressBar;

    constructor(itemView: View) : super(itemView) {
        mImageView = itemView.findViewById(R.id.id_minigame_iv)
        mTextView = itemView.findViewById(R.id.id_minigame_tv)
        mNameView = itemView.findViewById(R.id.id_minigame_name)
        mProgressBar = itemView.findViewById(R.id.id_mini_game_progress)
    }

    fun updateItem(item: MiniGameItem) {
        PicassoUtils.loadImageCenterInside(mImageView.context, item.icon, 150, 150, mImageView,
                R.mipmap.gift_placeholder)
        mNameView.text = item.name
        // This text view is hidden on every bind.
        mTextView.visibility = View.GONE
        if (item.select) {
            mImageView.setBackgroundResource(R.drawable.drawable_lobby_mini_game_select)
        } else {
            // Passing 0 clears the background, so a recycled row does not keep an earlier
            // selection highlight.
            mImageView.setBackgroundResource(0)
        }

        // The bar and its value appear only when the item is downloading and not finished.
        if (!item.isFinish && item.isDownloading) {
            mProgressBar.visibility = View.VISIBLE
            mProgressBar.setProgress(item.progress)
        } else {
            mProgressBar.visibility = View.GONE
        }
        // The finished state, and the failed state below (progress -1 with both flags false), both
        // end with the bar hidden.
        if (item.isFinish && !item.isDownloading) {
            mProgressBar.visibility = View.GONE
        }

        // download failed
        if (item.progress < 0 && !item.isFinish && !item.isDownloading) {
            mProgressBar.visibility = View.GONE
        }
    }
}
