/*
 * Compares two snapshots of the message list for RecyclerView's DiffUtil. isSame decides whether
 * two positions hold the same message, and reference identity decides whether that row is bound
 * again. Neither list is copied, so both must stay unchanged while the diff runs.
 */
package cybemex.project.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import cybemex.project.chat.bean.ConversationMsgWrapper;

/**
 * 消息列表的差异: 同一条消息按 isSame 判断, 换了包装对象的消息重新绑定
 */
public class ConversationMsgWrapperDiff extends DiffUtil.Callback {

    private final List<ConversationMsgWrapper> mOldList;
    private final List<ConversationMsgWrapper> mNewList;

    public ConversationMsgWrapperDiff(List<ConversationMsgWrapper> oldList, List<ConversationMsgWrapper> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).isSame(mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Compares references, not equals: an updated message that arrives in a new wrapper object
        // counts as changed even when its fields match, so its row is rebound.
        return mOldList.get(oldItemPosition) == mNewList.get(newItemPosition);
    }
}
