/*
 * Shows short-lived banners for anonymous rooms in up to three stacked slots at the bottom of a
 * container, plus a flying avatar for take-away invites. init registers a handler that turns a
 * friend-request event into a socket call and creates the maps, so it must run before any other
 * method. addView picks a slot through getViewPosition, reuses or inflates that slot's pooled
 * view, fills it by type, slides it in and schedules its removal; the accept and refuse buttons
 * and the timeout all clear the same slot entry. addElopingView flies an avatar from one member to
 * another and resets the room's taking-away flag after ten seconds.
 */
package cybemex.project.voice.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.ViewEvent;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.AnonymousElopingInvite;

public class AnonymousBottomViewAddManager implements Destroyable {
    /**
     * Number of bottom slots; slots are numbered 1 to this value and key both slot maps.
     */
    private final static int MAX_MESSAGE_COUNT = 3;
    private FrameLayout mContainer;

    /**
     * Height of one slot in pixels; slot n is placed n heights above the container's bottom edge.
     */
    private final static int VIEW_HEIGHT = ScreenUtils.dip2px(70);
    /**
     * Banners now showing, keyed by slot; a missing key marks the slot free for getViewPosition.
     */
    private Map<Integer, View> mBottomViews;
    /**
     * One inflated view per slot number, reused on later shows of that slot and dropped only in
     * destroy.
     */
    private Map<Integer, View> mBottomViewPool;

    /**
     * Flying avatars keyed by the sender's user id so removeElopingView can drop one early; a
     * second invite from the same sender replaces the entry.
     */
    private Map<String, ImageView> mElopingViews;

    AnonymousBottomViewAddManager(FrameLayout container) {
        mContainer = container;
    }

    public void init() {
        RxToolKit.Build(this, ViewEvent.RequestAddFriendEvent.class)
                .action(requestAddFriendEvent -> {
                    // An id with no matching room user sends nothing; otherwise the request
                    // carries that user's seat position.
                    EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(requestAddFriendEvent.getToUserId());
                    //使用socket向服务器添加好友
                    if (user != null) {
                        RoomSocketEngineHelper.sendRequestFriendInGame(requestAddFriendEvent.getToUserId(), user.position);
                    }
                }).register();

        mBottomViews = new HashMap<>();
        mBottomViewPool = new HashMap<>();
        mElopingViews = new HashMap<>();
    }

