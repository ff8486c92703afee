/*
 * Pager adapter that shows one photo per page from a list of UserInfoResult photo items. Each page
 * is a new ImageView built in instantiateItem and filled from the item's url through PicassoUtils.
 * That view is returned as the page key, so isViewFromObject only needs an identity check and
 * destroyItem removes the same view. A null list gives zero pages.
 */
package cybemex.project.minigame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garteria.PicassoUtils;

import java.util.List;

import cybemex.project.common.model.UserInfoResult;

public class MiniGameUserInfoViewPagerAdapter extends PagerAdapter {

    private List<UserInfoResult.PhotoItem> items;

    public MiniGameUserInfoViewPagerAdapter(List<UserInfoResult.PhotoItem> items) {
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
        ImageView iv = new ImageView(container.getContext());
        // FIT_XY stretches the photo to fill the whole page and ignores its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        UserInfoResult.PhotoItem item = items.get(position);
        PicassoUtils.loadImage(container.getContext(), item.url, iv);
        container.addView(iv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Because POSITION_NONE is reported, notifyDataSetChanged makes ViewPager destroy and
     * re-create every page.
     */
    @Override
    public int getItemPosition(Object object) {
        // 这样每次不会复用PagerAdapter内容
        return POSITION_NONE;
    }
}
