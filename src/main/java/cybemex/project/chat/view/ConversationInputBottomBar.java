/*
 * The bottom input bar of a conversation screen. It switches between a text mode and a
 * hold-to-talk voice mode and forwards text, pictures and recordings to the ConversationContext
 * found from its Context. In text mode the voice and send buttons swap as text appears or
 * disappears, and a feedback conversation keeps the voice button hidden. Voice mode opens only
 * after RECORD_AUDIO is granted. Each send clears the box and disables the send button for 1500 ms
 * so that repeated taps cannot send twice.
 */
package cybemex.project.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import cybemex.project.UserMonitor;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.LogHelper;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.utils.BluetoothPermissionUtil;

public class ConversationInputBottomBar extends LinearLayout {
    private final int MIN_INTERVAL_SEND_MESSAGE = 1000;

    private View actionBtn;//点击之后 键盘和输入的内容合并到底部
    private EditText contentEditText;//文本输入框
    private View sendTextBtn;//输入内容后变成发送按钮
    private View voiceBtn;//语音
    private View keyboardBtn;//切换键盘

    private View cameraBtn;
    private View pictureBtn;

    private ConversationRecordButton recordBtn;//按住说话

    private LinearLayout actionLayout;

    /**
     * Set only when the Context resolves to an activity; while it is null, tapping the voice
     * button does nothing.
     */
    private RxPermissions rxPermissions;

    public ConversationInputBottomBar(Context context) {
        super(context);
        initView(context);
    }


    /**
     * When true, the voice button is made INVISIBLE rather than GONE, so it keeps its space in the
     * row.
     */
    private boolean isFeedBack = false;

    public ConversationInputBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private boolean isGamingToast(){
        if (UserMonitor.INSTANCE.isInRoom()){
            ToastToolKit.showShort(R.string.string_permission_is_gaming);
            return true;
        }
        return false;
    }

    private void initView(Context context) {

        // Runs before the layout is inflated; it only captures the activity for later permission
        // requests.
        ConversationContext.invokeActivity(context,(activity)->{
            rxPermissions = new RxPermissions(activity);
        });

        View.inflate(context, R.layout.layout_conversation_chat_input_bottom_bar_layout, this);

        actionBtn = findViewById(R.id.input_bar_btn_action);
        contentEditText = (EditText) findViewById(R.id.input_bar_et_content);
        // Input is capped at 200 characters, and longer typed or pasted text is cut to that
        // length.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        sendTextBtn = findViewById(R.id.input_bar_btn_send_text);
        voiceBtn = findViewById(R.id.input_bar_btn_voice);
        keyboardBtn = findViewById(R.id.input_bar_btn_keyboard);
        recordBtn = (ConversationRecordButton) findViewById(R.id.input_bar_btn_record);
        actionLayout = (LinearLayout) findViewById(R.id.input_bar_layout_action);

        cameraBtn = findViewById(R.id.input_bar_btn_camera);
        pictureBtn = findViewById(R.id.input_bar_btn_picture);

        //注册编辑框的监听事件
        setEditTextChangeListener();

        //初始化录音按钮
        initRecordBtn();

        //点击后收起键盘
        actionBtn.setOnClickListener((v) -> {
            if (contentEditText != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
            }
        });

        //切换成键盘输入
        contentEditText.setOnClickListener((v)->{
            if (contentEditText != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEditText, 0);
            }
        });

        keyboardBtn.setOnClickListener((v) -> {
            showTextLayout();
        });


        voiceBtn.setOnClickListener((v) -> {
            // This check reads the launch data, not isFeedBack, so a feedback launch blocks voice
            // even if setFeedBack was never called.
            ConversationContext conversationContext = ConversationContext.turn(voiceBtn.getContext());
            if (conversationContext != null){
                ConversationLaunch launch = conversationContext.getLaunch();
                if (launch != null && launch.isFeedBack){
                    return;
                }
            }

            if (rxPermissions != null){
                BluetoothPermissionUtil.getRequestPermissionConnect(rxPermissions, (aBoolean)->{
                    if (aBoolean) {
                        showAudioLayout();
                    }else {
                        ToastToolKit.showShort(R.string.string_permission_audio_error);
                    }
                });
            }
        });


        sendTextBtn.setOnClickListener((v) -> {
            String content = contentEditText.getText().toString();
            // Only zero-length text is rejected; text made of spaces alone is still sent.
            if (TextUtils.isEmpty(content)) {
                ToastToolKit.showShort(R.string.lcim_message_is_null);
                return;
            }
            // Clearing the box fires the TextWatcher, which hides the send button and shows the
            // voice button again.
            contentEditText.setText("");
            sendTextBtn.setEnabled(false);

           // The button comes back after 1500 ms; until then a second tap cannot send the same
           // text again.
           UIActuator.postSafely(()-> sendTextBtn.setEnabled(true), 1500L);
            // content was read before the box was cleared, so the cleared text is what gets sent.
            ConversationContext.invoke(sendTextBtn.getContext(), (conversationContext) -> {
                conversationContext.notifySendMessage(content);
            });
        });

