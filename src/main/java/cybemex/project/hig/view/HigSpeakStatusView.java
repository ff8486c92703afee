/*
 * Shows a voice-speaking status strip made of one text label and three icons, and switches it
 * between five display states. All three constructors go through init, which keeps the context,
 * inflates the layout as a child of this FrameLayout, finds the four views and loads five
 * drawables once. updateSpeakStatus can therefore run only after construction has finished. It
 * sets visibility, images and the two frame animations for the chosen state, and destroy stops
 * those animations when the owner is done with the view.
 */
package cybemex.project.hig.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.mirezo.action.Destroyable;

public class HigSpeakStatusView extends FrameLayout implements Destroyable {

    /**
     * State codes for updateSpeakStatus: codes 0 to 2 show only the label with a left icon, while
     * 3 and 4 hide the label and show only the icon row.
     */
    public static final int LOCK_SPEAK = 0;
    public static final int CAN_TOUCH_SPEAK = 1;
    public static final int TOUCH_SPEAKING = 2;
    public static final int FREE_STYLE_OPEN = 3;
    public static final int FREE_STYLE_CLOSE = 4;

    private TextView mContent;
    private ImageView mLeftIcon;
    private ImageView mMiddleIcon;
    private ImageView mRightIcon;


    private Drawable mNoSpeak;
    private Drawable mSpeak;
    /**
     * Frame animations for the two side icons in the open free-style state; they keep running
     * until another state or destroy stops them.
     */
    private AnimationDrawable mLeftDrawable;
    private AnimationDrawable mRightDrawable;

    private Drawable mFreeClose;
    private Context mContext;


    public HigSpeakStatusView(Context context) {
        super(context);
        init(context);
    }

    public HigSpeakStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HigSpeakStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initBase(context);
        initView();
    }

    private void initBase(Context context) {
        mContext = context;
    }

    private void initView() {
        // The layout is inflated with a null parent and then added, so its root becomes a direct
        // child of this frame and the findViewById calls below search inside it.
        View mBaseView = View.inflate(mContext, R.layout.layout_voice_hig_speak_status_view, null);
        addView(mBaseView);
        mContent = (TextView) findViewById(R.id.content);
        mLeftIcon = (ImageView) findViewById(R.id.left);
        mMiddleIcon = (ImageView) findViewById(R.id.middle);
        mRightIcon = (ImageView) findViewById(R.id.right);
        // These casts need both resources to be frame-animation drawables; any other drawable type
        // throws ClassCastException while the view is being built.
        mLeftDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_voice_hig_speak_left);
        mRightDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_voice_hig_speak_right);
        mSpeak = getResources().getDrawable(R.drawable.drawable_hig_mic);
        mNoSpeak = getResources().getDrawable(R.drawable.drawable_hig_mic_close);
        mFreeClose = getResources().getDrawable(R.drawable.ic_hig_speak_status_stop);
    }

    /**
     * Any code outside 0 to 4 falls to default and leaves the current display unchanged. For
     * example, 3 hides the label, shows the microphone in the middle and starts both side
     * animations; a later 4 puts the static stop icon on both sides and stops them.
     */
    public void updateSpeakStatus(int status) {
        switch (status) {
            case LOCK_SPEAK:
                mContent.setVisibility(VISIBLE);
                mContent.setText(R.string.has_been_mute);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mNoSpeak, null, null, null);
                mLeftIcon.setVisibility(GONE);
                mMiddleIcon.setVisibility(GONE);
                mRightIcon.setVisibility(GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            case CAN_TOUCH_SPEAK:
                mContent.setVisibility(VISIBLE);
                mContent.setText(R.string.str_press_speak);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mSpeak, null, null, null);
                mLeftIcon.setVisibility(GONE);
                mMiddleIcon.setVisibility(GONE);
                mRightIcon.setVisibility(GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            case TOUCH_SPEAKING:
                mContent.setVisibility(VISIBLE);
                // This state builds the same layout as CAN_TOUCH_SPEAK; only the label text
                // differs.
                mContent.setText(R.string.room_up_to_end);
                mContent.setCompoundDrawablesWithIntrinsicBounds(mSpeak, null, null, null);
                mLeftIcon.setVisibility(GONE);
                mMiddleIcon.setVisibility(GONE);
                mRightIcon.setVisibility(GONE);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            case FREE_STYLE_OPEN:
                mContent.setVisibility(GONE);
                mLeftIcon.setVisibility(VISIBLE);
                mMiddleIcon.setVisibility(VISIBLE);
                mRightIcon.setVisibility(VISIBLE);
                mMiddleIcon.setImageDrawable(mSpeak);
                mLeftIcon.setImageDrawable(mLeftDrawable);
                mRightIcon.setImageDrawable(mRightDrawable);
                mLeftDrawable.start();
                mRightDrawable.start();
                break;
            case FREE_STYLE_CLOSE:
                mContent.setVisibility(GONE);
                mLeftIcon.setVisibility(VISIBLE);
                mMiddleIcon.setVisibility(VISIBLE);
                mRightIcon.setVisibility(VISIBLE);
                mMiddleIcon.setImageDrawable(mNoSpeak);
                mLeftIcon.setImageDrawable(mFreeClose);
                mRightIcon.setImageDrawable(mFreeClose);
                mLeftDrawable.stop();
                mRightDrawable.stop();
                break;
            default:
                break;
        }
    }

    /**
     * Only the animations are stopped, while the views and cached drawables stay set, so a later
     * updateSpeakStatus(3) would start them again.
     */
    @Override
    public void destroy() {
        mLeftDrawable.stop();
        mRightDrawable.stop();
    }
}
