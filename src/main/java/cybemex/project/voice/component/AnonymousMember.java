package cybemex.project.voice.component;

import android.graphics.PointF;
import android.view.View;

import com.mirezo.action.Destroyable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * One seat in the anonymous room. AnonymousBottomViewAddManager sizes a flying avatar from
 * getWidth and getHeight and places it one height above getPoint. getUser may return null, and
 * callers check for that before using the id.
 */
public interface AnonymousMember extends Destroyable {

    /**
     * get user
     */
    EnterRoomResult.EnterRoomUserItem getUser();

    /**
     * update this head display state
     */
    void updateState(String state);

    /**
     * update audio volume
     */
    void updateAudioVolume(int volume);

    /**
     * update vote number
     */
    void updateVote(int activeId, long voteCount);

    /**
     * update name set to name textview
     */
    void updateName();

    boolean isSelf();

    /**
     * item position
     */
    void updatePosition(float x, float y);

    /**
     * item size
     */
    void updateBound(float top, float bottom, float left, float right);

    /**
     * return height
     */
    int getHeight();

    /**
     * return width
     */
    int getWidth();

    /**
     * return user origin position
     */
    int getPosition();

    /**
     * return holder view
     */
    View getView();

    /**
     * bind user to this view
     */
    void bindUser(EnterRoomResult.EnterRoomUserItem userItem);

    /**
     * unbind user to this view
     */
    void unBindUser();

    /**
     * get this view head position
     */
    PointF getPoint();

    /**
     * get this view real position
     */
    PointF requestPoint(float x, float y);

    /**
     * mark this view dirty
     */
    void markDirty();

    /**
     * is this member need change;
     */
    public boolean isDirty();

    /**
     * clear dirty
     */
    void clearDirty();

    /**
     * update user display
     */
    void updateDisplay(EnterRoomResult.UserDisplay display);

}
