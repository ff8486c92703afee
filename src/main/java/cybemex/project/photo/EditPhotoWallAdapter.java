/*
 * Feeds a grid of photo tiles from a caller-supplied list of EditPhotosBean, plus one trailing add
 * tile while the list is under the cap. Binding picks, per position, either the add tile, which
 * calls onAdd, or a photo tile showing the uploaded url or local path, a progress overlay while
 * loading, a delete button and tap-to-preview. The adapter keeps originals, the urls of finished
 * photos handed to the picture browser, and this must be rebuilt with updateOriginals after every
 * change to the list, whether made here or by the owner.
 */
package cybemex.project.photo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.picture.ImageLoader;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.utils.IntentDataHelper;

public class EditPhotoWallAdapter extends RecyclerView.Adapter<EditPhotoWallAdapter.EditPhotoWallViewHolder> {

    private final Context mContext;
    /**
     * The caller's list itself, not a copy: a delete here also removes the entry from the owner's
     * list.
     */
    private List<EditPhotosBean> photos;
    private OnAddPhotoListener listener;
    /**
     * Caps the tile count; once reached, the add tile disappears.
     */
    private int MAX_ITEM_COUNT = 15;
    /**
     * Urls of photos not still uploading, passed to the browser as its image list.
     */
    private final ArrayList<String> originals = new ArrayList<>();
    /**
     * Read in the ViewHolder constructor, so it only affects holders created after setBg is
     * called.
     */
    private boolean isBg = false;

    public EditPhotoWallAdapter(Context context, List<EditPhotosBean> list, int maxItemCount) {
        mContext = context;
        photos = list;
        MAX_ITEM_COUNT = maxItemCount;
        updateOriginals();
    }

    public void setData(List<EditPhotosBean> photos) {
        this.photos = photos;
        updateOriginals();
    }

    public void setOnAddPhotoListener(OnAddPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds originals from scratch, skipping entries whose status is loading since they have no
     * url yet.
     */
    public void updateOriginals() {
        originals.clear();
        if (photos != null) {
            for (EditPhotosBean p : photos) {
                if (!TextUtils.equals(p.loadingStatus, EditPhotosBean.LOAD_STATUS_LOADING)) {
                    originals.add(p.url);
                }
            }
        }
    }

    @Override
    public EditPhotoWallViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EditPhotoWallViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_edit_photo_wall_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(EditPhotoWallViewHolder holder, int position) {
        // Any position past the last photo is the add tile; getItemCount allows at most one such
        // position.
        if (position > photos.size() - 1) {
            holder.delete.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdd();
                }
            });
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
            EditPhotosBean data = photos.get(position);
            // A freshly picked photo has only a local path until its upload succeeds and sets url.
            String imgUri = TextUtils.isEmpty(data.url) ? data.path : data.url;
            ImageLoader.load(mContext, imgUri, holder.image, R.mipmap.dialog_loading_img);
            if (TextUtils.equals(data.loadingStatus, EditPhotosBean.LOAD_STATUS_LOADING)) {
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.progressContainer.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
            // Removes the bean from the shared list, refreshes originals and the grid, then tells
            // the listener.
            holder.delete.setOnClickListener(v -> {
                photos.remove(data);
                updateOriginals();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.remove();
                }
            });
            holder.itemView.setOnClickListener(v -> {
                // Photos still uploading cannot be previewed.
                if (!check(data)) {
                    return;
                }
                Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                IntentDataHelper.setImageList(intent, originals);
                IntentDataHelper.setImageCurPosition(intent, position);
                safedk_Context_startActivity(mContext, intent);
            });

        }
    }

    /**
     * True for any status other than loading, including default and success.
     */
    public boolean check(EditPhotosBean data) {
        if (TextUtils.equals(data.loadingStatus, EditPhotosBean.LOAD_STATUS_LOADING)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With a cap of 15: 3 photos give 4 items (3 tiles plus add), 15 photos give 15 with no add
     * tile, and a null list gives the single add tile.
     */
    @Override
    public int getItemCount() {
        return photos != null ? photos.size() < MAX_ITEM_COUNT ? photos.size() + 1 : MAX_ITEM_COUNT
                : 1;
    }

    public class EditPhotoWallViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final View delete;
        private final View add;
        private final View progressContainer;
        private final View progress;

        public EditPhotoWallViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.photo_image);
            delete = itemView.findViewById(R.id.photo_delete);
            add = itemView.findViewById(R.id.photo_add);
            progressContainer = itemView.findViewById(R.id.progress_container);
            progress = itemView.findViewById(R.id.progress);
            if (isBg) {
                image.setBackgroundResource(R.drawable.bg_tab_select);
            } else {
                image.setBackground(null);
            }
        }
    }

    public interface OnAddPhotoListener {
        void onAdd();

        void remove();
    }

    public void setBg(boolean isBg){
        this.isBg = isBg;
    }

    /**
     * Counts photos only, without the add tile; needs a non-null list.
     */
    public int getPostSize() {
        return photos.size();
    }

    /**
     * Logs the call, ignores a null intent and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
