/*
 * Dialog for renaming the song that is current when it opens. The field is prefilled from the
 * music context. Confirming a non-empty trimmed name stores it in MusicStock under the song's id.
 * It then sends a start-song message carrying the new name along with the context's other song
 * fields.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.MusicStock;
import cybemex.project.music.daoentity.MusicInfo;

public class FMChangeSongNameDialog extends SafeDialog {

    private View btnSure;
    private View btnCancel;
    private EditText txtSongName;
    private TextView tvTitle;
    private Context mContext;
    private IMusicPlayContext mMusicPlayContext;
    /**
     * Captured once at construction, so a song change while the dialog is open does not change
     * which song gets renamed.
     */
    private MusicInfo music;

    public FMChangeSongNameDialog(Context context, IMusicPlayContext musicPlayContext) {
        super(context, R.style.radius_dialog);
        this.mContext = context;
        this.mMusicPlayContext = musicPlayContext;
        this.music = musicPlayContext.getCurrentMusic();
        // These block the dialog's own cancel paths, but the content view's key listener below
        // still closes it on back while that view has focus.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        initView();
        initWindow();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_with_edit, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        txtSongName = (EditText) view.findViewById(R.id.txt_song_name);
        txtSongName.setText(mMusicPlayContext.getSongName());
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(360f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (ScreenUtils.getScreenWidth() - width > (int) (ScreenUtils.getScreenWidth() * 0.25f)) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initData() {
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> saveSongName());
        btnCancel.setOnClickListener(v -> dismiss());
    }

    private void saveSongName() {
        // Whitespace-only input trims to empty and gets the toast, leaving the dialog open.
        String name = txtSongName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // With no current song, the dialog just closes and nothing is stored or sent.
            if (music != null) {
                Boolean isVisible = mMusicPlayContext.isSongInfoVisible().getValue();
                // isSongInfoVisible can hold no value yet; that case is sent as not visible.
                if (isVisible == null) isVisible = false;
                // The local store is updated before the message goes out, and both use
                // obtainOnlyId as the key.
                MusicStock.INSTANCE.changeSongName(music.obtainOnlyId(),name);
                mMusicPlayContext.sendStartSong(name, music.obtainOnlyId(), isVisible, mMusicPlayContext.getSongAuthor(), mMusicPlayContext.getSongImg(), mMusicPlayContext.getSongType(),
                        mMusicPlayContext.getSongId(), mMusicPlayContext.getWheatMusicId(), mMusicPlayContext.getHash(), mMusicPlayContext.getPlayUrl());
            }
            dismiss();
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_song_name_can_not_empty));
        }
    }

    @Override
    protected void release() {
    }
}
