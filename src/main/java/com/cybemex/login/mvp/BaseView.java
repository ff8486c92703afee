/*
 * Base layout for the login MVP views. On construction it creates a SafeHandler, asks the subclass
 * for its presenter and lets the subclass build its UI. It binds that presenter on onCreate and
 * unbinds it on onDestroy or on window detach. Subclasses post work through postToUI, reach the
 * host FragmentActivity for back, finish and launches, and share one lazily built loading dialog.
 * The other lifecycle callbacks are empty hooks.
 */
package com.cybemex.login.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.cybemex.lib_tools.view.LoadingDialog;
import com.cybemex.login.component.BaseActivity;
import com.cybemex.login.view.IViewLifeCycle;

import cybemex.project.common.floatwindow.util.DeviceUtil;
import cybemex.project.common.utils.SafeHandler;

public abstract class BaseView<P extends BasePresenter, Contract> extends ConstraintLayout implements IViewLifeCycle {

    //安全的UI线程的Handler，给子类可以直接使用
    private SafeHandler mSafeHandler;
    //MVP 模式中的Presenter 对象
    protected P mPresenter;
    //通用的LoadingDialog
    private LoadingDialog loadingDialog;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the superclass constructor, so getPresenter and initView execute before the
     * subclass's own field initializers; a subclass field assigned there keeps its value only if
     * it has no initializer.
     */
    private void init(Context context) {
        mSafeHandler = new SafeHandler();
        mPresenter = getPresenter();
        initView(context);

    }

    /**
     * 获取Presenter
     *
     * @return the Presenter you defined
     */
    public abstract P getPresenter();

    /**
     * 初始化View
     *
     * @param context context
     */
    public abstract void initView(Context context);

    /**
     * 获取与当前 mPresenter 契约的实现类，然后此mPresenter 会持有实现类对象
     *
     * @return the implement of the contract
     */
    public abstract Contract getContract();

    /**
     * 在ViewGroup 添加此View 对象的时候默认会调用
     */
    @Override
    public void onCreate() {
        // BasePresenter.bind throws if a view is already bound, so a second onCreate without a
        // release in between fails; release clears the binding so the pair can repeat.
        if (mPresenter != null) {
            mPresenter.bind(this);
        }
    }

    /**
     * 在Activity onDestroy 的时候默认会调用
     */
    @Override
    public void onDestroy() {
        release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also releases, so the presenter is unbound even if onDestroy is never
        // delivered; unBind does nothing once the reference is already cleared.
        release();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 在Fragment onSaveInstanceState 的时候默认会调用
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 在Activity/Fragment onCreate 的时候默认会调用需要覆写此方法来获取Intent 传递过来的数据
     *
     * @param bundle 参数Bundle
     */
    public void initParams(Bundle bundle) {

    }

    protected void postToUI(Runnable r) {
        postToUI(r, 0);
    }

    protected void postToUI(Runnable r, long delayed) {
        // The post is dropped when no handler exists; postToUI(r) is the same call with a zero
        // delay.
        if (mSafeHandler != null) {
            mSafeHandler.postDelay(r, delayed);
        }
    }

    private void release() {
        if (mSafeHandler != null) {
            mSafeHandler.release();
        }
        if (mPresenter != null) {
            mPresenter.unBind();
        }
        // Dismisses only a showing dialog, so releasing a view that never called showLoading
        // leaves nothing to do here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回
     */
    public void back() {
        FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.onBackPressed();
            DeviceUtil.hideInputKeyboard(this);
        }
    }

    /**
     * 启动Activity
     *
     * @param targetClazz Activity class name
     */
    public void startActivity(String targetClazz) {
        FragmentActivity fragmentActivity = this.getActivity();
        // Launching by class name needs the project's BaseActivity as host; any other
        // FragmentActivity throws, and a non-FragmentActivity context throws earlier inside
        // getActivity.
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).startActivity(targetClazz);
        } else {
            throw new IllegalStateException("不是BaseActivity不支持此操作");
        }
    }

    /**
     * 关闭当前Activity
     */
    public void finish() {
        FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    /**
     * 获取当前View attach 的Activity
     *
     * @return the related Activity
     */
    protected FragmentActivity getActivity() {
        // Never returns null: it throws IllegalStateException when the context is not a
        // FragmentActivity, so back and finish throw in that case rather than skip.
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else {
            throw new IllegalStateException("can not attach view to a no FragmentActivity context");
        }
    }

    //-------------------------------------
    //
    //  从这里开始,放置的是关于一些常用的UI操作的方法
    //
    //-------------------------------------

    /**
     * 展示Loading View
     */
    public void showLoading() {
        if (loadingDialog == null) {
            // Built once per view and reused; the user cannot cancel it and it shows no message,
            // so hideLoading or release must dismiss it, and the isShowing guard keeps repeated
            // calls to one visible dialog.
            loadingDialog = new LoadingDialog.Builder(getContext()).setCancelable(false).setShowMessage(false).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏Loading View
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
