/*
 * Read-only photo wall adapter that shows each image URL in the list as a tile. Tapping a tile
 * opens PictureBrowseActivity with the whole list and the tapped index. The isDynamic flag passed
 * to the constructor chooses between two item layouts. Both layouts carry add and delete controls,
 * which this adapter always hides.
 */
package com.cybemex.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.picture.ImageLoader;
import com.cybemex.family.R;

import java.util.ArrayList;

import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.utils.IntentDataHelper;

public class PhotoWallAdapter extends RecyclerView.Adapter<PhotoWallAdapter.ViewHolder> {

    private ArrayList<String> photos;
    private final Context mContext;
    /**
     * Used only in onCreateViewHolder, so the layout is fixed for the adapter's lifetime.
     */
    private boolean isDynamic;

    public PhotoWallAdapter(Context context, ArrayList<String> list, boolean isDynamic) {
        this.mContext = context;
        photos = list;
        this.isDynamic = isDynamic;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (isDynamic) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_photo_dynamic_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_photo_wall_item, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every bind resets visibility because holders are recycled. Delete and add stay hidden,
        // so the wall cannot be edited here.
        holder.delete.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.add.setVisibility(View.GONE);
        String photo = photos.get(position);
        ImageLoader.load(holder.image.getContext(), photo, holder.image, R.mipmap.dialog_loading_img);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PictureBrowseActivity.class);
            IntentDataHelper.setImageList(intent, photos);
            // The index is the position captured at bind time. The full list is passed so the
            // browser can page through it.
            IntentDataHelper.setImageCurPosition(intent, position);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (photos != null) {
            return photos.size();
        }
        return 0;
    }

    /**
     * No notify call here, so the caller must call notifyDataSetChanged for the new list to
     * appear.
     */
    public void setData(ArrayList<String> photos) {
        this.photos = photos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final View add;
        private final View delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.photo_image);
            delete = itemView.findViewById(R.id.photo_delete);
            add = itemView.findViewById(R.id.photo_add);
        }
    }

}
