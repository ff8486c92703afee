/*
 * Keeps the avatar tiles of an anonymous voice room inside one FrameLayout. It creates an
 * AnonymousMemberImpl for each seat that is up and indexes every tile by both seat position and
 * user id. init fills the container from the online user list, addUser and removeUser keep the
 * view tree and both maps in step, and updateMemberPosition applies server positions to other
 * users' tiles. A markDirty followed by clearDirty removes every tile whose flag was not cleared
 * in between.
 */
package cybemex.project.voice.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.R;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.action.ServerActionUpdateRolesPosition;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.utils.AnonymousUtils;

public class AnonymousMembersManager implements Destroyable {

    private FrameLayout mContainer;
    /**
     * Both maps hold the same member objects, one keyed by seat position and one by user id.
     */
    private Map<Integer, AnonymousMember> mMemberMap = new HashMap<>();
    private Map<String, AnonymousMember> mMemberIdMap = new HashMap<>();
    private SafeHandler mSafeHandler = new SafeHandler();
    private AnonymousSender mAnonymousSender;
    /**
     * Read once at construction; movement bounds for each new tile come from this snapshot.
     */
    private EnterRoomResult.AnonymousStatus mAnonymousConfig;

    public AnonymousMembersManager(FrameLayout container, AnonymousSender anonymousSender) {
        this.mContainer = container;
        this.mAnonymousSender = anonymousSender;
        this.mAnonymousConfig = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
    }

    public void init() {
        mSafeHandler.resume();
        List<EnterRoomResult.EnterRoomUserItem> enterRoomUserItems = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
        // Users without display data are skipped here, and addUser skips them as well.
        for (EnterRoomResult.EnterRoomUserItem enterRoomUserItem : enterRoomUserItems) {
            if (enterRoomUserItem.display != null) {
                addUser(enterRoomUserItem);
            }
        }
    }

    public AnonymousMember getMember(String id) {
        return mMemberIdMap.get(id);
    }

    public void markDirty() {
        // Each member sits in both maps, so it is marked twice; the flag is only a boolean, so
        // that changes nothing.
        ToolKit.travelMap(mMemberMap, (key, value) -> value.markDirty());
        ToolKit.travelMap(mMemberIdMap, (key, value) -> value.markDirty());
    }

    public void clearDirty() {
        // Positions are collected first and removed afterwards, because removeUser edits
        // mMemberMap, and that would break this iterator.
        Iterator<Map.Entry<Integer, AnonymousMember>> iterator = mMemberMap.entrySet().iterator();
        List<Integer> removePositions = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AnonymousMember> item = iterator.next();
            if (item.getValue().isDirty()) {
                removePositions.add(item.getKey());
            }
        }
        for (Integer position : removePositions) {
            removeUser(position);
        }
    }

    public AnonymousMember getMember(int position) {
        return mMemberMap.get(position);
    }

    public void addUser(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        // An occupied seat keeps its current tile; a new item for that seat is ignored, even if it
        // is a different user.
        if (mMemberMap.get(enterRoomUserItem.position) != null) {
            return;
        }
        // A tile is created only when the user has display data and the seat is up.
        if (enterRoomUserItem.display == null || VoiceRoomDataSourceManager.getInstance().isUpSeat(enterRoomUserItem.position) == false) {
            return;
        }
        View newMember = View.inflate(mContainer.getContext(), R.layout.layout_anonymous_item, null);
        // The avatar size depends on the user, through AnonymousUtils.
        newMember.findViewById(R.id.member_show).setLayoutParams(new FrameLayout.LayoutParams(AnonymousUtils.getWidth(enterRoomUserItem), AnonymousUtils.getHeight(enterRoomUserItem)));
        AnonymousMember anonymityMember = new AnonymousMemberImpl(newMember, mAnonymousSender);
        newMember.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newMember.setX(AnonymousUtils.getX(enterRoomUserItem));
        newMember.setY(AnonymousUtils.getY(enterRoomUserItem));
        // With no move_rect, updateBound is not called and the tile keeps zero bounds.
        if (this.mAnonymousConfig != null && this.mAnonymousConfig.move_rect != null) {
            anonymityMember.updateBound(mAnonymousConfig.move_rect.x, mAnonymousConfig.move_rect.y,
                    mAnonymousConfig.move_rect.w, mAnonymousConfig.move_rect.h);
        }
        anonymityMember.bindUser(enterRoomUserItem);
        // The local user's tile is appended so it draws above the others; other tiles are inserted
        // at index 0, below every existing tile.
        if (anonymityMember.isSelf()) {
            mContainer.addView(newMember);
        } else {
            mContainer.addView(newMember, 0);
        }
        mMemberMap.put(enterRoomUserItem.position, anonymityMember);
        mMemberIdMap.put(enterRoomUserItem.id, anonymityMember);
    }

    public void removeUser(int position) {
        AnonymousMember anonymityMember = mMemberMap.get(position);
        if (anonymityMember != null) {
            // Map entries are removed before destroy, because destroy unbinds the user and getUser
            // would then return null, leaving both entries in place.
            if (anonymityMember.getView().getParent() != null) {
                mContainer.removeView(anonymityMember.getView());
            }
            if (anonymityMember.getUser() != null) {
                mMemberMap.remove(anonymityMember.getPosition());
                mMemberIdMap.remove(anonymityMember.getUser().id);
            }
            anonymityMember.destroy();
        }
    }

    public void removeUser(String userId) {
        AnonymousMember anonymityMember = mMemberIdMap.get(userId);
        if (anonymityMember != null) {
            // Same steps as the position overload, but the tile is found by user id.
            if (anonymityMember.getView().getParent() != null) {
                mContainer.removeView(anonymityMember.getView());
            }
            if (anonymityMember.getUser() != null) {
                mMemberMap.remove(anonymityMember.getPosition());
                mMemberIdMap.remove(anonymityMember.getUser().id);
            }
            anonymityMember.destroy();
        }
    }

    public void removeUser(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        removeUser(enterRoomUserItem.id);
    }

    public void updateMemberPosition(int position, ServerActionUpdateRolesPosition.ServerActionUpdateRolesPositionItem positionItem) {
        AnonymousMember anonymityMember = getMember(position);
        // The local user's own tile is skipped, since its position comes from local dragging.
        if (anonymityMember != null && anonymityMember.isSelf() == false) {
            anonymityMember.updatePosition(positionItem.rect.x, positionItem.rect.y);
        }
    }

    @Override
    public void destroy() {
        mSafeHandler.release();
        // Only members in mMemberMap are destroyed, each unbinding its user and closing its
        // dialog.
        ToolKit.travelMap(mMemberMap, (integer, anonymityMember) -> anonymityMember.destroy());
    }
}
