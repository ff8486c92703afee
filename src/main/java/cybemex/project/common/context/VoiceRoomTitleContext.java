package cybemex.project.common.context;

import android.graphics.Color;

import com.R;

import cybemex.project.common.utils.MessageUtils;

/**
 * Editing a voice room's title: one line of at most 30 characters on the room's dark colours. The
 * caller fills the text in and decides what saving does.
 */
public abstract class VoiceRoomTitleContext implements IRoomEditContentContext {

    private static final int TITLE_MAX_LENGTH = 30;

    @Override
    public ColorDecor getColorDecor() {
        return new ColorDecor(Color.parseColor("#1F1A33"), Color.parseColor("#2A2444"), Color.WHITE,
                Color.WHITE, Color.parseColor("#1F1A33"), false);
    }

    @Override
    public EditDecor getEditDecor() {
        return new EditDecor(TITLE_MAX_LENGTH, true);
    }

    @Override
    public String getTitle() {
        return MessageUtils.getString(R.string.str_room_title_edit);
    }

    @Override
    public String getInputHint() {
        return MessageUtils.getString(R.string.str_room_title_edit_hint);
    }
}
