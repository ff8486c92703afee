/*
 * Shows emotions in a paged grid and reports taps to a listener. The holder creator inflates each
 * cell from layout_item_voice_emotion and on bind writes the emotion's label. It loads the
 * thumbnail from the local cache path that EffectsMainFestManager's emotion manifest holder
 * reports, or from emotion.thumbnail through Picasso when no path is given. Taps on the image go
 * to the current listener.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.text.TextUtils;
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

import java.io.File;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.utils.SafeHandler;

public class EmotionViewPagerGroup extends GridViewPagerGroup<EmotionManiFest.Emotion, EmotionViewHolder> implements Destroyable {

    public interface OnItemClickedListener {

        void onItemClicked(EmotionManiFest.Emotion item);
    }

    private SafeHandler mSafeHandler = new SafeHandler();
    private OnItemClickedListener mOnItemClickedListener;
    private Context mContext;

    public EmotionViewPagerGroup(Context context) {
        this(context, null);
    }

    public EmotionViewPagerGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionViewPagerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setViewPagerGroupHolderCreator(new GridViewPagerGroupHolderCreator<EmotionManiFest.Emotion, EmotionViewHolder>() {

            @Override
            public EmotionViewHolder createViewHolder(View view) {
                EmotionViewHolder holder = new EmotionViewHolder();
                holder.mImageView = (ImageView) view.findViewById(R.id.iv_voice_emotion);
                holder.mTextView = (TextView) view.findViewById(R.id.tv_voice_emotion_name);
                return holder;
            }

            @Override
            public void onBindViewHolder(EmotionManiFest.Emotion emotion, EmotionViewHolder holder) {
                // A null emotion or holder leaves the cell untouched, keeping its old image and
                // click handler.
                if (emotion == null || holder == null) {
                    return;
                }

                // When ToolKit.isSimplified() is true mark.j is shown, otherwise mark.f.
                if (ToolKit.isSimplified()){
                    holder.mTextView.setText(emotion.mark.j);
                } else {
                    holder.mTextView.setText(emotion.mark.f);
                }

                String cacheFile = EffectsMainFestManager.aManager.mEmotionManifestHolder.getCacheFileDir(emotion.thumbnail);
                // TextUtils.isEmpty treats null and "" alike, so either sends the load to the
                // thumbnail branch.
                if (!TextUtils.isEmpty(cacheFile)) {
                    try {
                        // An exception thrown by this call is printed only; the thumbnail branch
                        // is not tried afterwards.
                        PicassoUtils.loadImage(new File(cacheFile), holder.mImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PicassoUtils.loadImage(mContext , emotion.thumbnail, holder.mImageView);
                }

                // The listener is read at tap time, so the latest one set wins and a null one
                // makes taps do nothing.
                holder.mImageView.setOnClickListener(view -> {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(emotion);
                    }
                });
            }

            @Override
            public View createViewHolderView() {
                return View.inflate(mContext, R.layout.layout_item_voice_emotion, null);
            }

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
        // Releases the SafeHandler; nothing else is cleared here.
        mSafeHandler.release();
    }
}
