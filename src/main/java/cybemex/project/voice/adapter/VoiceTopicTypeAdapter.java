/*
 * Shows topic types as one radio button per row and keeps exactly one checked. The buttons are in
 * separate rows rather than one RadioGroup, so the adapter enforces the single choice itself.
 * radios maps each bound position to its button. Any check change updates selectedPosition and
 * re-checks every stored button. getSelectedTopic reads the topic at selectedPosition. The int
 * constructor starts with an empty list, which updateTopicList fills later.
 */
package cybemex.project.voice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.voice.manager.VoiceTopicManager;

public class VoiceTopicTypeAdapter extends RecyclerView.Adapter<VoiceTopicTypeAdapter.MyViewHolder> implements Destroyable {

    private List<VoiceTopicManager.Params.VoiceTopic> topicList = new ArrayList<>();
    /**
     * Starts at 0 with the list constructor, or at the given default with the int constructor.
     */
    private int selectedPosition;
    /**
     * Holds only bound buttons, so buttons for rows not on screen are synced on their next bind.
     */
    private HashMap<Integer, RadioButton> radios = new HashMap<>();
    /**
     * Runs whenever a button becomes checked, including when binding checks the selected row, not
     * only on user taps.
     */
    private Runnable onSelectEvent;

    public VoiceTopicTypeAdapter(List<VoiceTopicManager.Params.VoiceTopic> topicList) {
        this.topicList.addAll(topicList);
    }

    public VoiceTopicTypeAdapter(int defaultPosition) {
        selectedPosition = defaultPosition;
    }

    public void updateTopicList(List<VoiceTopicManager.Params.VoiceTopic> list) {
        // A null list keeps the current topics.
        if (list == null) {
            return;
        }
        topicList.clear();
        topicList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout params are not applied.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_voice_topic_type, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VoiceTopicManager.Params.VoiceTopic topic = topicList.get(position);
        if (topic != null) {
            holder.radioButtonType.setText(topic.getDescription());
        }
        // Each holder is stored only under the position it is bound to now.
        radios.values().remove(holder.radioButtonType);
        radios.put(position, holder.radioButtonType);
        // Binding checks the selected row and unchecks every other row.
        if (position == selectedPosition) {
            holder.radioButtonType.setChecked(true);
        } else {
            holder.radioButtonType.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButtonType;

        public MyViewHolder(View itemView) {
            super(itemView);
            radioButtonType = (RadioButton) itemView.findViewById(R.id.rb_voice_type);
            // setChecked called from binding or from updateSelectedRadio also fires this listener.
            // The recursion stops because setChecked with an unchanged state does not notify.
            // Example: with row 0 selected, tapping row 2 sets selectedPosition to 2, and the sync
            // unchecks row 0. Row 0's listener then syncs again, finds every button already
            // matching, and stops.
            radioButtonType.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Takes the holder's position as currently laid out.
                    selectedPosition = getPosition();
                    if (onSelectEvent != null) {
                        onSelectEvent.run();
                    }
                }
                updateSelectedRadio();
            });
        }
    }

    @Override
    public void destroy() {
        topicList.clear();
        radios.clear();
    }

    public VoiceTopicManager.Params.VoiceTopic getSelectedTopic() {
        // Returns null for an empty list; otherwise selectedPosition must be a valid index.
        return topicList.size() > 0 ? topicList.get(selectedPosition) : null;
    }

    private void updateSelectedRadio() {
        // Walks every stored position.
        for (Map.Entry<Integer, RadioButton> entry : radios.entrySet()) {
            int i = entry.getKey();
            RadioButton radio = entry.getValue();
            if (radio != null) {
                if (i == selectedPosition) {
                    radio.setChecked(true);
                } else {
                    radio.setChecked(false);
                }
            }
        }
    }

    /**
     * Only stores the index; buttons change on their next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnSelectEvent(Runnable onSelectEvent) {
        this.onSelectEvent = onSelectEvent;
    }
}
