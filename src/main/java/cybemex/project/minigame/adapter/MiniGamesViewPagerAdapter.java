/*
 * Pager adapter over views that are already built, one per page. instantiateItem attaches the
 * list's own view instance and returns it as the key, so the same instance comes back each time
 * its page is re-created. destroyItem must detach it, since a view that still has a parent cannot
 * be added again.
 */
package cybemex.project.minigame.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class MiniGamesViewPagerAdapter<T extends View> extends PagerAdapter {

    private List<T> items;

    public MiniGamesViewPagerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 这样每次不会复用PagerAdapter内容
        return POSITION_NONE;
    }
}
