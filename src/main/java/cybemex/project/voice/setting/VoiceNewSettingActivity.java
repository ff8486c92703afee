/*
 * Wires a view and a presenter for the settings page. onCreate builds the view over the layout
 * root, attaches the presenter to it and fires the first render through initIntent. Results from
 * pages started here come back in onActivityResult and go to the view as a background intent.
 * onDestroy detaches the presenter before the view, the reverse of the order they were attached
 * in.
 */
package cybemex.project.voice.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.R;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.voice.presenter.VoiceNewSettingPresenter;
import cybemex.project.voice.view.VoiceNewSettingViewImpl;
import cybemex.project.voice.view.intentmodel.VoiceSettingBackgroundIntent;

/**
 * The voice room's settings page, opened from the room title by the master and managers.
 */
public class VoiceNewSettingActivity extends SafeActivity {

    private VoiceNewSettingViewImpl mSettingView;
    private VoiceNewSettingPresenter mSettingPresenter;

    public static void Launch(Context context) {
        context.startActivity(new Intent(context, VoiceNewSettingActivity.class));
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_new_setting);
        mSettingView = new VoiceNewSettingViewImpl(findViewById(R.id.voice_setting_root));
        mSettingView.attach(this);
        mSettingPresenter = new VoiceNewSettingPresenter(this);
        mSettingPresenter.attachView(mSettingView);
        // Sent only after attachView has run, so the presenter is already attached when the first
        // intent arrives.
        mSettingView.initIntent().setValue(EmptyRenderIntent.EMPTY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, whatever its request or result code. The receiver
        // decides which ones carry a picked background.
        mSettingView.updateBackGround().setValue(new VoiceSettingBackgroundIntent(requestCode, resultCode, data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSettingPresenter.detachView();
        mSettingView.detach(this);
    }
}
