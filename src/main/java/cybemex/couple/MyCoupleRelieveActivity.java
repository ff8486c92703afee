/*
 * Hosts a MyCoupleView as the whole content of a screen and forwards lifecycle and result
 * callbacks to it. The static launcher hands a CoupleInfoResult over through TransportHelper under
 * TAG, and onCreate reads it back with the same key before giving it to the view. The status bar
 * colour starts as color_F3596E. It changes whenever an UpdateStatusBarColorEvent is posted on the
 * EventBus, which the activity listens to from onCreate until onDestroy.
 */
package cybemex.couple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garteria.transport.TransportHelper;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCoupleRelieveActivity extends SafeActivity {

    private static final String TAG = "MyCoupleRelieveActivity";

    /**
     * The result does not travel in the Intent. It is stored under TAG and read back in onCreate,
     * so both sides must use the same key.
     */
    public static void sLaunch(Context context, CoupleInfoResult mCoupleInfoResult) {
        Intent intent = new Intent(context, MyCoupleRelieveActivity.class);
        TransportHelper.putTransportable(TAG, mCoupleInfoResult);
        safedk_Context_startActivity(context, intent);
    }


    private MyCoupleView mMyCoupleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateBarColor(R.color.color_F3596E);
        EventBus.getDefault().register(this);
        mMyCoupleView = new MyCoupleView(this);
        // setLaunchData and bindFragmentManager must run before the view's onCreate, because that
        // call runs init, which reads the launch data and may add a fragment. A null result leads
        // the view to call closeParentActivity instead.
        CoupleInfoResult mCoupleInfoResult = (CoupleInfoResult) TransportHelper.getTransport(TAG);
        mMyCoupleView.setLaunchData(mCoupleInfoResult);
        mMyCoupleView.bindFragmentManager(getSupportFragmentManager());
        // The view fills the window in both directions.
        mMyCoupleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mMyCoupleView);
        mMyCoupleView.onCreate();
    }

    /**
     * Delivered on the main thread so the window can be changed here. The colour is a colour
     * resource id, the same kind onCreate passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColor(MyCoupleView.UpdateStatusBarColorEvent event) {
        updateStateBarColor(event.getColor());
    }

    private void updateStateBarColor(int color) {
        Utils.setWindowStatusBarColor(this, color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMyCoupleView != null) {
            mMyCoupleView.onStart();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mMyCoupleView != null) {
            mMyCoupleView.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (mMyCoupleView != null) {
            mMyCoupleView.onPause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mMyCoupleView != null) {
            mMyCoupleView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view receives activity results only through this forwarding call.
        if (mMyCoupleView != null) {
            mMyCoupleView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the activity after writing a fixed debug log line. A null intent is ignored and
     * nothing is started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }
}
