/*
 * Hosts the guest decoration screen by wiring VoiceGuestDecorPresenter to a
 * VoiceGuestDecorViewImpl built on the container view. It drives the view by setting one
 * GuestDecorRenderIntent. The type comes from the launch intent. The request flag is false on
 * create and set to true on back press, just before the activity finishes.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.BaseRoomActivity;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.fmroom.view.intentmodel.GuestDecorRenderIntent;
import cybemex.project.voice.presenter.VoiceGuestDecorPresenter;
import cybemex.project.voice.view.IVoiceGuestDecorView;
import cybemex.project.voice.view.VoiceGuestDecorViewImpl;

public class VoiceGuestDecorActivity extends BaseRoomActivity {

    private static final String TAG = "FMGuestDecorActivity";

    private VoiceGuestDecorPresenter voiceGuestDecorPresenter;
    private IVoiceGuestDecorView voiceGuestDecorView;

    /**
     * A single object is reused: onBackPressed mutates it and sets it again instead of creating a
     * new one.
     */
    private GuestDecorRenderIntent mIntent = new GuestDecorRenderIntent();

    public static void Launch(Context context, String type) {
        Intent intent = new Intent(context, VoiceGuestDecorActivity.class);
        IntentDataHelper.setType(intent, type);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.layout_activity_guest_decor);
        voiceGuestDecorPresenter = new VoiceGuestDecorPresenter();
        voiceGuestDecorView = new VoiceGuestDecorViewImpl(findViewById(R.id.container));
        // The presenter's attachView takes the concrete implementation, hence the cast.
        voiceGuestDecorPresenter.attachView((VoiceGuestDecorViewImpl) voiceGuestDecorView);
        mIntent.type = IntentDataHelper.getType(getIntent());
        mIntent.request = false;
        voiceGuestDecorView.renderSelectIntent().setValue(mIntent);
        voiceGuestDecorView.backClickListener(view -> {
            finish();
        });
    }

    private void initWindow() {
        // Turns the screen on and dismisses the keyguard while this window shows. The layout then
        // extends under the transparent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached only after the base class has finished its own cleanup.
        voiceGuestDecorPresenter.detachView();
    }

    @Override
    public void onBackPressed() {
        // The view receives request=true before super.onBackPressed starts finishing the activity.
        mIntent.request = true;
        voiceGuestDecorView.renderSelectIntent().setValue(mIntent);
        super.onBackPressed();
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
