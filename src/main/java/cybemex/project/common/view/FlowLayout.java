/*
 * Arranges labels or medal views in rows that wrap left to right, inside a vertically scrolling
 * box whose height can be capped. The outer frame holds one FlowLayoutScroll, which holds one
 * FlowLayoutInner, and each public method of the frame forwards to that inner group. The inner
 * group builds TextView tags or MedalEffectView children from the given lists, measures them into
 * rows and places them row by row. The scroll view clamps its measured height to the maximum given
 * through setMaxHeight and consumes touches only once the content has reached that cap.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garteria.PLog;
import com.garteria.view.ScreenUtils;
import com.nornedex.UserVipInfo;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.medal.MedalEffectView;
import cybemex.project.common.effect.medal.MedalManifestBean;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.tool.UserRolesTools;

public class FlowLayout extends FrameLayout {

    /**
     * Created in the constructor and added as the only child, so it is non-null for every public
     * method below.
     */
    private FlowLayoutScroll mFlowLayoutScroll;

    /**
     * A value of 0 or less means no cap; FlowLayoutScroll reads the value only in onMeasure, so
     * requestLayout is what makes a new cap take effect.
     */
    public void setMaxHeight(int maxHeight) {
        mFlowLayoutScroll.setMaxHeight(maxHeight);
        mFlowLayoutScroll.requestLayout();
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFlowLayoutScroll = new FlowLayoutScroll(context);
        // MATCH_PARENT lets the scroll view take this frame's space, but its own onMeasure still
        // reports the content height, clamped to the cap.
        addView(mFlowLayoutScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }


    /**
     * Backgrounds are chosen once, when each TextView is created, so this must be set before the
     * add calls; changing it later does not restyle existing tags.
     */
    public void setItemBackGround(FlowLayoutItemBackGround itemBackGround) {
        mFlowLayoutScroll.getFlowLayoutInner().setItemBackGround(itemBackGround);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void addTextViewsWithPersonal(List<String> labels, int color, int textSize, boolean removeAll) {
        mFlowLayoutScroll.getFlowLayoutInner().addTextViewsWithInfoForPersonal(labels, color, textSize, removeAll);
    }

    public void addTextViewsWithVipInfo(List<String> labels, int color, int textSize, boolean removeAll, UserVipInfo vipInfo) {
        mFlowLayoutScroll.getFlowLayoutInner().addTextViewsWithVipInfo(labels, color, textSize, removeAll, vipInfo);
    }

    /**
     * An empty list returns at once and leaves current medals in place; a non-empty list replaces
     * every child of the inner group.
     */
    public void addMedals(List<UserInfoResult.MedalEffect> medalEffect, float desity) {
        if (medalEffect.isEmpty()) return;
        mFlowLayoutScroll.getFlowLayoutInner().addMedals(medalEffect, desity);
    }

    /**
     * The action receives the estimated height of the medal rows; nothing is added and the action
     * is not called for an empty list.
     */
    public void addMedalsForRn(List<UserInfoResult.MedalEffect> medalEffect, int width, Action<Integer> action) {
        if (medalEffect.isEmpty()) return;
        mFlowLayoutScroll.getFlowLayoutInner().addMedalsForRN(medalEffect, width, action);
    }

    public void addTextViews(List<String> labels, int color, int textSize, boolean removeAll) {
        mFlowLayoutScroll.getFlowLayoutInner().addTextViews(labels, color, textSize, removeAll);
    }

    /**
     * Every child needs MarginLayoutParams, because both onMeasure and onLayout cast each child's
     * params to that type; generateLayoutParams supplies it for children inflated from XML.
     */
    public static class FlowLayoutInner extends ViewGroup {

        /**
         * Rebuilt from scratch in every onLayout; mLineHeight holds the height, margins included,
         * of the row at the same index.
         */
        private List<List<View>> mAllChildViews = new ArrayList<>();
        private List<Integer> mLineHeight = new ArrayList<>();

        /**
         * Optional; while it is null, UserRolesTools supplies each tag's background.
         */
        private FlowLayoutItemBackGround mItemBackGround;

        int speed = 100;

        public FlowLayoutInner(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setClipChildren(true);
            init();
        }

        public FlowLayoutInner(Context context) {
            this(context, null);
        }

        public FlowLayoutInner(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void init() {
            setVerticalFadingEdgeEnabled(true);
            // Fading edge length is in pixels.
            setFadingEdgeLength(16);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The spec size is used as the wrap limit in every mode, not only EXACTLY.
            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

            int lineWidth = 0;
            int lineHeight = 0;
            int width = 0;
            int height = 0;


            int childSize = getChildCount();
            for (int i = 0; i < childSize; i++) {
                View childView = getChildAt(i);
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams childLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childTotalHeight = childView.getMeasuredHeight() + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
                int childTotalWidth = childView.getMeasuredWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;

                // The child does not fit on the current row, so that row is closed: its height is
                // added and the widest row is kept, then a new row starts with this child alone.
                // Example: sizeWidth 300 and three children 120 wide with margins: 120, 240, then
                // 360 > 300, so row 1's height is added and lineWidth restarts at 120.
                if (lineWidth + childTotalWidth > sizeWidth) {
                    // Including childTotalWidth means a single child wider than the limit still
                    // widens the result.
                    width = Math.max(width, Math.max(lineWidth, childTotalWidth));
                    height += lineHeight;
                    lineWidth = childTotalWidth;
                    lineHeight = childTotalHeight;
                } else {
                    lineWidth += childTotalWidth;
                    lineHeight = Math.max(lineHeight, childTotalHeight);
                }

                // The wrap branch never closes the last row, so its height and width are added
                // here; with no children, width and height stay 0.
                if (i == childSize - 1) {
                    height += lineHeight;
                    width = Math.max(width, lineWidth);
                }
            }

            // An EXACTLY spec keeps the given size; AT_MOST and UNSPECIFIED report the wrapped
            // content size.
            setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width, modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
        }


        public void setItemBackGround(FlowLayoutItemBackGround itemBackGround) {
            mItemBackGround = itemBackGround;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Rows are re-derived on every pass from the current measured sizes, so the lists
            // never carry children from an earlier pass.
            mAllChildViews.clear();
            mLineHeight.clear();
            int width = getWidth();
            PLog.debug("FlowLayout", "getWidth(): " + width);

            int lineWidth = 0;
            int lineHeight = 0;
            List<View> lineView = new ArrayList<>();

            int childSize = getChildCount();
            for (int i = 0; i < childSize; i++) {
                View childView = getChildAt(i);
                MarginLayoutParams childLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // Same wrap test as onMeasure, but here the new row starts at width 0 and the
                // child is added below it. If the first child alone is too wide, an empty row of
                // height 0 is recorded before it.
                if (childWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin + lineWidth > width) {
                    mLineHeight.add(lineHeight);
                    mAllChildViews.add(lineView);
                    lineHeight = childHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
                    lineWidth = 0;
                    lineView = new ArrayList<>();
                }
                lineWidth += childWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
                lineHeight = Math.max(lineHeight, childHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin);
                lineView.add(childView);
            }
            // Closes the final row; with no children this records one empty row of height 0.
            mLineHeight.add(lineHeight);
            mAllChildViews.add(lineView);


            int left = 0;
            int top = 0;

            int lineCount = mAllChildViews.size();

            for (int i = 0; i < lineCount; i++) {
                lineView = mAllChildViews.get(i);
                lineHeight = mLineHeight.get(i);
                for (int j = 0; j < lineView.size(); j++) {
                    View childView = lineView.get(j);
                    // A GONE child keeps its place in the row list but is not laid out and does
                    // not advance left.
                    if (childView.getVisibility() == View.GONE) {
                        continue;
                    }
                    MarginLayoutParams childLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
                    // Each child sits at the row's top plus its own top margin, so shorter
                    // children align to the top of a taller row.
                    int lc = left + childLayoutParams.leftMargin;
                    int tc = top + childLayoutParams.topMargin;
                    int rc = lc + childView.getMeasuredWidth();
                    int bc = tc + childView.getMeasuredHeight();
                    childView.layout(lc, tc, rc, bc);
                    left += childView.getMeasuredWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
                }
                // The next row starts back at x 0, below the tallest child of this row.
                left = 0;
                top += lineHeight;
            }
        }

        /**
         * Builds one tag per non-empty label with 15 px side and 10 px vertical margins. A null or
         * empty list, or one whose labels are all empty, clears every child and hides the group;
         * otherwise the group is shown, and without removeAll the new tags follow the existing
         * ones.
         */
        public void addTextViewsWithInfoForPersonal(List<String> labels, int color, int textSize, boolean removeAll) {
            if (ToolKit.isEmpty(labels)) {
                removeAllViews();
                setVisibility(View.GONE);
                return;
            } else {
                // Drops each null or empty label through the iterator, which changes the caller's
                // list.
                ToolKit.travelCollectionByIterator(labels, (iterator, item) -> {
                    if (TextUtils.isEmpty(item)) {
                        iterator.remove();
                    }
                });
            }
            // Checked again because filtering can leave the list empty.
            if (ToolKit.isEmpty(labels)) {
                removeAllViews();
                setVisibility(View.GONE);
                return;
            }
            if (removeAll) {
                removeAllViews();
            }
            setVisibility(View.VISIBLE);
            // Margins are in pixels, so their size in dp depends on screen density; the one params
            // object is set on every tag.
            MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 15;
            layoutParams.rightMargin = 15;
            layoutParams.topMargin = 10;
            layoutParams.bottomMargin = 10;
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                String label = labels.get(i);
                TextView textView = new TextView(getContext());
                textView.setText(label);
                textView.setTextColor(color);
                // The index and count let the background depend on the tag's position in the list.
                if (mItemBackGround != null) {
                    textView.setBackgroundResource(mItemBackGround.getBackGround(i, size));
                } else {
                    textView.setBackgroundResource(UserRolesTools.getUserRolesBackGround(i, size));
                }
                textView.setLayoutParams(layoutParams);
                // Size is in dp rather than sp, so the system font scale does not enlarge the
                // tags.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                addView(textView);
            }
            requestLayout();
        }

        /**
         * Works like the personal variant but with 5 px margins. When vipInfo is active with lvl
         * above 0, a VIP label is inserted at index 0 of the given list (a new list if it is null)
         * and drawn in yellow on the VIP background.
         */
        public void addTextViewsWithVipInfo(List<String> labels, int color, int textSize, boolean removeAll, UserVipInfo vipInfo) {
            boolean isVip = false;
            int vipLvl = -1;
            // Example: lvl 3 with labels [a, b] gives [VIP 3, a, b]; an inactive vipInfo or lvl 0
            // leaves the labels as given.
            if (vipInfo != null && vipInfo.active && vipInfo.lvl > 0) {
                isVip = true;
                vipLvl = vipInfo.lvl;
                if (labels == null) labels = new ArrayList<>();
                labels.add(0, "VIP " + vipLvl);
            }
            if (ToolKit.isEmpty(labels)) {
                removeAllViews();
                setVisibility(View.GONE);
                return;
            } else {
                ToolKit.travelCollectionByIterator(labels, (iterator, item) -> {
                    if (TextUtils.isEmpty(item)) {
                        iterator.remove();
                    }
                });
            }
            if (ToolKit.isEmpty(labels)) {
                removeAllViews();
                setVisibility(View.GONE);
                return;
            }
            if (removeAll) {
                removeAllViews();
            }
            setVisibility(View.VISIBLE);
            MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.topMargin = 5;
            layoutParams.bottomMargin = 5;
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(getContext());
                // The VIP text is never empty, so filtering keeps it and it is still at index 0
                // here.
                if (isVip && i == 0) {
                    textView.setText(labels.get(i));
                    textView.setTextColor(Color.parseColor("#ffd800"));
                    textView.setBackgroundResource(UserRolesTools.getVipUserRolesBackGround());
                } else {
                    textView.setText(labels.get(i));
                    textView.setTextColor(color);
                    if (mItemBackGround != null) {
                        // Other tags receive their index in the full list, so when there is a VIP
                        // tag the first ordinary label gets index 1 and size counts the VIP tag.
                        textView.setBackgroundResource(mItemBackGround.getBackGround(i, size));
                    } else {
                        textView.setBackgroundResource(UserRolesTools.getUserRolesBackGround(i, size));
                    }
                }
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                addView(textView);
            }
            requestLayout();
        }

        /**
         * Unlike the other label builders, this one never changes visibility: an empty result only
         * clears the children, and the group is not made visible.
         */
        public void addTextViews(List<String> labels, int color, int textSize, boolean removeAll) {
            ToolKit.travelCollectionByIterator(labels, (iterator, item) -> {
                if (TextUtils.isEmpty(item)) {
                    iterator.remove();
                }
            });
            if (ToolKit.isEmpty(labels)) {
                removeAllViews();
                return;
            }
            if (removeAll) {
                removeAllViews();
            }

            MarginLayoutParams layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.topMargin = 5;
            layoutParams.bottomMargin = 5;
            int size = labels.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(getContext());
                textView.setText(labels.get(i));
                textView.setTextColor(color);
                if (mItemBackGround != null) {
                    textView.setBackgroundResource(mItemBackGround.getBackGround(i, size));
                } else {
                    textView.setBackgroundResource(UserRolesTools.getUserRolesBackGround(i, size));
                }

                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                addView(textView);
            }
            requestLayout();
        }

        /**
         * Runs on a later turn of the message loop through post, then replaces all children with
         * one MedalEffectView per effect whose manifest entry has animate data. Size is the
         * manifest size times desity, truncated to int: 40.5 x 20 at 2.0 gives 81 x 40 px.
         */
        public void addMedals(List<UserInfoResult.MedalEffect> medalEffect, float desity) {
            post(() -> {
                removeAllViews();
                setVisibility(View.VISIBLE);
                int size = medalEffect.size();
                for (int i = 0; i < size; i++) {
                    UserInfoResult.MedalEffect effect = medalEffect.get(i);
                    // Null entries are skipped.
                    if (effect == null) continue;
                    MedalManifestBean.MedalManiFestItem medalEffectManiFestItem = EffectsMainFestManager.FindMedalEffectManiFestItem(effect.type);
                    // Unknown type: a manifest refresh is requested and no view is added for this
                    // effect on this call.
                    if (medalEffectManiFestItem == null) {
                        EffectsManager.RefreshMedalEffectManiFest(null);
                    } else {
                        if (medalEffectManiFestItem.animate == null) continue;
                        MedalEffectView medalEffectView = new MedalEffectView(getContext(), desity);
                        medalEffectView.setTextColor(Color.parseColor("#000000"));
                        medalEffectView.setTextSize(22);
                        medalEffectView.setShimmerStart(70);
                        float width = medalEffectManiFestItem.animate.width;
                        float height = medalEffectManiFestItem.animate.height;
                        int realWidth = (int) (width * desity);
                        int realHeight = (int) (height * desity);
                        PLog.debug("addMedals", realWidth + "x" + realHeight);
                        MarginLayoutParams layoutParams = new MarginLayoutParams(realWidth, realHeight);
                        medalEffectView.setLayoutParams(layoutParams);
                        addView(medalEffectView);
                        medalEffectView.startAnim(effect);
                    }
                }
            });
        }

        /**
         * Builds medals like addMedals at a fixed scale of 1.25 and also estimates how many rows
         * they fill at the given width. The total height goes to action, converted with
         * ScreenUtils.pxToDp, when the countdown reaches zero.
         */
        public void addMedalsForRN(List<UserInfoResult.MedalEffect> medalEffect, int width, Action<Integer> action) {
            post(() -> {
                removeAllViews();
                // The group's width is set to the given value unchanged, while the wrap estimate
                // below uses dip2px of it.
                LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                setVisibility(View.VISIBLE);
                try {
                    int size = medalEffect.size();
                    // These counters exist only inside this Runnable; rows starts at 1 because the
                    // first medal opens a row.
                    AtomicInteger rows = new AtomicInteger(1);
                    AtomicInteger currentWidth = new AtomicInteger(0);
                    int dp2px = ScreenUtils.dip2px(width);
                    PLog.debug("addMedals", "mWidth: " + dp2px);
                    // Counts down from the list size and fires action at 0. Effects with no
                    // manifest entry or no animate data never count down, so in that case action
                    // is not called.
                    AtomicInteger now = new AtomicInteger(size);
                    for (UserInfoResult.MedalEffect effect : medalEffect) {
                        MedalManifestBean.MedalManiFestItem medalEffectManiFestItem = EffectsMainFestManager.FindMedalEffectManiFestItem(effect.type);
                        if (medalEffectManiFestItem == null) {
                            EffectsManager.RefreshMedalEffectManiFest(null);
                        } else {
                            if (medalEffectManiFestItem.animate == null) continue;
                            MedalEffectView medalEffectView = new MedalEffectView(getContext(), 1.25f);
                            medalEffectView.setTextColor(Color.parseColor("#000000"));
                            medalEffectView.setTextSize(22);
                            medalEffectView.setShimmerStart(70);
                            float itemWidth = medalEffectManiFestItem.animate.width;
                            float itemHeight = medalEffectManiFestItem.animate.height;
                            int realWidth = (int) (itemWidth * 1.25f);
                            int realHeight = (int) (itemHeight * 1.25f);
                            PLog.debug("addMedalsForRN", realWidth + "x" + realHeight);
                            MarginLayoutParams layoutParams1 = new MarginLayoutParams(realWidth, realHeight);
                            medalEffectView.setLayoutParams(layoutParams1 );
                            addView(medalEffectView);
                            medalEffectView.startAnim(effect);
                            // start a new row once the accumulated width exceeds the available width
                            int change = currentWidth.addAndGet(realWidth);
                            // For example, with 300 px available and medals 100 px wide, the
                            // totals are 100, 200, 300. At 400, rows becomes 2 and the count
                            // restarts at 100.
                            if (change > dp2px) {
                                rows.incrementAndGet();
                                currentWidth.set(realWidth);
                            }
                            if ((now.decrementAndGet()) == 0) {
                                // Uses the last medal's height times the row count: 3 rows of 50
                                // px medals give 150 px, then converted before the callback.
                                int height = realHeight * rows.get();
                                PLog.debug("addMedals", "finalHeight: " + height);
                                action.func(ScreenUtils.pxToDp(height));
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception, such as a null entry reaching effect.type, ends the loop and
                    // leaves action uncalled.
                    e.printStackTrace();
                }
            });
        }

        /**
         * Lets XML children carry margin attributes, which matches the MarginLayoutParams casts in
         * onMeasure and onLayout.
         */
        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        /**
         * Returning false hands every touch back to the parent, so the scroll view alone decides
         * whether to scroll.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }

    /**
     * A ScrollView with one child whose measured height is the inner group's height, capped at
     * mMaxHeight when that is above 0.
     */
    public static class FlowLayoutScroll extends ScrollView {

        private FlowLayoutInner mFlowLayoutInner;

        public void setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
        }

        /**
         * 0 means no cap.
         */
        private int mMaxHeight = 0;

        /**
         * Height set by the last onMeasure; reachMax compares it with the cap.
         */
        private int mChlidHeight = 0;

        public FlowLayoutScroll(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
            mFlowLayoutInner = new FlowLayoutInner(context);
            addView(mFlowLayoutInner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public FlowLayoutScroll(Context context) {
            this(context, null);
        }

        public FlowLayoutScroll(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void init() {
            setVerticalFadingEdgeEnabled(true);
            setFadingEdgeLength(16);
        }


        public FlowLayoutInner getFlowLayoutInner() {
            return mFlowLayoutInner;
        }

        /**
         * Below the cap the content fits, so touches are not consumed and go to parents; at the
         * cap ScrollView handles them and scrolls.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (reachMax()) {
                return super.onTouchEvent(ev);
            }
            return false;
        }

        private boolean reachMax() {
            // Example: cap 300 and content 500 px give mChlidHeight 300, so true; content 200 px
            // gives 200, so false. Because of the clamp the two are equal, never greater, when
            // true.
            if (mChlidHeight > 0 && mMaxHeight > 0 && mChlidHeight >= mMaxHeight) {
                return true;
            }
            return false;
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            View child = getChildAt(0);
            // The child is measured with this view's own specs, so it wraps to the same width;
            // with an EXACTLY height spec the inner group reports that size, and the cap applies
            // to it instead of the content height.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            int width = child.getMeasuredWidth();
            mChlidHeight = 0;
            if (mMaxHeight > 0) {
                mChlidHeight = Math.min(child.getMeasuredHeight(), mMaxHeight);
            } else {
                mChlidHeight = child.getMeasuredHeight();
            }
            // Width follows the child's measured width rather than the spec.
            setMeasuredDimension(width, mChlidHeight);

        }

    }

    /**
     * Returns a drawable resource id for the tag at index among len tags; the result is passed to
     * setBackgroundResource.
     */
    public interface FlowLayoutItemBackGround {
        int getBackGround(int index, int len);
    }
}
