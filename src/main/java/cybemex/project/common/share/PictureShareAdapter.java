/*
 * Pager adapter that shows each image path in a zoomable PhotoView loaded through ImageLoader.
 * Views are cached per position in a SparseArray and reused when the pager asks for that page
 * again. destroyItem only detaches the view from the container, so the cache keeps it.
 */
package cybemex.project.common.share;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.garteria.picture.ImageLoader;
import com.photoview.PhotoView;

import java.util.List;

public class PictureShareAdapter extends PagerAdapter {

	private Context context;
	private List<String> mImageList;
	private SparseArray<ImageView> mImageViewSparseArray;

	PictureShareAdapter(Activity context, List<String> imgs) {
		this.context = context;
		this.mImageList = imgs;
		mImageViewSparseArray = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A cached view still gets a fresh load call, so the image is requested again each time
		// its page comes back into range.
		ImageView mImageView = mImageViewSparseArray.get(position);
		if (mImageView == null) {
			mImageView = new PhotoView(context);
			mImageViewSparseArray.put(position, mImageView);
		}
		ImageLoader.load(context, mImageList.get(position), mImageView);
		container.addView(mImageView);
		return mImageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison matches
		// a page to its view.
		return view == object;
	}
}
