/*
 * Holds the image and label views of one share cell; FMShareViewPagerGroup fills them in
 * createViewHolder and writes them in onBindViewHolder.
 */
package cybemex.project.fmroom.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.view.viewpagergroup.ViewPagerGroupHolder;

public class FMShareViewHolder extends ViewPagerGroupHolder {

    public ImageView mImageView;
    public TextView mTextView;
}
