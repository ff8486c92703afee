/*
 * Hosts a replaceable content area above a single cancel button, sizes its window to a fixed width
 * on wide screens, and marks sharing as finished in VoiceRoomConfig whenever it is dismissed. The
 * view is built in the constructor, so callers can swap in content with changeContentView before
 * calling show.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.voice.config.VoiceRoomConfig;

public class VoiceShareDialog extends SafeDialog {

    private Context mContext;
    private LinearLayout llContentViewContainer;
    private View btnCancel;

    public VoiceShareDialog(Context context) {
        this(context, R.style.radius_dialog);
    }

    public VoiceShareDialog(Context context, int themeResId) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_share, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);

        llContentViewContainer = (LinearLayout) view.findViewById(R.id.ll_content_view_container);
        btnCancel = view.findViewById(R.id.btn_cancel);
    }

    private void initWindow() {
        // Keeps 360dp only if more than a quarter of the screen width would be left over, and
        // otherwise takes 95% of the screen. Example: on a 1080px screen where 360dp is 1080px,
        // the leftover is 0, which is not above 270, so the width becomes 1026px.
        int width = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        final int minLimitWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - width > minLimitWidth) {
            p.width = width;
        } else {
            p.width = ((int) (ScreenUtils.getScreenWidth() * 0.95f));
        }
        getWindow().setAttributes(p);
    }

    /**
     * Replaces the default dismiss listener, so the button no longer closes the dialog unless the
     * given listener does.
     */
    public void setOnlyButtonListener(View.OnClickListener onClickListener) {
        btnCancel.setOnClickListener(onClickListener);
    }

    private void initListener() {
        btnCancel.setOnClickListener((v) -> dismiss());
    }


    public void changeContentView(int contentViewId) {
        // Clearing the container first means only the latest content is shown.
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(LayoutInflater.from(mContext).inflate(contentViewId, null));
    }

    public void changeContentView(View view) {
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(view);
    }

    @Override
    protected void release() {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal path, including the cancel button and back.
        VoiceRoomConfig.getShareConfig().setShareStatus(false);
    }
}
