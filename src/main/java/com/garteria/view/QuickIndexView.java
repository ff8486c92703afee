/*
 * Vertical index bar that draws a list of strings, each in a band of itemHeight pixels, with the
 * whole column centred in the view's height. onMeasure sets the band width and takes a default
 * band height from a dimension resource. onDraw works out the top offset start, and onTouchEvent
 * maps a finger's y back to a band through that same offset. Whenever the touched band changes,
 * the view redraws the highlight and reports the clamped string; lifting the finger clears the
 * highlight and calls onUp.
 */
package com.garteria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.sytarex.widget.R;

import java.util.ArrayList;

/**
 * 用于字母导航的自定义View
 * 每个元素占用itemHeight的高度，所有元素在自身高度内垂直居中，每一份的中间位置显示其中的一个元素
 * 并且可以通过手指Touch自身在屏幕上触摸时快速定位到所对应的元素所在的位置
 * 这样做的效果是：手指触摸的区域可以比较大，无需触摸很细的文字，也不需要判断手指是否超出
 * 字母区域
 */
public class QuickIndexView extends View {
	private ArrayList<String> indexArr = new ArrayList<String>();

	private int textColor = getResources().getColor(R.color.color_919191);
	private int textSize = ScreenUtils.dip2px(14);
	private int textColorTouch = Color.LTGRAY;
	private int textSizeTouch = ScreenUtils.dip2px(14);

	/**
	 * -1 means no entry is touched, so none is highlighted.
	 */
	private int touchIndex = -1;

	private float itemWidth;
	private float itemHeight;

	/**
	 * Top of the first band; onDraw sets it and onTouchEvent reads it, so touch mapping relies on
	 * a prior draw.
	 */
	private int start;

	private Paint paint = new Paint();

	private OnIndexChangedListener onIndexChangedListener;

	public QuickIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 设置抗锯齿
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);

	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColorTouch(int textColorTouch) {
		this.textColorTouch = textColorTouch;
	}

	public void setTextSizeTouch(int textSizeTouch) {
		this.textSizeTouch = textSizeTouch;
	}

	public void setItemHeight(float item_height) {
		this.itemHeight = item_height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		itemWidth = getMeasuredWidth();
		// A height set through setItemHeight before measuring is kept; zero falls back to the
		// resource dimension.
		itemHeight = itemHeight == 0 ? getResources().getDimension(R.dimen.quick_index_view_item_height) :
				itemHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int itemHeightInt = (int) itemHeight;
		int allHeight = itemHeightInt * indexArr.size();
		int marginTop = getMeasuredHeight() - allHeight;
		int diff = marginTop / 2;
		// Example: a 600 px view with 20 items of 24 px leaves 120 px, so drawing starts 60 px
		// down; a negative leftover clamps start to 0 and the list overflows the bottom.
		start = diff > 0 ? diff : 0;

		for (int i = 0; i < indexArr.size(); i++) {
			String index = indexArr.get(i);
			if (i == touchIndex) {
				paint.setColor(textColorTouch);
				paint.setTextSize(textSizeTouch);
			} else {
				paint.setColor(textColor);
				paint.setTextSize(textSize);
			}
			// 以需绘制文本内容为参数，得到一个矩形对象，用来确定所绘制文字的真实宽和高
			Rect textBounds = new Rect();
			paint.getTextBounds(index, 0, index.length(), textBounds);
			int textWidth = textBounds.width();
			int textHeight = textBounds.height();
			// 计算文字所绘制的位置，使其位于每个Item的中心位置
			float x = (itemWidth / 2 - textWidth / 2);
			float y = start + (itemHeight / 2) + (textHeight / 2) + i
					* itemHeight;
			canvas.drawText(index, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 根据当前触摸的坐标，计算出手指落在了哪个字母上
			int index = (int) ((y - start) / itemHeight);

			// The index is (y - start) / itemHeight truncated; for example, start 60, bands of 24
			// px and y 130 give 2.9, so band 2. touchIndex keeps the raw value, so the highlight
			// can point past the list while the reported entry is clamped.
			if (touchIndex != index) {
				touchIndex = index;
				// 标注重绘
				invalidate();
				// 通知回调接口，Touch的字母变化了
				if (onIndexChangedListener != null) {
					if (indexArr.size() > 0) {
						// Touches above or below the column map to the first or last entry.
						if(index >= indexArr.size() - 1) {
							index = indexArr.size() - 1;
						}else if(index <= 0){
							index = 0;
						}
						onIndexChangedListener.onIndexChanged(indexArr.get
								(index));
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchIndex = -1;
			invalidate();
			if(onIndexChangedListener != null){
				onIndexChangedListener.onUp();
			}
			break;
		}
		return true;
	}

	public void setIndexArr(ArrayList<String> indexArr) {
		// Copies the entries into the view's own list, so later changes to the caller's list are
		// not seen.
		this.indexArr.clear();
		this.indexArr.addAll(indexArr);
		// 标注重绘
		this.postInvalidate();
	}

	public void setOnIndexChangedListener(
			OnIndexChangedListener onIndexChangedListener) {
		this.onIndexChangedListener = onIndexChangedListener;
	}

	/**
	 * 手指触摸字母导航，触摸的字母发生变化时，通知触摸事件接收者
	 */
	public interface OnIndexChangedListener {
		void onIndexChanged(String index);

		void onUp();
	}

	/**
	 * 获取所有索引项的总高度
	 */
	public float getTotalHeight(){
		return itemHeight * indexArr.size();
	}
}
