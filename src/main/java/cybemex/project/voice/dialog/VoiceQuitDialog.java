/*
 * Offers three ways out of the voice room: switch to a small window, quit the room, or cancel.
 * Construction inflates the layout, sizes the window and wires the clicks. Callers register their
 * callbacks afterwards through the two setters, and these are read only at click time, so setting
 * them after construction works. Each action row calls its callback only if one is set, and it
 * dismisses the dialog either way.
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

public class VoiceQuitDialog extends SafeDialog implements Destroyable {

    private Context mContext;

    private View llInSmallWindow;
    private View llQuitRoom;
    private View btnCancel;

    /**
     * Optional callbacks; while one is null, its row only closes the dialog.
     */
    private OnInSmallWindowClickedListener onInSamllWindowClickedListener;
    private OnQuitRoomClickedListener onQuitRoomClickedListener;

    public VoiceQuitDialog(Context context) {
        this(context, R.style.radius_dialog);
    }

    public VoiceQuitDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_quit_choose, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key closes the dialog and is consumed; other keys pass on to normal handling.
        contentView.setOnKeyListener((v, _keyCode, _event) -> {
            if (_keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(contentView);

        llInSmallWindow = contentView.findViewById(R.id.ll_voice_small_window);
        llQuitRoom = contentView.findViewById(R.id.ll_voice_quit_room);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

    }

    private void initWindow() {
        // Width is 380dp when that leaves more than a quarter of the screen width free, otherwise
        // 95% of the screen width. On a 1080px screen where 380dp is 950px, 130 > 270 fails and
        // the width is 1026.
        int flagWidth = ScreenUtils.dip2px(380);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float flagPercentage = 0.25f;
        int flagPx = (int) (ScreenUtils.getScreenWidth() * flagPercentage);
        if (ScreenUtils.getScreenWidth() - flagWidth > flagPx) {
            params.width = flagWidth;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initListener() {
        llInSmallWindow.setOnClickListener((v) -> {
            // The callback runs before dismiss, so it is called while this dialog is still
            // showing.
            if (onInSamllWindowClickedListener != null) {
                onInSamllWindowClickedListener.onInSmallWindowClicked();
            }
            dismiss();
        });

        llQuitRoom.setOnClickListener((v) -> {
            if (onQuitRoomClickedListener != null) {
                onQuitRoomClickedListener.onQuitRoomClicked();
            }
            dismiss();
        });

        btnCancel.setOnClickListener((v -> dismiss()));
    }

    @Override
    protected void release() {

    }

    @Override
    public void destroy() {

    }

    //点击进入小窗回调
    public interface OnInSmallWindowClickedListener {
        void onInSmallWindowClicked();
    }

    public void setOnInSamllWindowClickedListener(OnInSmallWindowClickedListener onInSamllWindowClickedListener) {
        this.onInSamllWindowClickedListener = onInSamllWindowClickedListener;
    }

    //点击退出房间回调
    public interface OnQuitRoomClickedListener {
        void onQuitRoomClicked();
    }

    public void setOnQuitRoomClickedListener(OnQuitRoomClickedListener onQuitRoomClickedListener) {
        this.onQuitRoomClickedListener = onQuitRoomClickedListener;
    }
}
