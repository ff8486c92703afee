package com.cybemex.login.mvp;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<M extends BaseModel, V extends BaseView, Contract> {

    protected M mModel;

    /**
     * Held weakly so the presenter never keeps a view alive; getView may return null once it is
     * collected.
     */
    private WeakReference<V> mView;

    public BasePresenter() {
        // Runs during the superclass constructor, so a subclass getModel must not rely on its own
        // fields.
        mModel = getModel();
    }

    /**
     * 获取当前Presenter 绑定的Model
     *
     * @return the Model you defined
     */
    public abstract M getModel();

    /**
     * 获取当前Presenter 适用的契约实现
     *
     * @return the contract you defined
     */
    public abstract Contract getContract();

    /**
     * 绑定当前 Presenter 与 View
     */
    public void bind(V view) {
        // A second bind without unBind in between throws. unBind clears the reference, so
        // rebinding is allowed afterwards.
        if (mView != null) {
            throw new IllegalStateException("Presenter only can bind one view!!!");
        }
        mView = new WeakReference<>(view);
    }

    /**
     * 解绑当前Presenter 与 View
     */
    public void unBind() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 获取当前Presenter绑定的View
     *
     * @return the view you defined
     */
    public V getView() {
        if (mView != null) {
            return mView.get();
        }
        return null;
    }
}
