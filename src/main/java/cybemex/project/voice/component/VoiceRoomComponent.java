/*
 * Lazily inflates the voice-room layout into the given container and wraps it in a VoiceRoomView,
 * forwarding lifecycle, activity results and connection states to it. Audio and game socket states
 * are cached, so they can be set before init() and are replayed once the view exists. release()
 * removes the view and clears the init flag, which lets init() build a fresh view later.
 */
package cybemex.project.voice.component;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.R;
import com.mirezo.action.Action;

import java.util.List;

public class VoiceRoomComponent implements VoiceRoomUIComponent {

    /**
     * Guards init() and release() so that repeated calls do nothing until the state flips.
     */
    private boolean isInit = false;
    private ViewGroup mContainerView;
    private VoiceRoomView mVoiceRoomView;
    /**
     * These hold the latest states even before init, so init() can apply them to the new view.
     */
    private boolean audioConnnect = false;
    private boolean socketConnect = false;

    public VoiceRoomComponent(ViewGroup viewGroup) {
        this.mContainerView = viewGroup;
    }

    @Override
    public void init() {
        if (isInit) return;
        isInit = true;
        // Clears the container first, so that only the freshly inflated room layout remains in it.
        mContainerView.removeAllViews();
        View contextView = initRoomView();
        mContainerView.addView(contextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVoiceRoomView = new VoiceRoomView(contextView);
        // Replays the cached connection states now that the view context exists.
        changeAudioSocketConnectedState(audioConnnect);
        changeGameSocketConnectedState(socketConnect);
    }

    private View initRoomView() {
        return View.inflate(mContainerView.getContext(), R.layout.layout_voice_room, null);
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void changeAudioSocketConnectedState(boolean newConnectState) {
        this.audioConnnect = newConnectState;
        if (isInit()) {
            mVoiceRoomView.getViewContext().setMAudioConnected(audioConnnect);
            // The audio connection state is also passed to setWedding.
            mVoiceRoomView.setWedding(audioConnnect);
        }
    }

    @Override
    public void changeGameSocketConnectedState(boolean newConnectState) {
        this.socketConnect = newConnectState;
        if (isInit()) {
            mVoiceRoomView.getViewContext().setMSocketConnected(socketConnect);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (isInit()) {
            // Needs the container's context to be a FragmentActivity, or the cast throws. The
            // result is forwarded to every fragment in its support fragment manager.
            FragmentActivity attachFrgmentActivity = (FragmentActivity) mContainerView.getContext();
            if (attachFrgmentActivity != null) {
                List<Fragment> fragments = attachFrgmentActivity.getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        fragment.onActivityResult(requestCode, resultCode, result);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (mVoiceRoomView != null) {
            mVoiceRoomView.onResume();
        }
    }

    @Override
    public void onPause() {

    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // The host's onStop is what pauses the room view. The host's onPause does nothing.
        if (mVoiceRoomView != null) {
            mVoiceRoomView.onPause();
        }
    }

    @Override
    public void restoreMessage() {
    }

    @Override
    public void updateMasterUI() {
    }

    @Override
    public void release() {
        if (!isInit) return;
        mContainerView.removeAllViews();
        // The view is released through the null-checked helper, then dropped, and the flag is
        // cleared so init() can run again.
        invokeVoiceRoomView((mVoiceRoomView) -> {
            mVoiceRoomView.release();
        });
        mVoiceRoomView = null;
        isInit = false;
    }

    private void invokeVoiceRoomView(Action<VoiceRoomView> action) {
        if (mVoiceRoomView != null && action != null) {
            action.func(mVoiceRoomView);
        }
    }

    public void initPkView(boolean isPking) {
        if (mVoiceRoomView != null) {
            mVoiceRoomView.refreshPKInfo(isPking);
        }
    }


    /**
     * Unlike initPkView, this does not check for null, so init() must have run and release() must
     * not have run.
     */
    public void hideUI() {
        mVoiceRoomView.hideUI();
    }
}
