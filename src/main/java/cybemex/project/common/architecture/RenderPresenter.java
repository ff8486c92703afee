/*
 * Binds one render view at a time to a presenter that is also its own lifecycle owner. attachView
 * stores the view, runs the subclass hook, then marks the lifecycle STARTED, so observers
 * registered in onAttachView with this presenter as owner start receiving values. detachView runs
 * the teardown hook, clears the view and marks the lifecycle DESTROYED. render forwards data only
 * while a view is attached.
 */
package cybemex.project.common.architecture;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class RenderPresenter<MyRenderView extends RenderView<MyRenderData>, MyRenderData extends RenderData> implements LifecycleOwner {

    private MyRenderView mRenderView;
    private LifecycleRegistry mRenderViewLifeCycleRegistry;

    public RenderPresenter() {
        mRenderViewLifeCycleRegistry = new LifecycleRegistry(this);
        mRenderViewLifeCycleRegistry.markState(Lifecycle.State.CREATED);
    }

    public void attachView(MyRenderView renderView) {
        if (!isAttached()) {
            // A registry left DESTROYED by detachView is replaced by a fresh one, so each reattach
            // starts again from CREATED.
            if (mRenderViewLifeCycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
                mRenderViewLifeCycleRegistry = new LifecycleRegistry(this);
                mRenderViewLifeCycleRegistry.markState(Lifecycle.State.CREATED);
            }
            mRenderView = renderView;
            onAttachView(renderView);
            mRenderViewLifeCycleRegistry.markState(Lifecycle.State.STARTED);
        }
    }

    public void detachView() {
        if (isAttached()) {
            onDetachView(mRenderView);
            mRenderView = null;
            mRenderViewLifeCycleRegistry.markState(Lifecycle.State.DESTROYED);
        }
    }

    protected void render(MyRenderData renderData) {
        if (mRenderView != null) {
            mRenderView.render(renderData);
        }
    }

    protected boolean isAttached() {
        return mRenderView != null;
    }

    protected abstract void onAttachView(MyRenderView view);

    protected abstract void onDetachView(MyRenderView view);

    @Override
    public Lifecycle getLifecycle() {
        return mRenderViewLifeCycleRegistry;
    }
}
