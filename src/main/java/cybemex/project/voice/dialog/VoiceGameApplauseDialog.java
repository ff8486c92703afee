/*
 * Shows a confirm/cancel dialog for applause. The sure button calls the optional
 * OnOkClickedListener and then closes, while cancel and the back key close without calling it. The
 * window width is chosen at construction, and since no gravity is set, the position comes from the
 * theme.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import cybemex.project.common.dialog.SafeDialog;

/**
 * 鼓掌
 */
public class VoiceGameApplauseDialog extends SafeDialog implements Destroyable {

    private Context mContext;

    private View btnSure;

    private View btnCancel;

    /**
     * Null until setOnOkClickedListener is called; with no listener, the sure button just closes
     * the dialog.
     */
    private OnOkClickedListener onOkClickedListener;

    public VoiceGameApplauseDialog(Context context) {
        this(context,R.style.radius_dialog);
    }

    public VoiceGameApplauseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;

        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }



    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_applause,null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                dismiss();
                return true;
            }
            return false;
        });

        setContentView(contentView);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
    }

    private void initWindow() {
        // If dip2px(380f) leaves more than a quarter of the screen width spare, that value is the
        // width; otherwise the width is 95% of the screen. For example, a 1000 px screen with a
        // 760 px dialog leaves 240, which is not over 250, so the width is 950.
        int dialogWidth = ScreenUtils.dip2px(380f);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        int threshold = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - dialogWidth) > threshold) {
            lp.width = dialogWidth;
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        getWindow().setAttributes(lp);
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> {
            if(onOkClickedListener != null){
                onOkClickedListener.onOkClicked();
            }

            dismiss();
        });

        btnCancel.setOnClickListener((v -> {
            dismiss();
        }));
    }

    public interface OnOkClickedListener{
        void onOkClicked();
    }

    public void setOnOkClickedListener(OnOkClickedListener listener){
        this.onOkClickedListener = listener;
    }

    /**
     * Both lifecycle hooks are empty, so no listener or reference is cleared here.
     */
    @Override
    public void destroy() {

    }

    @Override
    protected void release() {

    }
}
