/*
 * Asks the user to accept or refuse free mode and closes itself when a countdown of duration ends.
 * The three-argument constructor stores duration and position before building the views, and the
 * two-argument constructor alone builds nothing. show() starts the countdown and dismiss() cancels
 * it, so closing by button, back key or countdown end all stop the timer. A silenced user who taps
 * accept gets a toast and no message is sent.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.utils.CountDownView;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

/**
 * 接受或拒绝自由模式的对话框
 */

public class VoiceFreeStyleDialog extends SafeDialog implements Destroyable {

    public static final String TAG = "VoiceFreeStyleDialog";

    private TextView tvSeconds;
    private View btnSure;
    private View btnCancel;

    private CountDownView countDownView;

    //自动消失的时间
    private int duration;
    //存储position
    private int position;

    private Context mContext;

    /**
     * Builds no views or countdown, which is why show() and dismiss() check countDownView for
     * null.
     */
    public VoiceFreeStyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * duration must be set before init(), because initView passes it to CountDownView.
     */
    public VoiceFreeStyleDialog(Context context, int duration, int position) {
        this(context, R.style.DarkDialog);
        this.duration = duration;
        this.position = position;
        this.mContext = context;
        init();
    }

    private void init() {

        initView();

        initWindow();

        initListener();

    }

    private void initView() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_receive_freestyle, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }));
        setContentView(contentView);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        // Found through the dialog, which works once setContentView has run.
        tvSeconds = (TextView) findViewById(R.id.tv_seconds);

        // When the countdown ends it calls dismiss(), which also cancels the countdown.
        countDownView = new CountDownView(tvSeconds, duration, () -> {
            dismiss();
        });
        countDownView.setCountDownRule(R.string.room_timer_second);
    }

    private void initWindow() {

        int width = ScreenUtils.dip2px(360);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        int spacing = (int) (ScreenUtils.getScreenWidth() * 0.25f);

        if (ScreenUtils.getScreenWidth() - width > spacing) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        // Places the dialog near the bottom of the screen, 80dp up from the bottom edge.
        params.gravity = Gravity.BOTTOM;
        params.y = ScreenUtils.dip2px(80);

        getWindow().setAttributes(params);
    }

    private void initListener() {
        btnSure.setOnClickListener((v) -> {
            if(VoiceRoomDataSourceManager.getInstance().isSilence()){
                //禁言用户点击直接提醒，不发送消息
                ToastToolKit.showShort(R.string.str_silence_press_speak);
                return;
            }
            accept();
        });

        // Cancel sends the rejection; closing by back key or timeout sends neither message.
        btnCancel.setOnClickListener((v) -> {
            refuse();
        });
    }

    private void accept() {
        //发送接受自由模式的消息
        VoiceSocketHelper.acceptFreeMode();

        dismiss();
    }

    private void refuse() {
        VoiceSocketHelper.rejectFreeMode();

        dismiss();
    }

    @Override
    public void show() {
        // The countdown starts only after the dialog itself is showing.
        super.show();

        if (countDownView != null) {
            countDownView.start();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Cancels the countdown on every dismissal, including the one the countdown itself
        // triggers.
        if (countDownView != null) {
            countDownView.cancel();
        }
    }

    @Override
    protected void release() {
        // Drops the stored context when the dialog is released.
        mContext = null;
    }

    @Override
    public void destroy() {

    }
}
