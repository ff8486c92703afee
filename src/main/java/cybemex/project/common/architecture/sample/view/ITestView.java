/*
 * Sample view contract: renders TestViewRenderData and exposes click, refresh and touch events as
 * LiveData streams for a presenter to observe.
 */
package cybemex.project.common.architecture.sample.view;

import android.view.MotionEvent;

import androidx.lifecycle.LiveData;

import cybemex.project.common.architecture.RenderView;
import cybemex.project.common.architecture.sample.data.TestViewRenderData;

public interface ITestView extends RenderView<TestViewRenderData> {

    LiveData<String> clickImageIntent();

    LiveData<Integer> refreshActionIntent();

    LiveData<MotionEvent> touchEventSource();

}
