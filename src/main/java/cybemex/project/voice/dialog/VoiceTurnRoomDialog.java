/*
 * Asks whether to switch away from the current voice room, keep it, or cancel, and cannot be
 * closed by back or an outside touch. Switching releases the current room context, leaves the
 * voice session asynchronously and reports through whenTurn, whose argument depends on the
 * float-window path taken. Keeping re-enters the room. parentDestroy, if set, runs on keep and
 * cancel, when switching is refused, and when float-window destruction fails. release clears both
 * callbacks, which is why every call site null-checks them.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.garteria.view.ScreenUtils;

import cybemex.project.MainApplication;
import cybemex.project.UserMonitor;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.SocketEngine;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceTurnRoomDialog extends SafeDialog implements View.OnClickListener {

    private View turn;
    private View keep;
    private Button cancel;
    /**
     * Receives the switch outcome. The argument is true on the non-float exit and after a
     * successful DestroyFloatWindow, and false after an immediate float-window teardown or when
     * already in a voice room.
     */
    private WhenTurn whenTurn;
    private Runnable parentDestroy;

    public VoiceTurnRoomDialog(Context context) {
        super(context, R.style.DarkDialog);
        setContentView(R.layout.layout_dialog_float_turn);
        turn = findViewById(R.id.ll_voice_turn_cur_room);
        keep = findViewById(R.id.ll_voice_keep_cur_room);
        cancel = (Button) findViewById(R.id.btn_cancel);
        turn.setOnClickListener(this);
        keep.setOnClickListener(this);
        cancel.setOnClickListener(this);
        initWindow();
        // Both are disabled so the three buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initWindow() {
        // The 340dp width stays unless a quarter of the screen or less would be left, in which
        // case the window takes 95% of the screen.
        int width = ScreenUtils.dip2px(340);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        final int minLimitWidth = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - width > minLimitWidth) {
            p.width = width;
        } else {
            p.width = ((int) (ScreenUtils.getScreenWidth() * 0.95f));
        }
        getWindow().setAttributes(p);
    }

    public void setWhenTurn(WhenTurn whenTurn) {
        this.whenTurn = whenTurn;
    }

    public void setParentDestroy(Runnable r) {
        parentDestroy = r;
    }

    public interface WhenTurn {
        void turn(boolean exit);
    }

    @Override
    protected void release() {
        whenTurn = null;
        parentDestroy = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        /**
         * 跳转
         */
        if (id == R.id.ll_voice_turn_cur_room) {
            // Stays false when there is no socket engine, so the playing check below does not
            // block the switch in that case.
            boolean isConnected = false;
            SocketEngine socketEngine = MainApplication.getInstance().getSocketEngineHelper().getEngine();
            if (socketEngine != null) {
                isConnected = !socketEngine.isDisConnected();
            }
            // A seated user who is connected while a game is playing may not leave. This path
            // calls only parentDestroy, not dismiss.
            if (VoiceRoomConfig.isIsPlaying() && PositionHelper.isUpSeat() && isConnected) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_playing_can_not_leave));
                if (parentDestroy != null) {
                    parentDestroy.run();
                }
                return;
            }
            IFMRoomContext roomContext = ContextHelper.Companion.getFMRoomContext();
            // With no room context nothing on this branch runs and the dialog is left showing.
            if (roomContext != null) {
                // Read before recordFloatWindowState(false) overwrites it, because the exit
                // callback needs the earlier value.
                boolean isFloatWindowState = roomContext.isFloatWindowState();
                roomContext.recordFloatWindowState(false);
                roomContext.releaseContext();
                // The exit finishes later. Its callback is posted to the UI thread and either
                // tears down the float window immediately and then reports false, or reports true
                // when the room was not floating.
                roomContext.getGMEManager().exitRoom(() -> UIActuator.post(() -> {
                    if (isFloatWindowState) {
                        /** 小窗模式 -- 跳转*/
                        FloatWindowCommander.DestroyFloatWindowImmediately(getContext(), (value -> {
                            UIActuator.post(() -> {
                                if (whenTurn != null) {
                                    whenTurn.turn(false);
                                }
                            });
                        }));
                    } else {
                        /** 非小窗模式*/
                        if (whenTurn != null) {
                            whenTurn.turn(true);
                        }
                    }
                }));

                // These branches run at once without waiting for exitRoom, so whenTurn can be
                // called both from here and from the exit callback.
                if (VoiceRoomConfig.isIsSmallWindowStyle()) {
                    FloatWindowCommander.DestroyFloatWindow(getContext(), (e) -> {
                        // A non-null error is shown as a toast and handled like cancel; otherwise
                        // the switch is reported with true.
                        if (e != null) {
                            ToastToolKit.showShort(e.getMessage());
                            if (parentDestroy != null) {
                                parentDestroy.run();
                            }
                            dismiss();
                        } else {
                            if (whenTurn != null) {
                                whenTurn.turn(true);
                            }
                            dismiss();
                        }
                    });
                } else if (UserMonitor.INSTANCE.isInVoiceRoom()) {
                    if (whenTurn != null) {
                        whenTurn.turn(false);
                    }
                    dismiss();
                }
            }
        }
        /**
         * 返回
         */
        else if (id == R.id.ll_voice_keep_cur_room) {
            // Keep re-enters the current room, then closes both the caller (through parentDestroy)
            // and this dialog.
            FloatWindowCommander.ReEnterRoom();
            if (parentDestroy != null) {
                parentDestroy.run();
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            if (parentDestroy != null) {
                parentDestroy.run();
            }
            dismiss();
        }
    }
}
