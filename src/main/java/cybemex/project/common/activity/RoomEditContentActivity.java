/*
 * Opens a configurable text-editing screen whose title, colors, hint, length limit, single- or
 * multi-line layout, initial text and save action all come from an IRoomEditContentContext. Launch
 * stores that context in TransportHelper under TAG and starts the activity with a bare intent.
 * onCreate reads the context back from the same key and finishes at once if nothing is found.
 * Setup then runs in a fixed order: window, view lookup, listeners, data, since the listeners and
 * the data step use the views found by initView. The screen also closes when a
 * VoiceEvent.UpdateMasterFinishPageEvent is posted on EventBus.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.safedk.android.utils.Logger;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.context.IRoomEditContentContext;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomEditContentActivity extends SafeActivity implements Destroyable {
    private static final String TAG = "RoomTopicCommonActivity";
    private IRoomEditContentContext mEditContentContext;
    //title
    private View mTitleLayout;
    private View mContentLayout;
    private TextView mBack;
    private TextView mTitle;
    //content
    private EditText mInput;
    private TextView mTip;
    private TextView mSave;


    /**
     * The intent carries no extras; the context object reaches the new activity only through
     * TransportHelper under TAG.
     */
    public static void Launch(Context context, IRoomEditContentContext editContentContext) {
        Intent intent = new Intent(context, RoomEditContentActivity.class);
        TransportHelper.putTransportable(TAG, editContentContext);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null check, so even an instance that finishes at once is
        // subscribed. It is unregistered in destroy() or, at the latest, in onDestroy().
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_activity_room_input_common);
        // Returns whatever Launch stored under TAG; null means the activity was started without a
        // context.
        mEditContentContext = (IRoomEditContentContext) (TransportHelper.getTransport(TAG));
        if (mEditContentContext == null) {
            finish();
            return;
        }
        initWindow();
        initView();
        initListener();
        initData();
    }

    private void initData() {
        AppDecorateKt.decorateBackLeft(mBack);
        mTitleLayout.setBackgroundColor(mEditContentContext.getColorDecor().getToolBarColor());
        mContentLayout.setBackgroundColor(mEditContentContext.getColorDecor().getContentBgColor());
        mBack.setTextColor(mEditContentContext.getColorDecor().getBackColor());
        mTitle.setTextColor(mEditContentContext.getColorDecor().getTitleColor());
        mTitle.setText(mEditContentContext.getTitle());
        // Replaces any existing filters on the field with a single length limit taken from the
        // edit decor.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mEditContentContext.getEditDecor().getInputMaxLength())});
        ViewGroup.LayoutParams params = mInput.getLayoutParams();
        // Single-line mode caps the field at one line of plain text input with a 40dp height;
        // otherwise the field is 210dp tall and keeps its layout-defined input type.
        if(mEditContentContext.getEditDecor().isSingleLine()) {
            mInput.setMaxLines(1);
            mInput.setInputType(InputType.TYPE_CLASS_TEXT);
            params.height = ScreenUtils.dip2px(40);
        } else {
            params.height = ScreenUtils.dip2px(210);
        }
        mInput.setHint(mEditContentContext.getInputHint());
        mInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Runs last so the initial text is applied after the length filter, input type and hint
        // are in place.
        mEditContentContext.initInputText(mInput);
    }

    private void initListener() {
        mBack.setOnClickListener(view -> finish());
        mSave.setOnClickListener(view -> {
            // Surrounding whitespace is trimmed, so input of only spaces reaches the callback as
            // an empty string.
            String content = mInput.getEditableText().toString().trim();
            // Passes this activity, which implements Destroyable, so the callback can close it
            // through destroy().
            mEditContentContext.onSaveListener(content, RoomEditContentActivity.this);
        });
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent event) {
        finish();
    }


    private void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Reads colors from the edit context, so this step must run after the null check in
        // onCreate.
        Utils.setWindowStatusBarTheme(this, mEditContentContext.getColorDecor().isThemeLight());
        Utils.setWindowStatusBarColorByReal(this, mEditContentContext.getColorDecor().getStatusBarColor());
    }

    private void initView() {
        mTitleLayout = findViewById(R.id.fl_title_layout);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.tv_title);
        mContentLayout = findViewById(R.id.ll_content_layout);
        mInput = findViewById(R.id.et_input);
        mTip = findViewById(R.id.tv_input_tip);
        mSave = findViewById(R.id.tv_save);
    }

    @Override
    public void destroy() {
        // Unregisters before finishing so no further event reaches this instance while it closes.
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The check skips a second unregister when destroy() has already done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Logs a fixed message, then starts the activity; a null intent is ignored and nothing is
     * started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
