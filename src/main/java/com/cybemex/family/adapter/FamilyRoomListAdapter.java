/*
 * Lists a family's rooms in rows of layout_family_room_list_item, in one of two modes chosen by
 * the render data given to refresh. Setting mode adds a link or unlink button and a main-room
 * marker to each row, driven by attached_group. When that mode has no rooms, it shows an
 * empty-state message in a TextView the caller supplies. add appends later pages and counts them
 * in mPage. Taps on a cover or on the set-main button report the row's adapter position to the
 * ButtonInterface set through onItemClick or selectOnclick.
 */
package com.cybemex.family.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;
import com.cybemex.family.R;
import com.cybemex.family.render.FamilyRoomListViewRenderData;
import com.mirezo.ToolKit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.family.model.FamilyRoom;
import cybemex.project.common.utils.MessageUtils;

public class FamilyRoomListAdapter extends RecyclerView.Adapter<FamilyRoomListAdapter.FamilyOwnRoomListItemViewHolder> {

    private List<FamilyRoom> mData = new ArrayList<>();
    /**
     * Starts at 1 and grows by one for each non-empty add, so after two such adds getPage returns
     * 3.
     */
    private int mPage = 1;
    private ButtonInterface mInterRoom;
    private ButtonInterface mSetMain;
    /**
     * True only after refresh with setting render data; render checks it for every row.
     */
    private boolean mIsSetting;

