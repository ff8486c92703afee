/*
 * Two-button warning dialog built on SpyRoomBaseDialog, showing a hint message, whose buttons can
 * be held off while its countdown runs. The single-argument constructor adds the hint view and the
 * two-button row. The other constructors build on it, then set texts and listeners and disable
 * whichever side is not allowed during the countdown. A finish callback re-enables both buttons,
 * and the dialog stays open when the countdown ends. Clicks are also checked against isCounting
 * and the enable flags, so a side that is not allowed does nothing while counting, even where only
 * the flags were set.
 */
package cybemex.project.spyroom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;

/**
 * 确定离开房间 dialog
 */

public class SpyRoomWarnLeaveDialog extends SpyRoomBaseDialog {

    private TextView mTextView;

    /**
     * Whether each button may act while the countdown runs; the listeners from setLeftOnClick and
     * setRightOnClick read them at click time.
     */
    private boolean enableLeftWhenCounting;
    private boolean enableRightWhenCounting;

    public SpyRoomWarnLeaveDialog(Context context, String title,
                                  String content,
                                  View.OnClickListener confirmListener,
                                  View.OnClickListener cancelListener, boolean enableLeft, boolean enableRight) {
        // Runs first, so both buttons exist before the setters below use them.
        this(context);
        setTitle(title);
        setHintMessage(content);
        setEnableLeftWhenCounting(enableLeft);
        setEnableRightWhenCounting(enableRight);

        // The dialog stays open after the countdown; the finish callback below enables the buttons
        // instead.
        setDismissWhenFinish(false);
        setLeftOnClick(cancelListener);
        setRightOnClick(confirmListener);
        if (!enableRight) {
            // A side that is not allowed gets a background resource and setEnabled(false) until
            // the countdown finishes.
            getTwoButtonRight().setBackgroundResource(R.drawable.drawable_common_f29d38_5dp);
            getTwoButtonRight().setEnabled(false);
        }
        if (!enableLeft) {
            getTwoButtonLeft().setBackgroundResource(R.drawable.drawable_common_ffffff_5dp);
            getTwoButtonLeft().setEnabled(false);
        }
        // Enables both buttons when the countdown ends; base dismiss clears this callback.
        setCountDownFinish(() -> {
            getTwoButtonRight().setBackgroundResource(R.drawable.drawable_common_f29d38_5dp);
            getTwoButtonRight().setEnabled(true);
            getTwoButtonLeft().setBackgroundResource(R.drawable.drawable_common_ffffff_5dp);
            getTwoButtonLeft().setEnabled(true);
        });
    }


    /**
     * Left (cancel) may be pressed during the countdown; right (confirm) may not.
     */
    public SpyRoomWarnLeaveDialog(Context context, String title,
                                  String content,
                                  View.OnClickListener confirmListener,
                                  View.OnClickListener cancelListener) {
        this(context, title, content, confirmListener, cancelListener, true, false);
    }

    public SpyRoomWarnLeaveDialog(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.layout_spy_dialog_room_hint, null);
        mTextView = (TextView) contentView.findViewById(R.id.tv_spy_room_warn_leave_hint);
        setDialogContentView(contentView);
        setButtonType(TWO_BUTTON);
    }


    public SpyRoomWarnLeaveDialog setHintTitle(String title) {
        setTitle(title);
        return this;
    }

    public SpyRoomWarnLeaveDialog setHintMessage(String content) {
        mTextView.setText(content);
        return this;
    }

    public SpyRoomWarnLeaveDialog setHintButtonType(int type) {
        setButtonType(type);
        return this;
    }

    public SpyRoomWarnLeaveDialog setHintLeftButtonText(String text) {
        // Does nothing if no two-button row has been added.
        if (getTwoButtonLeft() != null) {
            getTwoButtonLeft().setText(text);
        }
        return this;
    }

    public SpyRoomWarnLeaveDialog setHintRightButtonText(String text) {
        if (getTwoButtonRight() != null) {
            getTwoButtonRight().setText(text);
        }
        return this;
    }

    public SpyRoomWarnLeaveDialog setLeftOnClick(View.OnClickListener listener) {
        // Without the two-button row, the listener is dropped.
        if (getTwoButtonLeft() == null) {
            return this;
        }
        getTwoButtonLeft().setOnClickListener(v -> {
            // The check runs at click time, so later changes to the enable flags apply to
            // listeners already set.
            if (isCounting() && !enableLeftWhenCounting) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public SpyRoomWarnLeaveDialog setRightOnClick(View.OnClickListener listener) {
        if (getTwoButtonRight() == null) {
            return this;
        }
        getTwoButtonRight().setOnClickListener(v -> {
            if (isCounting() && !enableRightWhenCounting) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Same effect as setHintDismissWhenFinish.
     */
    public SpyRoomWarnLeaveDialog setDismissWhenCountDownFinish(boolean dismissWhenFinish) {
        setDismissWhenFinish(dismissWhenFinish);
        return this;
    }

    public SpyRoomWarnLeaveDialog setHintDismissWhenFinish(boolean dismissWhenFinish) {
        setDismissWhenFinish(dismissWhenFinish);
        return this;
    }

    public SpyRoomWarnLeaveDialog setEnableLeftWhenCounting(boolean enableLeftWhenCounting) {
        this.enableLeftWhenCounting = enableLeftWhenCounting;
        return this;
    }

    public SpyRoomWarnLeaveDialog setEnableRightWhenCounting(boolean enable) {
        enableRightWhenCounting = enable;
        return this;
    }

    /**
     * Replaces the constructor's re-enable callback, so buttons disabled there stay disabled
     * unless this runnable enables them.
     */
    public SpyRoomWarnLeaveDialog setActionWhenCountDownFinish(Runnable runnable) {
        setCountDownFinish(runnable);
        return this;
    }
}
