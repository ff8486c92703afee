package cybemex.project.fmroom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirezo.action.Destroyable;

import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.engine.context.IFMRoomContext;

/**
 * A page of the FM room. It finds the room's context through the activity's FMRoomContextWrapper
 * when attached, inflates getLayoutId() and hands the new view to onInit.
 */
public abstract class FMRoomBaseFragment extends SafeFragment implements Destroyable {

    protected IFMRoomContext mFmRoomContext;

    public IFMRoomContext getMFmRoomContext() {
        return mFmRoomContext;
    }

    public abstract int getLayoutId();

    /** Called with the page's view as soon as it is inflated. */
    public void onInit(View view) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mFmRoomContext = FMRoomContextWrapper.getFMRoomContext(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        onInit(view);
        return view;
    }

    /** Releases what the page holds when the room's pages are dropped. */
    @Override
    public void destroy() {
    }
}
