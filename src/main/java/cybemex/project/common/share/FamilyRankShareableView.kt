/*
 * Builds a fixed-size share card for a family rank. The constructor inflates the layout into this
 * view, and initData then fills the name, avatar, rank index and score from a RankSharePayload.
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

class FamilyRankShareableView(context: Context) : ShareableView(context) {
    init {
        fillView()
    }

    private fun fillView() {
        View.inflate(context, R.layout.layout_share_family_picture, this)
        // Size is 776 by 432 raw pixels, not scaled to screen density.
        this.layoutParams = ViewGroup.LayoutParams(776, 432)
    }

    /**
     * Looks up the child views by id on every call, so it can be called again to refill the card.
     */
    fun initData(rankSharePayload: RankSharePayload) {
        val userName = findViewById<TextView>(R.id.id_user_name)
        val userHead = findViewById<ImageView>(R.id.id_user_head)
        val rankList = findViewById<TextView>(R.id.id_rank_list)
        val popular = findViewById<TextView>(R.id.id_popular)
        PicassoUtils.loadImage(context, rankSharePayload.image,
                userHead, defaultUserHead)

        userName.text = rankSharePayload.name
        rankList.text = rankSharePayload.rankIndex
        popular.text = rankSharePayload.rankScore

    }
}
