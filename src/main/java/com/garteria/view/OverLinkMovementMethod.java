/*
 * Link movement method that swallows ACTION_MOVE events unless the shared static flag canScroll is
 * true, so link taps still work while drags do not scroll the text; getInstance lazily creates one
 * instance and reuses it.
 */
package com.garteria.view;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本链接点击事件
 */
public class OverLinkMovementMethod extends LinkMovementMethod {
    private static OverLinkMovementMethod sInstance;

    public static boolean canScroll = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Returning true consumes the move, so the superclass never scrolls.
        if (event.getAction() == MotionEvent.ACTION_MOVE && !canScroll) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new OverLinkMovementMethod();

        return sInstance;
    }

    private static Object FROM_BELOW = new NoCopySpan.Concrete();
}
