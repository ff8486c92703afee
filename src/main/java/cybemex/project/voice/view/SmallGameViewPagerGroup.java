/*
 * Plugs a holder creator into the generic paged grid. The creator inflates one emotion item per
 * game, finds its picture and name views, and binds each game's name and thumbnail. A tap on the
 * picture hands the bound game to the listener set through setOnItemClickedListener. destroy drops
 * that listener, so later taps do nothing.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.viewpagergroup.GridViewPagerGroup;
import com.garteria.view.viewpagergroup.GridViewPagerGroupHolderCreator;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import cybemex.project.common.effect.smallgame.SmallGameManiFest;

/**
 * A paged grid of the room's small games (dice, points, applause...); a tap reports the game.
 */
public class SmallGameViewPagerGroup extends GridViewPagerGroup<SmallGameManiFest.SmallGame, EmotionViewHolder> implements Destroyable {

    public interface OnItemClickedListener {

        void onItemClicked(SmallGameManiFest.SmallGame game);
    }

    private OnItemClickedListener mOnItemClickedListener;

    public SmallGameViewPagerGroup(Context context) {
        this(context, null);
    }

    public SmallGameViewPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallGameViewPagerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The creator is an inner object that reads mOnItemClickedListener when a click happens. A
        // listener set after binding therefore still receives taps.
        setViewPagerGroupHolderCreator(new GridViewPagerGroupHolderCreator<SmallGameManiFest.SmallGame, EmotionViewHolder>() {

            @Override
            public EmotionViewHolder createViewHolder(View view) {
                EmotionViewHolder holder = new EmotionViewHolder();
                holder.mImageView = (ImageView) view.findViewById(R.id.iv_voice_emotion);
                holder.mTextView = (TextView) view.findViewById(R.id.tv_voice_emotion_name);
                return holder;
            }

            @Override
            public void onBindViewHolder(SmallGameManiFest.SmallGame game, EmotionViewHolder holder) {
                // If either the game or the holder is missing, the cell is left as it was.
                if (game == null || holder == null) {
                    return;
                }
                // With no mark the name is left unset. Otherwise ToolKit.isSimplified chooses
                // between the mark's j and f text.
                if (game.mark != null) {
                    holder.mTextView.setText(ToolKit.isSimplified() ? game.mark.j : game.mark.f);
                }
                PicassoUtils.loadImage(context, game.thumbnail, holder.mImageView);
                // The click listener is set again on every bind and captures this game. A reused
                // holder therefore reports the game it shows now, not an earlier one.
                holder.mImageView.setOnClickListener(v -> {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(game);
                    }
                });
            }

            @Override
            public View createViewHolderView() {
                return View.inflate(context, R.layout.layout_item_voice_emotion, null);
            }

            // Nothing is released here; the listener is cleared in destroy instead.
            @Override
            public void onDestroy() {

            }
        });
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    @Override
    public void destroy() {
        mOnItemClickedListener = null;
    }
}
