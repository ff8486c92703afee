/*
 * WebView that places a thin horizontal ProgressBar as its first child, turns on zoom with the
 * built-in controls, and lets an observer intercept touch down and up. progressbar is public so
 * callers can drive its progress. onScrollChanged moves the bar's x to the horizontal scroll
 * offset, keeping it at the visible left edge. When the observer returns true for a down or up
 * event, that event is consumed before WebView sees it.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.R;

@SuppressWarnings("all")
public class WereWolfWebView extends WebView {


    public ProgressBar progressbar;


    public WereWolfWebView(Context context) {
        this(context, null);
    }

    public WereWolfWebView(Context context, AttributeSet attrs) {
        // webViewStyle is passed as the default style attribute, so XML inflation keeps WebView's
        // platform styling.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WereWolfWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params match WebView's own layout parent type: full width, 10 pixels
        // tall, at x 0 and y 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0));
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.werewolf_webview_progressbar, null);
        progressbar.setProgressDrawable(drawable);
        // Index 0 makes the bar the first child.
        addView(progressbar, 0);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }



    private WereWolfWebViewObserver mObserver;

    public interface WereWolfWebViewObserver {

        boolean onActionUp();

        boolean onActionDown();
    }

    public void setObserver(WereWolfWebViewObserver observer) {
        this.mObserver = observer;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP and ACTION_DOWN are offered to the observer; moves and all other actions
        // always go to WebView.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                if (mObserver != null && mObserver.onActionUp()) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (mObserver != null && mObserver.onActionDown()) {
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only x follows the scroll; y keeps its value.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        layoutParams.x = l;
        progressbar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
