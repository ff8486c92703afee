/*
 * Sample view that turns image view clicks and touches into LiveData values and applies render
 * data by its subclass. Only TestViewBlockTouch changes state, setting the flag the touch listener
 * returns, so a presenter rendering it decides whether later touches are consumed.
 */
package cybemex.project.common.architecture.sample.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.sytarex.connect.model.EnterRoom;

import com.R;

import cybemex.project.common.architecture.sample.data.TestViewRenderData;

public class TestViewImpl implements ITestView {

    private ImageView imageView;

    private MutableLiveData<String> mClickObserver = new MutableLiveData<>();
    private MutableLiveData<Integer> mRefreshObserver = new MutableLiveData<>();

    private MutableLiveData<EnterRoom> mInitDataSource = new MutableLiveData<>();
    private MutableLiveData<MotionEvent> mImageViewTouchEventSource = new MutableLiveData<>();

    private View mRootView;
    private boolean blockTouch = false;

    /**
     * Expects v to contain a view with id imageview; if findViewById returns null, setting the
     * listeners below fails.
     */
    public TestViewImpl(View v) {

        //ui相关初始化
        this.mRootView = v;
        imageView = v.findViewById(R.id.imageview);


        imageView.setOnClickListener(v1 -> {
            // Each click sets the same fixed value, and click callbacks run on the main thread as
            // setValue requires.
            mClickObserver.setValue("这个是图片的下载地址");

        });

        mInitDataSource.setValue(null);

        imageView.setOnTouchListener((v1, event) -> {
            mImageViewTouchEventSource.setValue(event);
            // Returning true consumes the touch; the event is published before the flag is read,
            // so a TestViewBlockTouch rendered synchronously by an active observer already decides
            // this return.
            return blockTouch;
        });
    }

    @Override
    public void render(TestViewRenderData renderData) {

        if (renderData instanceof TestViewRenderData.TestViewRenderLoading) {
            //渲染loading状态

        } else if (renderData instanceof TestViewRenderData.TestViewRenderError) {
            //渲染展示错误状态

        } else if (renderData instanceof TestViewRenderData.TestViewTitleRefresh) {
            //刷新标题
        } else if (renderData instanceof TestViewRenderData.TestViewBlockTouch) {
            blockTouch = ((TestViewRenderData.TestViewBlockTouch) renderData).blockTouch;
        }

    }


    @Override
    public LiveData<String> clickImageIntent() {
        return mClickObserver;
    }

    @Override
    public LiveData<Integer> refreshActionIntent() {
        return mRefreshObserver;
    }

    @Override
    public LiveData<MotionEvent> touchEventSource() {
        return mImageViewTouchEventSource;
    }
}
