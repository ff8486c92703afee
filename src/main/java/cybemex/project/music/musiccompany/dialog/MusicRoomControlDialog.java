/*
 * Shows a dialog with two sliders: one for microphone volume and one for accompaniment volume.
 * Both start from static fields in GmeEngineConfig and write back to them while the user drags.
 * The constructor runs init, which inflates the layout, sizes the window, loads the stored values
 * and only then attaches the listeners. Microphone changes reach MusicCompanyManager only when
 * PositionHelper.isSinger() is true, while accompaniment changes always reach it.
 */
package cybemex.project.music.musiccompany.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.R;
import com.garteria.PLog;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.gme.GmeEngineConfig;
import cybemex.project.music.musiccompany.tecent.music.MusicCompanyManager;
import cybemex.project.voice.utils.PositionHelper;

/**
 * 唱歌房
 * 麦克风音量 伴奏音量调节
 */

public class MusicRoomControlDialog extends SafeDialog {

    //组件
    private Context mContext;
    private SeekBar seekVoiceHeadSeat;
    private SeekBar seekVoiceMic;
    private View rlMusicClose;

    public MusicRoomControlDialog(Context context) {
        super(context, R.style.radius_dialog);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        init();
    }

    private void init() {
        // Listeners are attached last, so the setProgress calls in initData never push the stored
        // values back to the engine.
        initView();
        initWindow();
        initData();
        initListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_music_view_room_control, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);

        seekVoiceHeadSeat = contentView.findViewById(R.id.seek_music_voice_headset);
        seekVoiceMic = contentView.findViewById(R.id.seek_music_voice_mic);
        rlMusicClose = contentView.findViewById(R.id.rl_music_close);

        // The microphone slider runs from 0 to 150; the accompaniment range comes from
        // GmeEngineConfig.companyVolumeMax, so both stored values must fit these ranges or SeekBar
        // clamps them.
        seekVoiceMic.setMax(150);
        seekVoiceHeadSeat.setMax(GmeEngineConfig.companyVolumeMax);
    }

    private void initListener() {
        rlMusicClose.setOnClickListener(v -> dismiss());
        seekVoiceMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made while the thumb is held by a finger pass; programmatic
                // setProgress calls are ignored.
                if (!seekBar.isPressed()) return;
                try {
                    // The value is stored even for non-singers, so it survives and is shown the
                    // next time the dialog opens.
                    GmeEngineConfig.mic = progress;
                    //只有唱歌人可以调节麦克风音量
                    if (PositionHelper.isSinger()) MusicCompanyManager.getInstance().changeMicVolume(GmeEngineConfig.mic);
                } catch (Exception e) {
                    // Engine failures are only logged, and the stored value keeps the new setting.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekVoiceHeadSeat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBar.isPressed()) return;
                try {
                    GmeEngineConfig.companyVolume = progress;
                    MusicCompanyManager.getInstance().changeCompanyVolume(GmeEngineConfig.companyVolume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initWindow() {
        int width = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fixed 360dp width is kept only when it leaves more than a quarter of the screen
        // free, that is, when it is under 75% of the screen width. For example, on a 1440px screen
        // a 720px dialog is kept; if 360dp comes to 1080px on a 1080px screen, 95% is used instead
        // (1026px).
        if (ScreenUtils.getScreenWidth() - width > ScreenUtils.getScreenWidth() * 0.25f) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initData() {
        PLog.d("GmeEngine", "mic: " + GmeEngineConfig.mic);
        seekVoiceMic.setProgress(GmeEngineConfig.mic);
        seekVoiceHeadSeat.setProgress(GmeEngineConfig.companyVolume);
    }

    @Override
    protected void release() {

    }
}
