/*
 * A bottom sheet for picking the voice room's topic type, shown in a three-column grid with the
 * room's current type preselected. The topic list from VoiceTopicManager has its first "scene"
 * entry removed before display. A selection sends a title update carrying the current title and
 * the chosen type, then closes the sheet. mSelected makes the first select event send nothing, so
 * only later selections trigger the update.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.ToastToolKit;

import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.tool.WrapContentGridLayoutManager;
import cybemex.project.voice.adapter.VoiceTopicTypeAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;

public class RoomTypeDialog extends SafeDialog {

    private VoiceTopicTypeAdapter adapter;
    private boolean mSelected;

    public RoomTypeDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.layout_dialog_room_action_sheet);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(R.string.str_voice_room_type);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 3));
        // The preselected position is where the room's current type sits in VoiceTopicManager's
        // list.
        adapter = new VoiceTopicTypeAdapter(VoiceTopicManager.getInstance().findTopicPositionByType(VoiceRoomConfig.getRoomType()));
        recyclerView.setAdapter(adapter);

        VoiceTopicManager.Params topic = VoiceTopicManager.getInstance().getTopic();
        if (topic != null) {
            List<VoiceTopicManager.Params.VoiceTopic> topics = topic.getTopics();
            // the "scene" type is not offered here
            for (VoiceTopicManager.Params.VoiceTopic item : topics) {
                if (item.getType().equals("scene")) {
                    // The loop breaks right after the removal, because continuing a for-each over
                    // a list it has just changed would throw ConcurrentModificationException. As a
                    // result only the first scene entry is removed.
                    topics.remove(item);
                    break;
                }
            }
            adapter.updateTopicList(topics);
        }

        adapter.setOnSelectEvent(() -> {
            changeType();
        });

        Window window = this.getWindow();
        // Anchors the sheet to the bottom edge at full width with no offset.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }
    }


    /**
     * On the first call this only sets mSelected. On later calls, a non-null selected topic is
     * sent and the sheet is dismissed, without waiting for the server's reply.
     */
    private void changeType() {
        VoiceTopicManager.Params.VoiceTopic voiceTopic = adapter.getSelectedTopic();
        if (voiceTopic != null && mSelected) {
            RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), voiceTopic.getType(), null, (code, message) -> {
                // The reply message is shown as a short toast whatever the code.
                ToastToolKit.showShort(message);
            });
            dismiss();
        }
        mSelected = true;
    }

    @Override
    protected void release() {

    }
}
