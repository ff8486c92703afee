/*
 * Builds a fixed-size shareable card for a user's total popularity rank: the constructor inflates
 * the layout into this view, and initData then fills the avatar, name, rank position and score
 * from a RankSharePayload.
 */
package cybemex.project.common.share

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.defaultUserHead

class TotalPopularRankShareableView(context: Context) : ShareableView(context) {
    init {
        fillView()
    }

    private fun fillView() {
        View.inflate(context, R.layout.layout_share_total_popular_picture, this)
        // The size is given in raw pixels, not dp, so the card is 776 by 432 on every screen
        // density.
        layoutParams = ViewGroup.LayoutParams(776, 432)
    }

    fun initData(rankSharePayload: RankSharePayload) {
        val userNameView = findViewById<TextView>(R.id.id_user_name)
        val userHeadView = findViewById<ImageView>(R.id.id_user_head)
        val rankListView = findViewById<TextView>(R.id.id_rank_list)
        val popularView = findViewById<TextView>(R.id.id_popular)
        PicassoUtils.loadImage(context, rankSharePayload.image, userHeadView, defaultUserHead)
        userNameView.text = rankSharePayload.name
        rankListView.text = rankSharePayload.rankIndex
        popularView.text = rankSharePayload.rankScore
    }

}
