/*
 * Lets the user edit a voice-room title or, when the topic flag is set, the room subject, and
 * sends the change over the room socket. Outside topic mode it also offers a three-column grid of
 * topic types. The constructor builds the content view, sizes the window, loads the topic types
 * from VoiceTopicManager and wires the buttons, in that order, because initData needs the
 * RecyclerView and container that initView looks up. On confirm, saveTitle checks the text and
 * chooses setSubject or sendUpdateTitle depending on the flag and on whether the room is a lobby.
 * destroy hands cleanup to the topic-type adapter.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.tool.WrapContentGridLayoutManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.voice.adapter.VoiceTopicTypeAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;

public class VoiceChangeTitleDialog extends SafeDialog implements RadioGroup.OnCheckedChangeListener, Destroyable {
    private Context mContext;
    private String title;
    private String titleType;
    private TextView titleView;
    private EditText txtTitle;
    private View btnSure;
    private View btnCancel;
    private View llChangeTopicContainer;
    private RecyclerView recyclerViewType;
    private static final int columns = 3;
    private VoiceTopicTypeAdapter adapter;
    /**
     * True switches the dialog to subject editing: the topic-type grid is hidden and the header
     * and hint strings change.
     */
    private boolean isTopic = false;

    public VoiceChangeTitleDialog(Context context, String title, String titleType) {
        this(context, title, titleType, false);
    }

    public VoiceChangeTitleDialog(Context context, String title, String titleType, boolean isTopic) {
        super(context, R.style.radius_dialog);
        mContext = context;
        this.title = title;
        this.titleType = titleType;
        this.isTopic = isTopic;
        // System cancel and outside taps are off, but the key listener set in initView still
        // dismisses on the back key while the content view has focus.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        initView();
        initWindow();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.layout_dialog_change_title, null);
        // The view must be focusable to receive the back key through its OnKeyListener.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) ->
        {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(contentView);
        titleView = contentView.findViewById(R.id.tv_title);
        llChangeTopicContainer = contentView.findViewById(R.id.ll_voice_topic_container);
        txtTitle = contentView.findViewById(R.id.txt_topic_content);
        txtTitle.setText(title);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        recyclerViewType = contentView.findViewById(R.id.rv_voice_topic_type);
        WrapContentGridLayoutManager manager = new WrapContentGridLayoutManager(mContext, columns);
        recyclerViewType.setLayoutManager(manager);
        // In topic mode the grid container stays hidden. In title mode initData may still hide it
        // when no topic data is loaded.
        if (isTopic) {
            llChangeTopicContainer.setVisibility(View.GONE);
            titleView.setText(R.string.str_voice_change_topic);
            txtTitle.setHint(R.string.str_voice_topic_hint);
        } else {
            llChangeTopicContainer.setVisibility(View.VISIBLE);
            titleView.setText(R.string.str_voice_change_title);
            txtTitle.setHint(R.string.str_voice_title_hint);
        }
    }

    private void initWindow() {
        // The dialog keeps 360dp only if the space left over is more than a quarter of the screen
        // width; otherwise it takes 95% of the screen. For example, if dip2px(360) gives 1080px on
        // a 1080px-wide screen, 0 is not above 270, so the width becomes 1026px. On a 2400px-wide
        // screen, 1320 is above 600, so the width stays 1080px.
        int dialogWidth = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenDialogMargin = ((int) (ScreenUtils.getScreenWidth() * 0.25f));
        if (ScreenUtils.getScreenWidth() - dialogWidth > screenDialogMargin) {
            params.width = dialogWidth;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initData() {
        // The adapter starts with the position of the current titleType as its selection. The list
        // itself arrives later through initTopicType.
        adapter = new VoiceTopicTypeAdapter(VoiceTopicManager.getInstance().findTopicPositionByType(titleType));
        recyclerViewType.setAdapter(adapter);
        List<VoiceTopicManager.Params.VoiceTopic> list;
        VoiceTopicManager.Params params = VoiceTopicManager.getInstance().getTopic();
        // With no topic data, the grid is hidden and the adapter keeps no list.
        if (params == null) {
            llChangeTopicContainer.setVisibility(View.GONE);
        } else {
            list = params.getTopics();
            initTopicType(list);
        }
    }

    private void initListener() {
        btnSure.setOnClickListener(v -> {
            saveTitle();
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void initTopicType(List<VoiceTopicManager.Params.VoiceTopic> list) {
        adapter.updateTopicList(list);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    private void saveTitle() {
        // The trimmed text replaces the stored title before it is validated.
        title = txtTitle.getText().toString().trim();
        VoiceTopicManager.Params.VoiceTopic voiceTopic = adapter.getSelectedTopic();
        // At least 4 characters are required after trimming. For example, "  ab c " becomes "ab
        // c", which passes with length 4. "abc" shows the length tip and leaves the dialog open.
        if (!TextUtils.isEmpty(title) && title.length() >= 4) {
            // In a lobby the grid selection is ignored, and a title change is always sent with the
            // type "game".
            if (VoiceRoomConfig.isLobby()){
                if (isTopic) {
                    RoomSocketEngineHelper.setSubject(title);
                } else {
                    RoomSocketEngineHelper.sendUpdateTitle(title,"game");
                }
            }else {
                // Outside a lobby, the type is taken from the selected topic, or "" when nothing
                // is selected. In a KTV room, any type other than "ktv", including none, sends a
                // stop-sing first.
                String titleType = voiceTopic == null ? "" : voiceTopic.getType();
                if (VoiceRoomConfig.isIsKTV() && !TextUtils.equals(titleType,"ktv")){
                    MusicSocketHelper.INSTANCE.sendStopSing();
                }
                if (isTopic) {
                    RoomSocketEngineHelper.setSubject(title);
                } else {
                    RoomSocketEngineHelper.sendUpdateTitle(title, voiceTopic == null ? "" : titleType);
                }
            }
            // The dialog closes only after a send. Invalid input keeps it open so the user can
            // correct the text.
            dismiss();
        } else {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_tip_title_length));
        }
    }

    @Override
    protected void release() {

    }

    @Override
    public void destroy() {
        // Cleanup is left to the adapter, since release() frees nothing in this class.
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
