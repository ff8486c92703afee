/*
 * Binds the layout_family_room_list_item layout, whose root is a ConstraintLayout, to thirteen
 * typed child fields for a room's cover, name, ID, level, likes, people, popularity, game type,
 * voice type, main-room markers and bottom container. Both inflate overloads inflate without
 * attaching, optionally attach by hand, and call bind, which callers can also use on a view they
 * inflated themselves. bind looks up every child once, in a fixed order, and only then builds the
 * object. The first ID not found stops the lookups and is named in a NullPointerException, so a
 * returned instance never holds a null field.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.view.CornerShapeLayout;

public final class LayoutFamilyRoomListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CornerShapeLayout bottomContainer;

  /**
   * Found by ID lookup, not taken from the root. findViewById also checks the root's own ID, so if
   * the root carries R.id.item this is the same object as rootView; otherwise it is a descendant.
   */
  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final LinearLayout mainRoom;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView roomCover;

  @NonNull
  public final TextView roomGameType;

  @NonNull
  public final TextView roomId;

  @NonNull
  public final TextView roomLevel;

  @NonNull
  public final TextView roomLike;

  @NonNull
  public final TextView roomPeople;

  @NonNull
  public final TextView roomPopular;

  @NonNull
  public final ImageView roomVoiceType;

  @NonNull
  public final TextView setMain;

  /**
   * Private, so instances come only from bind after every view has been found. Many parameters
   * share the TextView type, so their order must match the call in bind exactly, or views end up
   * in the wrong fields with no error.
   */
  private LayoutFamilyRoomListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CornerShapeLayout bottomContainer, @NonNull ConstraintLayout item,
      @NonNull LinearLayout mainRoom, @NonNull TextView name, @NonNull ImageView roomCover,
      @NonNull TextView roomGameType, @NonNull TextView roomId, @NonNull TextView roomLevel,
      @NonNull TextView roomLike, @NonNull TextView roomPeople, @NonNull TextView roomPopular,
      @NonNull ImageView roomVoiceType, @NonNull TextView setMain) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.item = item;
    this.mainRoom = mainRoom;
    this.name = name;
    this.roomCover = roomCover;
    this.roomGameType = roomGameType;
    this.roomId = roomId;
    this.roomLevel = roomLevel;
    this.roomLike = roomLike;
    this.roomPeople = roomPeople;
    this.roomPopular = roomPopular;
    this.roomVoiceType = roomVoiceType;
    this.setMain = setMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyRoomListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyRoomListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The parent only supplies layout params, and when attachToParent is
    // true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.layout_family_room_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyRoomListItemBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup and read after the labelled block, so it always names
    // the lookup that caused the break.
    int id;
    missingId: {
      // Lookups run in this order. When several IDs are missing, only the first one in this
      // sequence is reported.
      id = R.id.bottom_container;
      CornerShapeLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.item;
      ConstraintLayout item = rootView.findViewById(id);
      if (item == null) {
        break missingId;
      }

      id = R.id.main_room;
      LinearLayout mainRoom = rootView.findViewById(id);
      if (mainRoom == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.room_cover;
      ImageView roomCover = rootView.findViewById(id);
      if (roomCover == null) {
        break missingId;
      }

      id = R.id.room_game_type;
      TextView roomGameType = rootView.findViewById(id);
      if (roomGameType == null) {
        break missingId;
      }

      id = R.id.room_id;
      TextView roomId = rootView.findViewById(id);
      if (roomId == null) {
        break missingId;
      }

      id = R.id.room_level;
      TextView roomLevel = rootView.findViewById(id);
      if (roomLevel == null) {
        break missingId;
      }

      id = R.id.room_like;
      TextView roomLike = rootView.findViewById(id);
      if (roomLike == null) {
        break missingId;
      }

      id = R.id.room_people;
      TextView roomPeople = rootView.findViewById(id);
      if (roomPeople == null) {
        break missingId;
      }

      id = R.id.room_popular;
      TextView roomPopular = rootView.findViewById(id);
      if (roomPopular == null) {
        break missingId;
      }

      id = R.id.room_voice_type;
      ImageView roomVoiceType = rootView.findViewById(id);
      if (roomVoiceType == null) {
        break missingId;
      }

      // Last lookup. Passing it means all thirteen child IDs resolved under rootView.
      id = R.id.set_main;
      TextView setMain = rootView.findViewById(id);
      if (setMain == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all lookups succeed, so a wrong root type
      // surfaces here as ClassCastException, not as a missing-view error.
      return new LayoutFamilyRoomListItemBinding((ConstraintLayout) rootView, bottomContainer, item,
          mainRoom, name, roomCover, roomGameType, roomId, roomLevel, roomLike, roomPeople,
          roomPopular, roomVoiceType, setMain);
    }
    // Example: if room_level and room_like are both absent, the break happens at room_level, id
    // equals R.id.room_level, and the message ends with that resource name. room_like is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
