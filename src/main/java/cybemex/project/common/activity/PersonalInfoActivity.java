/*
 * Shows a user's profile page, either another user's or the viewer's own. Static launchers put a
 * user id, a leaderboard flag and a family-visibility flag into the start request, and can also
 * hand over a preloaded UserInfoResult; onCreate reads these back before binding views. Each
 * onResume refetches the profile through ApiManager.GetUserInfoApi, and handleUserInfoResult
 * passes the result to the title, pet, personal-data, block, family, record, photo, gift-wall and
 * present-gift handlers in a fixed order. mUserInfoResult is the state shared by click handlers,
 * the scroll listener and gift sending, so most actions need a finished fetch. Event listeners use
 * two keys: one is registered in onCreate and dropped in onDestroy, the other is registered in
 * onStart and dropped in onStop.
 */
package cybemex.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.URLManager;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.ProjectConfig;
import cybemex.project.UserMonitor;
import cybemex.project.common.config.IsTouristDestroyEvent;
import cybemex.project.common.dialog.AgreeFriendRequestDialog;
import cybemex.project.common.dialog.LoginRegisterDialog;
import cybemex.project.common.dialog.ReportDialog;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.medal.MedalPatch;
import cybemex.project.common.exception.GoToException;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.exhibition.ExhibitionsRecordActivity;
import cybemex.project.common.exhibition.ExhibitionsRecordAdapter;
import cybemex.project.common.exhibition.card.CardEvent;
import cybemex.project.common.exhibition.gift.ExhibitionsRecordItem;
import cybemex.project.common.exhibition.gift.GiftEvent;
import cybemex.project.common.exhibition.souvenir.SouvenirEvent;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.GiftRecordCardResult;
import cybemex.project.common.model.GiftRecordDecorResult;
import cybemex.project.common.model.GiftRecordMedalResult;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.project.common.tool.WrapContentGridView;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.ActionSheetDialog;
import cybemex.project.common.view.FamilyDecorView;
import cybemex.project.common.view.FlowLayout;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.NameDecorView;
import cybemex.project.common.view.PersonalAlbumView;
import cybemex.project.common.view.PersonalInfoCoupleView;
import cybemex.project.common.view.PersonalInfoLifeView;
import cybemex.project.common.view.PersonalInfoMiniGameHonourView;
import cybemex.project.common.view.PersonalInfoMiniGameRecordView;
import cybemex.project.common.view.PersonalInfoRoomInfoView;
import cybemex.project.common.view.PersonalInfoWolfGameRecordView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.dialog.KakoInfoPopupWindow;
import cybemex.project.dialog.UserProfileNMedalView;
import cybemex.project.gdx.manifest.pet.api.PetModel;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.dialog.VoiceLeaveDialog;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so a single onClick dispatches by view id for add friend, chat,
 * present gift, gift wall, report and combat detail. Implements the refresh listener so
 * AgreeFriendRequestDialog can ask this page to refetch.
 */
public class PersonalInfoActivity extends LockAbleActivity implements View.OnClickListener, AgreeFriendRequestDialog.OnRefreshListener {

    /**
     * Key under which LaunchWithUserInfo stores a UserInfoResult in TransportHelper and onCreate
     * reads it back. This gives the toolbar scroll listener a name before the first fetch returns.
     */
    private static final String PERSONAL_USER_INFO = "PERSONAL_USER_INFO";
    /**
     * Type value that makes initMiniGameRecord pick the mini-game layout and makes getUserInfo ask
     * for gift categories.
     */
    private static final String MINI_GAME_RECORD = "MINI_GAME_RECORD";
    /**
     * Extra read in onCreate with a default of true. When it is false, the family block is hidden
     * both at init and after every fetch.
     */
    private static final String FAMILY_INFO_ENABLE = "FAMILY_INFO_ENABLE";

    /**
     * These numbers are compared with the cat_type of each gift category. Only these four get
     * their own placeholder text, and only types 1, 2 and 4 get their own fetch in
     * initGiftRecordAsync.
     */
    private static final int GIFT_CAT_TYPE_STANDARD = 1;//标准礼物
    private static final int GIFT_CAT_TYPE_DECOR = 2;//装饰引擎
    private static final int GIFT_CAT_TYPE_MEDAL = 4;//勋章展示
    private static final int GIFT_CAT_TYPE_CONSTELLATION = 11;//专属星座

