/*
 * Builds a dark-styled confirmation dialog with a tip text and confirm and cancel buttons, and
 * sizes it to the screen during construction. Callers chain setTips, setConfirm and setCancel on
 * the returned instance. Until a runnable is supplied, both buttons only dismiss the dialog.
 */
package cybemex.project.chat.bless;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;

public class BlessSendConfirmDialog extends SafeDialog {

    private TextView tvTips;
    private Button btnCancel;
    private Button btnConfirm;

    public BlessSendConfirmDialog(Context context) {
        super(context, R.style.DarkDialog);
        init();
    }

    private void init(){
        initView();
        initWindow();
    }

    private void initView(){
        setContentView(R.layout.layout_dialog_bless_send_confirm);
        tvTips = findViewById(R.id.tv_tips);
        btnConfirm = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);

        // These are the default listeners. setConfirm and setCancel replace them with the runnable
        // alone, which must then dismiss the dialog itself if that is wanted.
        btnConfirm.setOnClickListener(e -> dismiss());
        btnCancel.setOnClickListener(e->dismiss());
    }

    private void initWindow(){
        int ratio_width=380;
        int width = ScreenUtils.dip2px(ratio_width);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fixed 380dp width is used only when it leaves more than a quarter of the screen
        // free. For example, on a 1080px screen at density 2 it is 760px, and 1080-760=320 > 270,
        // so the width is 760. At density 3 it is 1140px, the test fails, and the width becomes
        // 0.95*1080=1026px.
        int calculateWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);

        if(ScreenUtils.getScreenWidth() - width > calculateWidth){
            params.width = width;
        }else{
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }


    public BlessSendConfirmDialog setTips(int res){
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(res);
        return this;
    }

    public BlessSendConfirmDialog setTips(String res){
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(res);
        return this;
    }


    public BlessSendConfirmDialog setConfirm(int res, Runnable r){
        // A null runnable changes nothing: the button keeps its layout text and its default
        // dismiss listener.
        if(r == null){
            return this;
        }

        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(res);
        btnConfirm.setOnClickListener(e->{r.run();});
        return this;
    }

    public BlessSendConfirmDialog setCancel(int res, Runnable r){
        if(r == null){
            return this;
        }

        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(res);
        btnCancel.setOnClickListener(e->r.run());
        return this;
    }

    @Override
    protected void release() {

    }
}
