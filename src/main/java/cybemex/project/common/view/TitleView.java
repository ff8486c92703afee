/*
 * Builds a header bar by inflating a fixed layout into this RelativeLayout and caching its back
 * action, title text, right-hand image, action-button row and background container. After
 * construction, callers drive it through setters: title text, the back click handler, a single
 * right-hand image button, and a row of remote icon buttons. Each of those buttons is built from a
 * TitleActionItem, and a tap hands that item's app_goto string to AppGotoManager. No state is kept
 * beyond the cached child views, so the setters can be called in any order.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;
import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.utils.AppGotoManager;

/**
 * 头部视图
 */

@SuppressWarnings("all")
public class TitleView extends RelativeLayout {
    //action
    private View mActionBack;
    //title text
    private TextView mMainTitleText;

    private ImageView mRightContainer;
    private LinearLayout mActionsContainer;
    //container
    private View mContainer;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Every setter relies on these ids existing in layout_title_view; a missing id leaves the
     * field null and the matching setter fails with a NullPointerException.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_title_view, this);

        mMainTitleText = (TextView) findViewById(R.id.title_view_main_title);
        mActionBack = findViewById(R.id.title_view_action_back);
        mRightContainer = (ImageView) findViewById(R.id.right_container);
        mActionsContainer = (LinearLayout) findViewById(R.id.buttons_container);
        mContainer = findViewById(R.id.title_view_container);
    }

    /**
     * The listener is only replaced when it is non-null, so passing null keeps any earlier click
     * handler while still swapping the image and showing it.
     */
    public void initRight(int resId, OnClickListener listener) {
        mRightContainer.setImageResource(resId);
        if (listener != null) mRightContainer.setOnClickListener(listener);
        mRightContainer.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space the image occupied in the layout.
     */
    public void hideRight() {
        mRightContainer.setVisibility(View.INVISIBLE);
    }

    public void setTitle(String text) {
        mMainTitleText.setText(text);
    }

    public void setTitle(int stringResId) {
        mMainTitleText.setText(stringResId);
    }

    public void setActionBack(OnClickListener listener) {
        mActionBack.setOnClickListener(listener);
    }

    public void setActions(List<TitleActionItem> actionItems) {
        // When the list is reported empty, this returns before removeAllViews, so earlier buttons
        // stay on screen; only a non-empty list replaces them.
        if (ToolKit.isEmpty(actionItems)) {
            return;
        }
        mActionsContainer.removeAllViews();
        // Walks from last to first, so the last item is added first and ends up at the start of
        // the container's child order. Items missing either an icon or an app_goto are skipped
        // without a placeholder.
        for (int i = actionItems.size() - 1; i >= 0; i--) {
            TitleActionItem actionItem = actionItems.get(i);
            if (!TextUtils.isEmpty(actionItem.icon) && !(TextUtils.isEmpty(actionItem.app_goto))) {
                ImageView icon = new ImageView(getContext());
                // 12dp padding on each side inside the 45dp square leaves 45 - 24 = 21dp for the
                // drawn icon.
                icon.setPadding(ScreenUtils.dip2px(12), ScreenUtils.dip2px(12),
                        ScreenUtils.dip2px(12), ScreenUtils.dip2px(12));
                mActionsContainer.addView(icon, new LinearLayout.LayoutParams(ScreenUtils.dip2px(45), ScreenUtils.dip2px(45)));
                // The lambda captures this iteration's item, so each button sends its own
                // app_goto.
                icon.setOnClickListener(v -> AppGotoManager.Companion.sendAppGotoToReact(actionItem.app_goto));
                PicassoUtils.loadImage(getContext(), actionItem.icon, icon, 150, 150);
            }
        }
    }

    public void setContainerBackground(int resId) {
        mContainer.setBackgroundResource(resId);
    }

    /**
     * setActions never reads type; only icon and app_goto decide whether a button appears.
     */
    public static class TitleActionItem implements Keepable {
        public String type;
        public String icon;
        public String app_goto;
    }
}