    void addElopingView(AnonymousElopingInvite invite, AnonymousMember from, AnonymousMember to) {
        // Any exception while building, animating or scheduling the avatar is caught and printed
        // rather than reaching the caller.
        try {
            ImageView elopingView = new ImageView(mContainer.getContext());
            int width = from.getWidth();
            int height = from.getHeight();
            elopingView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // FrameLayout.LayoutParams places the view at the top-left by default, so setX and
            // setY set its translation and the animation below moves it in the same coordinates;
            // the image starts one member height above the source point.
            elopingView.setX(from.getPoint().x);
            elopingView.setY(from.getPoint().y - from.getHeight());
            PicassoUtils.loadImage(null, invite.avatar, elopingView);
            mContainer.addView(elopingView);
            if (from.getUser() != null) {
                mElopingViews.put(from.getUser().id, elopingView);
            }
            // Over 3000 ms it shrinks to 30% while moving to the target point shifted right by
            // half the width less 10 dp and up by half the height plus 30 dp; for a target at
            // (300, 800) sized 120 by 150 with 10 dp = 30 px and 30 dp = 90 px, it ends at (330,
            // 635).
            elopingView.animate()
                    .setDuration(3000)
                    .translationX(to.getPoint().x + to.getWidth() / 2 - ScreenUtils.dip2px(10))
                    .translationY(to.getPoint().y - to.getHeight() / 2 - ScreenUtils.dip2px(30))
                    .scaleX(0.3f)
                    .scaleY(0.3f)
                    .start();

            // Ten seconds after adding, the image and its map entry go and the taking-away flag is
            // reset if an anonymous status exists.
            mContainer.postDelayed(() -> {
                mContainer.removeView(elopingView);
                if (from.getUser() != null) {
                    mElopingViews.remove(from.getUser().id);
                }
                if (VoiceRoomDataSourceManager.getInstance().getAnonymousStatus() != null) {
                    VoiceRoomDataSourceManager.getInstance().getAnonymousStatus().taking_away = false;
                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void removeElopingView(String id) {
        mContainer.removeView(mElopingViews.get(id));
        mElopingViews.remove(id);
    }

    /**
     * Type 0 is a friend request, 1 a take-away invite and 2 a secret message; types 0 and 1 also
     * need a non-null user. Friend and secret banners last 5000 ms, take-away banners 10000 ms.
     */
    void addView(EnterRoomResult.EnterRoomUserItem user, int type) {
        // The slot is taken before the type is checked, so with all slots full the slot-1 banner
        // is removed even if this call then returns without showing anything.
        final int position = getViewPosition();
        View view = mBottomViewPool.get(position);
        if (view == null) {
            view = View.inflate(mContainer.getContext(), R.layout.layout_anonymous_bottom_view_item, null);
            mBottomViewPool.put(position, view);
        }
        CircleImageView head = view.findViewById(R.id.bottom_head);
        TextView name = view.findViewById(R.id.bottom_name);
        TextView text = view.findViewById(R.id.bottom_content);
        TextView accept = view.findViewById(R.id.accept);
        accept.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
        accept.setText(R.string.anonymity_accept);
        TextView refuse = view.findViewById(R.id.refuse);
        refuse.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
        refuse.setText(R.string.anonymity_refuse);
        int postDelay = 5000;
        if (type == 2) {       //secret
            accept.setVisibility(View.GONE);
            refuse.setVisibility(View.GONE);
            text.setText(MessageUtils.getString(R.string.anonymity_love_msg));
            head.setImageResource(R.drawable.ico_anonymous_wenhao);
        } else if (type == 1 && user != null) {        //eloping
            text.setText(MessageUtils.getString(R.string.anonymity_want_eloping));
            postDelay = 10000;
            accept.setVisibility(View.VISIBLE);
            refuse.setVisibility(View.VISIBLE);
            // Both buttons answer the invite over the socket, toast any server message, and free
            // the slot at once, which makes the timeout below skip its automatic refusal.
            accept.setOnClickListener(v -> {
                VoiceSocketHelper.applyTakeAway(user.id, true, null, (code, message) -> ToastToolKit.showShort(message));
                mContainer.removeView(mBottomViews.get(position));
                mBottomViews.remove(position);
            });
            refuse.setOnClickListener(v -> {
                VoiceSocketHelper.applyTakeAway(user.id, false, null, (code, message) -> ToastToolKit.showShort(message));
                mContainer.removeView(mBottomViews.get(position));
                mBottomViews.remove(position);
            });
            // Without a display role the name and head are not set, so a reused view keeps
            // whatever the slot showed before.
            if (user.display != null && user.display.role != null) {
                if (!TextUtils.isEmpty(user.display.name)) {
                    name.setText(user.display.name);
                } else if (!TextUtils.isEmpty(user.display.role.name)) {
                    name.setText(user.display.role.name);
                }
                if (!TextUtils.isEmpty(user.display.role.avatar)) {
                    PicassoUtils.loadImage(null, user.display.role.avatar, 150, 150, head);
                }
            }
        } else if (type == 0 && user != null) {        //friend
            text.setText(MessageUtils.getString(R.string.anonymity_friend_add));
            accept.setVisibility(View.VISIBLE);
            refuse.setVisibility(View.VISIBLE);
            boolean isPureAnonymous = VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom();
            accept.setOnClickListener(v -> {
                // The accept result is posted to the container's thread; the bridge action runs
                // only when no error came back, while the code is toasted either way.
                ApiManager.AcceptFriend(user.id, (code, e) -> mContainer.post(() -> {
                    if (e == null) {
                        UnifiedBridgeHelper.SendAddFriendAction(user.id);
                    }
                    ToastToolKit.showShort(code);
                }));
                mContainer.removeView(mBottomViews.get(position));
                mBottomViews.remove(position);
            });
            refuse.setOnClickListener(v -> {
                mContainer.removeView(mBottomViews.get(position));
                mBottomViews.remove(position);
            });
            if (isPureAnonymous) {
                if (user.display != null && user.display.role != null) {
                    if (!TextUtils.isEmpty(user.display.role.name)) {
                        name.setText(user.display.role.name);
                    }
                    if (!TextUtils.isEmpty(user.display.role.avatar)) {
                        PicassoUtils.loadImage(null, user.display.role.avatar, 150, 150, head);
                    }
                }
            } else {
                name.setText(user.name);
                PicassoUtils.loadImage(null, user.avatar, 150, 150, head);
            }
        } else {
            return;
        }
        // The banner slides in from one container width to the left over 500 ms. With a 1000 px
        // container and 70 dp = 210 px, slots 1, 2 and 3 get y 790, 580 and 370, so later slots
        // stack upward.
        view.setX(-mContainer.getWidth());
        view.setY(mContainer.getHeight() - VIEW_HEIGHT * position);
        view.animate().translationX(0).setDuration(500).start();
        mContainer.addView(view);
        mBottomViews.put(position, view);

        final int finalPostDelay = postDelay;
        // A fresh tag per show lets the timeout tell this show apart from a later show of the same
        // pooled view in the same slot, which the view identity check alone cannot.
        final Object token = new Object();
        view.setTag(token);
        final View shownView = view;
        mContainer.postDelayed(() -> {
            // Skips when a button or an eviction already cleared the slot or a newer show holds
            // it; such a take-away invite then gets no automatic refusal.
            if (mBottomViews.get(position) != shownView || shownView.getTag() != token) {
                return;
            }
            mContainer.removeView(mBottomViews.get(position));
            mBottomViews.remove(position);
            if (type == 1) {
                VoiceSocketHelper.applyTakeAway(user.id, false, null, (code, message) -> ToastToolKit.showShort(message));
            }
        }, finalPostDelay);
    }

    /**
     * Returns the lowest free slot from 1 to 3; banners in slots 2 and 3 are never evicted here.
     */
    private int getViewPosition() {
        for (int i = 1; i <= MAX_MESSAGE_COUNT; i++) {
            if (mBottomViews.get(i) == null) {
                return i;
            }
        }
        // all slots taken: evict the first one so its pooled view can be reused
        mContainer.removeView(mBottomViews.get(1));
        mBottomViews.remove(1);
        return 1;
    }

    @Override
    public void destroy() {
        RxToolKit.UnRegister(this);
        mBottomViews.clear();
        mElopingViews.clear();
        mBottomViewPool.clear();
    }
}
