/*
 * Full-screen dimmed popup that lists room topic types in a three-column grid and changes the
 * room's type when the user picks one. The adapter starts on the position of the current room type
 * and gets the manager's topic list minus its first "scene" entry. It reports selections to
 * changeType, which sends the new type with the current title and closes the popup.
 */
package cybemex.project.voice.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.List;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.hint.SafePopWindow;
import cybemex.project.common.tool.WrapContentGridLayoutManager;
import cybemex.project.voice.adapter.VoiceTopicTypeAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;

public class RoomTypePopWindow extends SafePopWindow {
    private final String TAG = "RoomTypePopWindow";
    private RecyclerView recyclerViewType;
    private VoiceTopicTypeAdapter adapter;
    private final static int columns = 3;
    /**
     * False until the first select event; that first event only sets it, so it never sends an
     * update.
     */
    private boolean mSelected;

    public RoomTypePopWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_type_pop_window, null);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setFocusable(true);
        setTouchable(true);

        recyclerViewType = view.findViewById(R.id.rv_voice_topic_type);
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(context, columns);
        recyclerViewType.setLayoutManager(layoutManager);
        // Preselects the grid item that matches the room's current type.
        adapter = new VoiceTopicTypeAdapter(VoiceTopicManager.getInstance().findTopicPositionByType(VoiceRoomConfig.getRoomType()));
        recyclerViewType.setAdapter(adapter);

        VoiceTopicManager.Params params = VoiceTopicManager.getInstance().getTopic();
        if (params != null) {
            List<VoiceTopicManager.Params.VoiceTopic> topicList = params.getTopics();
            // Only the first topic of type "scene" is removed; the break right after remove ends
            // the loop before the iterator is used again.
            for (VoiceTopicManager.Params.VoiceTopic topic : topicList) {
                if (topic.getType().equals("scene")) {
                    topicList.remove(topic);
                    break;
                }
            }
            adapter.updateTopicList(topicList);
        } else {
            Log.e(TAG, "fuck, get topic is null!");
        }

        adapter.setOnSelectEvent(() -> changeType());
    }

    /**
     * Sends only when a topic is selected and an earlier event has already set mSelected; the
     * title is the one VoiceRoomConfig holds, and both callbacks are null.
     */
    private void changeType() {
        VoiceTopicManager.Params.VoiceTopic topic = adapter.getSelectedTopic();
        if (topic != null && mSelected) {
            RoomSocketEngineHelper.sendUpdateTitle(VoiceRoomConfig.getRoomTitle(), topic.getType(), null, null);
            dismiss();
        } else {
            Log.e(TAG, "fuck, change topic is null!");
        }

        mSelected = true;
    }

    @Override
    protected void release() {

    }
}
