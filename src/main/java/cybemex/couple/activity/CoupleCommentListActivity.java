/*
 * Shows a couple's comment list in a hosted fragment, with a bottom bar for writing a comment and
 * sending a gift, and plays a gift animation whenever a bless event arrives. Launch packs the
 * launch data and a block flag into the intent, and onCreate reads both back, registers with
 * EventBus, wires the buttons and attaches the list fragment. The block flag stays fixed for the
 * life of the screen. It turns the comment field into a notice and makes the gift button show a
 * toast instead of opening the gift screen. onDestroy unregisters so the bus stops delivering
 * events to the finished activity.
 */
package cybemex.couple.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.safedk.android.utils.Logger;

import cybemex.couple.R;
import cybemex.couple.fragment.CoupleCommentListFragment;
import cybemex.couple.model.CoupleLaunchData;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.effect.AnimationEvent;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.event.CoupleEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoupleCommentListActivity extends SafeActivity {

    /**
     * Used both as the intent extra key for the launch data and as the fragment tag, so one
     * constant ties the two lookups together.
     */
    private static final String TAG = "CoupleCommentList";
    private static final String BLOCK = "Block";

    private CoupleLaunchData mLaunchData;
    private AnimationViewGroup mAnimationViewGroup;
    /**
     * When true, comment editing and gift sending are disabled; it is assigned only in onCreate
     * from the intent and never changed afterwards.
     */
    private boolean block;

    /**
     * The two extras written here are the only source of mLaunchData and block in onCreate, and
     * the launch data is passed on unchanged to the fragment arguments and the button handlers.
     */
    public static void Launch(Context context, CoupleLaunchData LaunchData, boolean block) {
        Intent intent = new Intent(context, CoupleCommentListActivity.class);
        intent.putExtra(TAG, LaunchData);
        intent.putExtra(BLOCK, block);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown while building the screen is caught and dropped, so a failure
        // partway leaves the later steps undone; for example, mAnimationViewGroup can stay null.
        try {
            setContentView(R.layout.layout_couple_activity_comment_list);
            EventBus.getDefault().register(this);
            Utils.setWindowStatusBarColor(this, R.color.color_F3596E);
            mLaunchData = getIntent().getParcelableExtra(TAG);
            block = getIntent().getBooleanExtra(BLOCK, false);

            final TextView edit_comment = findViewById(R.id.edit_comment);
            final View send_gift = findViewById(R.id.sendGift);
            final View bottom = findViewById(R.id.bottom);
            mAnimationViewGroup = findViewById(R.id.animationViewGroup);
            mAnimationViewGroup.setDontNeedEventForAnim(true);

            findViewById(R.id.back).setOnClickListener(v -> finish());

            bottom.setVisibility(View.VISIBLE);

            // Only the label changes here; clicks still reach the listeners below, which check
            // block again before acting.
            if (block) {
                edit_comment.setText(R.string.couple_comment_black);
            }

            edit_comment.setOnClickListener(v -> {
                if (!block) {
                    CoupleContainerActivity.LaunchEditComment(CoupleCommentListActivity.this, mLaunchData);
                }
            });
            send_gift.setOnClickListener((v -> {
                if (block) {
                    ToastToolKit.showLong(R.string.couple_gift_black);
                } else {
                    // Needs mLaunchData to be non-null when the button is pressed; the tracking
                    // event is sent only after the gift screen has been started.
                    ExhibitionsActivity.startActivityFromCouple(CoupleCommentListActivity.this, mLaunchData.coupleId);
                    ApplicationReporter.trackEvent("8x2ct2");
                }
            }));
            // Looking the fragment up by tag first means that after recreation the fragment
            // restored by the fragment manager is reused, rather than a second copy being stacked
            // in the container.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new CoupleCommentListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("COUPLE_LAUNCH", mLaunchData);
                fragment.setArguments(bundle);
            }
            // A restored fragment is already added, so only a freshly created one is committed
            // here.
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.comment_list_container, fragment, TAG).commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * EventBus delivers this on the main thread, and only the gift type is read from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendBlessEvent(CoupleEvent.SendBlessEvent event) {
        runOnUiThreadSafely(() -> {
            int screenWidth = ScreenUtils.getRealScreenWidth();
            int screenHeight = ScreenUtils.getRealScreenHeight();
            int width = ScreenUtils.dip2px(80);
            int height = ScreenUtils.dip2px(80);

            // the gift animation ends slightly above the screen center
            PointF start = new PointF(screenWidth / 2f - width / 2f,
                    screenHeight / 2f - height / 2f);
            // Example: on a 1080x1920 screen where dip2px(80) is 240 and dip2px(25) is 75, start
            // is first (420, 840), the top-left of an 80dp box centred on screen, then raised to
            // (420, 765); end is the corner (1080, 1920).
            start.set(start.x, start.y - ScreenUtils.dip2px(25));
            PointF end = new PointF(screenWidth, screenHeight);
            AnimationEvent.CreateAnimationEvent ev = EffectsManager.CreateAnimEvent(CoupleCommentListActivity.this,
                    "GIFT_FROM_TYPE_VOICE",
                    event.getGiftType(), end
                    , start
                    , 0, 1, width, height, 12, 0);
            // The view is assigned in onCreate; if setup stopped early it stays null and the
            // animation is skipped.
            if (mAnimationViewGroup != null) {
                mAnimationViewGroup.addAnimationForce(ev);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs the call and then starts the activity from the given context; a null intent is ignored
     * and nothing is started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
