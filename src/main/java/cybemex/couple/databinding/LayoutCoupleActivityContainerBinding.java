/*
 * Wraps layout_couple_activity_container, whose FrameLayout root is itself exposed as container.
 * bind looks up no children, so it cannot hit a missing id and only rejects a null or
 * non-FrameLayout root.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

/**
 * 爱的界面容器
 */

public final class LayoutCoupleActivityContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleActivityContainerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    public static LayoutCoupleActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params; attaching happens solely via addView, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_couple_activity_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleActivityContainerBinding bind(@NonNull View rootView) {
        // An explicit null check, since no id lookup runs here that would otherwise fail on a null
        // root first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // container is the root cast once more, so getRoot() and container return the same
        // FrameLayout object.
        FrameLayout container = (FrameLayout) rootView;

        return new LayoutCoupleActivityContainerBinding((FrameLayout) rootView, container);
    }
}
