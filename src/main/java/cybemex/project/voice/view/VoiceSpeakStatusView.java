/*
 * Shows the room's speaking state either as a one-line label with a leading icon or as a row of
 * three icons whose outer two animate. The constructors inflate the layout once and load every
 * drawable up front. After that, updateSpeakStatus only swaps visibility, text and images and
 * starts or stops the two AnimationDrawables. The free-style-open state also asks
 * VoiceRoomDataSourceManager whether to show a low-volume toast. destroy halts both animations
 * when the view is discarded.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.mirezo.action.Destroyable;

import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class VoiceSpeakStatusView extends FrameLayout implements Destroyable {

    /**
     * Status codes accepted by updateSpeakStatus: 0 to 2 use the text label, and 3 and 4 use the
     * three-icon row.
     */
    public static final int LOCK_SPEAK = 0;
    public static final int CAN_TOUCH_SPEAK = 1;
    public static final int TOUCH_SPEAKING = 2;

    public static final int FREE_STYLE_OPEN = 3;
    public static final int FREE_STYLE_CLOSE = 4;

    private Context mContext;
    private TextView mContent;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private ImageView mMiddleIcon;
    /**
     * Frame-by-frame animations that appear beside the middle icon only in FREE_STYLE_OPEN; every
     * other state and destroy stop them.
     */
    private AnimationDrawable mLeftDrawable;
    private AnimationDrawable mRightDrawable;
    /**
     * Loaded once and reused on every update. mSpeak and mNoSpeak serve both as the label's left
     * icon and as the middle icon image.
     */
    private Drawable mSpeak;
    private Drawable mNoSpeak;
    private Drawable mFreeClose;

    public VoiceSpeakStatusView(Context context) {
        super(context);
        init(context);
    }

    public VoiceSpeakStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSpeakStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initBase(context);
        initView();
    }

    private void initBase(Context context) {
        this.mContext = context;
    }

    /**
     * Inflating with a null root and then calling addView makes the layout's root a child of this
     * FrameLayout. findViewById then searches that subtree, so the ids must exist in the layout,
     * or the fields stay null and updateSpeakStatus throws.
     */
    private void initView() {
        View child = inflate(mContext, R.layout.layout_voice_speak_status_view, null);
        addView(child);
        mContent = findViewById(R.id.content);
        mLeftIcon = findViewById(R.id.left);
        mMiddleIcon = findViewById(R.id.middle);
        mRightIcon = findViewById(R.id.right);

        // The casts require these drawable resources to be animation lists; any other drawable
        // type throws ClassCastException during construction.
        mLeftDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_voice_speak_left);
        mRightDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_voice_speak_right);

        mSpeak = getResources().getDrawable(R.drawable.ic_voice_speak_status_open);
        mNoSpeak = getResources().getDrawable(R.drawable.ic_voice_speak_status_close);
        mFreeClose = getResources().getDrawable(R.drawable.ic_voice_speak_status_stop);
    }

    /**
     * A value outside 0 to 4 matches no case and leaves the view exactly as it was.
     */
    public void updateSpeakStatus(int status) {
        switch (status) {
            // The three text states run the same steps and differ only in the string and the
            // leading icon. Each hides the icon row and stops both animations, so nothing keeps
            // running while hidden.
            case LOCK_SPEAK: {
                mContent.setVisibility(VISIBLE);
                mContent.setText(R.string.has_been_mute);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mNoSpeak, null, null, null);
                mLeftIcon.setVisibility(View.GONE);
                mMiddleIcon.setVisibility(View.GONE);
                mRightIcon.setVisibility(View.GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            }
            case CAN_TOUCH_SPEAK: {
                mContent.setVisibility(VISIBLE);
                mContent.setText(R.string.str_press_speak);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mSpeak, null, null, null);
                mLeftIcon.setVisibility(View.GONE);
                mMiddleIcon.setVisibility(View.GONE);
                mRightIcon.setVisibility(View.GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            }
            case TOUCH_SPEAKING: {
                mContent.setVisibility(VISIBLE);
                mContent.setText(R.string.room_up_to_end);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mSpeak, null, null, null);
                mLeftIcon.setVisibility(View.GONE);
                mMiddleIcon.setVisibility(View.GONE);
                mRightIcon.setVisibility(View.GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            }
            // Hides the label and shows the icon row, putting the animations in the outer slots
            // before starting them.
            case FREE_STYLE_OPEN: {
                mContent.setVisibility(View.GONE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mMiddleIcon.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.VISIBLE);
                mMiddleIcon.setImageDrawable(mSpeak);
                mLeftIcon.setImageDrawable(mLeftDrawable);
                mRightIcon.setImageDrawable(mRightDrawable);
                mLeftDrawable.start();
                mRightDrawable.start();
                // Checked on each switch into this state, so the toast can repeat every time the
                // state is re-entered while the manager returns true.
                if (VoiceRoomDataSourceManager.getInstance().showLowVolumeTips()) {
                    ToastToolKit.showShort(R.string.str_low_volume_tips);
                }
                break;
            }
            // The outer slots get the static stop drawable instead of the animations, which are
            // then stopped because they are no longer displayed.
            case FREE_STYLE_CLOSE: {
                mContent.setVisibility(View.GONE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mMiddleIcon.setVisibility(View.VISIBLE);
                mRightIcon.setVisibility(View.VISIBLE);
                mMiddleIcon.setImageDrawable(mNoSpeak);
                mLeftIcon.setImageDrawable(mFreeClose);
                mRightIcon.setImageDrawable(mFreeClose);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            }
        }
    }

    @Override
    public void destroy() {
        // Only halts the two animations; the inflated views and loaded drawables stay in place.
        mLeftDrawable.stop();
        mRightDrawable.stop();
    }


}
