/*
 * Full-screen popup that shows a socket disconnect or reconnect message over a parent view.
 * Callers set the text with one of the state methods, then show or dismiss it; both calls check
 * isShowing, so repeating them does nothing.
 */
package cybemex.project.common.hint;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.R;

public class ServerStatePopWindow extends PopupWindow {

    private TextView text;

    public ServerStatePopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_socket_state_pop, null);
        text = (TextView) view.findViewById(R.id.pop_socket_state_text);
        this.setContentView(view);
        this.setFocusable(false);
        // Neither focusable nor touchable, so touches pass to the window behind and the screen
        // underneath stays usable while the message shows.
        this.setTouchable(false);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    }


    public void disconnectState() {
        text.setText(R.string.socket_disconnect);
    }

    public void reconnectState() {
        text.setText(R.string.socket_reconnect);
    }


    public void showPopWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void dismissPopWindow() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
