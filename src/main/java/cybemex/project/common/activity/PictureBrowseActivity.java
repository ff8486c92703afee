/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, starting at a
 * given index, with a "current/total" counter and a back button. The activity reads the list and
 * start position and hands the list to an inner pager adapter that builds one PhotoView per page.
 * A page listener updates the counter and resets the page just left. curPosition and lastPosition
 * are shared between onCreate and that listener, and tapping any image also closes the screen.
 */
package cybemex.project.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.picture.ImageLoader;
import com.photoview.PhotoView;

import java.util.ArrayList;

import cybemex.project.common.utils.IntentDataHelper;

public class PictureBrowseActivity extends SafeActivity {
    private TextView indexTextView;
    private ViewPager viewPager;
    private PictureBrowseAdapter adapter;
    private int curPosition = 0;
    private int lastPosition = 0;
    private ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picturebrowse);
        imageList = IntentDataHelper.getImageList(getIntent());
        curPosition = IntentDataHelper.getImageCurPosition(getIntent());
        // Starts equal to curPosition so the first page change resets the page the gallery opened
        // on.
        lastPosition = curPosition;
        indexTextView = (TextView) findViewById(R.id.photos_index);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new PictureBrowseAdapter(this, imageList);
        // Keeps up to two pages on each side of the current one attached, so nearby pages are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(curPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
                // Runs while lastPosition still holds the previous page; updating lastPosition
                // before this call would reset the newly selected page instead.
                adapter.resetPosition(lastPosition);
                // The counter is one-based: selecting position 2 of a five-image list shows "3/5".
                setIndexTextView(position + 1, imageList.size());
                lastPosition = curPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setIndexTextView(curPosition + 1, imageList.size());
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    private void setIndexTextView(int curIndex, int totalSize) {
        indexTextView.setText(curIndex + "/" + totalSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageList.clear();
        System.gc();
    }

    private static class PictureBrowseAdapter extends PagerAdapter {
        private Activity context;
        private ArrayList<String> imageList;
        /**
         * Caches each PhotoView by position; entries are never removed, so a page that is
         * destroyed and later rebuilt reuses the same view.
         */
        private SparseArray<PhotoView> photoViewSparseArray;

        /**
         * Does nothing for a position whose view was never built.
         */
        public void resetPosition(int position) {
            PhotoView photoView = photoViewSparseArray.get(position);
            if (photoView != null) {
                photoView.reset();
            }
        }

        public PictureBrowseAdapter(Activity context, ArrayList<String> imageList) {
            this.context = context;
            this.imageList = imageList;
            photoViewSparseArray = new SparseArray<PhotoView>();
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity check
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the cache for reuse by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = photoViewSparseArray.get(position);
            if (photoView == null) {
                photoView = new PhotoView(context);
                photoView.setOnClickListener((view) -> {
                    context.finish();
                });
                photoViewSparseArray.put(position, photoView);
            }
            // The image is loaded again each time a page is instantiated, even for a cached view;
            // a null or empty URL shows the default picture instead.
            if (!TextUtils.isEmpty(imageList.get(position))) {
                ImageLoader.noneLoad(context, imageList.get(position), photoView, R.mipmap.me_photo_default);
            } else {
                photoView.setImageResource(R.mipmap.me_photo_default);
            }
            container.addView(photoView);
            return photoView;
        }
    }
}
