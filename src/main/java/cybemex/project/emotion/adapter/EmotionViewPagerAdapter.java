/*
 * Serves an existing list of views as pager pages, with each view acting as its own page key, so
 * instantiateItem attaches the listed view and destroyItem detaches it.
 */
package cybemex.project.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmotionViewPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> items;

    public EmotionViewPagerAdapter(List<T> views) {
        items = views;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 解决notifyDataSetChanged后无法刷新的问题
     */
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on each
        // change, which picks up a changed view list.
        return POSITION_NONE;
    }
}
