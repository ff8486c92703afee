/*
 * Lets the user stamp copies of a gift image along a finger path: each accepted touch point adds
 * an ImageView of size currentX by currentY, placed through constraint biases. Points from one
 * touch sequence form a stroke, stored in locationBeans once the finger lifts, the gesture cancels
 * or the point leaves the view. Each point is also recorded relative to the size given in
 * setContextHeight. move removes the last stroke, moveAll removes everything, and a running count
 * goes to the listener.
 */
package cybemex.project.dialog.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.R;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Iterator;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class DrawingView extends ConstraintLayout {
	/**
	 * Pixel size of each stamped image; starts as a 38dp square and setImageUrl shrinks one side
	 * to the gift's aspect ratio.
	 */
	private int currentX = ScreenUtils.dip2px(38);
	private int currentY = ScreenUtils.dip2px(38);
	private float oldx = 0;
	private float oldy = 0;
	private Boolean isForbid = false;
	private Context context;
	private ArrayList<ArrayList<locationBean>> locationBeans;
	private ArrayList<locationBean> location;
	/**
	 * Raised for every in-bounds touch point before the forbid check, lowered per image removed in
	 * move, reset by moveAll.
	 */
	private int sizeAll = 0;
	private OnViewSizeListener onViewSizeListener;
	/**
	 * 1 while a stroke is being drawn and not yet in locationBeans, 0 otherwise.
	 */
	private int trait = 0;
	private int contextWidth;
	private int contextHeight;

	public DrawingView(Context context) {
		super(context);
		init(context);
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setContextHeight(int contextWidth, int contextHeight) {
		this.contextWidth = contextWidth;
		this.contextHeight = contextHeight;
	}

	private void init(Context context) {
		this.context = context;
		locationBeans = new ArrayList<>();
	}

	private String imageUrl;
	private String realType;

	/**
	 * When the manifest has no width yet, Glide loads the bitmap asynchronously, writes its size
	 * into the manifest, saves it and recomputes the size in its callback; the branch below uses
	 * whatever the manifest held at call time.
	 */
	public void setImageUrl(String imageUrl, String realType) {
		this.imageUrl = imageUrl;
		this.realType = realType;
		currentX = ScreenUtils.dip2px(38);
		currentY = ScreenUtils.dip2px(38);

		GiftManifestItem item = EffectsMainFestManager.aManager.getGiftManifest().find(realType);
		if (item.option.graffiti.width == 0) {
			Glide.with(context)
					.asBitmap()
					.load(imageUrl)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							int w = resource.getWidth();
							int h = resource.getHeight();

							item.option.graffiti.width = w;
							item.option.graffiti.height = h;

							EffectsMainFestManager.aManager.getGiftManifest().setData(item, item);
							EffectsMainFestManager.aManager.mGiftsManifestHolder.saveManifest(EffectsMainFestManager.aManager.getGiftManifest());

							// Scales the square base size to the image's aspect ratio.
							currentX = ScreenUtils.dip2px(38);
							currentY = ScreenUtils.dip2px(38);
							if (w > h) {
								currentY = (currentY * h) / w;
							} else if (w < h) {
								currentX = (currentX * w) / h;
							}
						}
					});
		}

		// Example: stored 200 by 100 with a 114px base gives currentY = 114 * 100 / 200 = 57, so
		// wide images keep full width; integer division truncates.
		if (item.option.graffiti.width > item.option.graffiti.height) {
			currentY = (currentY * item.option.graffiti.height) / item.option.graffiti.width;
		} else if (item.option.graffiti.width < item.option.graffiti.height) {
			currentX = (currentX * item.option.graffiti.width) / item.option.graffiti.height;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down(x, y, trait);
				break;
			case MotionEvent.ACTION_MOVE:
				// Keeps the parent from intercepting the rest of the gesture, so a scrolling
				// container does not take over while drawing.
				getParent().requestDisallowInterceptTouchEvent(true);
				// Stamps again only once the finger has moved, in either axis, more than the image
				// size less 2dp from the last stamp; with a 114px width and 2dp as 6px, x must
				// move beyond 108px.
				if (x > oldx + currentX - ScreenUtils.dip2px(2) || x < oldx - currentX + ScreenUtils.dip2px(2)
						|| y > oldy + currentY - ScreenUtils.dip2px(2) || y < oldy - currentY + ScreenUtils.dip2px(2)) {
					down(x, y, trait);
					this.invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				// Lifting the finger closes the stroke in progress, making it one undo step for
				// move.
				if (trait == 1) {
					locationBeans.add(location);
					trait = 0;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (trait == 1) {
					locationBeans.add(location);
					trait = 0;
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				// Returning false and allowing interception again hands the cancelled gesture back
				// to the parent.
				return false;
		}
		return true;
	}

	/**
	 * Inside the view, counts the point and, unless forbidden, adds an image whose biases equal
	 * the point's fraction of width and height and appends it to the current stroke; outside, it
	 * closes any open stroke.
	 */
	public void down(float x, float y, float lastTrait) {
		if (0 < x && x < getWidth() && 0 < y && y < getHeight()) {
			this.sizeAll++;
			if (null != onViewSizeListener) {
				// The listener only hears counts below 1000.
				if (this.sizeAll < 1000) {
					onViewSizeListener.onClick(this.sizeAll);
				}
			}
			if (this.isForbid) {
				return;
			}
			trait = 1;
			ImageView imageView = new ImageView(context);
			EffectsManager.FillGraffitiGiftImageView(realType, imageView);
			LayoutParams params = new LayoutParams(currentX, currentY);
			params.startToStart = R.id.dv_graffiti;
			params.topToTop = R.id.dv_graffiti;
			params.bottomToBottom = R.id.dv_graffiti;
			params.endToEnd = R.id.dv_graffiti;
			params.horizontalBias = x / getWidth();
			params.verticalBias = y / getHeight();
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(imageView);

			// A new stroke starts when no stroke was in progress
			if (lastTrait == 0) {
				location = new ArrayList<>();
			}
			// Shifts the point into parent coordinates and divides by the size from
			// setContextHeight, which must be nonzero; rounding keeps four decimals, so 0.123456
			// becomes 0.1235.
			float parseFloatX = ((int) x + getX()) / contextWidth;
			float parseFloatY = ((int) y + getY()) / contextHeight;
			parseFloatX = (float) Math.round(parseFloatX * 10000) / 10000;
			parseFloatY = (float) Math.round(parseFloatY * 10000) / 10000;

			location.add(new locationBean(imageView, parseFloatX, parseFloatY, realType, this.imageUrl));
			oldx = x;
			oldy = y;
		} else {
			if (trait == 1) {
				locationBeans.add(location);
				trait = 0;
				oldx = 0;
				oldy = 0;
			}
		}
	}

	/**
	 * Undoes the last completed stroke, lowering the count by one per removed image; a stroke
	 * still being drawn is not in locationBeans and stays.
	 */
	public void move() {
		if (locationBeans.size() > 0) {
			ArrayList<locationBean> list = locationBeans.get(locationBeans.size() - 1);
			Iterator<locationBean> iterator = list.iterator();
			while (iterator.hasNext()) {
				this.removeView(iterator.next().imageView);
				this.sizeAll--;
				iterator.remove();
			}
			if (null != onViewSizeListener) {
				onViewSizeListener.onClick(this.sizeAll);
			}
			locationBeans.remove(list);
		}
	}

	/**
	 * Returns the live list itself, so caller changes affect what move undoes.
	 */
	public ArrayList<ArrayList<locationBean>> getAll() {
		return locationBeans;
	}

	public void setViewSizeListener(@NonNull OnViewSizeListener onViewSizeListener) {
		this.onViewSizeListener = onViewSizeListener;
	}

	public void forbid(boolean isForbid) {
		this.isForbid = isForbid;
		if (isForbid) {
			this.sizeAll--;
		}
	}

	/**
	 * Removes every child view, including images of a stroke still in progress, and reports a
	 * count of zero.
	 */
	public void moveAll() {
		this.locationBeans.clear();
		this.removeAllViews();
		this.sizeAll = 0;
		if (null != onViewSizeListener) {
			onViewSizeListener.onClick(this.sizeAll);
		}
	}

	public interface OnViewSizeListener {
		void onClick(int size);
	}
}
