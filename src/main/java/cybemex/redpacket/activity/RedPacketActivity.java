/*
 * Shows one red packet as a screen that starts closed and wobbles in. Tapping it either grabs a
 * normal packet straight away or, for a packet with a word, opens an input dialog so the word can
 * be sent. The server reply switches the screen to the opened view, which shows the diamonds
 * gained or a failure image. initData copies the launch Intent into fields that the listeners,
 * openPacket and updatePacketOpenInfo read later, and it skins each image view from a cover
 * manifest or from bundled defaults. A one-minute self-close timer starts with the closed view and
 * is cancelled on opening. onNewIntent reloads the same instance for a newer packet, and the
 * subscriptions made at creation are released in onDestroy.
 */
package cybemex.redpacket.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.cybemex.redpacket.R;
import com.mirezo.ClickProtector;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.AppDecorateKt;
import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.common.activity.BaseRoomActivity;
import cybemex.project.common.config.IsTouristDestroyEvent;
import cybemex.project.common.dialog.LoginRegisterDialog;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest;
import cybemex.project.common.event.RedpacketEvent;
import cybemex.project.common.model.RedPacketInfo;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.AutoClickCheckView;
import cybemex.project.view.InputMethodDialog;
import cybemex.redpacket.RedPacketApiManager;
import cybemex.redpacket.model.RedPacketHttpGrabBean;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketActivity extends BaseRoomActivity {
    private static final String TAG = "RedPacketActivity";

    /**
     * The delay in milliseconds (60 × 1000 = 60,000) that startNotOpenAnimation gives the
     * self-close post. A closed packet left untouched for one minute closes the screen, and each
     * new packet restarts the count.
     */
    private static final int SELF_FINISH_DURATION = 60 * 1000;

    private TextView mPacketTitleNotOpen;
    private TextView mPacketWord;
    private TextView mPacketWordCopy;
    private TextView mPacketWordTitle;
    private CircleImageView mReceiveHead;

    private AppCompatImageView mRedPacketCoverIv;

    private ImageView mOpenSuccess;
    private ImageView mOpenFailed;
    private CircleImageView mSenderHead;
    private ImageView mShare;
    private ImageView mCancel;
    private TextView mSenderName;
    private TextView mPacketTitleOpened;
    private TextView mDiamondNum;
    private ImageView mOpenTop;
    private ImageView mOpenAnim;
    private TextView mCheckInfo;

    private View mOpenSuccessHolder;

    private String mPacketId;
    private String mSenderAvatar;
    private String mUserName;
    private String mPacketTitleText;
    private String mRoomId;  //抢红包所在房间的Id
    private String mRoomPassword;
    private String mRoomType;
    /**
     * Starts empty, so the covers fall back to bundled defaults until initData overwrites it. A
     * null from the packet info behaves the same way, because TextUtils.isEmpty treats null and
     * empty alike.
     */
    private String mSpecialType = "";

    /**
     * Kept as one Runnable instance so that the same reference can be handed to
     * removeCallBackSafely to cancel an earlier post before a new one is made.
     */
    private final Runnable mFinish = this::finish;

    /**
     * A single frame animation loaded once and shared by both animation methods. Their isRunning
     * checks stop it from being restarted while it is already playing.
     */
    private AnimationDrawable mAnimationDrawable;
    private InputMethodDialog inputMethodDialog;

    private AppCompatImageView mOpenSuccessTipImageIv;
    private AppCompatImageView mOpenErrorTipImageIv;
    private AutoClickCheckView mAutoClickCheckView;

    /**
     * Set by openPacket and cleared by initData. onNewIntent reads it to decide whether to post
     * RedPacketNewEvent when the current packet was never opened.
     */
    private boolean mOpened = false;

    /**
     * The packet travels inside the Intent through IntentDataHelper, and initData reads it back
     * with getRedPacketInfo, both on first creation and on each later onNewIntent.
     */
    public static void Launch(Context context, RedPacketInfo info) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        IntentDataHelper.setRedPacketInfo(intent, info);
        context.startActivity(intent);
    }

    private View mNotOpenContainer;
    private View mOpenContainer;
    private AppCompatImageView mOpenBgImageIv;
    private AppCompatImageView mOpenFailedHolder;

    /**
     * Returns true to BaseRoomActivity. onNewIntent is written so that a later launch reloads this
     * same instance with a newer packet.
     */
    @Override
    public boolean singleton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView binds the views and creates inputMethodDialog before
        // initData fills them and initListener attaches handlers, and the self-close timer starts
        // last. Any exception is swallowed, which can leave a partly built screen.
        try {
            EventBus.getDefault().register(this);
            initView();
            initData(getIntent());
            initListener();
            startNotOpenAnimation();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // While the user is typing a word, a newer packet is not shown: only RedPacketNewEvent is
        // posted and the current packet stays. Otherwise the event is posted only when the current
        // packet was never opened, and the screen then reloads with the new packet.
        if (mWordInput) {
            EventBus.getDefault().post(new RedpacketEvent.RedPacketNewEvent(true));
            return;
        } else {
            if (!mOpened) {
                EventBus.getDefault().post(new RedpacketEvent.RedPacketNewEvent(true));
            }
        }
        // Stopping the frame animation first lets the isRunning check in startNotOpenAnimation
        // pass, so it plays again for the new packet.
        mAnimationDrawable.stop();
        initData(intent);
        startNotOpenAnimation();
        // Runs after initData has handed the new room and packet id to updateInfo.
        mAutoClickCheckView.report();
    }

    private void initView() {
        // The layout must be set before any findViewById below, or those calls find nothing.
        setContentView(R.layout.activity_red_packet);
        mNotOpenContainer = findViewById(R.id.red_packet_not_open);
        mPacketTitleNotOpen = (TextView) findViewById(R.id.red_packet_wish);
        mPacketWord = (TextView) findViewById(R.id.red_packet_word);
        mPacketWordCopy = (TextView) findViewById(R.id.red_packet_word_copy);
        mPacketWordTitle = (TextView) findViewById(R.id.red_packet_word_title);
        mReceiveHead = (CircleImageView) findViewById(R.id.head);
        mOpenContainer = findViewById(R.id.red_packet_open);
        mRedPacketCoverIv = (AppCompatImageView) findViewById(R.id.red_packet_cover_iv);
        mOpenTop = (ImageView) findViewById(R.id.red_packet_open_top);
        mOpenBgImageIv = (AppCompatImageView) findViewById(R.id.open_bg_image_iv);
        mOpenSuccess = (ImageView) findViewById(R.id.red_packet_success);
        mOpenFailed = (ImageView) findViewById(R.id.red_packet_failed);
        mSenderHead = (CircleImageView) findViewById(R.id.sender_head);
        mSenderName = (TextView) findViewById(R.id.red_packet_sender);
        mShare = (ImageView) findViewById(R.id.red_packet_share);
        mCancel = (ImageView) findViewById(R.id.red_packet_close);
        mPacketTitleOpened = (TextView) findViewById(R.id.red_packet_open_wish);
        mOpenSuccessTipImageIv = (AppCompatImageView) findViewById(R.id.open_success_tip_image_iv);
        mOpenErrorTipImageIv = (AppCompatImageView) findViewById(R.id.open_error_tip_image_iv);
        mOpenSuccessHolder = findViewById(R.id.red_packet_success_info);
        mDiamondNum = (TextView) findViewById(R.id.red_packet_dim);
        // Uses the same id as mOpenErrorTipImageIv, so both fields point at one view and showing
        // or hiding either one affects both.
        mOpenFailedHolder = (AppCompatImageView) findViewById(R.id.open_error_tip_image_iv);
        mCheckInfo = (TextView) findViewById(R.id.check_red_packet_info);
        mAutoClickCheckView = (AutoClickCheckView) findViewById(R.id.auto_view);
        mOpenAnim = (ImageView) findViewById(R.id.red_packet_anim_bg);
        // Loaded once here and reused for every packet. Both animation methods attach it to
        // mOpenAnim before starting it.
        mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.drawable_redpakcet_open);
        Utils.setWindowStatusBarColor(this, R.color.color_99222222);
        // setFlags replaces every existing paint flag with exactly underline plus anti-alias.
        mCheckInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Widens the touch area of the close button and of the check link by 10 each, because both
        // are small targets.
        Utils.increaseHotArea(mCancel, 10);
        Utils.increaseHotArea(mCheckInfo, 10);
        // Created once. initListener attaches its send callback, and showKeyboard and hideKeyboard
        // open and dismiss it.
        inputMethodDialog = new InputMethodDialog(this, true, false);
        inputMethodDialog.canManageBullet(false);

    }

    /**
     * True from a tap on a word packet until openPacket runs. While it is true, onNewIntent keeps
     * the current packet.
     */
    private boolean mWordInput = false;
    /**
     * An empty value marks a normal packet. Any text routes the tap to the input dialog and is
     * shown and copied as the packet's word.
     */
    private String mWordPacket = "";

    private void initData(Intent intent) {
        // Cleared so that a reused instance starts the new packet in the closed state.
        mOpened = false;
        // Expects non-null info. A null would throw here, which is swallowed in onCreate but not
        // in onNewIntent.
        RedPacketInfo info = IntentDataHelper.getRedPacketInfo(intent);
        mWordPacket = info.getWord();
        mSenderAvatar = info.getAvatar();
        mPacketId = info.getId();
        mUserName = info.getName();
        mRoomId = info.getRoomId();
        mRoomPassword = info.getPsw();
        mRoomType = info.getRoomType();
        mSpecialType = info.getSpecialType();
        mAutoClickCheckView.updateInfo(mRoomId, mPacketId);
        // The closed packet shows the sender's avatar, with the default user head used when the
        // avatar cannot be loaded.
        runOnUiThreadSafely(() -> {
            PicassoUtils.loadImage(null, mSenderAvatar, 150, 150, mReceiveHead, AppDecorateKt.getDefaultUserHead());
        });
        // 红包封面模块
        initRedPacketPart(mRedPacketCoverIv, mWordPacket, mSpecialType, TextUtils.isEmpty(mWordPacket) ? "receive_normal_bg_image" : "receive_password_bg_image");
        // Every part key maps to its own image view, and all seven parts are skinned from the same
        // special type, so one cover set styles the whole packet.
        initRedPacketPart(mOpenTop, mWordPacket, mSpecialType, "open_top_image");
        initRedPacketPart(mOpenBgImageIv, mWordPacket, mSpecialType, "open_bg_image");
        initRedPacketPart(mOpenSuccess, mWordPacket, mSpecialType, "open_success_avatar_image");
        initRedPacketPart(mOpenFailed, mWordPacket, mSpecialType, "open_error_avatar_image");
        initRedPacketPart(mOpenSuccessTipImageIv, mWordPacket, mSpecialType, "open_success_tip_image");
        initRedPacketPart(mOpenErrorTipImageIv, mWordPacket, mSpecialType, "open_error_tip_image");

        // With no word, the wish line shows the packet title, or the default wish string when the
        // title is empty, and all word views stay hidden. With a word, the word is shown and the
        // copy button appears only if the packet allows copying.
        if (TextUtils.isEmpty(mWordPacket)) {
            mPacketTitleNotOpen.setVisibility(View.VISIBLE);
            mPacketWord.setVisibility(View.GONE);
            mPacketWordCopy.setVisibility(View.GONE);
            mPacketWordTitle.setVisibility(View.GONE);
            if (TextUtils.isEmpty(info.getTitle())) {
                mPacketTitleText = getResources().getString(R.string.str_red_packet_wish_default);
            } else {
                mPacketTitleText = info.getTitle();
            }
            mPacketTitleNotOpen.setText(mPacketTitleText);
        } else {
            mPacketTitleNotOpen.setVisibility(View.GONE);
            mPacketWord.setVisibility(View.VISIBLE);
            mPacketWordTitle.setVisibility(View.VISIBLE);
            mPacketWord.setText(mWordPacket);
            if (info.isCopy()) {
                mPacketWordCopy.setVisibility(View.VISIBLE);
                // The listener reads mWordPacket when clicked, so it copies the word of whichever
                // packet is showing at that moment.
                mPacketWordCopy.setOnClickListener((v) -> {
                    ClipboardManager clipboardManager = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        ClipData mClipData = ClipData.newPlainText(null, mWordPacket);
                        clipboardManager.setPrimaryClip(mClipData);
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.str_voice_copy));
                    }
                });
            } else {
                mPacketWordCopy.setVisibility(View.GONE);
            }
        }
    }


    /**
     * An empty special type always uses the bundled default for the part key. Otherwise the cover
     * is looked up by that type. The input only picks between the two receive defaults. An earlier
     * packet's cover image is cleared first; past that, an unknown key changes nothing.
     */
    private void initRedPacketPart(ImageView imageView, String input, String cover, String content) {
        imageView.setImageDrawable(null);
        switch (content) {
            case "receive_normal_bg_image":
            case "receive_password_bg_image": {
                // A non-empty cover passes the content key through unchanged, so the manifest is
                // searched for the same key. The defaults here are set as backgrounds, while
                // initRedPacketDefaultPart sets the two receive defaults as image resources.
                if (TextUtils.isEmpty(input)) {
                    if (TextUtils.isEmpty(cover)) {
                        imageView.setBackgroundResource(R.mipmap.receive_normal_bg_image_cover_default);
                    } else {
                        initRedPacketPart(imageView, cover, content);
                    }
                } else {
                    if (TextUtils.isEmpty(cover)) {
                        imageView.setBackgroundResource(R.mipmap.receive_password_bg_image_cover_default);
                    } else {
                        initRedPacketPart(imageView, cover, content);
                    }
                }

                break;
            }
            case "open_top_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_top_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
            case "open_bg_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_bg_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
            case "open_success_avatar_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_success_avatar_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
            case "open_error_avatar_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_error_avatar_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
            case "open_success_tip_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_success_tip_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
            case "open_error_tip_image": {
                if (TextUtils.isEmpty(cover)) {
                    imageView.setBackgroundResource(R.mipmap.open_error_tip_image_cover_default);
                } else {
                    initRedPacketPart(imageView, cover, content);
                }
                break;
            }
        }
    }

    /**
     * Finds the manifest entry for the special type, scans its resources for the first item whose
     * resouce_type equals the content key, and shows that item's bitmap. A missing manifest, entry
     * or resource list falls back to the bundled default. If no item matches, the view keeps the
     * empty state that its caller cleared.
     */
    private void initRedPacketPart(ImageView imageView, String cover, String content) {
        String specialType = cover;
        RedPacketCoverManiFest maniFest = EffectsMainFestManager.aManager.getRedPacketCoverManiFest();
        if (maniFest == null) {
            initRedPacketDefaultPart(imageView, content);
            return;
        }
        RedPacketCoverManiFest.Data data = maniFest.getItemData(specialType);
        if (data == null || data.resouces == null) {
            initRedPacketDefaultPart(imageView, content);
            return;
        }
        for (int index = 0; index < data.resouces.size(); index++) {
            RedPacketCoverManiFest.RedPacketCoverManiFestItem item = data.resouces.get(index);
            if (!TextUtils.equals(content, item.resouce_type)) {
                continue;
            }
            // The first matching item decides the result. If its bitmap is null, the default is
            // used and no later item is tried.
            Bitmap bitmap = EffectsManager.INSTANCE.getRedPacketCoverEffectsManager().getRedPacketCoverBitmap(this, item);
            if (bitmap == null) {
                PLog.i(TAG, "RedPacketCover is NULL ................." + item.local);
                initRedPacketDefaultPart(imageView, content);
                return;
            }
            imageView.setImageBitmap(bitmap);
            break;
        }

    }

    /**
     * Part keys that are not listed leave the view unchanged. The two receive keys set the
     * foreground image, and every other key sets the background.
     */
    private void initRedPacketDefaultPart(ImageView imageView, String content) {
        switch (content) {
            case "receive_normal_bg_image": {
                imageView.setImageResource(R.mipmap.receive_normal_bg_image_cover_default);
                break;
            }
            case "receive_password_bg_image": {
                imageView.setImageResource(R.mipmap.receive_password_bg_image_cover_default);
                break;
            }
            case "open_top_image": {
                imageView.setBackgroundResource(R.mipmap.open_top_image_cover_default);
                break;
            }
            case "open_bg_image": {
                imageView.setBackgroundResource(R.mipmap.open_bg_image_cover_default);
                break;
            }
            case "open_success_avatar_image": {
                imageView.setBackgroundResource(R.mipmap.open_success_avatar_image_cover_default);
                break;
            }
            case "open_error_avatar_image": {
                imageView.setBackgroundResource(R.mipmap.open_error_avatar_image_cover_default);
                break;
            }
            case "open_success_tip_image": {
                imageView.setBackgroundResource(R.mipmap.open_success_tip_image_cover_default);
                break;
            }
            case "open_error_tip_image": {
                imageView.setBackgroundResource(R.mipmap.open_error_tip_image_cover_default);
                break;
            }
        }
    }

    private void startNotOpenAnimation() {
        // Cancels any pending self-close before posting a new one, so a packet loaded through
        // onNewIntent gets a full minute and only one close stays pending.
        removeCallBackSafely(mFinish);
        runOnUiThreadSafely(mFinish, SELF_FINISH_DURATION);
        mOpenAnim.setVisibility(View.GONE);
        mNotOpenContainer.setVisibility(View.VISIBLE);
        mOpenContainer.setVisibility(View.GONE);
        // The packet grows from half size to full size in 300 ms while it rocks ±10 degrees. The
        // ten rotation values give nine swings spread over 1100 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mNotOpenContainer, "scaleX", 0.5f, 1f);
        animatorX.setDuration(300);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mNotOpenContainer, "scaleY", 0.5f, 1f);
        animatorY.setDuration(300);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(mNotOpenContainer, "rotation", 10f, 0f, -10f, 0f, 10f, 0f, -10f, 0f, 10f, 0f);
        animatorRotation.setDuration(1100);
        animatorSet.playTogether(animatorX, animatorY, animatorRotation);
        animatorSet.start();
        // The frame animation starts after 300 ms, when the scaling ends, and stops 800 ms later,
        // at 1100 ms, which is when the rocking ends.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            runOnUiThreadSafely(() -> {
                mOpenAnim.setVisibility(View.VISIBLE);
                mOpenAnim.setImageDrawable(mAnimationDrawable);
                mAnimationDrawable.start();
                runOnUiThreadSafely(() -> {
                    mAnimationDrawable.stop();
                    mOpenAnim.setVisibility(View.GONE);
                }, 800);
            }, 300);
        }
    }

    /**
     * The only other entry point besides startNotOpenAnimation. The grab callbacks call it on the
     * UI thread with the server result, or with false and null when an error occurs.
     */
    private void openPacket(boolean success, RedPacketHttpGrabBean redPacketHttpBean) {
        mWordInput = false;
        mOpened = true;
        // Cancels the self-close timer so that the result stays on screen until the user closes
        // it.
        removeCallBackSafely(mFinish);
        // Hides all four result views first, so a result left over from an earlier packet cannot
        // show next to the new one.
        mOpenSuccess.setVisibility(View.GONE);
        mOpenSuccessHolder.setVisibility(View.GONE);
        mOpenFailed.setVisibility(View.GONE);
        mOpenFailedHolder.setVisibility(View.GONE);
        mAnimationDrawable.stop();
        mOpenAnim.setVisibility(View.GONE);
        mNotOpenContainer.setVisibility(View.GONE);
        mOpenContainer.setVisibility(View.VISIBLE);
        updatePacketOpenInfo(redPacketHttpBean);
        ObjectAnimator openSuccess;
        // Success needs all three conditions. For example, a request that succeeds but returns get
        // 0 still shows the failure image.
        if (success && redPacketHttpBean != null && redPacketHttpBean.get > 0) {
            mDiamondNum.setText(String.format(getResources().getString(R.string.str_red_packet_diamond), redPacketHttpBean.get));
            mOpenSuccess.setVisibility(View.VISIBLE);
            mOpenSuccessHolder.setVisibility(View.VISIBLE);
            // Slides up from 300 px below its current translation back to that translation.
            // Because it ends where it started, repeated opens land in the same place.
            float successTop = mOpenSuccess.getTranslationY();
            openSuccess = ObjectAnimator.ofFloat(mOpenSuccess, "translationY", successTop + 300, successTop);
            // Revenue is tracked only when the reply carries an event token and a revenue object.
            // It is then recorded twice, once under the server's token and once under the fixed
            // token.
            if (redPacketHttpBean.adjust_report != null) {
                if (!TextUtils.isEmpty(redPacketHttpBean.adjust_report.eventToken)) {
                    if (redPacketHttpBean.adjust_report.revenue != null) {
                        ApplicationReporter.trackRevenue(redPacketHttpBean.adjust_report.eventToken, redPacketHttpBean.adjust_report.revenue.currency, redPacketHttpBean.adjust_report.revenue.amount);
                        ApplicationReporter.trackRevenue("ixxwyv", redPacketHttpBean.adjust_report.revenue.currency, redPacketHttpBean.adjust_report.revenue.amount);
                    }
                }
            }
            // The first argument is 0 for a normal packet and 1 for a word packet.
            ReportUtils.INSTANCE.redPacketGrab(TextUtils.isEmpty(mWordPacket) ? 0 : 1, redPacketHttpBean.get, mRoomId, mRoomType,"","",mRoomType);
        } else {
            mOpenFailed.setVisibility(View.VISIBLE);
            mOpenFailedHolder.setVisibility(View.VISIBLE);
            float successTop = mOpenFailed.getTranslationY();
            openSuccess = ObjectAnimator.ofFloat(mOpenFailed, "translationY", successTop + 300, successTop);

        }
        // The result slides in over 500 ms while the top flap slides in over 200 ms, and both
        // start together.
        openSuccess.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        float openTop = mOpenTop.getTranslationY();
        ObjectAnimator closeObj = ObjectAnimator.ofFloat(mOpenTop, "translationY", openTop + 300, openTop);
        closeObj.setDuration(200);
        set.playTogether(openSuccess, closeObj);
        set.start();
        // The frame animation starts after 200 ms, runs for 400 ms and is hidden at 600 ms.
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            runOnUiThreadSafely(() -> {
                mOpenAnim.setVisibility(View.VISIBLE);
                mOpenAnim.setImageDrawable(mAnimationDrawable);
                mAnimationDrawable.start();
                runOnUiThreadSafely(() -> {
                    mAnimationDrawable.stop();
                    mOpenAnim.setVisibility(View.GONE);
                }, 400);
            }, 200);
        }
    }

    /**
     * Values from the server win, and launch data fills the gaps: the title falls back to
     * mPacketTitleText, the name to mUserName, and the avatar to mSenderAvatar. When both names
     * are empty, the name text is left as it was. A null bean, as on the failure path, uses launch
     * data only.
     */
    private void updatePacketOpenInfo(RedPacketHttpGrabBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.title)) {
                mPacketTitleOpened.setText(bean.title);
            } else {
                mPacketTitleOpened.setText(mPacketTitleText);
            }
            if (bean.sender != null) {
                if (!TextUtils.isEmpty(bean.sender.name)) {
                    mSenderName.setText(bean.sender.name);
                } else {
                    if (!TextUtils.isEmpty(mUserName)) {
                        mSenderName.setText(mUserName);
                    }

                }
                if (!TextUtils.isEmpty(bean.sender.avatar)) {
                    PicassoUtils.loadImage(null, bean.sender.avatar, mSenderHead, 150, 150, AppDecorateKt.getDefaultUserHead());
                } else {
                    PicassoUtils.loadImage(null, mSenderAvatar, mSenderHead, 150, 150, AppDecorateKt.getDefaultUserHead());
                }
            } else {
                if (!TextUtils.isEmpty(mUserName)) {
                    mSenderName.setText(mUserName);
                }
                PicassoUtils.loadImage(null, mSenderAvatar, mSenderHead, 150, 150, AppDecorateKt.getDefaultUserHead());
            }
        } else {
            mPacketTitleOpened.setText(mPacketTitleText);
            if (!TextUtils.isEmpty(mUserName)) {
                mSenderName.setText(mUserName);
            }
            PicassoUtils.loadImage(null, mSenderAvatar, mSenderHead, 150, 150, AppDecorateKt.getDefaultUserHead());
        }
    }

    private void initListener() {
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                // A tourist gets the login dialog instead of a grab. Once they log in or register,
                // the event is posted and this screen closes.
                if (GlobalUserState.getGlobalState().isTourist()) {
                    LoginRegisterDialog dialog = new LoginRegisterDialog(RedPacketActivity.this);
                    dialog.setLoginRegisterListener(() -> {
                        EventBus.getDefault().post(new IsTouristDestroyEvent());
                        dialog.dismiss();
                        ReportUtils.INSTANCE.toRegister("抢红包",mRoomType,mRoomId,mRoomType);
                        finish();
                    });
                    ReportUtils.INSTANCE.visitorsTo("抢红包",mRoomType,mRoomId,mRoomType);
                    dialog.show();
                } else {
                    // A normal packet is grabbed at once, and a missing id just closes the screen.
                    // A word packet instead sets mWordInput and opens the input dialog, and the
                    // grab happens later in mSendMsg.
                    if (TextUtils.isEmpty(mWordPacket)) {
                        if (mPacketId != null) {
                            RedPacketApiManager.grabRedPacket(mRoomId, mPacketId, (bean, e) -> {
                                // Any error shows the failure view with a null bean, so
                                // updatePacketOpenInfo fills in the sender from launch data.
                                runOnUiThreadSafely(() -> {
                                    if (e == null) {
                                        openPacket(true, bean);
                                    } else {
                                        openPacket(false, null);
                                    }
                                });
                            });
                        } else {
                            RedPacketActivity.this.finish();
                        }
                    } else {
                        mWordInput = true;
                        showKeyboard();
                    }
                }

            }
        };
        // An 800 ms time intercept is added to the protector that handles taps on the closed
        // packet, which is the tap that starts a grab.
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(800));
        mNotOpenContainer.setOnClickListener(protector);

        inputMethodDialog.setOnInputMethodMessage(new InputMethodDialog.InputMethodDialogCallback() {
            @Override
            public void mBulletSetting() {
            }

            @Override
            public void mSendMsg(String mWord) {
                // Input that is blank or only spaces is ignored, and the dialog stays open.
                if (TextUtils.isEmpty(mWord.trim())) {
                    return;
                }
                if (mPacketId != null) {
                    // The word is posted on EventBus before the request goes out. The input is
                    // cleared and the dialog dismissed without waiting for the reply.
                    EventBus.getDefault().post(new RedpacketEvent.PacketWordEvent(mWord));
                    RedPacketApiManager.grabRedPacketWord(mRoomId, mPacketId, mWord, (b, e) -> {
                        runOnUiThreadSafely(() -> {
                            if (e == null) {
                                openPacket(true, b);
                            } else {
                                openPacket(false, null);
                            }
                        });
                    });
                    inputMethodDialog.clearEditText();
                    hideKeyboard();
                } else {
                    RedPacketActivity.this.finish();
                }

            }

            @Override
            public void mSendImage() {

            }
        });

        // Builds the invite link from the current fields. For example, room r1, user u9 and
        // password p give HTTP_URL + "/invite_packet?id=r1&inviter=u9&password=p", and an empty
        // password leaves out the last parameter. Any exception, such as from a null password, is
        // printed and the share is dropped.
        mShare.setOnClickListener(v -> {
            try {
                ShareBridgeData shareData = new ShareBridgeData("share_red_packet");
                shareData.fromType = mRoomType;
                shareData.title = getResources().getString(R.string.str_red_packet_share_text_title);
                shareData.message = getResources().getString(R.string.str_red_packet_share_text);
                shareData.roomId = mRoomId;
                shareData.password = mRoomPassword;
                StringBuilder urlString = new StringBuilder(Constant.HTTP_URL);
                urlString.append("/invite_packet");
                urlString.append("?id=").append(mRoomId);
                urlString.append("&inviter=").append(GlobalUserState.INSTANCE.getUserUid());
                if (!mRoomPassword.equals("")) {
                    urlString.append("&password=").append(mRoomPassword);
                }
                shareData.url = urlString.toString();
                SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onVoiceRoomShare(RedPacketActivity.this, shareData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The lambda reads mPacketId when clicked, so after onNewIntent it uses the newer id. This
        // null check only sees the first packet, because initListener runs once, from onCreate.
        if (mPacketId != null) {
            mCheckInfo.setOnClickListener((v) -> {
                EventBus.getDefault().post(new RedpacketEvent.RedPacketCheck(mPacketId, mSpecialType));
                finish();
            });
        } else {
            RedPacketActivity.this.finish();
        }

        mCancel.setOnClickListener((v) -> {
            hideKeyboard();
            RedPacketActivity.this.finish();
        });

        initRoomExitListener();
    }


    private void hideKeyboard() {
        inputMethodDialog.dismiss();
    }

    private void showKeyboard() {
        inputMethodDialog.showIn();
    }

    private void initRoomExitListener() {
        // Closes the screen when FinishConversationEvent arrives through RxToolKit. The EventBus
        // subscriber below closes it for the same event as well, and both registrations are
        // removed in onDestroy.
        RxToolKit.Build(this, FinishConversationEvent.class).action((event) -> {
            runOnUiThreadSafely(() -> finish());
        }).register();
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the input dialog, clears the voice text that InputMethodDialog keeps in its
        // companion, and unregisters from both event systems so this finished instance gets no
        // more events.
        super.onDestroy();
        hideKeyboard();
        InputMethodDialog.Companion.setVoiceText("");
        if (inputMethodDialog != null) {
            inputMethodDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(this);
    }

    /**
     * Delivered on the main thread, so finish can be called directly here without posting to the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishConversationEvent(FinishConversationEvent event) {
        finish();
    }


    @Override
    public String getActivityName() {
        return TAG;
    }

}
