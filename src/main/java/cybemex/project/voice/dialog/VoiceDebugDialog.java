/*
 * Debug dialog that shows live GME room-quality figures in large red text. It subscribes to the
 * default EventBus when constructed, replaces its text on each GmeRoomQuality event on the main
 * thread, and unsubscribes in release.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.gme.GMEEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceDebugDialog extends SafeDialog{
    private TextView textView;
    public VoiceDebugDialog(Context context) {
        super(context);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.init();
    }

    private void init(){
        textView = new TextView(this.getContext());
        textView.setTextColor(Color.RED);
        textView.setTextSize(18);
        textView.setPadding(64,64,64,64);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(textView);
        // Registered in the constructor, so release must run for the bus to drop this dialog.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGmeRoomQualityEvent(GMEEvent.GmeRoomQuality event){
        int weight = event.weight;
        double loss = event.loss;
        int delay = event.delay;
        // Each event overwrites the previous text. For example, weight 5, loss 0.1 and delay 80
        // display as three lines: "weight: 5", "loss: 0.1" and "delay: 80".
        textView.setText("weight: " + weight + "\nloss: " + loss + "\ndelay: " + delay + "\n");
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }
}
