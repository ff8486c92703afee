/*
 * Backs the chat message RecyclerView with an ordered list of message wrappers. Each message's
 * sender and message type map to a view-type number, and each number maps to a view holder class
 * with a side argument. Messages arrive through addMessage, which appends; addMessages, which
 * prepends; setMessages, which replaces the list; and correctMessages, which merges a separately
 * kept correction list into the shown list and applies the difference with DiffUtil. Binding
 * decides for each row whether its time is hidden, and holder lifecycle events go straight to the
 * holders. The numbers returned by getItemViewType(ConversationMsgWrapper) must match the cases in
 * onCreateViewHolder.
 */
package cybemex.project.chat;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.DateToolKit;
import com.garteria.PLog;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.utils.ConversationMsgWrapperDiff;
import cybemex.project.chat.utils.KtListUtils;
import cybemex.project.chat.viewholder.BaseConversationViewHolder;
import cybemex.project.chat.viewholder.ConversationAppGoToViewHolder;
import cybemex.project.chat.viewholder.ConversationAudioViewHolder;
import cybemex.project.chat.viewholder.ConversationBirthdayMsgViewHolder;
import cybemex.project.chat.viewholder.ConversationCoupleMsgViewHolder;
import cybemex.project.chat.viewholder.ConversationGiftViewHolder;
import cybemex.project.chat.viewholder.ConversationGraphlcsMsgViewHolder;
import cybemex.project.chat.viewholder.ConversationHelloMsgViewHolder;
import cybemex.project.chat.viewholder.ConversationImageViewHolder;
import cybemex.project.chat.viewholder.ConversationSytarexViewHolder;
import cybemex.project.chat.viewholder.ConversationMiniGameViewHolder;
import cybemex.project.chat.viewholder.ConversationPrivateRoomViewHolder;
import cybemex.project.chat.viewholder.ConversationSystemMsgViewHolder;
import cybemex.project.chat.viewholder.ConversationTextViewHolder;
import cybemex.project.chat.viewholder.ConversationUnSupportViewHolder;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.view.FlexibleRecycleView;

/**
 * 消息适配器
 */
public class ConversationMsgAdapter extends RecyclerView.Adapter<BaseConversationViewHolder> implements Destroyable {

    private static final String TAG = "ConversationMsgAdapter";

    /**
     * The list shown on screen. setMessages and correctMessages replace this reference, so a list
     * obtained earlier from getDataSource may no longer be the one displayed.
     */
    private List<ConversationMsgWrapper> mDataSource = new ArrayList<>();

    /**
     * Collects every batch passed to correctMessages, merged one batch at a time, and is merged
     * into mDataSource on each call. Nothing in this class clears it.
     */
    private List<ConversationMsgWrapper> mCorrectSource = new ArrayList<>();

    /**
     * Supplies the launch's rightUser for sender checks and decides, through recordMsg, whether a
     * new message needs a full redraw.
     */
    private ConversationContext mContext;

    private SafeHandler mSafeHandler = new SafeHandler();

