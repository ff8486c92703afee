/*
 * Shows one page of a flat emotion item list in a grid, where page curIndex covers items from
 * curIndex * maxSize onward. Counts, items and ids are all offset into that slice, and getView
 * reuses row views through a ViewHolder kept in the view tag.
 */
package cybemex.project.emotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import java.util.List;

import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.emotion.model.EmotionPackage.EmotionPackageItem;

public class EmotionsGridViewAdapter extends BaseAdapter {
    private List<EmotionPackageItem> mEmotionList;
    private Context mContext;
    private int curIndex = 0;
    private int maxSize = 0;

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }

    public EmotionsGridViewAdapter(Context mContext, List<EmotionPackageItem> emotionList, int index, int size) {
        super();
        this.mContext = mContext;
        this.mEmotionList = emotionList;
        this.curIndex = index;
        this.maxSize = size;
    }

    private int getCurIndexStartIndex() {
        // For example, page 2 with 21 per page starts at item 42.
        return curIndex * maxSize;
    }

    @Override
    public int getCount() {
        // Full pages return maxSize and the last page returns the remainder: 50 items at 21 per
        // page give 21, 21 and 8.
        if (mEmotionList.size() > (curIndex + 1) * maxSize) {
            return maxSize;
        } else {
            return mEmotionList.size() - getCurIndexStartIndex();
        }
    }

    @Override
    public EmotionPackageItem getItem(int position) {
        // Position is relative to the page, so position 3 on page 2 at 21 per page reads item 45.
        return mEmotionList.get(position + getCurIndexStartIndex());
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, the same index getItem reads.
        return position + curIndex * maxSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmotionPackageItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder stored in the tag saves repeated view lookups
            // when the view is reused.
            convertView = View.inflate(mContext, R.layout.layout_emotion_item_view_page, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.emotion_image);
            holder.name = (TextView) convertView.findViewById(R.id.emotion_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only items with a child_name are drawn here. Other items are returned with the
        // background, name and image cleared.
        if(!TextUtils.isEmpty(item.child_name)){
            convertView.setBackgroundResource(R.drawable.drawable_emotion_selector_list_item);
            EmotionPackageManager.INSTANCE.showEmojiItemName(item, holder.name);
            EmotionPackageManager.INSTANCE.showEmojiItemThumbnail(item,holder.icon);
        } else {
            // Clearing is needed because a reused view may still show a previous item's image and
            // name.
            convertView.setBackgroundResource(0);
            holder.name.setText("");
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    public void destroy() {

    }

}
