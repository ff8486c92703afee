/*
 * Dialog that lets the user accept or reject a friend request from one user id. The constructor
 * inflates the layout, sizes the window and then wires the buttons. Each button starts an
 * asynchronous ApiManager call and closes the dialog at once, without waiting for the reply. The
 * reply is posted to the UI thread. On success it notifies the optional refresh listener, and on
 * failure it shows the returned text as a toast. Accepting also sends an add-friend action through
 * UnifiedBridgeHelper.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.union.UnifiedBridgeHelper;

public class AgreeFriendRequestDialog extends SafeDialog {

    private String mUserId;
    private View tvAccept;
    private View tvReject;
    private OnRefreshListener listener;

    private Context mContext;

    public AgreeFriendRequestDialog(Context context, String userId) {
        super(context, R.style.DarkDialog);
        mContext = context;
        mUserId = userId;
        // initListener must run after initView, because it attaches listeners to the button views
        // that initView looks up.
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        tvAccept.setOnClickListener(v -> {
            // The dialog is closed just below, before this reply arrives, so the callback touches
            // only the listener, the bridge and toasts, not the dialog's views.
            ApiManager.AcceptFriend(mUserId, (result, ex) -> {
                UIActuator.post(() -> {
                    if (ex == null) {
                        if (listener != null) {
                            listener.onRefreshData();
                        }

                        UnifiedBridgeHelper.SendAddFriendAction(mUserId);

                    } else {
                        // On failure the result string itself is used as the user-facing message.
                        ToastToolKit.showShort(result);
                    }
                });
            });
            dismiss();
        });

        tvReject.setOnClickListener(v -> {
            ApiManager.RefuseFriend(mUserId, (result, ex) -> {
                UIActuator.post(() -> {
                    if (ex == null) {
                        if (listener != null) {
                            listener.onRefreshData();
                        }
                    } else {
                        ToastToolKit.showShort(result);
                    }
                });
            });
            dismiss();
        });

    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int difWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        // The fixed 360dp width is used only when more than a quarter of the screen is left over;
        // otherwise the width is 95% of the screen. Example: if 360dp is 1080px on a 1440px
        // screen, the leftover is 360 and a quarter is 360; 360 > 360 is false, so the width
        // becomes 1368px.
        if (ScreenUtils.getScreenWidth() - width > difWidth) {
            attributes.width = width;
        } else {
            attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_agree_friend_request, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The back key closes the dialog through the content view's key listener, which is why the
        // view is made focusable above.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);

        tvReject = findViewById(R.id.tv_reject);
        tvAccept = findViewById(R.id.tv_accept);
    }

    @Override
    protected void release() {

    }

    /**
     * Called on the UI thread after an accept or reject succeeds, so the caller can reload its
     * request list.
     */
    public interface OnRefreshListener {
        void onRefreshData();
    }
}
