/*
 * Shows a user's photo thumbnails. Tapping one opens the picture browser on the full-size urls.
 * The adapter displays the thumbnail_url of every item, but the browser receives only the items
 * whose url is non-empty. The tapped position is therefore translated into an index within that
 * filtered list before the browser starts.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.IntentDataHelper;

public class VoiceSeatPhotoAdapter extends RecyclerView.Adapter<VoiceSeatPhotoAdapter.PhotoViewHolder> {

    /**
     * Replaced by the constructor with the caller's list object, so the adapter shares it; changes
     * to it show only after the caller notifies the adapter.
     */
    private List<UserInfoResult.PhotoItem> photoItems = new ArrayList<>();
    private Context context;

    public VoiceSeatPhotoAdapter(Context context, List<UserInfoResult.PhotoItem> dataList) {
        this.context = context;
        this.photoItems = dataList;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_voice_seat_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // A null item is not bound or made clickable, and its holder keeps the previous item's
        // image.
        final UserInfoResult.PhotoItem data = photoItems.get(position);
        if (data != null) {
            // Loads through the application context, with ic_me_photo_default as the fallback
            // image.
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(), data.thumbnail_url,
                    holder.ivPhoto, R.mipmap.ic_me_photo_default);
            holder.ivPhoto.setOnClickListener(v -> {
                // The url list and the start index are rebuilt on each tap, so they reflect the
                // list as it is at click time.
                Intent intent = new Intent(context, PictureBrowseActivity.class);
                // The browser gets only items with a non-empty url, so position is mapped to the
                // clicked photo's index among those items.
                IntentDataHelper.setImageList(intent, getPhotoUrls());
                IntentDataHelper.setImageCurPosition(intent, getUrlIndex(position));
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoItems.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivPhoto;

        public PhotoViewHolder(View v) {
            super(v);
            ivPhoto = (ImageView) v.findViewById(R.id.iv_photo_thumb);
        }
    }

    /**
     * Counts items with a non-empty full-size url before the given position.
     */
    private int getUrlIndex(int position) {
        int index = 0;
        // Example: items [A, empty, C] with position 2 count A only, giving 1, which is C in the
        // list [A, C]. An item with an empty url gets the index of the next item that has one.
        for (int i = 0; i < position; i++) {
            if (!TextUtils.isEmpty(photoItems.get(i).url)) {
                index++;
            }
        }
        return index;
    }

    /**
     * Keeps the order of the items and skips null or empty urls, so its indices match getUrlIndex.
     */
    private ArrayList<String> getPhotoUrls() {
        ArrayList<String> photoUrlList = new ArrayList<>();
        for (UserInfoResult.PhotoItem photoItem : photoItems) {
            if (!TextUtils.isEmpty(photoItem.url)) {
                photoUrlList.add(photoItem.url);
            }
        }
        return photoUrlList;
    }
}
