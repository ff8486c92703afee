/*
 * Base frame layout for native screens. It hosts one inflated content layout and leaves the
 * activity-style lifecycle methods to subclasses. The host binds a FragmentManager and calls those
 * methods. Detaching from the window calls onDestroy, clears the manager reference and releases
 * the SafeHandler, so the view should not be reused after a detach.
 */
package cybemex.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import cybemex.project.common.utils.SafeHandler;

public abstract class NativeDecorView extends FrameLayout {

    //for activity or fragment ref
    protected FragmentManager mFragmentManager;

    private View mContentView;

    protected SafeHandler mSafeHandler = new SafeHandler();

    public NativeDecorView(Context context) {
        this(context, null);
    }

    public NativeDecorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeDecorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindFragmentManager(FragmentManager mActivity) {
        this.mFragmentManager = mActivity;
    }

    public void setContentView(int layoutID) {
        // Removing the previous layout makes repeated calls swap the content rather than stack it.
        if (mContentView != null) {
            removeView(mContentView);
        }
        // Inflating with no parent drops the root's own layout_ attributes, so addView gives it
        // FrameLayout's default match-parent size.
        mContentView = View.inflate(getContext(), layoutID, null);
        addView(mContentView);
    }

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onDestroy runs before the fragment manager is cleared and the handler released, so
        // subclasses can still reach both there.
        onDestroy();
        mFragmentManager = null;
        mSafeHandler.release();
    }

    //for fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed() {

    }

    protected void closeParentActivity() {
        // Throws when the context is not an Activity. The exception is printed and nothing is
        // finished.
        try {
            ((Activity) getContext()).finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
