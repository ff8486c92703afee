package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.login.R;
import com.cybemex.login.view.LoginOtherView;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnFbLogin;

  @NonNull
  public final Button btnIdLogin;

  @NonNull
  public final FrameLayout flLoginRoot;

  @NonNull
  public final LoginOtherView loginOtherView;

  @NonNull
  public final VideoView videoView;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnFbLogin,
      @NonNull Button btnIdLogin, @NonNull FrameLayout flLoginRoot,
      @NonNull LoginOtherView loginOtherView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnFbLogin = btnFbLogin;
    this.btnIdLogin = btnIdLogin;
    this.flLoginRoot = flLoginRoot;
    this.loginOtherView = loginOtherView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_fb_login;
      Button btnFbLogin = rootView.findViewById(id);
      if (btnFbLogin == null) {
        break missingId;
      }

      id = R.id.btn_id_login;
      Button btnIdLogin = rootView.findViewById(id);
      if (btnIdLogin == null) {
        break missingId;
      }

      id = R.id.fl_login_root;
      FrameLayout flLoginRoot = rootView.findViewById(id);
      if (flLoginRoot == null) {
        break missingId;
      }

      id = R.id.login_other_view;
      LoginOtherView loginOtherView = rootView.findViewById(id);
      if (loginOtherView == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityLoginBinding((FrameLayout) rootView, btnFbLogin, btnIdLogin, flLoginRoot,
          loginOtherView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