    /**
     * Opens the profile in mini-game-record mode. The type extra switches initMiniGameRecord to
     * the first container with the honour view; the leaderboard flag is always false and family
     * display is always on.
     */
    public static void LaunchForMiniGameRecord(Context context, String id) {
        // An id listed in ProjectConfig.EXCLUDE_USERID opens nothing. If the lookup itself throws,
        // the exception is printed and the launch still goes ahead.
        try {
            if (ProjectConfig.EXCLUDE_USERID.contains(id)) {
                return;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        IntentDataHelper.setType(intent, MINI_GAME_RECORD);
        IntentDataHelper.setUserId(intent, id);
        IntentDataHelper.setIsFromLeaderBoard(intent, false);
        intent.putExtra(FAMILY_INFO_ENABLE, true);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * General launcher. The shorter overloads below pass false for fromLeaderBoard and true for
     * isFamilyEnable.
     */
    public static void Launch(Context context, String id, boolean fromLeaderBoard, boolean isFamilyEnable) {
        try {
            if (ProjectConfig.EXCLUDE_USERID.contains(id)) {
                return;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        IntentDataHelper.setUserId(intent, id);
        IntentDataHelper.setIsFromLeaderBoard(intent, fromLeaderBoard);
        intent.putExtra(FAMILY_INFO_ENABLE, isFamilyEnable);
        safedk_Context_startActivity(context, intent);
    }

    public static void Launch(Context context, String id, boolean fromLeaderBoard) {
        Launch(context, id, fromLeaderBoard, true);
    }

    public static void Launch(Context context, String id) {
        Launch(context, id, false);
    }

    /**
     * Like Launch, but also passes the already-loaded profile. A null user or an excluded id
     * returns without starting anything, and here an exception from the lookup is not caught.
     */
    public static void LaunchWithUserInfo(Context context, UserInfoResult user) {
        if (user == null) {
            return;
        }
        if (ProjectConfig.EXCLUDE_USERID.contains(user.id)) {
            return;
        }
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        IntentDataHelper.setUserId(intent, user.id);
        IntentDataHelper.setIsFromLeaderBoard(intent, false);
        intent.putExtra(FAMILY_INFO_ENABLE, true);
        // The profile object is not put in the Intent. It is stored through TransportHelper under
        // PERSONAL_USER_INFO, and onCreate of the started page picks it up.
        TransportHelper.putTransportable(PERSONAL_USER_INFO, user);
        safedk_Context_startActivity(context, intent);
    }

    private ScrollView scrollView;

    private FrameLayout mBanContainer;
    private TextView mBanText;

    private View mCombatDetailContainer;
    private PersonalAlbumView albumView;

    //关注
    private View mFansAndFollowContainer;
    private TextView mFansCountTv;
    private TextView mFollowTitle;
    private TextView mLikeCountTv;
    private ImageView mLikeCountIv;
    private PersonalInfoLifeView mPersonalInfoLifeView;
    private PersonalInfoRoomInfoView mRoomInfoView;
    private PersonalInfoCoupleView mRoomCoupleView;

    private TextView personalMoto;
    private TextView personalPopular;
    private WrapContentGridView photosGridView;
    private View photosPageContainer;
    private View photosPlaceHolder;
    private TextView mUid;
    private TextView tvPersonalGift;
    //家族
    private View mFamilyContainer;
    private View mFamilyArrow;
    private ImageView mFamilyBadge;
    private FamilyDecorView mFamilyImage;
    private TextView mFamilyId;
    private TextView mFamilyLevel;
    private TextView mFamilyMembersCount;
    private TextView mFamilyName;
    private TextView mFamilyPlaceHolder;
    private TextView mFamilyTitle;
    //
    private View mGiftContainer;

    private TextView mGameLevel;
    private ImageView mCover;
    private ViewGroup mPetContainer;
    private NameDecorView mNameDecor;
    private HeadDecorView mUserHeadView;
    private ImageView mUserGenderView;
    private AppCompatTextView mUserVip;
    private TextView mUserLocation;
    private FlowLayout mRoleLayout;

    private LinearLayout llGiftTabLayout;
    private WrapContentGridView giftsRecordGridView;
    private TextView presentPlaceHolder;
    private View presentArrow;

    private TextView mChat;
    private TextView mAddFriend;
    private View mAddFriendTip;
    private View mAddFriendLayout;
    private View presentGift;

    private ConstraintLayout mClToolBar;//toolbar
    private AppCompatTextView mUserNameTv;//toolbar名字
    private ImageView mRadiusBg;//背景图片
    /**
     * Scroll offset in pixels at or beyond which the toolbar shows the user name and a solid
     * background. It stays 0 until onWindowFocusChanged first computes it, so until then every
     * scroll event counts as past it.
     */
    private int mTBScrollHeight;//toolbar显示需要滑动高度
    private UserProfileNMedalView nMedalView;

    //屏蔽
    private View mBlockContainer;
    private TextView mBlockMessage;

    private boolean mFromLeaderBoard;
    /**
     * Category whose records the gift grid currently shows. Async fetch callbacks compare against
     * it, so a late reply for another tab does not replace the visible list.
     */
    private int mCurrentCatType = GIFT_CAT_TYPE_STANDARD;

    /**
     * Random per instance, so RxToolKit registrations and the UnRegister calls keyed by it only
     * touch this page, not other open copies of it.
     */
    private final String personalInfoKey = UUID.randomUUID().toString();
    /**
     * Second key, derived from the first, for the refresh listener that must outlive onStop, for
     * example while another screen is on top. It is only dropped in onDestroy.
     */
    private final String personalInfoGlobalKey = personalInfoKey + "global";//用于管控跨页面的操作,避免回退的时候接受不到这些事件

    /**
     * Flat record list used only when the profile has no enabled gift categories and so no tabs.
     * Otherwise records are kept in each category's gift_records.
     */
    private final List<ExhibitionsRecordItem> gifts_records = new ArrayList<>();
    /**
     * Enabled gift categories keyed by cat_type, rebuilt on every profile load. When tabs exist,
     * gifts whose category is missing here are skipped.
     */
    private final Map<Integer, UserInfoResult.GiftCatMeta> giftDataMap = new HashMap<>();

    //占位图
    private final Map<Integer, String> giftPlaceHolderMap = new HashMap<>();

    private ExhibitionsRecordAdapter recordAdapter;

    private String mUserId;
    /**
     * Read once when the activity object is created. Click handlers use this snapshot, while
     * handleTitle asks the global state again each time.
     */
    private Boolean isTourist = GlobalUserState.getGlobalState().isTourist();
    private View mReport = null;
    private UserInfoResult mUserInfoResult = null;
    private AgreeFriendRequestDialog friendRequestDialog;

    //三个模块
    private PersonalInfoMiniGameRecordView mRecordView;
    private PersonalInfoMiniGameHonourView mHonourView;
    private PersonalInfoWolfGameRecordView mWolfRecordsView;

    /**
     * Makes initListener register the three gift events only once per start. onStop resets it
     * after unregistering.
     */
    private boolean listenerIsAdded = false;
    private boolean mFamilyEnable = true;
    /**
     * Set by setBlocked and cleared by handleBlock. The report sheet checks it before offering
     * delete friend.
     */
    private boolean isBlocked = false;

    @Override
    protected void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.activity_personal_info_layout);
        // Lets content draw under a transparent status bar, which is why the toolbar threshold
        // later subtracts the status bar height.
        initWindow();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mUserId = IntentDataHelper.getUserID(intent);
        mFamilyEnable = getIntent().getBooleanExtra(FAMILY_INFO_ENABLE, true);
        mFromLeaderBoard = IntentDataHelper.getIsFromLeaderBoard(intent);
        // Null unless the page was opened by LaunchWithUserInfo. Otherwise the first real value
        // arrives from getUserInfo in onResume.
        mUserInfoResult = (UserInfoResult) TransportHelper.getTransport(PERSONAL_USER_INFO);
        initGiftPlaceHolderMap();
        // Must run before smoothScrollToTop, because scrollView is only assigned in initContainer,
        // the last step of initView.
        initView();
        smoothScrollToTop();
        // Listener for RefreshUserInfoEvent under the global key. It refetches the profile on the
        // UI thread even while the page is stopped behind another screen.
        initGlobalListener();
    }

    private void initWindow() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGiftPlaceHolderMap() {
        giftPlaceHolderMap.put(GIFT_CAT_TYPE_STANDARD, MessageUtils.getString(R.string.gift_record_placeholder_standard));
        giftPlaceHolderMap.put(GIFT_CAT_TYPE_DECOR, MessageUtils.getString(R.string.gift_record_placeholder_decor));
        giftPlaceHolderMap.put(GIFT_CAT_TYPE_MEDAL, MessageUtils.getString(R.string.gift_record_placeholder_medal));
        giftPlaceHolderMap.put(GIFT_CAT_TYPE_CONSTELLATION, MessageUtils.getString(R.string.gift_record_placeholder_constellation));
    }

    private void initGlobalListener() {
        RxToolKit.Build(personalInfoGlobalKey, RefreshUserInfoEvent.class).action(event -> runOnUiThreadSafely(() -> {
            getUserInfo();
        })).register();
    }

    private void smoothScrollToTop() {
        // Posted so the scroll runs after the first layout pass, when the content height is known.
        this.scrollView.post(() -> {
            this.scrollView.smoothScrollTo(0, 0);
        });
    }

    /**
     * Order matters. initTitle and initPersonalDataView look up mReport, mAddFriend, mChat and
     * mFollowTitle before initGiftPageView sets this as their click listener, and initPetView sets
     * mPetContainer, which setBlocked later hides.
     */
    private void initView() {
        initHead();
        initMiniGameRecord();
        initTitle();
        initPetView();
        initKakoView();
        initPersonalDataView();
        initFamilyView();
        initCombatDetailView();
        initPhotosPageView();
        initGiftPageView();
        initBlockView();
        initPresentGiftView();
        initWolfGameRecord();
        initAlbumView();
        initContainer();
    }

    private KakoInfoPopupWindow popupWindow;
    private ImageView ivKako;

    private void initPetView() {
        mPetContainer = (ViewGroup) findViewById(R.id.person_info_pet_container);
        ivKako = findViewById(R.id.kako);
    }

    private void initKakoView() {
        ivKako = findViewById(R.id.kako);
    }

    private void initMiniGameRecord() {
        // Mini-game mode shows the first record container, switches it and adds the honour view.
        // Any other launch uses the second container and leaves mHonourView null, which
        // handleCombatDetail checks for.
        if (TextUtils.equals(IntentDataHelper.getType(getIntent()), MINI_GAME_RECORD)) {
            View miniGameRecordContainer = findViewById(R.id.mini_game_record_container1);
            miniGameRecordContainer.setVisibility(View.VISIBLE);
            View miniGameHonourContainer = findViewById(R.id.mini_game_honour_container);
            mRecordView = new PersonalInfoMiniGameRecordView(miniGameRecordContainer);
            mRecordView.switchView();
            mHonourView = new PersonalInfoMiniGameHonourView(miniGameHonourContainer);
        } else {
            // Outside mini-game mode only the record view is built; no honour view is created.
            View miniGameRecordContainer = findViewById(R.id.mini_game_record_container2);
            mRecordView = new PersonalInfoMiniGameRecordView(miniGameRecordContainer);
        }
    }

    private void initWolfGameRecord() {
        View wolfGameRecordContainer = findViewById(R.id.wolf_game_record_container3);
        mWolfRecordsView = new PersonalInfoWolfGameRecordView(wolfGameRecordContainer);
    }


    private void initAlbumView() {
        View container = findViewById(R.id.ll_album_container);
        albumView = new PersonalAlbumView(container);
        // Tourists get the login prompt. Otherwise the album opens, except when the user is in a
        // room that does not support a floating window; then the click does nothing.
        container.setOnClickListener(view -> {
            if (isTourist) {
                showLoginRegisterDialog("专辑");
            } else {
                if (!UserMonitor.INSTANCE.isInRoom()) {
                    UnifiedBridgeHelper.SendGoToMusicAlbum(mUserId);
                } else {
                    if (UserMonitor.INSTANCE.isInRoomSupportFloat()) {
                        UnifiedBridgeHelper.SendGoToMusicAlbum(mUserId);
                    }
                }
            }
        });
        // Hidden until handleAlbum finds audio feeds in a loaded profile.
        container.setVisibility(View.GONE);
    }

    private void initContainer() {
        scrollView = findViewById(R.id.scrollView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Registered only on API 23 and later, where View.setOnScrollChangeListener exists. On
            // older devices the toolbar never shows the name.
            scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (mUserInfoResult != null) {
                    String name = AppLifecycleDataStore.INSTANCE.GetUserName(mUserInfoResult.id, mUserInfoResult.name);
                    // At or past the threshold the name comes from
                    // AppLifecycleDataStore.GetUserName, falling back to the profile name when
                    // that is empty; below it the name is cleared. Example: with a threshold of
                    // 668, scrollY 700 shows the name and the colored bar, while scrollY 300
                    // clears both.
                    mUserNameTv.setText(scrollY >= mTBScrollHeight ? TextUtils.isEmpty(name) ? mUserInfoResult.name : name : "");
                    if (scrollY >= mTBScrollHeight) {
                        mClToolBar.setBackgroundColor(getResources().getColor(R.color.color_C283FF));
                    } else {
                        mClToolBar.setBackground(null);
                    }
                }
            });
        }
    }

    private void initHead() {
        mUserNameTv = findViewById(R.id.user_name_tv);
        mRadiusBg = findViewById(R.id.radius_bg);
    }

    private void initTitle() {
        mClToolBar = findViewById(R.id.cl_tool_bar);
        mReport = findViewById(R.id.report);
        mReport.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private VipNameView mUserName;
    private VipNameView mUserRemarkName;
    private void initPersonalDataView() {
        mAddFriend = findViewById(R.id.action_add_friend);
        mAddFriendTip = findViewById(R.id.action_add_friend_tip);
        mAddFriendLayout = findViewById(R.id.action_add_friend_layout);
        mChat = findViewById(R.id.action_chat);
        mCover = findViewById(R.id.id_person_info_cover);
        mUserName = findViewById(R.id.user_name);
        mNameDecor = findViewById(R.id.name_decor);
        mUserVip = findViewById(R.id.user_vip);
        mUserRemarkName = findViewById(R.id.user_remark_name);
        mUid = findViewById(R.id.user_info_uid);
        mUserHeadView = findViewById(R.id.user_head_view);
        mUserGenderView = findViewById(R.id.user_gender);
        personalMoto = findViewById(R.id.personal_motto);
        personalPopular = findViewById(R.id.user_popular);
        mRoleLayout = findViewById(R.id.id_personal_flowLayout);
        // Caps the role badge area through FlowLayout.setMaxHeight with 1000.
        mRoleLayout.setMaxHeight(1000);
        mUserLocation = findViewById(R.id.user_location);
        mFansAndFollowContainer = findViewById(R.id.person_bottom_container);
        mFansCountTv = findViewById(R.id.id_my_fans_count);
        mFollowTitle = findViewById(R.id.id_follow_title);
        mLikeCountTv = findViewById(R.id.id_my_like_count);
        mLikeCountIv = findViewById(R.id.id_like_title);
        tvPersonalGift = (TextView) findViewById(R.id.personal_gift);
        mPersonalInfoLifeView = new PersonalInfoLifeView(findViewById(R.id.life_container));
        mRoomInfoView = new PersonalInfoRoomInfoView(findViewById(R.id.user_room_info_container));
        mRoomCoupleView = new PersonalInfoCoupleView(findViewById(R.id.id_user_detail_couple_container));
        nMedalView = findViewById(R.id.n_medal_view);

        mPersonalInfoLifeView.getMRootView().setOnClickListener(v -> {
            if (!UserMonitor.INSTANCE.isInRoom() || UserMonitor.INSTANCE.isInRoomSupportFloat()) {
                UnifiedBridgeHelper.SendGoToSquare(mUserId);
            }
        });

        // Liking is skipped before a profile is loaded and on the viewer's own profile. Tourists
        // get the login prompt instead of a request.
        mLikeCountIv.setOnClickListener(v -> {
            if (mUserInfoResult == null) {
                return;
            }
            if (TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), mUserInfoResult.id)) {
                return;
            }
            if (isTourist) {
                showLoginRegisterDialog("点赞");
            } else {
                ApiManager.userLike(mUserId, (unLikeToken, e1) -> runOnUiThreadSafely(() -> {
                    try {
                        if (null == e1) {
                            // The counter is raised locally instead of refetching, so the like
                            // shows at once. The button switches to the grey circle drawable, the
                            // same one handlePersonalData uses when is_liked_today is non-zero.
                            mUserInfoResult.feed_datas.be_like_post_count++;
                            updateLikeValue(mUserInfoResult.feed_datas.be_like_post_count);
                            mLikeCountIv.setBackgroundResource(R.drawable.drawable_circle_c1c2cf);
                            ToastToolKit.showShort(R.string.string_like_success);
                        } else {
                            ToastToolKit.showShort(e1.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
            }
        });

        // Action buttons and popularity stay hidden until handlePersonalData decides, from the
        // loaded profile, which ones to show.
        personalPopular.setVisibility(View.GONE);
        mChat.setVisibility(View.GONE);
        mAddFriend.setVisibility(View.GONE);
        mAddFriendTip.setVisibility(View.GONE);
        mAddFriendLayout.setVisibility(View.GONE);

        // Opens the head image full screen, using whatever URL the head view holds at click time.
        mUserHeadView.setOnClickListener(v -> {
            Intent i = new Intent(PersonalInfoActivity.this, PictureActivity.class);
            IntentDataHelper.setUserAvater(i, mUserHeadView.getHeadUrl());
            safedk_PersonalInfoActivity_startActivity(PersonalInfoActivity.this, i);
        });

        mBanContainer = findViewById(R.id.ban);
        mBanText = findViewById(R.id.banText);
    }

    /**
     * Switches between family details and placeholder text. Each detail view gets the opposite
     * visibility of the placeholder.
     */
    private void hasFamily(boolean hasFamily) {
        if (hasFamily) {
            mFamilyId.setVisibility(View.VISIBLE);
            mFamilyName.setVisibility(View.VISIBLE);
            mFamilyImage.setVisibility(View.VISIBLE);
            mFamilyArrow.setVisibility(View.VISIBLE);
            mFamilyBadge.setVisibility(View.VISIBLE);
            mFamilyMembersCount.setVisibility(View.VISIBLE);
            mFamilyPlaceHolder.setVisibility(View.GONE);
            mFamilyTitle.setVisibility(View.VISIBLE);
            mFamilyLevel.setVisibility(View.VISIBLE);
        } else {
            mFamilyId.setVisibility(View.GONE);
            mFamilyName.setVisibility(View.GONE);
            mFamilyImage.setVisibility(View.GONE);
            mFamilyArrow.setVisibility(View.GONE);
            mFamilyBadge.setVisibility(View.GONE);
            mFamilyMembersCount.setVisibility(View.GONE);
            mFamilyPlaceHolder.setVisibility(View.VISIBLE);
            mFamilyTitle.setVisibility(View.GONE);
            mFamilyLevel.setVisibility(View.GONE);
        }
    }

    private void initFamilyView() {
        mFamilyContainer = findViewById(R.id.id_personal_family_container);
        mFamilyId = findViewById(R.id.id_personal_family_id);
        mFamilyName = findViewById(R.id.id_personal_info_family_name);
        mFamilyImage = findViewById(R.id.id_personal_info_family_iv);
        mFamilyLevel = findViewById(R.id.id_family_info_level);
        mFamilyMembersCount = findViewById(R.id.id_personal_info_family_members);
        mFamilyPlaceHolder = findViewById(R.id.id_family_placeholder);
        mFamilyBadge = findViewById(R.id.id_personal_family_badge);
        mFamilyArrow = findViewById(R.id.imageView7);
        mFamilyTitle = findViewById(R.id.id_personal_info_family_title);
        // Starts in the no-family state so the placeholder shows until handleFamily runs. The
        // container itself follows FAMILY_INFO_ENABLE.
        hasFamily(false);
        if (mFamilyEnable) {
            mFamilyContainer.setVisibility(View.VISIBLE);
        } else {
            mFamilyContainer.setVisibility(View.GONE);
        }
    }

    private void initCombatDetailView() {
        mCombatDetailContainer = findViewById(R.id.id_personal_info_combat_detail_container);
        mGameLevel = findViewById(R.id.game_level);
        mCombatDetailContainer.setOnClickListener(this);
    }

    private void initPhotosPageView() {
        photosGridView = findViewById(R.id.photos_page_gridview);
        photosPageContainer = findViewById(R.id.photos_page);
        photosPlaceHolder = findViewById(R.id.photos_placeHolder);
        photosPageContainer.setVisibility(View.GONE);
    }

    private void initGiftPageView() {
        mGiftContainer = findViewById(R.id.gifts_page);
        mGiftContainer.setVisibility(View.GONE);
        llGiftTabLayout = findViewById(R.id.ll_gift_tab_layout);
        giftsRecordGridView = findViewById(R.id.gifts_gridView);
        presentPlaceHolder = findViewById(R.id.gifts_placeHolder);
        presentArrow = findViewById(R.id.gift_arrow);
        mGiftContainer.setOnClickListener(this);
        mAddFriend.setOnClickListener(this);
        mChat.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mFollowTitle.setOnClickListener(this);
    }

    private void initBlockView() {
        mBlockContainer = findViewById(R.id.block_view);
        mBlockMessage = findViewById(R.id.block_hint_message);
        mBlockContainer.setVisibility(View.GONE);
    }

    private void initPresentGiftView() {
        presentGift = findViewById(R.id.fragment_chat_present_gift);
        presentGift.setOnClickListener(this);
        presentGift.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    /**
     * Registers gift, card and souvenir selection events under the per-instance key. Each event
     * sends the chosen present to the profile owner through sendPresentMessage.
     */
    private void initListener() {
        if (listenerIsAdded) {
            return;
        }
        RxToolKit.Build(personalInfoKey, GiftEvent.GiftForMainPageWrapperEvent.class)
                .action(event -> sendPresentMessage(event.getGift().getGiftType(),
                        event.getGift().getDisCount(),
                        event.getGift().getGiftRebateData())).register();
        RxToolKit.Build(personalInfoKey, CardEvent.CardForMainPageWrapperEvent.class)
                .action(event -> sendPresentMessage(event.getCard().getRealType())).register();
        RxToolKit.Build(personalInfoKey, SouvenirEvent.SouvenirForMainPageWrapperEvent.class)
                .action(event -> sendPresentMessage(event.getSouvenir().getRealType(),
                        event.getSouvenir().getDisCount(),
                        event.getSouvenir().getGiftRebateData(),
                        event.getSouvenir().getExhibitionName(),
                        event.getSouvenir().getImageNetUrl())).register();
        listenerIsAdded = true;
    }

    private void sendPresentMessage(String giftType) {
        sendPresentMessage(giftType, "", "");
    }

    private void sendPresentMessage(String giftType, String disCount, String giftRebateData) {
        sendPresentMessage(giftType, disCount, giftRebateData, "", "");
    }

    /**
     * Builds the gift wrapper from the loaded profile's id, image, name and sex, so
     * mUserInfoResult must already be set. The shorter overloads pass empty strings for discount,
     * rebate data, name and image.
     */
    private void sendPresentMessage(String giftType, String disCount, String giftRebateData, String giftName, String giftImage) {
        GlobalConversationHelper.SendGiftToUser(new GlobalConversationHelper.SendGiftWrapper.Builder()
                .giftType(giftType)
                .toUserId(mUserInfoResult.id)
                .toUserIcon(mUserInfoResult.image)
                .toUserName(mUserInfoResult.name)
                .toUserSex(mUserInfoResult.sex)
                .giftRebate(disCount)
                .giftRebateData(giftRebateData)
                .giftName(giftName)
                .giftImage(giftImage)
                .build());
    }

    /**
     * list holds full-size URLs for the browser, and thumbnailUrls feeds the grid. Both are filled
     * in the same loop, so a grid position maps to the same index in list.
     */
    private void initPhotos(final ArrayList<String> list, final ArrayList<String> thumbnailUrls) {
        // An empty or null list still shows the photos section, with the placeholder in place of
        // the grid.
        if (list == null || list.size() == 0) {
            photosPageContainer.setVisibility(View.VISIBLE);
            photosGridView.setVisibility(View.GONE);
            photosPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            photosPageContainer.setVisibility(View.VISIBLE);
            photosGridView.setVisibility(View.VISIBLE);
            photosPlaceHolder.setVisibility(View.GONE);
        }
        PhotosGridViewAdapter adapter = new PhotosGridViewAdapter(PersonalInfoActivity.this, thumbnailUrls);
        photosGridView.setAdapter(adapter);
        // Clicking a thumbnail opens the picture browser on the full-size list at the clicked
        // position.
        photosGridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(PersonalInfoActivity.this, PictureBrowseActivity.class);
            IntentDataHelper.setImageList(intent, list);
            IntentDataHelper.setImageCurPosition(intent, position);
            safedk_PersonalInfoActivity_startActivity(PersonalInfoActivity.this, intent);
        });
    }

    /**
     * Makes the gift section visible for any list. An empty or null list swaps the grid and arrow
     * for the placeholder text chosen by updatePlaceHolder.
     */
    private void initGiftsRecord(List<ExhibitionsRecordItem> list) {
        mGiftContainer.setVisibility(View.VISIBLE);
        if (list == null || list.size() == 0) {
            presentArrow.setVisibility(View.GONE);
            presentPlaceHolder.setVisibility(View.VISIBLE);
            giftsRecordGridView.setVisibility(View.GONE);
        } else {
            presentArrow.setVisibility(View.VISIBLE);
            presentPlaceHolder.setVisibility(View.GONE);
            giftsRecordGridView.setVisibility(View.VISIBLE);
        }

        // The adapter and its click listener are created only once. The isSelf flag is fixed from
        // the first profile loaded, and later calls only swap the records.
        if (recordAdapter == null) {
            recordAdapter = new ExhibitionsRecordAdapter(PersonalInfoActivity.this, GlobalUserState.getGlobalState().isSelf(mUserInfoResult.id));
            giftsRecordGridView.setAdapter(recordAdapter);
            giftsRecordGridView.setOnItemClickListener((parent, view, position, id) -> {
                if (isTourist) {
                    showLoginRegisterDialog("礼物墙");
                } else {
                    handleGiftsPage();
                }
            });
        }
        recordAdapter.updateRecord(list);
        giftsRecordGridView.setSelector(new ColorDrawable(0));
    }

    /**
     * Hides every section that shows profile content or actions, and shows the block panel
     * instead.
     */
    private void setBlocked(boolean isBlock) {
        this.isBlocked = true;
        mBlockContainer.setVisibility(View.VISIBLE);
        mCombatDetailContainer.setVisibility(View.GONE);
        photosPageContainer.setVisibility(View.GONE);
        mFamilyContainer.setVisibility(View.GONE);
        mGiftContainer.setVisibility(View.GONE);
        this.presentGift.setVisibility(View.GONE);
        mAddFriend.setVisibility(View.GONE);
        mAddFriendTip.setVisibility(View.GONE);
        mAddFriendLayout.setVisibility(View.GONE);
        mChat.setVisibility(View.GONE);
        mFansAndFollowContainer.setVisibility(View.GONE);
        mPersonalInfoLifeView.getMRootView().setVisibility(View.GONE);
        mPetContainer.setVisibility(View.GONE);
        mRoomInfoView.needShow(false);
        findViewById(R.id.id_user_detail_couple_container).setVisibility(View.GONE);

        // isBlock true selects the text shown when this user has blocked the viewer; false selects
        // the text shown when the viewer has blocked them.
        if (isBlock) {
            mBlockMessage.setText(MessageUtils.getString(R.string.user_info_beblock_hint));
        } else {
            mBlockMessage.setText(MessageUtils.getString(R.string.user_info_block_hint));
        }
    }

    /**
     * needGiftCat is true only in mini-game-record mode. The response is handled on the UI thread;
     * an error is shown as a toast and the page is left as it was.
     */
    private void getUserInfo() {
        boolean needGiftCat = TextUtils.equals(IntentDataHelper.getType(getIntent()), MINI_GAME_RECORD);
        ApiManager.GetUserInfoApi("normal", mUserId, true, needGiftCat, (userInfo, e) -> runOnUiThreadSafely(() -> {
            if (e == null) {
                handleUserInfoResult(userInfo);
            } else {
                ToastToolKit.showShort(e.getMessage());
            }
        }));
    }

    /**
     * Handlers run in this order so later ones see what earlier ones set. For a blocked relation,
     * handleBlock throws GoToException, which lands in the catch below and skips family, records,
     * photos, gifts, album, ban and medal handling for this load.
     */
    private void handleUserInfoResult(UserInfoResult userInfoResult) {
        try {
            this.mUserInfoResult = userInfoResult;
            handleTitle();
            handlePetData();
            handleKakoData();
            handlePersonalData();
            handleBlock();
            handleFamily();
            handleCombatDetail();
            handleInitPhotos();
            handleInitGiftRecords();
            handlePresentGift();
            // The returned family is pushed into FamilyMemo only on the viewer's own profile.
            if (TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId())) {
                FamilyMemo.UpdateMemo(mUserInfoResult.group);
            }
            mRoomCoupleView.handleUserInfo(mUserInfoResult);
            // Set again on every load, and cleared in onDestroy before the couple view is
            // destroyed.
            mRoomCoupleView.setLoginRegisterListener(() -> {
                showLoginRegisterDialog("CP");
            });
            handleAlbum();
            handleBlockBySystem();
            nMedalView.initData(mUserId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private PetModel petModel;
    private LiveData<PetInfoEntity> petData;

    private void handlePetData() {
        // No pet, an empty pet id, or a profile that has blocked the viewer keeps the pet area
        // hidden.
        if (mUserInfoResult.pet == null
                || TextUtils.isEmpty(mUserInfoResult.pet.id)
                || mUserInfoResult.isBeBlock) {
            mPetContainer.setVisibility(View.GONE);
            return;
        }
        petModel = new PetModel();
        petData = petModel.getPetData();
        // Observed with this activity as lifecycle owner. setPetResult shows the container only
        // for a non-null, enabled pet.
        petData.observe(this, petInfoEntity -> setPetResult(petInfoEntity));
        petModel.fetchPetData(mUserInfoResult.pet.id, this);
    }

    private void handleKakoData() {
        // The badge shows only when kako data exists and isKako() is true.
        if (mUserInfoResult.kako == null || !mUserInfoResult.isKako()) {
            ivKako.setVisibility(View.GONE);
            return;
        }
        ivKako.setVisibility(View.VISIBLE);
        ivKako.setOnClickListener(v -> {
            // A click opens a new popup unless one is already showing. The popup is placed 120dp
            // left and 100dp up from the badge's drop-down position.
            if (popupWindow == null || !popupWindow.isShowing()) {
                popupWindow = new KakoInfoPopupWindow(this);
                popupWindow.showAsDropDown(ivKako, -ScreenUtils.dip2px(120), -ScreenUtils.dip2px(100));
            }
        });
        PicassoUtils.loadImage(this, mUserInfoResult.kako.kako_user_url, ivKako);
    }

    private void dealWithPetSkin(String model, HashMap<String, String> map) {

    }

    private void setPetResult(PetInfoEntity petInfo) {
        if (petInfo == null) return;
        if (!petInfo.getEnable()) return;
        mPetContainer.setVisibility(View.VISIBLE);
        dealWithPetSkin(petInfo.get_id(), petInfo.getSkinMap());
    }

    private void showFriendly(PetInfoEntity petInfoEntity) {

    }

    private void showLick(PetInfoEntity petInfoEntity) {

    }

    private void showWeakIfNeed(PetInfoEntity petInfoEntity) {

    }

    private void addClick(PetInfoEntity petInfoEntity) {
    }

    /**
     * The album section shows only when there is at least one audio feed. A null anywhere in that
     * chain hides it.
     */
    private void handleAlbum() {
        if (mUserInfoResult.last_audio_feeds == null || mUserInfoResult.last_audio_feeds.feeds == null || mUserInfoResult.last_audio_feeds.feeds.size() <= 0) {
            albumView.hide();
        } else {
            albumView.show();
            albumView.inflateData(mUserInfoResult);
        }
    }

    /**
     * The ban banner follows block_info.blocked. When the message is empty, the layout's existing
     * text is kept.
     */
    private void handleBlockBySystem() {
        if (mUserInfoResult.block_info == null || !mUserInfoResult.block_info.blocked) {
            mBanContainer.setVisibility(View.GONE);
        } else {
            mBanContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mUserInfoResult.block_info.message)) {
                mBanText.setText(mUserInfoResult.block_info.message);
            }
        }
    }

    /**
     * Wolf and mini-game records update on every load. The honour view exists only in
     * mini-game-record mode.
     */
    private void handleCombatDetail() {
        //狼人杀
        mWolfRecordsView.updateData(mUserInfoResult);
        //小游戏战绩
        mRecordView.updateData(mUserInfoResult.mini_game_datas);
        if (mHonourView != null) {
            mHonourView.updateData(mUserInfoResult);
        }
    }

    /**
     * Fills the family rows from the profile's group. Any exception while filling falls back to
     * the no-family state with the container shown, and the final check always lets
     * FAMILY_INFO_ENABLE decide whether the container is visible.
     */
    private void handleFamily() {
        FamilyInfo family = mUserInfoResult.group;
        if (family != null) {
            try {
                mFamilyName.setText(family.name);
                mFamilyLevel.setText(family.level);
                mFamilyId.setText(MessageUtils.getString(R.string.str_family_id, family.gid));
                mFamilyImage.setUserHeadImageUrl(family.image);
                // The decoration is applied only when group_decor has a non-empty avatar, so
                // families without one keep the plain image.
                if (family.group_decor != null && !TextUtils.isEmpty(family.group_decor.group_avatar)) {
                    mFamilyImage.setHeadDecorate(family.group_decor.group_avatar);
                }
                mFamilyMembersCount.setText(MessageUtils.getString(R.string.str_family_member_living, family.active_point, family.member_count));
                mFamilyContainer.setOnClickListener(v -> {
                    if (isTourist) {
                        showLoginRegisterDialog("家族");
                    } else {
                        // The launch is wrapped between the base class's addLockViewRect and
                        // removeLockViewRect for the container.
                        addLockViewRect(mFamilyContainer);
                        FamilyServiceHelper.Companion.launchFamilyInfo(PersonalInfoActivity.this, family.group_id);
                        removeLockViewRect(mFamilyContainer);
                    }
                });
                mFamilyContainer.setVisibility(View.VISIBLE);
                FamilyTools.FillFamilyBadge(this, family, mFamilyBadge);
                // Owners get a fixed red title color; other members get
                // FamilyTools.GetFamilyMemberColor for their title. A custom title_name takes
                // precedence over the default title text.
                if (family.is_owner) {
                    mFamilyTitle.setTextColor(Color.parseColor("#BE2E2E"));
                } else {
                    mFamilyTitle.setTextColor(FamilyTools.GetFamilyMemberColor(family.title));
                }
                if (!TextUtils.isEmpty(family.title_name)) {
                    mFamilyTitle.setText(family.title_name);
                } else {
                    mFamilyTitle.setText(FamilyTools.GetFamilyMemberTitle(family.title));
                }
                hasFamily(true);
            } catch (Exception e) {
                e.printStackTrace();
                mFamilyContainer.setVisibility(View.VISIBLE);
                hasFamily(false);
            }
        } else {
            hasFamily(false);
        }
        if (mFamilyEnable) {
            mFamilyContainer.setVisibility(View.VISIBLE);
        } else {
            mFamilyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The gift button shows only on other users' profiles. For blocked relations handleBlock ends
     * the load before this runs, so the button stays hidden as setBlocked left it.
     */
    private void handlePresentGift() {
        if (TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId())) {
            presentGift.setVisibility(View.GONE);
        } else {
            presentGift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either block flag hides the content through setBlocked and throws to end
     * handleUserInfoResult early. isBlock is checked first, so when both flags are set, its
     * message is the one shown.
     */
    private void handleBlock() throws GoToException {
        if (mUserInfoResult.isBlock) {
            setBlocked(false);
            throw new GoToException();
        }
        if (mUserInfoResult.isBeBlock) {
            setBlocked(true);
            throw new GoToException();
        }
        // The unblocked path shows the combat section again in case an earlier load was blocked.
        this.isBlocked = false;
        mBlockContainer.setVisibility(View.GONE);
        mCombatDetailContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the gift wall from scratch on each load. It clears the tabs, the category map and
     * the flat list, builds tabs for enabled categories, sorts and distributes the inline gifts,
     * starts async fetches, then shows the first tab.
     */
    private void handleInitGiftRecords() {
        UserInfoResult userInfoResult = mUserInfoResult;
        llGiftTabLayout.removeAllViews();
        giftDataMap.clear();
        gifts_records.clear();

        //初始化礼物tab
        for (int i = 0; i < userInfoResult.gift_cat_meta.size(); i++) {
            // Disabled categories get no tab and no map entry. Example: standard enabled, decor
            // disabled and medal enabled gives two tabs with standard first, and decor gifts are
            // dropped further down.
            UserInfoResult.GiftCatMeta gift_cat_meta = userInfoResult.gift_cat_meta.get(i);
            if (!gift_cat_meta.enabled) {
                continue;
            }
            TextView giftTab = createGiftTab(gift_cat_meta);
            llGiftTabLayout.addView(giftTab);
            // The tag carries the category, so the click handler and initGiftRecordShow can read
            // cat_type and its records back from the view.
            giftTab.setTag(gift_cat_meta);
            giftTab.setOnClickListener(v -> {
                UserInfoResult.GiftCatMeta giftCatMeta = (UserInfoResult.GiftCatMeta) v.getTag();
                switchToGiftTab((TextView) v, giftCatMeta.cat_type, giftCatMeta.gift_records);
            });
            giftDataMap.put(gift_cat_meta.cat_type, gift_cat_meta);
        }

        //显示/隐藏礼物tab
        llGiftTabLayout.setVisibility(llGiftTabLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        //初始化礼物数据
        if (userInfoResult.gift != null) {
            //对礼物进行一下排序
            Collections.sort(userInfoResult.gift, (t1, t2) -> t2.sort - t1.sort);
            UserInfoResult.GiftCatMeta giftCatMeta;
            // Gifts were just sorted by descending sort value. With tabs, each gift goes into its
            // category's records unless that category is async, since async records come from
            // their own fetch. Without tabs, all gifts go into the flat list.
            for (UserInfoResult.GiftItem giftItem : userInfoResult.gift) {
                if (llGiftTabLayout.getChildCount() > 0) {
                    if (!giftDataMap.containsKey(giftItem.cat_type)) continue;
                    giftCatMeta = giftDataMap.get(giftItem.cat_type);
                    if (giftCatMeta != null && !giftCatMeta.async) {
                        giftCatMeta.gift_records.add(createGiftRecordItem(giftItem));
                    }
                } else {
                    gifts_records.add(createGiftRecordItem(giftItem));
                }
            }
        }

        //异步获取礼物数据
        for (Map.Entry<Integer, UserInfoResult.GiftCatMeta> giftCatMetaEntry : giftDataMap.entrySet()) {
            // Async categories and the standard category (cat_type 1) get a fetch. The standard
            // card fetch adds to whatever inline gifts were already placed there.
            UserInfoResult.GiftCatMeta value = giftCatMetaEntry.getValue();
            if (value.async || value.cat_type == 1) {
                initGiftRecordAsync(value);
            }
        }

        //初始化礼物墙展示数据
        initGiftRecordShow();
    }

    /**
     * 异步获取礼物数据
     *
     * @param giftCatMeta 目录标签
     */
    private void initGiftRecordAsync(UserInfoResult.GiftCatMeta giftCatMeta) {
        // Fills a category from its own endpoint and refreshes the grid only if that category is
        // still the one shown. Types other than 1, 2 and 4 do nothing, and a failed request or an
        // empty result leaves the current records unchanged.
        switch (giftCatMeta.cat_type) {
            case GIFT_CAT_TYPE_STANDARD:
                //卡片
                ApiManager.getCardRecordMedal(mUserId, (giftRecordCardResult, exception) -> runOnUiThreadSafely(() -> {
                    // Cards are appended rather than replacing anything: with no tabs they go to
                    // the flat list, otherwise to the category's list. The standard view therefore
                    // shows inline gifts followed by cards.
                    if (exception == null && giftRecordCardResult.list.size() > 0) {
                        if (llGiftTabLayout.getChildCount() == 0) {
                            for (GiftRecordCardResult.CardItem cardItem : giftRecordCardResult.list) {
                                gifts_records.add(createGiftRecordItem(cardItem));
                            }
                            if (mCurrentCatType == GIFT_CAT_TYPE_STANDARD) {
                                // Only the adapter is updated here, so placeholder and grid
                                // visibility stay as the earlier initGiftsRecord call set them.
                                recordAdapter.updateRecord(gifts_records);
                            }
                        } else {
                            for (GiftRecordCardResult.CardItem cardItem : giftRecordCardResult.list) {
                                giftCatMeta.gift_records.add(createGiftRecordItem(cardItem));
                            }
                            if (mCurrentCatType == GIFT_CAT_TYPE_STANDARD) {
                                recordAdapter.updateRecord(giftCatMeta.gift_records);
                            }
                        }
                    }
                }));
                break;
            case GIFT_CAT_TYPE_DECOR:
                //装饰引擎
                ApiManager.getGiftRecordDecor(mUserId, (giftRecordDecorResult, exception) -> runOnUiThreadSafely(() -> {
                    if (exception == null && giftRecordDecorResult.decors.size() > 0) {
                        // Decor and medal lists are cleared first, replacing any inline records.
                        // initGiftsRecord is then used so placeholder and grid visibility follow
                        // the new list.
                        giftCatMeta.gift_records.clear();
                        for (GiftRecordDecorResult.DecorItem decorItem : giftRecordDecorResult.decors) {
                            giftCatMeta.gift_records.add(createGiftRecordItem(decorItem));
                        }
                        if (mCurrentCatType == GIFT_CAT_TYPE_DECOR) {
                            initGiftsRecord(giftCatMeta.gift_records);
                        }
                    }
                }));
                break;
            case GIFT_CAT_TYPE_MEDAL:
                //勋章
                ApiManager.getGiftRecordMedal(mUserId, (giftRecordMedalResult, exception) -> runOnUiThreadSafely(() -> {
                    if (exception == null && giftRecordMedalResult.badges.size() > 0) {
                        // Medals are sorted by descending sort value, like the inline gifts.
                        Collections.sort(giftRecordMedalResult.badges, (t1, t2) -> t2.sort - t1.sort);
                        giftCatMeta.gift_records.clear();
                        for (GiftRecordMedalResult.MedalItem medalItem : giftRecordMedalResult.badges) {
                            giftCatMeta.gift_records.add(createGiftRecordItem(medalItem));
                        }
                        if (mCurrentCatType == GIFT_CAT_TYPE_MEDAL) {
                            initGiftsRecord(giftCatMeta.gift_records);
                        }
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * Without tabs, the standard placeholder and the flat list are shown. Otherwise the first tab
     * in layout order is selected and drives the placeholder and the records.
     */
    private void initGiftRecordShow() {
        if (llGiftTabLayout.getChildCount() == 0) {
            updatePlaceHolder(1);
            initGiftsRecord(gifts_records);
        } else {
            //初始化礼物墙展示
            View childAt = llGiftTabLayout.getChildAt(0);
            UserInfoResult.GiftCatMeta giftCatMeta = (UserInfoResult.GiftCatMeta) childAt.getTag();
            switchToGiftTab((TextView) childAt, giftCatMeta.cat_type, giftCatMeta.gift_records);
        }
    }

    /**
     * Types that EffectsManager supports are built from type and count only; other types also
     * carry the name and image sent by the server.
     */
    private ExhibitionsRecordItem createGiftRecordItem(UserInfoResult.GiftItem giftItem) {
        if (EffectsManager.SupportThisType(giftItem.type)) {
            return new ExhibitionsRecordItem(giftItem.type, giftItem.count);
        } else {
            return new ExhibitionsRecordItem(giftItem.type, giftItem.count, giftItem.name, giftItem.image);
        }
    }

    private ExhibitionsRecordItem createGiftRecordItem(GiftRecordDecorResult.DecorItem decorItem) {
        return new ExhibitionsRecordItem(decorItem.type, decorItem.count, decorItem.name, decorItem.image);
    }

    private ExhibitionsRecordItem createGiftRecordItem(GiftRecordMedalResult.MedalItem medalItem) {
        // Medals carry no count, so 0 is passed.
        return new ExhibitionsRecordItem(medalItem.type, 0, medalItem.name, medalItem.img);
    }

    private ExhibitionsRecordItem createGiftRecordItem(GiftRecordCardResult.CardItem cardItem) {
        return new ExhibitionsRecordItem(cardItem.type, cardItem.count, cardItem.name, cardItem.icon);
    }

    /**
     * Each tab gets weight 1, so N tabs share the row equally. Text is 12dp in a fixed purple.
     */
    private TextView createGiftTab(UserInfoResult.GiftCatMeta giftCatMeta) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvParams.weight = 1;
        textView.setLayoutParams(tvParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(giftCatMeta.getName());
        textView.setTextColor(Color.parseColor("#FF9250B2"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return textView;
    }

    /**
     * Order matters: updatePlaceHolder sets mCurrentCatType before the grid is filled, so async
     * callbacks already see the new tab.
     */
    private void switchToGiftTab(TextView textView, int cat_type, List<ExhibitionsRecordItem> gift_records) {
        switchTab(textView);
        updatePlaceHolder(cat_type);
        initGiftsRecord(gift_records);
    }

    /**
     * Unknown categories fall back to the standard text. Example: cat_type 11 shows the
     * constellation text, and cat_type 7 shows the standard one.
     */
    private void updatePlaceHolder(int cat_type) {
        mCurrentCatType = cat_type;
        String placeHolder;
        if (giftPlaceHolderMap.containsKey(cat_type)) {
            placeHolder = giftPlaceHolderMap.get(cat_type);
        } else {
            placeHolder = giftPlaceHolderMap.get(GIFT_CAT_TYPE_STANDARD);
        }
        presentPlaceHolder.setText(placeHolder);
    }

    /**
     * A null photo list skips the section entirely, leaving it hidden as initPhotosPageView set
     * it.
     */
    private void handleInitPhotos() {
        UserInfoResult userInfoResult = mUserInfoResult;
        if (userInfoResult.photos != null) {
            ArrayList<String> list = new ArrayList<>();
            ArrayList<String> thumbnailUrls = new ArrayList<>();
            for (UserInfoResult.PhotoItem photoItem : userInfoResult.photos) {
                list.add(photoItem.url);
                thumbnailUrls.add(photoItem.thumbnail_url);
            }
            initPhotos(list, thumbnailUrls);
        }
    }

    /**
     * The report button is hidden on the viewer's own page, shown when the viewer is not a
     * tourist, and hidden again when the viewed id is a tourist id.
     */
    private void handleTitle() {
        // 举报
        if (TextUtils.equals(mUserId, GlobalUserState.getGlobalState().getUserId())) {
            mReport.setVisibility(View.GONE);
        } else {
            if (!GlobalUserState.getGlobalState().isTourist()) {
                mReport.setVisibility(View.VISIBLE);
            }
            if (Utils.checkUserIdIsTourist(mUserId)) {
                mReport.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for a loaded profile of another user who is not a friend. The report sheet relies
     * on this when deciding whether to offer delete friend.
     */
    private boolean needAddFriend() {
        return Utils.targetIsNotNull(mUserInfoResult)
                && !mUserInfoResult.is_friend
                && !TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId());
    }

    /**
     * In agree mode the button shows the agree text, and a click opens AgreeFriendRequestDialog
     * instead of sending a new request.
     */
    private boolean needAddFriendTip() {
        return needAddFriend() && mUserInfoResult.hasFriendReq();
    }

    /**
     * The blacklist entry is offered only for another user who is not already blocked.
     */
    private boolean needShowBlack() {
        return Utils.targetIsNotNull(mUserInfoResult)
                && !mUserInfoResult.isBlock
                && !TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId());
    }

    private void updateLikeValue(int like) {
        mLikeCountTv.setText(String.valueOf(like));
    }


    /**
     * Binds the header, action buttons, cover, name, level, signature, location, uid, roles, room
     * info and the fans/like row from the loaded profile. Several blocks are wrapped in try, so a
     * missing nested object only skips that block.
     */
    private void handlePersonalData() {
        // Shows be_liked first. When feed_datas is present, the fans block below overwrites it
        // with feed_datas.be_like_post_count.
        updateLikeValue(mUserInfoResult.be_liked);
        if (needAddFriend()) {
            mAddFriendLayout.setVisibility(View.VISIBLE);
            mAddFriend.setVisibility(View.VISIBLE);
            if (needAddFriendTip()) {
                mAddFriend.setText(MessageUtils.getString(R.string.agree_friend_request));
                mAddFriendTip.setVisibility(View.VISIBLE);
            } else {
                mAddFriend.setText(MessageUtils.getString(R.string.add_friend_for_chat));
                mAddFriendTip.setVisibility(View.GONE);
            }
        } else {
            mAddFriendLayout.setVisibility(View.GONE);
            mAddFriendTip.setVisibility(View.GONE);
            mAddFriend.setVisibility(View.GONE);
        }
        // Chat visibility is decided in order: own profile hides it, friends show it, tourist ids
        // hide it, otherwise the stranger-chat privacy setting decides. A profile that blocked the
        // viewer hides it regardless.
        if (mUserInfoResult.id.equals(GlobalUserState.getGlobalState().getUserId())) {
            mChat.setVisibility(View.GONE);
        } else if (mUserInfoResult.is_friend) {
            mChat.setVisibility(View.VISIBLE);
        } else if (Utils.checkUserIdIsTourist(mUserInfoResult.id)) {
            mChat.setVisibility(View.GONE);
        } else if (mUserInfoResult.is_friend || mUserInfoResult.privacy.enableStrangeChat()) {
            mChat.setVisibility(View.VISIBLE);
        } else {
            mChat.setVisibility(View.GONE);
        }
        if (mUserInfoResult.isBeBlock) {
            mChat.setVisibility(View.GONE);
        }
        // Any failure reaching the background URL, such as a null link in extra_data, falls back
        // to the default cover drawable.
        try {
            PicassoUtils.loadImage(null, mUserInfoResult.extra_data.profiles.bg_img.url, mCover, R.drawable.assets_img_pet_profile_bg, null);
        } catch (Exception e) {
            mCover.setImageResource(R.drawable.assets_img_pet_profile_bg);
            e.printStackTrace();
        }

        mUserHeadView.setUserHeadImageUrl(mUserInfoResult.image);
        mUserGenderView.setVisibility(View.VISIBLE);
        // sex 1 shows the male icon; every other value shows the female icon.
        mUserGenderView.setImageResource(
                mUserInfoResult.sex == 1 ? R.mipmap.ic_male : R.mipmap.ic_female);
        mUserHeadView.setHeadDecorate(mUserInfoResult.avatar_box);
        if (mUserInfoResult.vipInfo != null && mUserInfoResult.vipInfo.active) {
            mUserVip.setText(new StringBuilder(getString(R.string.str_vip)).append(mUserInfoResult.vipInfo.lvl).toString());
            mUserVip.setVisibility(View.VISIBLE);
        }

        AppLifecycleDataStore.INSTANCE.DecorateUserNameNew(mUserRemarkName, mUserName, mUserInfoResult.id, mUserInfoResult.name);
        mUserRemarkName.handleVipInfo(mUserInfoResult.vipInfo, Color.BLACK);
        mUserRemarkName.setNameEffect(mUserInfoResult.name_effect);
        // With a pendant decoration, both name views are limited to 6 ems to leave room for the
        // decoration.
        if (mUserInfoResult.pendant_effect != null && !TextUtils.isEmpty(mUserInfoResult.pendant_effect.decor_type)) {
            mUserName.setMaxEms(6);
            mUserRemarkName.setMaxEms(6);
            mNameDecor.setNameDecorate(mUserInfoResult.pendant_effect.decor_type);
        }
        //等级
        mGameLevel.setText(MessageUtils.getString(
                R.string.dialog_user_detail_user_level,
                Integer.toString(mUserInfoResult.game.level)));
        //签名，人气
        if (!TextUtils.isEmpty(mUserInfoResult.signature)) {
            personalMoto.setText(mUserInfoResult.signature);
        }
        personalPopular.setText(String.valueOf(mUserInfoResult.popular));
        personalPopular.setVisibility(View.VISIBLE);
        //礼物
        if (mUserInfoResult.isSelf()) {
            tvPersonalGift.setText(R.string.gifts_record_title_string_self);
        } else {
            tvPersonalGift.setText(R.string.gifts_record_title_string);
        }
        //地址
        if (mUserInfoResult.location_v2 != null && !TextUtils.isEmpty(mUserInfoResult.location_v2.s)) {
            mUserLocation.setVisibility(View.VISIBLE);
            mUserLocation.setText(mUserInfoResult.location_v2.s);
        } else {
            mUserLocation.setVisibility(View.GONE);
        }
        try {
            // uid is compared with null, so it is an object type. A formatting failure is printed
            // and leaves the view as it was.
            if (mUserInfoResult.uid == null) {
                mUid.setVisibility(View.GONE);
            } else {
                mUid.setVisibility(View.VISIBLE);
                mUid.setText(MessageUtils.getString(R.string.string_user_info_uid, Integer.toString(mUserInfoResult.uid)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Renders the roles as medals in white size-13 text, with the listed flags and a 1.25
        // scale.
        MedalPatch.handleMedal(mUserInfoResult.role, null, mRoleLayout, null, "#ffffff", 13, true, 1.25f);
        try {
            mRoomInfoView.handleData(mUserInfoResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // On the viewer's own profile the fans row is hidden and the like button greyed. For
            // others, is_liked_today 0 shows the red like button and any other value the grey one,
            // and non-friends get the follow toggle.
            if (TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId())) {
                mFansCountTv.setText(String.valueOf(mUserInfoResult.feed_datas.follower_count));
                mLikeCountIv.setBackgroundResource(R.drawable.drawable_circle_c1c2cf);
                mFansAndFollowContainer.setVisibility(View.GONE);
            } else {
                mFansAndFollowContainer.setVisibility(View.VISIBLE);
                if (mUserInfoResult.is_liked_today == 0) {
                    mLikeCountIv.setBackgroundResource(R.drawable.drawable_circle_f77171);
                } else {
                    mLikeCountIv.setBackgroundResource(R.drawable.drawable_circle_c1c2cf);
                }

                updateFansCount();
                if (mUserInfoResult.is_friend) {
                    mFollowTitle.setVisibility(View.GONE);
                } else {
                    mFollowTitle.setVisibility(View.VISIBLE);
                    updateUserFollowState();
                }
            }
            mLikeCountTv.setText(String.valueOf(mUserInfoResult.feed_datas.be_like_post_count));
            mPersonalInfoLifeView.updateUserInfo(mUserInfoResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFansCount() {
        try {
            mFansCountTv.setText(String.valueOf(mUserInfoResult.feed_datas.follower_count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the follow text and color from is_followed and binds the click again, replacing the
     * listener set in initGiftPageView.
     */
    private void updateUserFollowState() {
        try {
            if (mUserInfoResult.is_followed) {
                mFollowTitle.setTextColor(getResources().getColor(R.color.color_AAAEBF));
                mFollowTitle.setText(R.string.string_cancel_follow);
            } else {
                mFollowTitle.setTextColor(getResources().getColor(R.color.color_5C5D80));
                mFollowTitle.setText(R.string.string_follow_title);
            }

            mFollowTitle.setOnClickListener(v -> {
                if (isTourist) {
                    showLoginRegisterDialog("关注");
                } else {
                    // Unfollowing asks for confirmation first; following goes straight to the API.
                    // On success both update is_followed and follower_count locally and rerun this
                    // method, so the label flips.
                    if (mUserInfoResult.is_followed) {
                        VoiceLeaveDialog dialog = new VoiceLeaveDialog(this,
                                MessageUtils.getString(R.string.dialog_hint),
                                MessageUtils.getString(R.string.string_remove_follow_request));
                        dialog.negative(true);
                        dialog.setConfirmClickListener(v1 -> {
                            // 取关
                            ApiManager.removeFollow(mUserId, (message, e) -> runOnUiThreadSafely(() -> {

                                try {
                                    if (e != null) {
                                        ToastToolKit.showShort(e.getMessage());
                                    } else {
                                        ToastToolKit.showShort(message);
                                        mUserInfoResult.is_followed = false;
                                        mUserInfoResult.feed_datas.follower_count--;
                                        updateFansCount();
                                        updateUserFollowState();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                                // The dialog closes after the reply, whether or not the call
                                // succeeded.
                                dialog.dismiss();
                            }));
                        });
                        dialog.show();
                    } else {
                        ApiManager.followUser(mUserId, (message, e) -> runOnUiThreadSafely(() -> {
                            try {
                                if (e != null) {
                                    ToastToolKit.showShort(e.getMessage());
                                } else {
                                    ToastToolKit.showShort(message);
                                    mUserInfoResult.is_followed = true;
                                    mUserInfoResult.feed_datas.follower_count++;
                                    updateFansCount();
                                    updateUserFollowState();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the profile is refetched, the id is added to the app-wide blacklist manager, and
     * the bridge is notified so other screens can react.
     */
    private void blockFriend() {
        ApiManager.AddToBlackApi(this, mUserId, (s, e) -> runOnUiThreadSafely(() -> {
            if (e == null) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.add_into_black_list_success));
                getUserInfo();
                AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(mUserId);
                UnifiedBridgeHelper.SendBlackListAddAction(mUserId);
            } else {
                ToastToolKit.showShort(e.getMessage());
            }
        }));
    }

    /**
     * If the owner has disabled the gift list, only the owner can open it. An exception while
     * reading privacy is swallowed and the page opens anyway.
     */
    private void handleGiftsPage() {
        try {
            if (mUserInfoResult.privacy.disableGiftList() && !TextUtils.equals(mUserInfoResult.id, GlobalUserState.getGlobalState().getUserId())) {
                return;
            }
        } catch (Exception e) {
        }
        ExhibitionsRecordActivity.enterExhibitionsRecord(PersonalInfoActivity.this, mUserId);
    }

    /**
     * Starts a one-to-one chat with an empty first argument, the profile's identity and the
     * viewer's identity from global state.
     */
    private void handleChat() {
        try {
            GlobalConversationHelper.LaunchP2PConversation(this,
                    "",
                    mUserInfoResult.id,
                    mUserInfoResult.name,
                    mUserInfoResult.sex,
                    mUserInfoResult.image,
                    GlobalUserState.getGlobalState().getUserId(),
                    GlobalUserState.getGlobalState().getUserName(),
                    GlobalUserState.getGlobalState().getUserSex(),
                    GlobalUserState.getGlobalState().getUserIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the bridge is notified and the profile refetched, so the buttons return to the
     * add-friend state.
     */
    private void deleteFriend() {
        ApiManager.DeleteFriend(mUserId, (s, e) -> runOnUiThreadSafely(() -> {
            if (e == null) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.delete_friend_success));
                UnifiedBridgeHelper.SendDeleteFriendAction(mUserId);
                getUserInfo();
            } else {
                ToastToolKit.showShort(e.getMessage());
            }
        }));
    }


    /**
     * Tourists get the login prompt for add friend, chat, present gift and gift wall. Report and
     * combat detail act directly.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.action_add_friend) {
            if (isTourist) {
                showLoginRegisterDialog("加好友");
            } else {
                // If this user has sent a pending request, the agree dialog is shown and reused
                // across clicks. Otherwise a plain request is sent with no callback and reported
                // with the page as source, and the button is left unchanged.
                if (needAddFriendTip()) {
                    if (friendRequestDialog == null) {
                        friendRequestDialog = new AgreeFriendRequestDialog(this, mUserId);
                        friendRequestDialog.setOnRefreshListener(this);
                    }
                    friendRequestDialog.show();
                } else {
                    ApiManager.AddFriendApi(mUserId, null, null, null, false);
                    ReportUtils.INSTANCE.friendRequestSend("个人主页", "", "个人主页", mUserId);
                }
            }
        } else if (i == R.id.action_chat) {
            if (isTourist) {
                showLoginRegisterDialog("私信");
            } else {
                handleChat();
            }
        } else if (i == R.id.fragment_chat_present_gift) {
            if (isTourist) {
                showLoginRegisterDialog("送礼物");
            } else {
                ExhibitionsActivity.startActivityFromMainPage(PersonalInfoActivity.this,
                        mUserInfoResult.id, mUserInfoResult.name, mUserInfoResult.sex, mUserInfoResult.image);
                ApplicationReporter.trackEvent("qjedlp");
            }
        } else if (i == R.id.gifts_page) {
            if (isTourist) {
                showLoginRegisterDialog("礼物墙");
            } else {
                handleGiftsPage();
            }
        } else if (i == R.id.report) {
            // The sheet always contains report; delete friend and blacklist are added only when
            // their conditions hold.
            ActionSheetDialog dialog = new ActionSheetDialog(PersonalInfoActivity.this)
                    .builder().setCancelable(true).setCanceledOnTouchOutside(true);
            dialog.addSheetItem(MessageUtils.getString(R.string.user_report),
                    ActionSheetDialog.SheetItemColor.Blue,
                    which -> new ReportDialog(PersonalInfoActivity.this,
                            mUserInfoResult.id, mUserInfoResult.name).show());
            // Delete friend is offered only when needAddFriend is false, which for another user's
            // loaded profile means they are already a friend, and never while a block state is
            // shown.
            if (!needAddFriend() && !isBlocked) {
                dialog.addSheetItem(MessageUtils.getString(R.string.delete_friend_msg),
                        ActionSheetDialog.SheetItemColor.Blue, which -> deleteFriend());
            }
            if (needShowBlack()) {
                dialog.addSheetItem(MessageUtils.getString(R.string.add_into_black_list),
                        ActionSheetDialog.SheetItemColor.Blue, which -> blockFriend());
            }
            dialog.show();
        } else if (i == R.id.id_personal_info_combat_detail_container) {
            // Standings open only on the viewer's own profile, as a web page whose URL is the
            // default URL plus a path built from the token.
            if (TextUtils.equals(mUserId, GlobalUserState.getGlobalState().getUserId())) {
                String token = GlobalUserState.getGlobalState().getToken();
                String url = URLManager.GetDefaultURL() + URLManager.GetStandingsURL(token);
                WebViewActivity.load(PersonalInfoActivity.this, url);
            }
        }
    }

    /**
     * Only one tab shows the indicator at a time: all tabs are cleared, then the bottom drawable
     * is set on the chosen one.
     */
    private void switchTab(TextView tabView) {
        clearTabDrawable();
        Drawable shape = getResources().getDrawable(R.drawable.gift_record_tab_indicator);
        tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, shape);
    }

    private void clearTabDrawable() {
        for (int i = 0; i < llGiftTabLayout.getChildCount(); i++) {
            ((TextView) llGiftTabLayout.getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Closes this page when a conversation-finish event is posted. The event is delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        finish();
    }

    /**
     * Called by AgreeFriendRequestDialog after it acts, so the buttons reflect the new friend
     * state.
     */
    @Override
    public void onRefreshData() {
        getUserInfo();
    }

    /**
     * Empty marker event. Posting it through RxToolKit makes every open profile page refetch.
     */
    public static class RefreshUserInfoEvent {
    }

    /**
     * Thumbnail adapter for the photo grid. The view holder lets a recycled item view reuse its
     * image view.
     */
    private static class PhotosGridViewAdapter extends BaseAdapter {
        private List<String> imageList;
        private Context context;

        /**
         * A null list becomes an empty list, so getCount returns 0.
         */
        public PhotosGridViewAdapter(Context context, List<String> list) {
            if (list == null) {
                this.imageList = new ArrayList<>();
            } else {
                this.imageList = list;
                this.context = context;
            }
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public String getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.personal_photos_item, parent, false);
                holder = new ViewHolder();
                holder.photo = convertView.findViewById(R.id.photos_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String imageUrl = getItem(position);
            // Each thumbnail is requested at 90dp by 90dp, with a default photo as placeholder.
            PicassoUtils.loadImage(context, imageUrl, ScreenUtils.dip2px(90), ScreenUtils.dip2px(90), holder.photo, R.mipmap.ic_me_photo_default);
            return convertView;
        }

        private static class ViewHolder {
            ImageView photo;
        }
    }

    /**
     * Gift listeners register on every start and unregister in onStop, so present events only
     * reach a page that is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initListener();
    }


    /**
     * The profile is refetched on every resume, for example after returning from chat or the gift
     * wall. This also rebuilds the gift tabs and the buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RxToolKit.UnRegister(personalInfoKey);
        listenerIsAdded = false;
    }

    /**
     * Releases what onCreate and the loads attached: the event bus registration, the global
     * listener key, the pet observers, and the two views that hold their own resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(personalInfoGlobalKey);
        if (petData != null) {
            petData.removeObservers(this);
        }
        nMedalView.destroy();
        if (mRoomCoupleView != null) {
            mRoomCoupleView.setLoginRegisterListener(null);
            mRoomCoupleView.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Computed when focus arrives, after layout, because view heights are 0 before that.
        // Example: a cover of 800px, a rounded background of 60px and a status bar of 72px give
        // 668px.
        if (hasFocus) {
            //计算滑动到顶部title显的高度
            mTBScrollHeight = mCover.getHeight() - mRadiusBg.getHeight() - ScreenUtils.getStatusBarHeight(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

////////////////////////////////////////////////////////////////
/////////////////////////Tool/////////////////////////////////
/////////////////////////////////////////////////////////////

    public void showLoginRegisterDialog(String source) {
        // Reports the visit with its source. Choosing login or register posts
        // IsTouristDestroyEvent, reports the register step and closes this page.
        LoginRegisterDialog dialog = new LoginRegisterDialog(PersonalInfoActivity.this);
        dialog.setLoginRegisterListener(() -> {
            EventBus.getDefault().post(new IsTouristDestroyEvent());
            dialog.dismiss();
            ReportUtils.INSTANCE.toRegister(source, "个人主页", null, null);
            finish();
        });
        ReportUtils.INSTANCE.visitorsTo(source, "个人主页", null, null);
        dialog.show();
    }

    /**
     * Starts the intent from the given context after logging a fixed line. A null intent is
     * ignored.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same as the context variant, but the activity is started from this page.
     */
    public static void safedk_PersonalInfoActivity_startActivity(PersonalInfoActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorangelab/project/common/activity/PersonalInfoActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
