/*
 * List adapter that shows one page of mini games out of a larger list and keeps each item's
 * download progress current. The page comes from mCurIndex and mMaxSize. getCount, getItem and
 * getItemId all offset positions by mCurIndex * mMaxSize, so position 0 on page 2 with page size 8
 * reads mData[16]. The adapter registers with MiniGameDownloadManager when it is built. Download
 * callbacks all pass through updateProgress, which rewrites the matching item's flags and redraws
 * only when that item is on this page. destroy removes the registration.
 */
package cybemex.project.minigame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.mirezo.action.Destroyable;

import java.util.Iterator;
import java.util.List;

import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.minigame.manager.MiniGameDownloadManager;
import cybemex.project.minigame.view.MiniGameRoundProgressBar;

public class MiniGamesListAdapter extends BaseAdapter implements Destroyable, MiniGameDownloadManager.MiniGameDownloadObserver {

    private List<MiniGameItem> mData;

    private int mCurIndex = 0; // 当前页面在ViewPager上的索引

    private int mMaxSize; // 每页最大小游戏数量

    private Context mContext;

    public MiniGamesListAdapter(Context context, List<MiniGameItem> data, int curIndex, int maxSize) {
        this.mData = data;
        this.mCurIndex = curIndex;
        this.mMaxSize = maxSize;
        this.mContext = context;
        // Paired with removeObserver in destroy(), which must run when the adapter is discarded.
        MiniGameDownloadManager.INSTANCE.addObserver(this);
    }

    @Override
    public int getCount() {
        // Example with mMaxSize 8 on page 1: a list of 11 gives 11 <= 16, so the count is 11 - 8 =
        // 3. A list of 20 gives the full 8.
        return (mData.size() <= (mCurIndex + 1) * mMaxSize) ? (mData.size() - getCurIndexStartIndex()) : mMaxSize;
    }

    @Override
    public MiniGameItem getItem(int position) {
        return mData.get(position + getCurIndexStartIndex());
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's absolute index in mData, not its position on the page.
        return position + getCurIndexStartIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Item views are recycled with a ViewHolder kept in the tag, so the findViewById lookups
        // run only when a new view is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_minigame_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.id_minigame_iv);
            holder.mTextView = (TextView) convertView.findViewById(R.id.id_minigame_tv);
            holder.mProgressBar = (MiniGameRoundProgressBar) convertView.findViewById(R.id.id_mini_game_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MiniGameItem item = getItem(position);
        PicassoUtils.loadImage(mContext, item.icon, holder.mImageView);
        holder.mTextView.setText(item.name);

        // The bar is made visible with the current progress while downloading and is hidden once
        // finished or when idle. Recycled views need these explicit states because they may still
        // carry the previous item's bar.
        if (!item.isFinish && item.isDownloading) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(item.progress);
        }

        if (item.isFinish && !item.isDownloading) {
            holder.mProgressBar.setVisibility(View.GONE);
        }

        if (!item.isFinish && !item.isDownloading) {
            holder.mProgressBar.setVisibility(View.GONE);
        }

        return convertView;
    }

    private int getCurIndexStartIndex() {
        return mCurIndex * mMaxSize;
    }

    private static class ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public MiniGameRoundProgressBar mProgressBar;
    }

    @Override
    public void destroy() {
        MiniGameDownloadManager.INSTANCE.removeObserver(this);
    }

    /**
     * Finds the first item whose type matches. index counts the items skipped, so it ends as that
     * item's absolute position in mData. The progress value is a code: above 100 means finished, 0
     * to 100 is a live percentage, and below 0 means failure.
     */
    private void updateProgress(String type, int progress) {
        MiniGameItem item = null;
        int index = 0;
        Iterator<MiniGameItem> iterator = mData.iterator();
        while (iterator.hasNext()) { // 找到要更新的那条数据
            MiniGameItem miniGameItem = iterator.next();
            if (TextUtils.equals(miniGameItem.type, type)) {
                item = miniGameItem;
                break;
            }
            index++;
        }
        if (item == null) return;

        if (progress > 100) { // 下载完成
            item.progress = 100;
            item.isFinish = true;
            item.isDownloading = false;
        } else if (progress >= 0 && progress <= 100) { // 下载中
            item.progress = progress;
            item.isFinish = false;
            item.isDownloading = true;
        } else { // 下载出错
            item.progress = -1;
            item.isFinish = false;
            item.isDownloading = false;
        }

        // Items on other pages are still updated in place, and getView reads the stored state the
        // next time they are drawn. With mCurIndex 1 and mMaxSize 8, only indexes 8 to 15 trigger
        // a redraw here.
        if (index >= (mCurIndex * mMaxSize) && index < (mCurIndex * mMaxSize + mMaxSize)) { // 是当前页数据才刷新
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStart(String type) {
        // 0 puts the item into the downloading state with an empty bar.
        updateProgress(type, 0); // 开始下载
    }

    @Override
    public void onDownloadProgress(String type, int progress) {
        updateProgress(type, progress); // 更新下载进度
    }

    @Override
    public void onDownloadFinish(String type) {
        // 101 is the smallest value updateProgress treats as finished, and it then stores 100.
        updateProgress(type, 101); // 下载完成
    }

    @Override
    public void onDownloadError(String type, Exception e) {
        // -1 falls into the error branch, which clears both flags.
        updateProgress(type, -1); // 下载出错
        ToastToolKit.showShort(R.string.network_is_unavailable);
    }
}
