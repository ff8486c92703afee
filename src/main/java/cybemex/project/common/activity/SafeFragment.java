/*
 * Fragment base that owns a SafeHandler for posting tasks and adds a one-time lazy data load. The
 * handler is created in onCreate, resumed or rebuilt in onCreateView, and released and cleared in
 * onDestroyView. Because of this, post and removeCallbacks do nothing while no view exists.
 * fetchData runs once the view is initiated and the fragment is visible to the user, whichever
 * happens last.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cybemex.project.common.utils.SafeHandler;

public class SafeFragment extends Fragment {
    private boolean mIsCreateView = false;
    private SafeHandler mSafeHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSafeHandler = new SafeHandler();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler is null here when an earlier onDestroyView released it and a new view is now
        // being built.
        if (mSafeHandler == null) {
            mSafeHandler = new SafeHandler();
        }
        mSafeHandler.resume();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void post(Runnable r) {
        post(r, 0);
    }

    protected void post(Runnable r, long timeDelay) {
        if (mSafeHandler != null) {
            mSafeHandler.postDelaySafely(r, timeDelay);
        }
    }

    protected void removeCallbacks(Runnable r) {
        if (mSafeHandler != null) {
            mSafeHandler.removeCallbacks(r);
        }
    }

    @Deprecated
    protected SafeHandler getSafeHandler() {
        return mSafeHandler;
    }


    /**
     * 显示软键盘
     */
    protected void showKeyBoard(View view) {
        InputMethodManager inputManager = null;
        try {
            inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the keyboard rather than forcing it shown; any exception, such as from a
            // null view, is printed and ignored.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyBoard(View view) {
        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token, so the view must be attached for the keyboard to be
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCreateView(boolean isCreateView) {
        mIsCreateView = isCreateView;
    }

    public boolean isCreateView() {
        return mIsCreateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here, but only set again by an explicit setCreateView(true) call.
        mIsCreateView = false;
        if (mSafeHandler != null) {
            mSafeHandler.release();
            mSafeHandler = null;
        }
    }

    //****** 懒加载 ******//
    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }


    /**
     * 进行面板的切换数据加载工作
     */
    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }


    /**
     * 进行面板的切换数据加载工作
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        // Example: if setUserVisibleHint(true) arrives before onActivityCreated, this call returns
        // false, and the later call from onActivityCreated fetches; after that, calls return false
        // unless forceUpdate is true.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            // Never reset, not even in onDestroyView, so a rebuilt view does not fetch again
            // without forceUpdate.
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * Empty by default; runs only from prepareFetchData.
     */
    protected void fetchData() {

    }
}
