/*
 * Drives a screen that shows a CoupleRelieveFragment for one CoupleInfoResult. When there is no
 * result or its status is -2, it closes the host activity with a short toast instead. The host
 * must call setLaunchData and bind a fragment manager before onCreate, since onCreate runs init.
 * After that, control arrives through EventBus events posted elsewhere: they show the fragment
 * again, pop the back stack, close the host, or tear down the fragments and rerun init. The nested
 * classes are the message types sent on the bus. Subscription starts in the constructor and ends
 * in onDestroy.
 */
package cybemex.couple;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garteria.ToastToolKit;

import cybemex.couple.fragment.CoupleRelieveFragment;
import cybemex.couple.utils.CoupleUtils;
import cybemex.project.common.model.couple.CoupleInfoResult;
import cybemex.project.view.NativeDecorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCoupleView extends NativeDecorView implements FragmentManager.OnBackStackChangedListener {

    private CoupleInfoResult mCoupleInfoResult;
    /**
     * Fragment tags. COUPLE_RELIEVE is also the back stack entry name used when that fragment is
     * added.
     */
    private final String COUPLE_INFO = "couple_info";
    private final String COUPLE_RELIEVE = "couple_relieve";


    public MyCoupleView(Context context) {
        super(context);
        // Registered at construction, so events can reach the view even before onCreate runs.
        EventBus.getDefault().register(this);
    }

    public void setLaunchData(CoupleInfoResult mCoupleInfoResult) {
        this.mCoupleInfoResult = mCoupleInfoResult;
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.layout_couple_view_myself);
        init();
    }

    private void init() {
        // The null case and status -2 take the same path: close the host and toast
        // couple_relieved, so no fragment is added.
        if (mCoupleInfoResult == null) {
            closeParentActivity();
            ToastToolKit.showShort(R.string.couple_relieved);
            return;
        }
        if (mCoupleInfoResult.status == -2) {
            closeParentActivity();
            ToastToolKit.showShort(R.string.couple_relieved);
            return;
        }
        showCoupleRelieve(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoupleDivorceStartEvent(OnCoupleDivorceStartEvent event) {
        // Removes only the fragment tagged COUPLE_INFO, and only if it is present and added. The
        // relieve fragment is left in place.
        if (mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(COUPLE_INFO);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCoupleRelieve(ShowCoupleRelieveEvent event) {
        showCoupleRelieve(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopBack(PopBackEvent event) {
        popBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseParentEvent(CloseParentEvent event) {
        closeParentActivity();
    }

    /**
     * Tears down both fragments and rebuilds from the current mCoupleInfoResult, which this
     * handler does not change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDivcoreWithDrawEvent(CoupleDivorceWithDrawEvent event) {
        if (mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(COUPLE_INFO);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.beginTransaction().remove(fragment).commit();
            }
            Fragment relieveFragment = mFragmentManager.findFragmentByTag(COUPLE_RELIEVE);
            if (relieveFragment != null && relieveFragment.isAdded()) {
                mFragmentManager.beginTransaction().remove(relieveFragment).commit();
            }
            // Runs the queued removals now, so init's lookup by COUPLE_RELIEVE finds nothing and
            // adds a fresh fragment. Without this, the old fragment would still count as added, no
            // add would happen, and the pending removal would then leave the container empty.
            mFragmentManager.executePendingTransactions();
        }
        // Resets the status bar colour to color_F3596E, the same resource the host activity uses
        // when it is created.
        CoupleUtils.sUpdateStatusBarColor(R.color.color_F3596E);
        init();
    }

    /**
     * Reuses the fragment found by tag, or creates one, and rebinds the current result in both
     * cases before deciding whether to add it. An already added fragment only gets the new
     * binding. With isAdd true the add goes on the back stack under COUPLE_RELIEVE, so a later
     * popBack removes it. Nothing happens when no fragment manager is bound.
     */
    private void showCoupleRelieve(boolean isAdd) {
        if (mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(COUPLE_RELIEVE);
            if (fragment == null) {
                fragment = new CoupleRelieveFragment();
            }
            ((CoupleRelieveFragment) fragment).bindCoupleInfo(mCoupleInfoResult);
            if (!fragment.isAdded()) {
                FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
                beginTransaction.add(R.id.fragment_container, fragment, COUPLE_RELIEVE);
                if (isAdd) {
                    beginTransaction.addToBackStack(COUPLE_RELIEVE).commit();
                } else {
                    beginTransaction.commit();
                }
            }
        }
    }

    /**
     * Pops synchronously so the count read next is already updated. For example, with only the
     * relieve entry on the stack, the count goes from 1 to 0 and the host activity is closed.
     */
    private void popBack() {
        if (mFragmentManager != null) {
            mFragmentManager.popBackStackImmediate();
            int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                closeParentActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Balances the constructor's registration. Without this call the bus keeps a reference to
        // the view and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackStackChanged() {

    }

    public static class CloseParentEvent {
    }

    public static class CommentListNextPageEvent {
    }

    /**
     * Carries the list position and the id of a comment to delete.
     */
    public static class OnDeleteCommentEvent {

        private final int position;
        private final String comment_id;

        public OnDeleteCommentEvent(int position, String comment_id) {
            this.position = position;
            this.comment_id = comment_id;
        }

        public int getPosition() {
            return position;
        }

        public String getComment_id() {
            return comment_id;
        }
    }

    public static class PopBackEvent {
    }

    public static class CoupleDivorceWithDrawEvent {
    }


    public static class OnCoupleInfoRefreshEvent {

        private final CoupleInfoResult coupleInfo;

        public OnCoupleInfoRefreshEvent(CoupleInfoResult coupleInfo) {
            this.coupleInfo = coupleInfo;
        }

        public CoupleInfoResult getCoupleInfo() {
            return coupleInfo;
        }
    }

    public static class ShowCoupleRelieveEvent {
    }

    public static class ShowCoupleCertificateEvent {
    }

    public static class OnCoupleDivorceStartEvent {
    }

    public static class RefreshCommentListEvent {
    }

    public static class ShowCoupleEditMottoEvent {
    }

    /**
     * CoupleBlessListActivity consumes this and applies newMotto only when coupleId matches its
     * own couple id.
     */
    public static class UpdateCoupleMottoEvent {

        private final String newMotto;
        private final String coupleId;

        public UpdateCoupleMottoEvent(String newMotto, String coupleId) {
            this.newMotto = newMotto;
            this.coupleId = coupleId;
        }

        public String getNewMotto() {
            return newMotto;
        }

        public String getCoupleId() {
            return coupleId;
        }
    }

    public static class ShowCoupleLeaveMessageEvent {
    }

    /**
     * Holds a colour resource id. MyCoupleRelieveActivity applies it to the window status bar when
     * it receives this event.
     */
    public static class UpdateStatusBarColorEvent {
        private int color;

        public UpdateStatusBarColorEvent(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public static class RefreshCoupleInfoEvent {
    }
}
