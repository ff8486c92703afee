/*
 * Checks, under Robolectric, that a tap on the sample screen's image reaches the presenter as a
 * click. The test builds a bare activity holding a 100x100 image with the expected id and wraps
 * the root in the view implementation. It attaches a presenter and collects every value the click
 * intent emits. It then dispatches a synthetic down/up pair at the image's centre and drains the
 * main looper before counting.
 */
package cybemex.project.common.architecture.sample.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.R;

import cybemex.project.common.architecture.sample.view.TestViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The render architecture's sample screen (no job of its own in jobs.md): a tap on its image
 * reaches the presenter as the click intent.
 */
@RunWith(RobolectricTestRunner.class)
public class TestViewPresenterTest {

    @Test
    public void aTapOnTheImageIsDeliveredAsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setId(R.id.imageview);
        root.addView(image, 100, 100);
        activity.setContentView(root);
        TestViewImpl view = new TestViewImpl(root);
        new TestViewPresenter().attachView(view);
        List<String> clicks = new ArrayList<>();
        view.clickImageIntent().observeForever(clicks::add);

        long now = SystemClock.uptimeMillis();
        // Down and up at (50, 50) fall inside the 100x100 image and are 50 ms apart, so together
        // they form one tap and exactly one click is expected.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Runs whatever was posted to the main looper, so any delivery done through it has
        // finished before the clicks are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, clicks.size());
    }
}
