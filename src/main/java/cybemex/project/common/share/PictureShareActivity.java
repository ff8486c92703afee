/*
 * Full-screen pager that shows image paths passed in the launch intent, with a dot indicator, a
 * close button and a share button. Launch stores the list in the intent, and onCreate reads it
 * back, then runs initView, initData and initListener in that order, because the last two use the
 * views that initView finds. mCurPosition follows the selected page and drives both the indicator
 * and the image that share posts on the event bus. The back key is ignored, so the screen ends
 * only through close or share.
 */
package cybemex.project.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.PLog;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;

public class PictureShareActivity extends SafeActivity {

	private static final String TAG = "PictureShareActivity";

	private ViewPager mPicsViewPager;
	private Button mClose;
	private Button mShare;
	private LinearLayout mIndex;
	private List<String> mPics = new ArrayList<>();
	/**
	 * Starts at 0 and changes only in onPageSelected.
	 */
	private int mCurPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Lays content under a transparent status bar. Any failure is caught, so the screen
			// still opens.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the empty default list with the images carried by the intent.
		mPics = IntentDataHelper.getImageList(getIntent());
		initView();
		initData();
		initListener();
	}

	private void initView() {
		setContentView(R.layout.layout_share_activity_pic_share);
		mPicsViewPager = (ViewPager) findViewById(R.id.viewpager);
		mClose = (Button) findViewById(R.id.close);
		mShare = (Button) findViewById(R.id.share);
		mIndex = (LinearLayout) findViewById(R.id.index);
	}

	private void initData() {
		PictureShareAdapter adapter = new PictureShareAdapter(this, mPics);
		mPicsViewPager.setAdapter(adapter);
		mPicsViewPager.setCurrentItem(mCurPosition);
		updateIndex();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter holds this same list object, so clearing it also empties the adapter's data.
		mPics.clear();
		System.gc();
	}

	@Override
	public void onBackPressed() {
		//nothing to do
	}

	private void initListener() {
		mClose.setOnClickListener(view -> {
			// Only close posts the finish event. Share ends the screen without posting it.
			EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
			finish();
		});
		mShare.setOnClickListener(view -> {
			try {
				// Guards against an empty list, where index 0 would be out of range.
				if (mCurPosition >= 0 && mCurPosition < mPics.size()) {
					EventBus.getDefault().post(new ShareEvent.NotifyChoosePicEvent(mPics.get(mCurPosition)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		});
		mPicsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				PLog.i(TAG, "position is " + position);
				mCurPosition = position;
				updateIndex();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void updateIndex() {
		mIndex.removeAllViews();
		// Dots are drawn only for three or more images, so with one or two the indicator stays
		// empty. With 4 images at position 1, the second of four dots gets the selected icon.
		if (mPics.size() > 2) {
			ImageView[] indexArray = new ImageView[mPics.size()];
			for (int i = 0; i < indexArray.length; i++) {
				indexArray[i] = new ImageView(this);
				if (i == mCurPosition) {
					indexArray[i].setImageResource(R.mipmap.ico_share_index_selected);
				} else {
					indexArray[i].setImageResource(R.mipmap.ico_share_index_normal);
				}
				// setPadding takes pixels, not dp.
				indexArray[i].setPadding(3, 3, 3, 3);
				mIndex.addView(indexArray[i]);
			}
		}
	}

	/**
	 * Takes an ArrayList so that IntentDataHelper can put the list into the intent before the
	 * activity starts.
	 */
	public static void Launch(Context context, ArrayList<String> pics) {
		Intent intent = new Intent(context, PictureShareActivity.class);
		IntentDataHelper.setImageList(intent, pics);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityWindowInitFinish() {
	}
}