        // Picture selection and camera capture are handled entirely by the context; the bar only
        // forwards the tap.
        pictureBtn.setOnClickListener((v)->{
        ConversationContext.invoke(sendTextBtn.getContext(),(conversationContext)->{
            conversationContext.notifySendPictureFromStorage();
        });

        });

        cameraBtn.setOnClickListener((v)->{
        ConversationContext.invoke(sendTextBtn.getContext(),(conversationContext)->{
            conversationContext.notifySendPictureFromCamera();
        });
        });
    }

    /**
     * 添加扩展布局
     *
     * @param view
     */
    public void addActionView(View view) {
        // Extra views are appended to the action row after the views from the layout.
        actionLayout.addView(view);
    }

    /**
     * 初始化录音按钮
     */
    private void initRecordBtn() {
        recordBtn.setRecordEventListener(new ConversationRecordButton.RecordEventListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onFinishedRecord(final String audioPath, final String extrasJison, final long audioLen) {
                // The File is used only to log the recording's size, which is 0 if the path does
                // not exist.
                final File file = new File(audioPath);
                LogHelper.printLog("audioPath:" + audioPath);
                LogHelper.printLog("audioPath:" + file.length());
                ConversationContext.invoke(getContext(), (context) -> {
                    context.notifySendAudio(audioPath, extrasJison, audioLen);
                });
            }
        });
    }

    /**
     * 显示输入文字的界面
     */
    private void showTextLayout() {
        contentEditText.setVisibility(VISIBLE);
        recordBtn.setVisibility(GONE);
        // The voice button shows only when the box is empty and the send button only when it has
        // text, so exactly one of them is visible, unless feedback mode hides the voice button.
        voiceBtn.setVisibility(contentEditText.getText().length() > 0 ? GONE : VISIBLE);
        if (isFeedBack) voiceBtn.setVisibility(INVISIBLE);
        sendTextBtn.setVisibility(contentEditText.getText().length() > 0 ? VISIBLE : GONE);
        keyboardBtn.setVisibility(GONE);
        // The box takes focus first because the soft keyboard is shown for the focused view.
        contentEditText.requestFocus();

        if (contentEditText != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEditText, 0);
        }
    }

    /**
     * 设置是否为反馈会话，反馈会话隐藏语音按钮
     */
    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
        // Applies at once; showTextLayout and the TextWatcher also honor the flag whenever they
        // update the button later.
        voiceBtn.setVisibility(isFeedBack ? INVISIBLE : VISIBLE);
    }

    /**
     * 显示输入语音界面
     */
    private void showAudioLayout() {
        // Switching to voice keeps the typed text, which reappears when the keyboard button
        // returns to text mode.
        contentEditText.setVisibility(View.GONE);
        recordBtn.setVisibility(View.VISIBLE);
        voiceBtn.setVisibility(View.GONE);
        keyboardBtn.setVisibility(View.VISIBLE);

        if (contentEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        }
    }

    /**
     * 注册编辑框的监听事件
     */
    private void setEditTextChangeListener() {
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasInput = s.length() > 0;
                // For a feedback conversation an empty box leaves the voice button INVISIBLE
                // instead of showing it.
                voiceBtn.setVisibility(hasInput ? GONE : (isFeedBack ? INVISIBLE : VISIBLE));
                sendTextBtn.setVisibility(hasInput ? VISIBLE : GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * These buttons live in the inflated layout and are looked up on every call, so callers attach
     * their own listeners to the returned view.
     */
    public View getSendGiftView(){
        return findViewById(R.id.input_bar_btn_gift);
    }

    public View getInviteView(){
        return findViewById(R.id.input_bar_btn_house);
    }

    public View getGameView(){
        return findViewById(R.id.input_bar_btn_game);
    }

    /**
     * The draft is trimmed when read but stored as given by setCurrentDraft, so a restored draft
     * can differ from the saved text by surrounding spaces.
     */
    public String getCurrentDraft(){
        return contentEditText.getText().toString().trim();
    }

    public void setCurrentDraft(String draft){
        contentEditText.setText(draft);
    }

    /**
     * Follows the send button's path without the empty check, so an empty string is passed on to
     * the context as well.
     */
    public void sendMsg(String content){
        contentEditText.setText("");
        sendTextBtn.setEnabled(false);
        UIActuator.postSafely(()-> sendTextBtn.setEnabled(true), 1500L);
        ConversationContext.invoke(sendTextBtn.getContext(), (context) -> {
            context.notifySendMessage(content);
        });
    }

}
