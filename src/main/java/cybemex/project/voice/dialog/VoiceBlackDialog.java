/*
 * Shows a room user's profile card with a confirm button that either kicks the user out or adds
 * them to the voice room blacklist, depending on a checkbox. Construction inflates the views,
 * sizes the window, wires the listeners and then requests the profile, whose callback fills in
 * avatar, sex, name, level and popularity. Tapping the profile area opens the personal info screen
 * unless the id belongs to a tourist. An optional KickOutListener is told the user id before the
 * socket request is sent.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;

public class VoiceBlackDialog extends SafeDialog {

    public static final String TAG = "VoiceFriendDialog";

    /**
     * Callback invoked with the target user id whenever the confirm action proceeds, whether it
     * kicks or blacklists.
     */
    public interface KickOutListener {
        void onSure(String userId);
    }

    private Context mContext;
    private ImageView mHeadView;
    private ImageView ivUserSex;
    private TextView userName;
    private TextView userLevel;
    private TextView userPopularity;
    private View btnSure;
    private View btnCancel;
    private View llUserInfoContainer;

    private String mUserId;
    private CheckBox addBlack;

    private KickOutListener listener;
    /**
     * Tracks the checkbox; true means blacklist, false means plain kick.
     */
    private boolean mIsBlack;

    public VoiceBlackDialog(Context context, String userId) {
        this(context, R.style.radius_dialog, userId);
    }

    public VoiceBlackDialog(Context context, int themeResId, String userId) {
        super(context, themeResId);
        this.mUserId = userId;
        this.mContext = context;
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
        initData();
    }

    private void initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_black_list, null);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(root);
        llUserInfoContainer = root.findViewById(R.id.rl_user_detail_container);
        btnSure = root.findViewById(R.id.btn_sure);
        btnCancel = root.findViewById(R.id.btn_cancel);
        mHeadView = (ImageView) findViewById(R.id.user_head_view);
        ivUserSex = findViewById(R.id.iv_user_sex);
        // Hidden until the profile arrives, so no sex icon shows while loading.
        ivUserSex.setVisibility(View.GONE);
        userName = (TextView) findViewById(R.id.voice_user_name);
        userLevel = (TextView) findViewById(R.id.voice_user_level);
        userPopularity = (TextView) findViewById(R.id.voice_user_popularity);
        addBlack = (CheckBox) findViewById(R.id.add_black);
        // Starts unchecked, so the default confirm action is a kick.
        addBlack.setChecked(false);
        addBlack.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            mIsBlack = isChecked;
        });
    }

    private void initWindow() {
        //init window
        final int maxWidth = ScreenUtils.dip2px(360.0f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int minMargin = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - maxWidth > minMargin) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(layoutParams);
    }

    private void initListener() {
        btnSure.setOnClickListener((View v) -> {
            // The room owner of a purchased room cannot be removed: a toast is shown and the
            // dialog stays open; every other user is processed and the dialog closes.
            if (TextUtils.equals(mUserId, VoiceRoomConfig.getRoomOwnerId()) && VoiceRoomConfig.isIsPurchased()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
            } else {
                addBlack();
                dismiss();
            }
        });
        btnCancel.setOnClickListener((View v) -> {
            dismiss();
        });
        llUserInfoContainer.setOnClickListener((View v) -> {
            toPersonalInfoActivity();
        });
    }

    private void toPersonalInfoActivity() {
        // Tourist ids have no profile page, so a login hint toast is shown instead.
        if (Utils.checkUserIdIsTourist(mUserId)) {
            ToastToolKit.showShort(R.string.str_login_info);
            return;
        }
        PersonalInfoActivity.Launch(mContext, mUserId);
    }

    /**
     * An empty id sends no request, leaving the layout defaults. The callback ignores error and
     * goes through runSafely; a null result is then dropped in updateData. An exception thrown
     * while issuing the request is only printed.
     */
    private void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            ApiManager.GetUserInfoApi("dialog", userId, (result, error) -> {
                runSafely(() -> {
                    updateData(result);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        getUserInfo(mUserId);
    }

    private void updateData(UserInfoResult result) {
        if (null == result) {
            return;
        }
        if (!TextUtils.isEmpty(result.image)) {
            PicassoUtils.loadImage(mContext, result.image, mHeadView, R.mipmap.default_head);
        }
        // Sex 1 shows the male icon, -1 hides the icon, and any other value, such as 0 or 2, shows
        // the female icon.
        if (result.sex == 1) {
            ivUserSex.setVisibility(View.VISIBLE);
            ivUserSex.setImageResource(R.mipmap.ico_voice_sex_man);
        } else if (result.sex == -1) {
            ivUserSex.setVisibility(View.GONE);
        } else {
            ivUserSex.setVisibility(View.VISIBLE);
            ivUserSex.setImageResource(R.mipmap.ico_voice_sex_wuman);
        }
        userName.setText(result.name);
        // Level comes from the nested game object and is formatted into its string resource as
        // text, for example level 12 as "12".
        userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level,
                Integer.toString(result.game.level)));
        userPopularity.setText(MessageUtils.getString(R.string.user_popular_text,
                Integer.toString(result.popular)));
    }

    private void addBlack() {
        // The listener is notified before the outcome of the request, so it runs even if the kick
        // or blacklist later fails.
        if (this.listener != null) {
            this.listener.onSure(mUserId);
        }
        if (mIsBlack) {
            // On success the user's status is reset to 0; on failure the server message is
            // toasted.
            RoomSocketEngineHelper.addVoiceBlack(mUserId,
                    (code, msg) -> {
                        VoiceSocketHelper.setUserStatus(mUserId, 0, null, null);
                    }, (code, msg) -> {
                        ToastToolKit.showShort(msg);
                    });
        } else {
            // A plain kick has no success callback; only failures are shown, as a toast.
            RoomSocketEngineHelper.kickOut(mUserId, null, (code, msg) -> {
                ToastToolKit.showShort(msg);
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void release() {
        // Drops the context reference; the dialog keeps no other external resources.
        mContext = null;
    }

    public void setKickOutListener(KickOutListener listener) {
        this.listener = listener;
    }
}
