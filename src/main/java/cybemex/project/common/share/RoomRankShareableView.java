/*
 * Builds a fixed-size view that shows one room's rank entry so it can be shared as a picture. Each
 * constructor chains to the three-argument one, which inflates the layout into this view. initData
 * then fills the child views from a RankSharePayload, so the layout is always in place before data
 * arrives.
 */
package cybemex.project.common.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;

import cybemex.project.AppDecorateKt;

/*
 * 生成房间截图
 * Room shareable view generator
 */
public class RoomRankShareableView extends ShareableView {
    public RoomRankShareableView(Context context) {
        this(context, null);
    }

    public RoomRankShareableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomRankShareableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillView();
    }

    public void fillView() {
        View.inflate(getContext(), R.layout.layout_share_room_picture, this);
        // The size is fixed at 776 by 432 pixels, whatever the parent later offers.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(776, 432);
        setLayoutParams(layoutParams);
    }

    /**
     * Looks up the child views that fillView inflated, loads the avatar from data.image (with the
     * default head as placeholder), and copies the payload's text into the labels.
     */
    public void initData(RankSharePayload data) {
        TextView rank_list = (TextView) findViewById(R.id.id_rank_list);
        TextView id_popular = (TextView) findViewById(R.id.id_popular);
        TextView id_like = (TextView) findViewById(R.id.id_like);
        TextView id_user_name = (TextView) findViewById(R.id.id_user_name);
        ImageView id_user_head = (ImageView) findViewById(R.id.id_user_head);
        ImageView id_rank_title = (ImageView) findViewById(R.id.id_rank_title);

        PicassoUtils.loadImage(getContext(), data.image, id_user_head, AppDecorateKt.getDefaultUserHead());
        id_user_name.setText(data.name);
        rank_list.setText(data.rankIndex);
        id_like.setText(data.rankLove);
        id_popular.setText(data.rankScore);

        // Only the first matching check sets the title image; if none match, the image keeps
        // whatever the layout gives it.
        if (data.isOwnerAll()) {
            id_rank_title.setImageResource(R.mipmap.ico_room_rank_text_total);
        } else if (data.isOwnerLastWeek()) {
            id_rank_title.setImageResource(R.mipmap.ico_room_rank_text_lastweek);
        } else if (data.isOwnerYesterDay()) {
            id_rank_title.setImageResource(R.mipmap.ico_room_rank_text_yesterday);
        }

    }
}
