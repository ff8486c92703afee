/*
 * Sample presenter that subscribes to the view's three intent streams when attached and answers
 * each with a render call.
 */
package cybemex.project.common.architecture.sample.presenter;

import android.os.Handler;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.architecture.sample.data.TestViewRenderData;
import cybemex.project.common.architecture.sample.view.ITestView;

public class TestViewPresenter extends RenderPresenter<ITestView, TestViewRenderData> {

    @Override
    protected void onAttachView(ITestView view) {
        // These observers use the presenter as owner, so they receive values from the STARTED mark
        // in attachView until detach marks DESTROYED.
        view.clickImageIntent().observe(this, url -> handleLoadImage(url));

        view.refreshActionIntent().observe(this, integer -> {
            if (integer == 1) {
                render(new TestViewRenderData());
            }
        });

        view.touchEventSource().observe(this, motionEvent -> {
            render(new TestViewRenderData.TestViewBlockTouch(false));
        });

    }

    @Override
    protected void render(TestViewRenderData renderData) {
        super.render(renderData);
    }

    private void handleLoadImage(String url) {
        //模拟这个网络图片耗时五秒
        final Handler mainHandler = new Handler();
        mainHandler.postDelayed(() -> {
            render(new TestViewRenderData());
        }, 5000);
    }

    @Override
    protected void onDetachView(ITestView view) {

    }

}
