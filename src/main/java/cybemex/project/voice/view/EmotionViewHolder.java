package cybemex.project.voice.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.view.viewpagergroup.ViewPagerGroupHolder;

/**
 * One emotion (or small game) in a grid page: its picture and its name.
 */
public class EmotionViewHolder extends ViewPagerGroupHolder {

    public ImageView mImageView;
    public TextView mTextView;
}
