/*
 * Shows incoming friend-request popups one at a time inside a given root ViewGroup. A listener
 * registered under this instance's key drops events whose sender ID is in the filter set. Any
 * other event either builds a view at once or is queued while another view is on screen. Each view
 * gets this manager as its dismiss Runnable; run() then removes the dismissed sender's queued
 * events, tears the view down and builds the next view from the queue. destroy() unregisters the
 * listener and releases the root view.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garteria.RxToolKit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.service.WereWolfModuleServicesHelper;
import cybemex.project.common.view.RequestFriendView;

public class FriendRequestViewManager implements Runnable {

    private static final String TAG = "RequestFriendManager";

    /**
     * Sender IDs whose events are ignored; the same set is handed to every view this manager
     * creates, so they share it.
     */
    private Set<String> mUserIdFilter = null;
    /**
     * FIFO queue of events waiting while curRequestFriendView is on screen.
     */
    private List<ViewEvent.ReceiveAddFriendEvent> mAllEvent;
    /**
     * The popup currently shown; null means the next accepted event is built immediately instead
     * of queued.
     */
    private IFriendRequestView curRequestFriendView;
    /**
     * Subscription key made from this instance's hash code, used both to register the listener and
     * to unregister it in destroy().
     */
    private String mKey;
    /**
     * True when the filter set came from the caller, in which case destroy() leaves its contents
     * alone.
     */
    private boolean useOuterSupportFilter = false;


    private Context mContext;
    private ViewGroup mRootView;

    public FriendRequestViewManager(Context context, ViewGroup viewGroup, Set<String> supportFilter) {
        this.mKey = "" + this.hashCode();
        this.mContext = context;
        this.mRootView = viewGroup;
        this.mAllEvent = new ArrayList<>();
        // A null filter gets a private empty set, so the listener's contains() check never sees
        // null.
        if (supportFilter == null) {
            this.mUserIdFilter = new HashSet<>();
        } else {
            this.mUserIdFilter = supportFilter;
            this.useOuterSupportFilter = true;
        }
        // Registering last means every field the listener reads is already set.
        initListener();

    }

    /**
     * Swaps in a new filter for later events and for views created afterwards; a view already
     * showing keeps the set it was given. A non-null set is marked caller-owned.
     */
    public void restoreUserFilter(Set<String> supportFilter) {
        if (supportFilter == null) {
            this.mUserIdFilter = new HashSet<>();
        } else {
            this.mUserIdFilter = supportFilter;
            this.useOuterSupportFilter = true;
        }
    }

    public FriendRequestViewManager(Context context, ViewGroup viewGroup) {
        this(context, viewGroup, null);
    }

    private void initListener() {
        RxToolKit.Build(mKey, ViewEvent.ReceiveAddFriendEvent.class).action(data -> {
            try {
                if (mUserIdFilter.contains(data.getFromUserID())) {
                    return;
                }
                tryCacheEvent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).register();
    }

    private void addCacheEvent(ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent) {
        Log.i(TAG, "addCacheEvent: ");
        this.mAllEvent.add(receiveAddFriendEvent);
    }

    /**
     * Removes and returns the oldest queued event; the list must be non-empty, which run() checks
     * before calling.
     */
    private ViewEvent.ReceiveAddFriendEvent getEventFromCache() {
        return mAllEvent.remove(0);
    }

    private void tryCacheEvent(ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent) {
        if (curRequestFriendView == null) {
            createFriendRequestView(receiveAddFriendEvent);
        } else {
            addCacheEvent(receiveAddFriendEvent);
        }
    }

    private void createFriendRequestView(ViewEvent.ReceiveAddFriendEvent receiveAddFriendEvent) {
        // An empty from-type builds the default RequestFriendView. Other types are delegated to
        // WereWolfModuleServicesHelper. If that returns null, nothing is shown and the next queued
        // or arriving event tries again.
        if (TextUtils.isEmpty(receiveAddFriendEvent.getFromType())) {
            curRequestFriendView = new RequestFriendView(mContext, receiveAddFriendEvent.getFromUserID(),
                    receiveAddFriendEvent.getFromUserName(),
                    receiveAddFriendEvent.getFromUserIv(),
                    this.mUserIdFilter);
        } else {
            curRequestFriendView = WereWolfModuleServicesHelper.createFriendRequestView(mContext, receiveAddFriendEvent, this.mUserIdFilter);
        }
        if (curRequestFriendView != null) {
            curRequestFriendView.setDismissListener(this);
            showCurRequestFriendView();
        }
    }

    /**
     * The view decides its own size and position: its width and height become the layout params,
     * and its x and y are applied with setX/setY before it is added to the root. Nothing is shown
     * once destroy() has nulled mRootView.
     */
    private void showCurRequestFriendView() {
        if (curRequestFriendView != null && mRootView != null) {
            int width = this.curRequestFriendView.getWidth();
            int height = this.curRequestFriendView.getHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            int x = this.curRequestFriendView.getX();
            int y = this.curRequestFriendView.getY();
            View view = this.curRequestFriendView.getView();
            view.setX(x);
            view.setY(y);
            this.mRootView.addView(view, layoutParams);
        }
    }

    public void destroy() {
        // Unregistering first stops new events from creating views during teardown.
        RxToolKit.UnRegister(mKey);
        destroyCurRequestView();
        if (mContext != null) {
            mContext = null;
        }
        mAllEvent.clear();
        if (!useOuterSupportFilter) {
            this.mUserIdFilter.clear();
        }
        // This removes every child of the root, not only popups added here, and drops the
        // reference so later show calls do nothing.
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView = null;
        }
    }

    /**
     * The view's own destroy() runs before its View is detached from the root; the field is then
     * nulled so the next event is built rather than queued.
     */
    private void destroyCurRequestView() {
        if (curRequestFriendView != null) {
            curRequestFriendView.destroy();
            if (mRootView != null) {
                mRootView.removeView(curRequestFriendView.getView());
            }
            curRequestFriendView = null;
        }
    }

    /**
     * Drops every queued event from the given sender so a dismissed request is not shown again
     * through a duplicate. A null or empty ID removes nothing, and an exception ends the scan
     * early, keeping the rest of the queue.
     */
    private void clearCache(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Iterator<ViewEvent.ReceiveAddFriendEvent> iterator = mAllEvent.iterator();
            while (iterator.hasNext()) {
                try {
                    ViewEvent.ReceiveAddFriendEvent next = iterator.next();
                    if (TextUtils.equals(next.getFromUserID(), userId)) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Dismiss callback. Example: with A's view showing and the queue holding A2, B1, A3,
     * clearCache("A") leaves only B1, A's view is removed, and B1 is built next.
     */
    @Override
    public void run() {
        try {
            if (curRequestFriendView != null) {
                String userId = curRequestFriendView.getUserId();
                clearCache(userId);
            }
            destroyCurRequestView();
            // Queued requests are tried in order until one yields a view or the queue is empty.
            while (curRequestFriendView == null && !mAllEvent.isEmpty()) {
                ViewEvent.ReceiveAddFriendEvent eventFromCache = getEventFromCache();
                // Null entries are skipped without ending the loop.
                if (eventFromCache == null) {
                    continue;
                }
                createFriendRequestView(eventFromCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