    public ConversationMsgAdapter(ConversationContext context) {
        mContext = context;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it trigger none of the
     * adapter's notify calls.
     */
    public List<ConversationMsgWrapper> getDataSource() {
        return mDataSource;
    }

    /**
     * Odd types (and 31) are sent by the launch's rightUser and get side argument 2. The others
     * get 1, and 26 gets 0. Types 6, 8 and 10 share case 12; 7, 9, 11 and 13 fall to the default holder.
     */
    @Override
    public BaseConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new ConversationTextViewHolder(parent, parent.getContext(), 1);
            }
            case 1: {
                return new ConversationTextViewHolder(parent, parent.getContext(), 2);
            }
            case 2: {
                return new ConversationImageViewHolder(parent, parent.getContext(), 1);
            }
            case 3: {
                return new ConversationImageViewHolder(parent, parent.getContext(), 2);
            }
            case 4: {
                return new ConversationAudioViewHolder(parent, parent.getContext(), 1);
            }
            case 5: {
                return new ConversationAudioViewHolder(parent, parent.getContext(), 2);
            }
            case 6:
            case 8:
            case 10:
            case 12: {
                return new ConversationUnSupportViewHolder(parent, parent.getContext(), 1);
            }
            case 14: {
                return new ConversationSytarexViewHolder(parent, parent.getContext(), 1);
            }
            case 15: {
                return new ConversationSytarexViewHolder(parent, parent.getContext(), 2);
            }
            case 16: {
                return new ConversationGiftViewHolder(parent, parent.getContext(), 1);
            }
            case 17: {
                return new ConversationGiftViewHolder(parent, parent.getContext(), 2);
            }
            case 18: {
                return new ConversationMiniGameViewHolder(parent, parent.getContext(), 1);
            }
            case 19: {
                return new ConversationMiniGameViewHolder(parent, parent.getContext(), 2);
            }
            case 20: {
                return new ConversationPrivateRoomViewHolder(parent, parent.getContext(), 1);
            }
            case 21: {
                return new ConversationPrivateRoomViewHolder(parent, parent.getContext(), 2);
            }
            case 22: {
                return new ConversationAppGoToViewHolder(parent, parent.getContext(), 1);
            }
            case 23: {
                return new ConversationAppGoToViewHolder(parent, parent.getContext(), 2);
            }
            case 24: {
                return new ConversationCoupleMsgViewHolder(parent, parent.getContext(), 1);
            }
            case 25: {
                return new ConversationCoupleMsgViewHolder(parent, parent.getContext(), 2);
            }
            case 26: {
                // Type 26 comes only from msg type 102, so system messages use side 0 whatever the
                // sender.
                return new ConversationSystemMsgViewHolder(parent, parent.getContext(), 0);
            }
            case 27: {
                // For hello messages, getItemViewType returns 28 for rightUser, so here the even
                // number gets side 2 and 27 gets side 1.
                return new ConversationHelloMsgViewHolder(parent, parent.getContext(), 1);
            }
            case 28: {
                return new ConversationHelloMsgViewHolder(parent, parent.getContext(), 2);
            }
            case 29: {
                return new ConversationGraphlcsMsgViewHolder(parent, parent.getContext(), 1);
            }
            case 30: {
                return new ConversationGraphlcsMsgViewHolder(parent, parent.getContext(), 2);
            }
            // For birthday messages, 31 is returned for rightUser and 32 for everyone else.
            case 31: {
                return new ConversationBirthdayMsgViewHolder(parent, parent.getContext(), 2);
            }
            case 32: {
                return new ConversationBirthdayMsgViewHolder(parent, parent.getContext(), 1);
            }
            default: {
                return new ConversationUnSupportViewHolder(parent, parent.getContext(), 2);
            }
        }
    }

    public void addMessage(ConversationMsgWrapper msg) {
        mDataSource.add(msg);
        notifyItemInserted(mDataSource.size() - 1);
        // The single insertion is announced first. If recordMsg then returns true, every row is
        // redrawn as well, so rows bound earlier get rebound.
        if (mContext.recordMsg(msg.getRealMsg())) {
            notifyDataSetChanged();
        }
    }

    /**
     * Delegates entirely to KtListUtils.mergeList, which decides how duplicates and ordering are
     * handled.
     */
    public List<ConversationMsgWrapper> merge(List<ConversationMsgWrapper> source, List<ConversationMsgWrapper> target) {
        return KtListUtils.INSTANCE.mergeList(source, target);
    }

    /**
     * Null or empty data returns false and changes nothing. Otherwise the result is true only when
     * the merged list's size differs from the shown list. DiffUtil still dispatches content
     * updates when the count stays the same.
     */
    public boolean correctMessages(List<ConversationMsgWrapper> data, FlexibleRecycleView recycleView) {
        if (data != null && data.size() > 0) {
            boolean change = false;
            long start = System.currentTimeMillis();
            mCorrectSource = merge(mCorrectSource, data);
            PLog.i("ConversationCorrect", "before correct DataSource:" + mDataSource.size() + " CorrectData:" + mCorrectSource.size());
            // The old first message is looked up in the merged list only for logging. For example,
            // if two older messages are merged in ahead of it, oldFirstPos becomes 2.
            ConversationMsgWrapper firstMsg = getFirstMessage();
            List<ConversationMsgWrapper> combineList = merge(mDataSource, mCorrectSource);
            int oldFirstPos = -1;
            for (int i = 0; i < combineList.size(); i++) {
                if (combineList.get(i).isSame(firstMsg)) {
                    oldFirstPos = i;
                    break;
                }
            }
            PLog.i("ConversationCorrect", "after correct Combine:" + combineList.size());
            PLog.i("ConversationCorrect", "after correct oldFirstPosition change to " + oldFirstPos);
            // Scroll position is read before any update is dispatched, so it reflects where the
            // user was before the new rows arrive.
            boolean needSlidToBottom = recycleView.isSlideToBottom();
            boolean isSlidToTop = recycleView.isSlideToTop();
            if (combineList.size() != mDataSource.size()) {
                change = true;
            }
            // The diff is calculated against the old list and dispatched while mDataSource still
            // holds it. mDataSource is replaced right after, so the next layout reads the merged
            // list.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ConversationMsgWrapperDiff(mDataSource, combineList));
            diffResult.dispatchUpdatesTo(this);
            mDataSource = combineList;
            // Jumps to the newest row only if the view was already at the bottom and the row count
            // changed.
            if (needSlidToBottom && change) {
                recycleView.scrollToPosition(combineList.size() - 1);
            }
            long cost = System.currentTimeMillis() - start;
            PLog.i("ConversationCorrect", "correct messages cost " + cost + " change:" + change + " needSlidToBottom :" + needSlidToBottom + " isSlidToTop:" + isSlidToTop);
            PLog.i("ConversationCorrect", "correct messages after mSource " + mDataSource.size() + ",mCombine " + combineList.size());
            return change;
        }
        return false;
    }

    public void addMessages(List<ConversationMsgWrapper> msgs) {
        if (msgs != null && msgs.size() > 0) {
            mDataSource.addAll(0, msgs);
            notifyItemRangeInserted(0, msgs.size());
            // Prepends a page of older messages. After inserting n rows at 0, the former first row
            // sits at index n. It is rebound because its time label depends on the message before
            // it, which is now the last inserted one.
            notifyItemChanged(msgs.size());
        }
    }

    public void setMessages(List<ConversationMsgWrapper> messages) {
        if (messages != null && messages.size() > 0) {
            // Takes the caller's list reference as the data source without copying it. Null or
            // empty input leaves the current list untouched.
            mDataSource = messages;
            notifyDataSetChanged();
        }
    }

    public void updateMessage(ConversationMsgWrapper msg) {
        // indexOf relies on the wrapper's equals. When no match is found nothing happens;
        // otherwise the slot is overwritten with the given instance and only that row is
        // refreshed.
        int position = mDataSource.indexOf(msg);
        if (position >= 0) {
            mDataSource.set(position, msg);
            notifyItemChanged(position);
        }
    }

    public void totalRefresh() {
        notifyDataSetChanged();
    }

    public void resort() {
        // Sorts in place using compareMsg on the underlying messages, then redraws every row
        // because positions may all have moved.
        Collections.sort(mDataSource, (o1, o2) -> o1.getRealMsg().compareMsg(o2.getRealMsg()));
        notifyDataSetChanged();
    }

    /**
     * Returns null when the list is empty.
     */
    public ConversationMsgWrapper getFirstMessage() {
        if (mDataSource.size() > 0) {
            return mDataSource.get(0);
        }
        return null;
    }

    /**
     * Returns null when the list is empty.
     */
    public ConversationMsgWrapper getLastMessage() {
        if (mDataSource.size() > 0) {
            return mDataSource.get(mDataSource.size() - 1);
        }
        return null;
    }

    public ConversationMsgWrapper getLastSuccessMessage() {
        // Walks from the newest end and returns the first message whose server id is neither null
        // nor empty. Returns null if no message has one.
        for (int i = mDataSource.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(mDataSource.get(i).getRealMsg().getServerId())) {
                return mDataSource.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the wrapper overload, so the mapping lives in one switch.
        return getItemViewType(mDataSource.get(position));
    }

    @Override
    public void onBindViewHolder(BaseConversationViewHolder holder, int position) {
        // Row 0 has no predecessor, so its time flag is left as it was.
        if (position > 0) {
            // hide the time when the previous message is from the same day and less than 5 minutes earlier
            try {
                long current = DateToolKit.getDateFromUTCTime(mDataSource.get(position).getRealMsg().created_at).getTime();
                long previous = DateToolKit.getDateFromUTCTime(mDataSource.get(position - 1).getRealMsg().created_at).getTime();
                // 300000 ms is five minutes. A message at 10:04:59 after one at 10:00:00 differs
                // by 299000 ms and is hidden; one at 10:05:00 differs by exactly 300000 ms and
                // keeps its flag. A negative difference on the same day also counts as less. The
                // flag is only ever set to false here, so a hidden time stays hidden on later
                // binds.
                if (DateToolKit.isTheSameDay(current, previous) && current - previous < 300000L) {
                    mDataSource.get(position).setTimeShow(false);
                }
            } catch (Exception e) {
                // A failure to parse either created_at value also hides the time.
                mDataSource.get(position).setTimeShow(false);
            }
        }
        holder.bindData(mDataSource.get(position));
        PLog.v("ConversationBirthdayMsgViewHolder", mDataSource.get(position).toString());
        LogHelper.printLog("onBindViewHolder [" + position + "]:" + holder);
    }

    @Override
    public void onViewRecycled(BaseConversationViewHolder holder) {
        // Forwards the recycle event to the holder, which handles its own cleanup.
        holder.onRecycled();
    }

    @Override
    public void onViewAttachedToWindow(BaseConversationViewHolder holder) {
        LogHelper.printLog("onViewAttachedToWindow " + holder);
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(BaseConversationViewHolder holder) {
        LogHelper.printLog("onViewDetachedFromWindow " + holder);
        holder.onDetached();
    }


    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Maps a message to the numbers used by onCreateViewHolder. Hello messages are checked before
     * the type switch, so any hello message becomes 27 or 28 whatever its msg type. For example, a
     * -2 image message from rightUser gives 3, which creates a ConversationImageViewHolder with
     * side 2.
     */
    public int getItemViewType(ConversationMsgWrapper msg) {
        boolean left = false;
        // left is true when the sender id equals the launch's rightUser id. TextUtils.equals also
        // treats two null ids as equal. This needs getLaunch() and its rightUser to be non-null.
        if (TextUtils.equals(msg.getRealMsg().getMsgUserId(), mContext.getLaunch().rightUser.userId)) {
            left = true;
        }
        if (msg.getRealMsg().isHelloMsg()) {
            if (left) {
                return 28;
            } else {
                return 27;
            }
        }
        int type = msg.getRealMsg().getMsgType();
        switch (type) {
            case -1: {//TextMsg
                if (left) {
                    return 1;
                }
                return 0;
            }
            case -2: {//图片Msg
                if (left) {
                    return 3;
                }
                return 2;
            }
            case -3: {//音频Msg
                if (left) {
                    return 5;
                } else {
                    return 4;
                }
            }
            // Msg types -4, -5 and -6 produce 6 to 11, and onCreateViewHolder sends all of these
            // to the unsupported holder.
            case -4: {
                if (left) {
                    return 7;
                } else {
                    return 6;
                }
            }
            case -5: {
                if (left) {
                    return 9;
                } else {
                    return 8;
                }
            }
            case -6: {
                if (left) {
                    return 11;
                } else {
                    return 10;
                }
            }
            case -7: {
                if (left) {
                    return 30;
                } else {
                    return 29;
                }
            }
            case -8: {
                // Unlike the other branches, left here returns the odd number 31 and the other
                // sender gets 32.
                if (left) {
                    return 31;
                } else {
                    return 32;
                }
            }
            case 100: {//邀请
                if (left) {
                    return 15;
                } else {
                    return 14;
                }
            }
            // 101 and 107 both render as gift messages.
            case 101:
            case 107: {//送礼物
                if (left) {
                    return 17;
                } else {
                    return 16;
                }
            }
            case 102: {
                // Ignores the sender and always returns 26.
                return 26;
            }
            case 103: {
                if (left) {
                    return 19;
                } else {
                    return 18;
                }

            }
            case 104: {//房间邀请消息
                if (left) {
                    return 21;
                } else {
                    return 20;
                }
            }
            case 105: {
                if (left) {
                    return 23;
                } else {
                    return 22;
                }
            }
            case 106: {
                if (left) {
                    return 25;
                } else {
                    return 24;
                }
            }
            default: {
                // Any unlisted msg type gives 12 or 13, both of which become an unsupported holder
                // with side 1 or 2.
                if (left) {
                    return 13;
                }
                return 12;
            }
        }
    }

    @Override
    public void destroy() {
        // Only the handler is released; the message lists are kept.
        mSafeHandler.release();
    }
}
