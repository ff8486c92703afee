package cybemex.project.voice.view;

import android.widget.TextView;

import com.garteria.view.viewpagergroup.ViewPagerGroupHolder;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One anonymous role in the role grid: its head and its name.
 */
public class AnonymousRolesViewHolder extends ViewPagerGroupHolder {

    public CircleImageView mImageView;
    public TextView mTextView;
}
