/*
 * Loads the four switches and both words from VoiceRoomConfig.SpyConfig when built, and sends
 * changes through VoiceSocketHelper. The system-words button only sends a request. The reply must
 * be handed to handleGetSystemWords to fill the fields. Sure validates the words, sends all six
 * settings and dismisses. Cancel only dismisses.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.R;
import com.garteria.ToastToolKit;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.model.VoiceWords;

/**
 * The master's setup of a spy game in a voice room: its switches and the two words, typed in or
 * taken from the server's word list. Closing it ends the setup for everyone.
 */
public class VoiceSpySettingDialog extends SafeDialog {

    /**
     * Kept as fields so that Sure can read their state at click time.
     */
    private final CompoundButton mMoreUndercover;
    private final CompoundButton mHasGhost;
    private final CompoundButton mCutSpeaker;
    private final CompoundButton mCanGuess;
    private final EditText mFirst;
    private final EditText mSecond;

    public VoiceSpySettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = View.inflate(context, R.layout.layout_dialog_voice_spy_setting, null);
        setContentView(view);
        mMoreUndercover = view.findViewById(R.id.sw_more_undercover);
        mHasGhost = view.findViewById(R.id.sw_has_ghost);
        mCutSpeaker = view.findViewById(R.id.sw_cut_speaker);
        mCanGuess = view.findViewById(R.id.sw_can_guess);
        mFirst = view.findViewById(R.id.et_first_word);
        mSecond = view.findViewById(R.id.et_second_word);
        // Starts from what SpyConfig holds, not from fixed defaults.
        mMoreUndercover.setChecked(VoiceRoomConfig.SpyConfig.isAddOneSpy());
        mHasGhost.setChecked(VoiceRoomConfig.SpyConfig.isSetSpyToGhost());
        mCutSpeaker.setChecked(VoiceRoomConfig.SpyConfig.isCanInsertMic());
        mCanGuess.setChecked(VoiceRoomConfig.SpyConfig.isCanGuessWord());
        mFirst.setText(VoiceRoomConfig.SpyConfig.getFirst());
        mSecond.setText(VoiceRoomConfig.SpyConfig.getSecond());
        // No local change here: the fields change only when the server's answer reaches
        // handleGetSystemWords.
        view.findViewById(R.id.btn_system_words).setOnClickListener(v -> VoiceSocketHelper.sendSpyGetSystemWords());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            String first = mFirst.getText().toString().trim();
            String second = mSecond.getText().toString().trim();
            // Rejected when either word is empty after trimming or both are equal, e.g. "cat" and
            // " cat ". The toast shows and the dialog stays open.
            if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second) || TextUtils.equals(first, second)) {
                ToastToolKit.showShort(R.string.str_voice_spy_words_illegal);
                return;
            }
            // The trimmed words are sent, not the raw field text, in the same order the switches
            // were read.
            VoiceSocketHelper.sendSpySettingUpdate(mMoreUndercover.isChecked(), mHasGhost.isChecked(),
                    mCutSpeaker.isChecked(), mCanGuess.isChecked(), first, second);
            dismiss();
        });
    }

    /** Words drawn from the server's list. */
    public void handleGetSystemWords(VoiceWords words) {
        // A null result leaves whatever the user typed.
        if (words != null) {
            mFirst.setText(words.first);
            mSecond.setText(words.second);
        }
    }

    @Override
    protected void release() {
        // The stop message is sent from release, not from either button, so it is tied to the
        // dialog's teardown rather than to the choice made.
        VoiceSocketHelper.sendSpySettingStop();
    }
}
