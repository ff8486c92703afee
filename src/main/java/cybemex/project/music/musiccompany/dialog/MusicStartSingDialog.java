/*
 * Asks the user whether to start singing, with a countdown of duration seconds in tv_seconds that
 * dismisses the dialog when it ends. Accept sends a start-sing message over MusicSocketHelper when
 * PositionHelper.canSing() allows it, and refuse only closes. Both post a DismissEvent that makes
 * every other open instance close itself. Each instance registers on the default EventBus in init
 * and unregisters in dismiss. The countdown starts in show and is cancelled in dismiss.
 */
package cybemex.project.music.musiccompany.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.CountDownView;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包厢开始唱歌
 */

public class MusicStartSingDialog extends SafeDialog implements Destroyable {

    public static final String TAG = "VoiceFreeStyleDialog";

    private View btnSure;
    private View btnCancel;
    private CountDownView countDownView;
    private TextView tvSeconds;
    private TextView tvContent;

    private int duration;
    private int position;
    private Context mContext;

    /**
     * The chained constructor does not call init, so duration, position and mContext are set
     * before init reads them.
     */
    public MusicStartSingDialog(Context context, int duration, int position) {
        this(context, R.style.DarkDialog);
        this.duration = duration;
        this.position = position;
        this.mContext = context;
        init();
    }

    public MusicStartSingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        initView();
        initWindow();
        initListener();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_music_dialog_start_sing, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key is caught on the content view and goes through dismiss, which also stops
        // the countdown and unregisters from EventBus.
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(contentView);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        tvSeconds = findViewById(R.id.tv_seconds);
        tvContent = findViewById(R.id.tv_content);

        // The duration is inserted into the prompt text, so the message and the countdown show the
        // same number of seconds.
        tvContent.setText(MessageUtils.getString(R.string.str_music_start_sing_content, duration));
        // The lambda given to CountDownView dismisses the dialog; it counts on tvSeconds with
        // duration as its starting value.
        countDownView = new CountDownView(tvSeconds, duration
                , () -> {
            dismiss();
        });

        countDownView.setCountDownRule(R.string.room_timer_second);
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(380);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (ScreenUtils.getScreenWidth() - width > ScreenUtils.getScreenWidth() * 0.25f) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        params.gravity = Gravity.CENTER;
        // With centre gravity, a positive y moves the window 80dp below the screen's centre.
        params.y = ScreenUtils.dip2px(80);

        getWindow().setAttributes(params);
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> accept());
        btnCancel.setOnClickListener(v -> refuse());
    }

    private void accept() {
        // If the user may not sing, accepting sends nothing and acts like refusing.
        if (PositionHelper.canSing()) {
            MusicSocketHelper.INSTANCE.sendStartSing();
        }
        dismiss();
        // dismiss has already unregistered this instance, so the event reaches only other
        // registered instances.
        EventBus.getDefault().post(new DismissEvent());
    }

    private void refuse() {
        dismiss();
        EventBus.getDefault().post(new DismissEvent());
    }

    @Override
    public void show() {
        super.show();
        // The countdown begins only when the dialog is shown, not when it is built; after a
        // dismiss the field is null, so showing again does not restart it.
        if (countDownView != null) countDownView.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the field stops a later show from restarting the countdown and stops a second
        // dismiss from cancelling it again.
        if (countDownView != null) {
            countDownView.cancel();
            countDownView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void release() {
        mContext = null;
    }

    /**
     * MAIN delivery runs dismiss on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissEvent(DismissEvent event) {
        dismiss();
    }

    @Override
    public void destroy() {

    }

    /**
     * A private event type, so only this class's subscriber method matches it.
     */
    private class DismissEvent {

    }
}
