/*
 * A dialog that lets the user switch whether strangers may start chats with them. The radio
 * buttons stay disabled until the current user's info has loaded. The loaded answer checks radio1
 * or radio2 and stores the full privacy state; only after that is the change listener attached and
 * the controls enabled. Confirm sends the edited state through ApiManager.UpdateUserPrivacy and
 * closes the dialog once the call succeeds.
 */
package cybemex.project.chat.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.manager.ApiManager;

public class ConversationPrivacySettingDialog extends SafeDialog {

    /**
     * Sentinel meaning the privacy state has not loaded yet; while it holds, confirm closes the
     * dialog without calling the update API.
     */
    private static final int NONE = -9999;

    private RadioGroup radioGroup;

    private Button confirm;

    private Button cancel;

    private int privacy = NONE;

    private RadioButton radio1;

    private RadioButton radio2;

    public ConversationPrivacySettingDialog(Context context) {
        super(context,R.style.AppCompatCommDialog);
        setContentView(R.layout.layout_conversation_privacy_setting);
        setCancelable(false);
        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        // Input stays disabled until the server state is known, so the user cannot edit a value
        // that the loaded state would then overwrite.
        radioGroup.setEnabled(false);
        confirm = (Button)findViewById(R.id.button1);
        cancel = (Button)findViewById(R.id.button2);
        radio1 = (RadioButton)findViewById(R.id.radio1);
        radio2 = (RadioButton)findViewById(R.id.radio2);
        radio1.setEnabled(false);
        radio2.setEnabled(false);
        confirm.setOnClickListener((v)->{
            if (privacy != NONE){
                // A failed update shows the error and keeps the dialog open so the user can retry
                // or cancel.
                ApiManager.UpdateUserPrivacy(privacy , (integer, e) -> runSafely(()->{
                    if (e == null){
                        ConversationPrivacySettingDialog.this.dismiss();
                    }else {
                        ToastToolKit.showShort(e.getMessage());
                    }
                }));
            }else {
                dismiss();
            }
        });
        cancel.setOnClickListener((v)->{
            dismiss();
        });
        AppDecorateKt.decorateDialog(getWindow());
        ApiManager.GetUserInfoApi("simple", GlobalUserState.getGlobalState().getUserId() , (result,e)-> runSafely(()->{
                if (e == null){
                    // The initial check happens before the listener is attached, so pre-filling
                    // the radio buttons does not rewrite privacy.
                    if (result.privacy.enableStrangeChat()){
                        radio1.setChecked(true);
                    }else {
                        radio2.setChecked(true);
                    }
                    // The whole state word is kept so that the listener changes only bit 0x40 and
                    // sends every other bit back as the server gave it.
                    privacy = result.privacy.state;
                    // 0x40: bit that allows chats from strangers
                    radioGroup.setOnCheckedChangeListener((group,checkId)->{
                        // For example, a state of 0x05 becomes 0x45 when radio1 is picked and goes
                        // back to 0x05 when radio2 is picked.
                        if (group.getCheckedRadioButtonId() == R.id.radio1){
                            privacy = 0x40 | privacy;
                        }else {
                            privacy = (~0x40) & privacy;
                        }
                    });
                    radio1.setEnabled(true);
                    radio2.setEnabled(true);
                    radioGroup.setEnabled(true);
                }else {
                    ToastToolKit.showShort(e.getMessage());
                    // Without loaded state the dialog cannot offer a valid choice, so a load
                    // failure closes it.
                    dismiss();
                }
        }));
    }

    @Override
    protected void release() {

    }
}
