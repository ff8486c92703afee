/*
 * Wraps one RecyclerView row and offers chained setters that bind text, images, visibility and
 * click handlers to child views by id. Every child setter goes through findChildViewById, which
 * looks a view up once and keeps it in a per-holder SparseArray, so repeated binds of a recycled
 * row skip the tree search. Click listeners report the holder's position at click time, not at
 * bind time.
 */
package cybemex.project.voice.basic;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

public class BasicViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps a view id to its child view inside itemView; entries are added lazily and never
     * removed.
     */
    private SparseArray<View> childViewSet = new SparseArray<>();

    public BasicViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null listener leaves any earlier listener on itemView in place.
     */
    public BasicViewHolder setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            itemView.setOnClickListener(v -> onItemClickListener.onItemClick(itemView, getPosition()));
        }
        return this;
    }


    public BasicViewHolder setOnChildClickListener(int id, OnItemClickListener onItemClickListener) {

        View target = findChildViewById(id);

        if (target != null && onItemClickListener != null) {
            // The lambda passes the child view, not the row, so one listener can tell which child
            // was tapped.
            target.setOnClickListener(v -> onItemClickListener.onItemClick(target, getPosition()));
        }

        return this;
    }

    /**
     * The id must name a TextView; any other view type fails the cast with ClassCastException, and
     * an unknown id throws from findChildViewById.
     */
    public BasicViewHolder setText(int id, @StringRes int resid) {

        ((TextView) findChildViewById(id)).setText(resid);

        return this;
    }

    public BasicViewHolder setText(int id, CharSequence text) {

        ((TextView) findChildViewById(id)).setText(text);

        return this;
    }

    public BasicViewHolder setImage(int id, @DrawableRes int drawableRes) {

        ((ImageView) findChildViewById(id)).setImageResource(drawableRes);

        return this;
    }

    public BasicViewHolder setImage(int id, Bitmap bitmap) {

        ((ImageView) findChildViewById(id)).setImageBitmap(bitmap);

        return this;
    }

    public BasicViewHolder setVisibility(int id, int visibility) {

        findChildViewById(id).setVisibility(visibility);

        return this;
    }

    public BasicViewHolder setVisibility(int visibility) {

        itemView.setVisibility(visibility);

        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findChildViewById(int id) {
        View view = childViewSet.get(id);

        // A lookup that finds nothing stores null, so a missing id is searched again on each call
        // and then rejected below.
        if (view == null) {
            view = itemView.findViewById(id);
            childViewSet.put(id, view);
        }

        if (view == null) {
            throw new IllegalArgumentException("invalid view id,please make sure the id you passed in the current layout!");
        }

        return (T) view;
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
