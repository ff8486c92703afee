/*
 * Shows a small popup with two seek bars: one for the mic volume (0 to 150) and one for the
 * accompaniment volume (0 to GmeEngineConfig.companyVolumeMax). Their starting positions come from
 * static fields on GmeEngineConfig. A drag writes the new value back to those fields and forwards
 * it to the music player from the given play context. Because the values live in the shared
 * config, a window opened later shows the last values set.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.gme.GmeEngineConfig;
import cybemex.project.common.engine.gme.IMusicPlayer;
import cybemex.project.common.hint.SafePopWindow;

public class FMMusicControlWindow extends SafePopWindow {
    private Context mContext;
    private SeekBar seekVoiceMic;
    private SeekBar seekVoiceHeadSeat;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Read once in the constructor and may be null, in which case drags still update the config
     * values but no volume change is applied.
     */
    private IMusicPlayer musicPlayer;

    public FMMusicControlWindow(Context context, IMusicPlayContext musicPlayContext) {
        super(context);
        mContext = context;
        musicPlayer = musicPlayContext.getMusicPlayer();
        init();
    }

    private void init() {
        // initData sets the starting progress before initListener attaches listeners, so these
        // setProgress calls never reach the player.
        initView();
        initWindow();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_view_music_control, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        // Fixes the window at 140 by 60 dp; this is separate from the measured content size stored
        // below.
        setWidth(ScreenUtils.dip2px(140));
        setHeight(ScreenUtils.dip2px(60));
        setOutsideTouchable(true);
        // Gives the popup a fully transparent background, and outside touches are allowed to reach
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        seekVoiceHeadSeat = (SeekBar) view.findViewById(R.id.seek_music_voice_headset);
        seekVoiceMic = (SeekBar) view.findViewById(R.id.seek_music_voice_mic);
        seekVoiceMic.setMax(150);
        seekVoiceHeadSeat.setMax(GmeEngineConfig.companyVolumeMax);
        // Measuring with UNSPECIFIED specs gives the layout's natural size, which getPopWidth and
        // getPopHeight report as floats.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWidth = view.getMeasuredWidth();
        mHeight = view.getMeasuredHeight();
    }

    private void initListener() {
        seekVoiceMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Ignores progress changes while the bar is not pressed, so only changes made
                    // by an actual touch update the config and the player.
                    if (!seekBar.isPressed()) {
                        return;
                    }
                    // Stored before the null check so the value survives even when there is no
                    // player.
                    GmeEngineConfig.mic = progress;
                    if (musicPlayer == null) {
                        return;
                    }
                    musicPlayer.changeMicVolume(progress);
                } catch (Exception e) {
                    // An exception from the player is printed and swallowed, so the bar keeps the
                    // new position even if the volume did not change.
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
                try {
                    if (!seekBar.isPressed()) {
                        return;
                    }
                    GmeEngineConfig.companyVolume = progress;
                    if (musicPlayer == null) {
                        return;
                    }
                    musicPlayer.changeAccompanyVolume(progress);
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

    public float getPopWidth() {
        return mWidth;
    }

    public float getPopHeight() {
        return mHeight;
    }

    private void initData() {
        seekVoiceMic.setProgress(GmeEngineConfig.mic);
        seekVoiceHeadSeat.setProgress(GmeEngineConfig.companyVolume);
    }

    @Override
    protected void release() {

    }

    private void initWindow() {

    }
}
