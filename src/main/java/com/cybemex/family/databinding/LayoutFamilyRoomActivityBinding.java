/*
 * Binds the layout_family_room_activity layout, whose root is a LinearLayout, to typed fields for
 * a back image, a title FrameLayout, a result text view and a room RecyclerView. The inflate
 * overloads inflate without attaching, optionally add the root to the parent, and delegate to
 * bind. bind checks that each required child exists, in a fixed order, and throws on the first
 * missing one. The container field is the root itself, not a child.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutFamilyRoomActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * The same object as rootView, because bind assigns it from the root without a lookup, so
   * container and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout llSettingTitle;

  @NonNull
  public final TextView result;

  @NonNull
  public final RecyclerView roomList;

  private LayoutFamilyRoomActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout container, @NonNull FrameLayout llSettingTitle,
      @NonNull TextView result, @NonNull RecyclerView roomList) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.llSettingTitle = llSettingTitle;
    this.result = result;
    this.roomList = roomList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyRoomActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyRoomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so inflation never attaches. Attaching happens below only when asked, and a
    // null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.layout_family_room_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyRoomActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // No lookup and no null check happen here, so id still holds R.id.back. container can never
      // be named as the missing view, and the cast fails if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ll_setting_title;
      FrameLayout llSettingTitle = rootView.findViewById(id);
      if (llSettingTitle == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = rootView.findViewById(id);
      if (result == null) {
        break missingId;
      }

      id = R.id.room_list;
      RecyclerView roomList = rootView.findViewById(id);
      if (roomList == null) {
        break missingId;
      }

      return new LayoutFamilyRoomActivityBinding((LinearLayout) rootView, back, container,
          llSettingTitle, result, roomList);
    }
    // Example: if room_list is absent, the break at that step leaves id equal to R.id.room_list,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