    public void refresh(FamilyRoomListViewRenderData viewRenderData, TextView signal) {
        // Render data of any other type leaves the list, the mode and the signal view unchanged.
        if (viewRenderData instanceof FamilyRoomListViewRenderData.FamilyForSettingRoomInfoViewRenderData) {
            // The rooms list from the render data is used directly, so add later appends to that
            // same list.
            mData = ((FamilyRoomListViewRenderData.FamilyForSettingRoomInfoViewRenderData) viewRenderData).getRooms();
            mIsSetting = true;
            if (ToolKit.isEmpty(mData)) {
                signal.setVisibility(View.VISIBLE);
                signal.setText(R.string.string_room_introduce);
                Drawable drawable = signal.getContext().getResources().getDrawable(R.mipmap.ico_family_no_room);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; without bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                signal.setCompoundDrawables(null, drawable, null, null);
                notifyDataSetChanged();
            } else {
                signal.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        } else if (viewRenderData instanceof FamilyRoomListViewRenderData.FamilyRoomInfoViewRenderData) {
            mData = ((FamilyRoomListViewRenderData.FamilyRoomInfoViewRenderData) viewRenderData).getRooms();
            mIsSetting = false;
            signal.setVisibility(View.GONE);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only this row; position must lie within the list or get throws
     * IndexOutOfBoundsException, and a null room there is skipped.
     */
    public void refreshItem(int position, boolean isSelect) {
        if (mData.get(position) != null) {
            mData.get(position).attached_group = isSelect;
            notifyItemChanged(position);
        }
    }

    public void add(List<FamilyRoom> data) {
        // A page that ToolKit.isEmpty reports as empty changes neither mPage nor the list.
        if (!ToolKit.isEmpty(data)) {
            mPage = mPage + 1;
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FamilyRoom> getData() {
        return mData;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ButtonInterface {
        void onclick(int position);
    }

    /**
     * Sets the callback for taps on a room's cover; selectOnclick below sets the one for the link
     * button.
     */
    public void onItemClick(ButtonInterface click) {
        mInterRoom = click;
    }

    public void selectOnclick(ButtonInterface click) {
        mSetMain = click;
    }

    @NonNull
    @Override
    public FamilyOwnRoomListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FamilyOwnRoomListItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_family_room_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyOwnRoomListItemViewHolder familyOwnRoomListItemViewHolder, int i) {
        FamilyRoom bean = mData.get(i);

        // Null rooms are counted as rows but not rendered.
        if (bean != null) {
            familyOwnRoomListItemViewHolder.render(bean);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public FamilyRoom getItem(int position) {
        return mData.get(position);
    }

    class FamilyOwnRoomListItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView roomCover;
        private TextView roomId;
        private TextView roomGameType;
        private TextView like, popular, people, level;
        private TextView name;
        private ImageView roomIcon;
        private TextView setMain;
        private View mainRoom;

        FamilyOwnRoomListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            roomCover = itemView.findViewById(R.id.room_cover);
            roomId = itemView.findViewById(R.id.room_id);
            roomGameType = itemView.findViewById(R.id.room_game_type);
            like = itemView.findViewById(R.id.room_like);
            popular = itemView.findViewById(R.id.room_popular);
            people = itemView.findViewById(R.id.room_people);
            level = itemView.findViewById(R.id.room_level);
            roomIcon = itemView.findViewById(R.id.room_voice_type);
            mainRoom = itemView.findViewById(R.id.main_room);
            setMain = itemView.findViewById(R.id.set_main);
            name = itemView.findViewById(R.id.name);
        }

        public void render(FamilyRoom info) {
            int coverRes = R.drawable.js_resources_imgs_voice_defaulticon_default_header_ic;
            // Rooms whose level is fm or audio keep the default header cover; every other level
            // uses the werewolf cover and icon.
            if (TextUtils.equals(info.level, "fm") || TextUtils.equals(info.level, "audio")) {
                // the icon for voice rooms is looked up by child type
                try {
                    // The drawable name is built from child_type. For child_type "x" it looks up
                    // the field js_resources_imgs_voice_defaulticon_ic_x. If no such field exists,
                    // the exception is printed and the icon is left empty.
                    roomIcon.setImageDrawable(null);
                    String resStr = "js_resources_imgs_voice_defaulticon_ic_" + info.child_type;
                    Field field = R.drawable.class.getField(resStr);
                    int icon = field.getInt(null);
                    roomIcon.setImageResource(icon);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                coverRes = R.drawable.js_resources_imgs_voice_defaulticon_werewolf_cover;
                roomIcon.setImageResource(R.drawable.js_resources_imgs_ic_type_werewolf);
            }
            // The cover URL takes priority; info.image is used only when cover is null or its url
            // is empty. Both loads pass a 145 by 145 size and the cover drawable chosen above.
            if (info.cover != null && !TextUtils.isEmpty(info.cover.url)) {
                PicassoUtils.loadImage(roomCover.getContext(), info.cover.url, roomCover, 145, 145, coverRes);
            } else {
                PicassoUtils.loadImage(roomCover.getContext(), info.image, roomCover, 145, 145, coverRes);
            }
            roomId.setText(info.room_id);
            roomGameType.setText(info.type_name);
            people.setText(MessageUtils.getString(R.string.string_family_room_people, info.userCount));
            // For lv 3 the text is Lv.3.
            level.setText("Lv." + info.lv);
            if (info.info != null) {
                like.setText(String.valueOf(info.info.like));
                popular.setText(String.valueOf(info.info.pop));
            }
            // In setting mode the button text, its background and the main-room marker follow
            // attached_group, which refreshItem toggles; outside setting mode both views are
            // hidden.
            if (mIsSetting == true) {
                if (info.attached_group) {
                    setMain.setText(R.string.string_family_room_unlink);
                    setMain.setBackgroundResource(R.drawable.drawable_family_room_unlink);
                    setMain.setVisibility(View.VISIBLE);
                    mainRoom.setVisibility(View.VISIBLE);
                } else {
                    setMain.setText(R.string.string_family_room_link);
                    setMain.setBackgroundResource(R.drawable.drawable_family_room_link);
                    setMain.setVisibility(View.VISIBLE);
                    mainRoom.setVisibility(View.GONE);
                }
            } else {
                setMain.setVisibility(View.GONE);
                mainRoom.setVisibility(View.GONE);
            }
            // Rooms without a title show their room id as the name.
            if (TextUtils.isEmpty(info.title)) {
                name.setText(info.room_id);
            } else {
                name.setText(info.title);
            }
            // The callback fields are read at tap time, so callbacks set after binding still
            // apply; getAdapterPosition is also taken then and is RecyclerView.NO_POSITION if the
            // row is no longer bound.
            roomCover.setOnClickListener(view -> {
                if (mInterRoom != null) {
                    mInterRoom.onclick(getAdapterPosition());
                }
            });
            setMain.setOnClickListener(view -> {
                if (mSetMain != null) {
                    mSetMain.onclick(getAdapterPosition());
                }
            });
        }
    }
}
