/*
 * Confirm dialog for removing a user from the FM room, with an option to add them to the voice
 * blacklist. Construction builds the view, sizes the window, wires the buttons and starts an async
 * user-info fetch whose result fills the header. On confirm, a purchased room's owner cannot be
 * removed. Otherwise the KickOutListener is told first, then either addVoiceBlack or kickOut is
 * sent depending on the checkbox, and the dialog closes.
 */
package cybemex.project.fmroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.api.VoiceSocketHelper;

public class FMBlackDialog extends SafeDialog {
    public static final String TAG = "FMBlackDialog";
    private String mUserId;
    private Context mContext;
    private ImageView mHeadView;
    private ImageView ivUserSex;
    private TextView userName;
    private TextView userLevel;
    private TextView userPopularity;
    private CheckBox addBlack;
    private View btnSure;
    private View btnCancel;
    private View llUserInfoContainer;
    private UserInfoResult mUserInfoResult;
    private KickOutListener listener;
    /**
     * Mirrors the add-to-blacklist checkbox and starts false along with it; at confirm time it
     * picks blacklisting over a plain kick.
     */
    private boolean mIsBlack;
    /**
     * Obtained at construction, but it is queried at click time, so the owner check uses the room
     * state of that moment.
     */
    private IFMRoomContext mFmContext = ContextHelper.Companion.getFMRoomContext();

    public FMBlackDialog(Context context, String userId) {
        this(context, R.style.radius_dialog, userId);
    }

    public FMBlackDialog(Context context, int themeRes, String userId) {
        super(context, themeRes);
        this.mUserId = userId;
        this.mContext = context;
        init();
    }

    /**
     * initView must run first, because it sets the content view that the dialog's findViewById
     * calls and initListener depend on.
     */
    private void init() {
        initView();
        initWindow();
        initListener();
        initData();
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_dialog_black, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(view);
        llUserInfoContainer = view.findViewById(R.id.rl_user_detail_container);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);
        // From here on, views are found through the dialog, which works only because
        // setContentView has already run.
        mHeadView = (ImageView) findViewById(R.id.user_head_view);
        ivUserSex = (ImageView) findViewById(R.id.iv_user_sex);
        ivUserSex.setVisibility(View.GONE);
        userName = (TextView) findViewById(R.id.voice_user_name);
        userLevel = (TextView) findViewById(R.id.voice_user_level);
        userPopularity = (TextView) findViewById(R.id.voice_user_popularity);
        addBlack = (CheckBox) findViewById(R.id.add_black);
        addBlack.setChecked(false);
        addBlack.setOnCheckedChangeListener((buttonView, isChecked) -> mIsBlack = isChecked);
    }


    private void initWindow() {
        int width = ScreenUtils.dip2px(360f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses 360dp unless that would leave a quarter of the screen or less. At density 2, a 1600
        // px screen gives 720 px, leaving 880 px, which is more than 400, so 720 px is used. A
        // 1080 px screen at density 3 gets 1080 px, leaving 0, so 95% or 1026 px is used.
        if (ScreenUtils.getScreenWidth() - width > (int) (ScreenUtils.getScreenWidth() * 0.25f)) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }


    private void initListener() {
        btnSure.setOnClickListener(v -> {
            // The dialog stays open after this toast, so the user can still cancel.
            boolean isDeed=mFmContext.isRoomPurchased()&&TextUtils.equals(mUserId,mFmContext.getRoomOwner());
            if(isDeed){
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_can_not_kick_deed_owner));
                return;
            }
            addBlack();
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());
        llUserInfoContainer.setOnClickListener(v -> {
            toPersonalInfoActivity();
        });
    }


    private void toPersonalInfoActivity() {
        // Tourist ids get a login prompt instead of a profile page.
        if (Utils.checkUserIdIsTourist(mUserId)) {
            ToastToolKit.showShort(R.string.str_login_info);
            return;
        }
        PersonalInfoActivity.Launch(mContext, mUserId);
    }

    private void getUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId)) return;
        try {
            // The callback's work goes through runSafely; the catch covers only exceptions thrown
            // while issuing the request.
            ApiManager.GetUserInfoApi("dialog", userId, (userInfoResult, ex) -> runSafely(() -> {
                updateData(userInfoResult);
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        getUserInfo(mUserId);
    }

    private void updateData(UserInfoResult data) {
        if (data != null) {
            mUserInfoResult = data;
            if (!TextUtils.isEmpty(data.image)) {
                //拿头像，去加载
                PicassoUtils.loadImage(mContext, data.image, mHeadView);
            }

            // A value of 1 shows the man icon, -1 hides the icon, and every other value, including
            // 0, shows the other icon.
            if (data.sex == 1) {
                ivUserSex.setVisibility(View.VISIBLE);
                ivUserSex.setImageResource(R.mipmap.ico_voice_sex_man);
            } else if (data.sex == -1) {
                ivUserSex.setVisibility(View.GONE);
            } else {
                ivUserSex.setVisibility(View.VISIBLE);
                ivUserSex.setImageResource(R.mipmap.ico_voice_sex_wuman);
            }

            userName.setText(data.name);
            userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level,
                    Integer.toString(data.game.level)));
            userPopularity.setText(MessageUtils.getString(R.string.user_popular_text, Integer.toString(data.popular)));
        }
    }


    private void addBlack() {
        // The listener hears the confirm before the socket request is sent, whatever its outcome.
        if(this.listener!=null){
            this.listener.onSure(mUserId);
        }
        if (mIsBlack) {
            RoomSocketEngineHelper.addVoiceBlack(mUserId, (value1, data1) -> {
                // After a successful blacklist, the user's status is set to 0 with no extra data.
                VoiceSocketHelper.setUserStatus(mUserId, 0, null, null);
            }, (value1, data1) -> {
                ToastToolKit.showShort(data1);
            });
        } else {
            // No success callback is passed; only a failure shows its message as a toast.
            RoomSocketEngineHelper.kickOut(mUserId, null, (value, data) -> {
                ToastToolKit.showShort(data);
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void release() {
        mContext = null;
    }

    public interface KickOutListener {
        void onSure(String id);
    }

    public void setKickOutListener(KickOutListener l) {
        listener = l;
    }
}
