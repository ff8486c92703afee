/*
 * Shows one family's profile page, started with either a full family id or a short id. It fetches
 * the family info through FamilyApiManager and fills the header, the apply button and a ViewPager2
 * of tab fragments from the result. onCreate reads the intent extras, then sets up the window,
 * views and event-bus listeners, and requests data last; each callback that touches views does so
 * inside runOnUiThreadSafely. The fetched result is kept in mFamilyInfoResult for the click
 * handlers, and a trimmed FamilyLightInfo copy is built for the settings screen. All RxToolKit
 * registrations share one key and are dropped together in finish().
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.garteria.DateToolKit;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.cybemex.family.dialog.FamilyApplyInDialog;
import com.cybemex.family.event.FamilyEvent;
import com.cybemex.family.fragment.FamilyDynamicFragment;
import com.cybemex.family.fragment.FamilyPhotosFragment;
import com.cybemex.family.fragment.FamilySynopsisFragment;
import com.cybemex.family.fragment.FamilyTaskFragment;
import com.safedk.android.utils.Logger;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.Date;

import cybemex.project.common.activity.LockAbleActivity;
import cybemex.project.common.activity.ShareViewShotActivity;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyLightInfo;
import cybemex.project.common.family.model.FamilyTitles;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.FamilyDecorView;
import cybemex.project.common.viewpage2.FragmentStateAdapter;
import cybemex.project.common.web.WebViewActivity;

/**
 * Acts as the click handler for the header buttons and as the sure-listener of the apply dialog,
 * so both paths land in this class.
 */
public class FamilyInfoActivity extends LockAbleActivity implements View.OnClickListener, FamilyApplyInDialog.OnSureListener {

    private static final String TAG = "FamilyInfoActivity";

    /**
     * Gives each instance its own key by mixing in hashCode(); every RxToolKit.Build call below
     * uses it, so finish() can unregister them all with that one key.
     */
    private String mFamilyActivityKey = hashCode() + "123";
    private static final int MAX_SHOW_MEMBER = 15;
    /**
     * Stays empty for short-id launches until the first fetch copies result.group._id into it.
     * refreshFamilyBg, refreshFamilyWeekRank, the apply request and the room list all read this
     * field.
     */
    private String mFamilyId = "";
    private String mFamilyShortId = "";
    /**
     * Comes from the FAMILY_CLICK_BLOCK extra. When true, share and room are hidden, the settings
     * button is never shown, and the setting, share and room clicks return early.
     */
    private boolean mUnityBlock = false;

    private View mSetting;

    private TextView mFamilyName;
    private TextView mFamilyLevel;
    private FamilyDecorView mFamilyImage;

    private TextView mFamilyLivingValue;
    private TextView mFamilyHonorValue;
    private TextView mFamilyCreateDate;
    private TextView mFamilyApplyIn;

    private TextView mFamilyIdTextView;

    /**
     * Stays null until the first successful fetch and is replaced on each refresh. Click handlers
     * must cope with it being null.
     */
    private FamilyInfoApiResult mFamilyInfoResult;

    private TextView mFamilyWeekActiveRank;

    private View mShare;
    private View mFamilyRoom;

    private ImageView mFamilyBg;

    /**
     * Set only after a successful apply request and never cleared, so for the rest of this
     * activity's life the apply button only shows a toast.
     */
    private boolean hasApply;

    private FamilyLightInfo mFamilyLightInfo;

    /**
     * Guards initViewPager, because handleTitle runs on every refresh. The tab set is fixed by the
     * first result, and later results only refresh the synopsis fragment.
     */
    private boolean viewPagerInit = false;
    private ViewPager2 familyListVp;
    /**
     * List order defines page positions, and the tab click listeners in initViewPager hard-code
     * indexes into it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FamilySynopsisFragment familySynopsisFragment;
    private FamilyTaskFragment familyTaskFragment;
    private FamilyDynamicFragment mFamilyDynamicFragment;
    private FamilyPhotosFragment photosFragment;
    private View mTabBg;
    private TextView mTvFamilyIntro;
    private TextView mTvFamilyTask;
    private TextView mTvFamilyDynamicState;
    private TextView mTvFamilyPhotoAlbum;

    /**
     * Tourists get a toast and no activity starts. An empty id is ignored without any message.
     */
    public static void Launch(Context context, String familyId) {
        if (GlobalUserState.getGlobalState().isTourist()) {
            ToastToolKit.showShort(R.string.string_family_info_for_tourist);
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("FAMILY_ID", familyId);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Same checks as Launch, but also sets FAMILY_CLICK_BLOCK, which turns off the share, room and
     * settings entry points.
     */
    public static void LaunchFromUnity(Context context, String familyId) {
        if (GlobalUserState.getGlobalState().isTourist()) {
            ToastToolKit.showShort(R.string.string_family_info_for_tourist);
            return;
        }
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("FAMILY_ID", familyId);
        intent.putExtra("FAMILY_CLICK_BLOCK", true);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Passes only the short id. onCreate reads it only when FAMILY_ID is absent, and
     * requestFamilyInfoData then fetches by short id.
     */
    public static void LaunchByShortId(Context context, String shortId) {
        if (GlobalUserState.getGlobalState().isTourist()) {
            ToastToolKit.showShort(R.string.string_family_info_for_tourist);
            return;
        }
        if (TextUtils.isEmpty(shortId)) {
            return;
        }
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("FAMILY_SHORT_ID", shortId);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.layout_activity_family_info);
            mFamilyId = getIntent().getStringExtra("FAMILY_ID");
            mUnityBlock = getIntent().getBooleanExtra("FAMILY_CLICK_BLOCK", false);
            // Reads the short id only when no full id was given, so a full id always takes
            // precedence if both extras are present.
            if (TextUtils.isEmpty(mFamilyId)) {
                mFamilyShortId = getIntent().getStringExtra("FAMILY_SHORT_ID");
            }
            // Views must be looked up before listeners can use them, and initData runs last
            // because its callbacks write into those views.
            initWindow();
            initView();
            initListener();
            initData();
        } catch (Exception e) {
        }
    }

    private void initWindow() {
        try {
            // Lays the content out under the status bar, and colour 0 makes the bar fully
            // transparent so the family background shows through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so these window flags are applied even if the status-bar calls
        // above fail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void initListener() {
        // GotoSquare, QuitFamily and Transfer events all simply close this page.
        RxToolKit.Build(mFamilyActivityKey, ActivityEvent.GotoSquareEvent.class)
                .action(v -> {
                    finish();
                }).register();
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.QuitFamilyEvent.class)
                .action(v -> {
                    finish();
                }).register();
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.TransferEvent.class)
                .action(v -> {
                    finish();
                }).register();
        // A refresh event reruns the whole info fetch, which also re-evaluates the apply button,
        // background, title and week rank.
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.RefreshFamilyInfoEvent.class)
                .action(event -> {
                    runOnUiThreadSafely(() -> {
                        requestFamilyInfoData();
                    });
                }).register();
        // A background event reloads only the background image, not the rest of the info.
        RxToolKit.Build(mFamilyActivityKey, FamilyEvent.FamilyBackgroundEvent.class)
                .action(v -> refreshFamilyBg()).register();
    }

    private void refreshFamilyBg() {
        // Acts only when there is no error and a current background exists; otherwise the image
        // view keeps whatever it showed before.
        FamilyApiManager.getFamilyBackgroundData(mFamilyId, (result, e) -> {
            if (e == null && result.current != null) {
                runOnUiThreadSafely(() -> {
                    PicassoUtils.loadImage(
                            FamilyInfoActivity.this,
                            result.current.url,
                            mFamilyBg,
                            R.drawable.drawable_ico_family_badge_bg,
                            null
                    );
                });
            }
        });
    }

    private void refreshFamilyWeekRank() {
        FamilyApiManager.getFamilyWeekActiveRank(mFamilyId, (rank, e) -> {
            // Shows the rank only in the range 1 to 999. For example, rank 0 or 1000 leaves the
            // view's visibility unchanged.
            if (e == null && rank > 0 && rank < 1000) {
                runOnUiThreadSafely(() -> {
                    mFamilyWeekActiveRank.setVisibility(View.VISIBLE);
                    mFamilyWeekActiveRank.setText(MessageUtils.getString(R.string.string_family_week_active_rank, rank));
                });
            }
        });
    }

    /**
     * isMilltary is true when handleTitle finds this is the user's own family. That case builds
     * four pages: 0 synopsis, 1 task, 2 dynamic, 3 photos. Otherwise the synopsis is page 0,
     * followed by dynamic if display_group_feed is set and photos if display_group_photo is set.
     * For example, feed false and photo true gives [synopsis, photos], so the album tab jumps to
     * index 1. With neither flag, only the synopsis page exists and this code does not make the
     * tab strip visible.
     */
    private void initViewPager(boolean isMilltary) {
        if (viewPagerInit) return;
        familyListVp = findViewById(R.id.family_list_vp);
        mTabBg = findViewById(R.id.tab_bg);
        mTvFamilyIntro = findViewById(R.id.tv_family_intro);
        mTvFamilyTask = findViewById(R.id.tv_family_task);
        mTvFamilyDynamicState = findViewById(R.id.tv_family_dynamic_state);
        mTvFamilyPhotoAlbum = findViewById(R.id.tv_family_photo_album);
        familySynopsisFragment = new FamilySynopsisFragment();
        // The synopsis gets the first result here; later results reach it through refreshUI in
        // requestFamilyInfoData.
        familySynopsisFragment.setData(mFamilyInfoResult);
        fragments.add(familySynopsisFragment);
        if (isMilltary) {
            mTabBg.setVisibility(View.VISIBLE);
            mTvFamilyIntro.setVisibility(View.VISIBLE);
            mTvFamilyTask.setVisibility(View.VISIBLE);
            mTvFamilyDynamicState.setVisibility(View.VISIBLE);
            mTvFamilyPhotoAlbum.setVisibility(View.VISIBLE);
            familyTaskFragment = new FamilyTaskFragment();
            familyTaskFragment.setFamilyId(mFamilyId);
            mFamilyDynamicFragment = new FamilyDynamicFragment();
            mFamilyDynamicFragment.setFamilyId(mFamilyId);
            photosFragment = new FamilyPhotosFragment();
            photosFragment.setFamilyId(mFamilyId);
            fragments.add(familyTaskFragment);
            fragments.add(mFamilyDynamicFragment);
            fragments.add(photosFragment);
            mTvFamilyIntro.setOnClickListener(view -> familyListVp.setCurrentItem(0));
            mTvFamilyTask.setOnClickListener(view -> familyListVp.setCurrentItem(1));
            mTvFamilyDynamicState.setOnClickListener(view -> familyListVp.setCurrentItem(2));
            mTvFamilyPhotoAlbum.setOnClickListener(view -> familyListVp.setCurrentItem(3));
        } else {
            if (mFamilyInfoResult.group.display_group_feed) {
                mTvFamilyIntro.setVisibility(View.VISIBLE);
                mTabBg.setVisibility(View.VISIBLE);
                mTvFamilyIntro.setOnClickListener(view -> familyListVp.setCurrentItem(0));
                mFamilyDynamicFragment = new FamilyDynamicFragment();
                mFamilyDynamicFragment.setFamilyId(mFamilyId);
                fragments.add(mFamilyDynamicFragment);
                mTvFamilyDynamicState.setVisibility(View.VISIBLE);
                mTvFamilyDynamicState.setOnClickListener(view -> familyListVp.setCurrentItem(1));
                if (mFamilyInfoResult.group.display_group_photo) {
                    photosFragment = new FamilyPhotosFragment();
                    photosFragment.setFamilyId(mFamilyId);
                    fragments.add(photosFragment);
                    mTvFamilyPhotoAlbum.setVisibility(View.VISIBLE);
                    mTvFamilyPhotoAlbum.setOnClickListener(view -> familyListVp.setCurrentItem(2));
                }
            } else if (mFamilyInfoResult.group.display_group_photo) {
                mTvFamilyIntro.setVisibility(View.VISIBLE);
                mTabBg.setVisibility(View.VISIBLE);
                mTvFamilyIntro.setOnClickListener(view -> familyListVp.setCurrentItem(0));
                photosFragment = new FamilyPhotosFragment();
                photosFragment.setFamilyId(mFamilyId);
                fragments.add(photosFragment);
                mTvFamilyPhotoAlbum.setVisibility(View.VISIBLE);
                mTvFamilyPhotoAlbum.setOnClickListener(view -> familyListVp.setCurrentItem(1));
            }
        }
        // Set before the adapter is attached, so a nested refresh cannot build the tabs a second
        // time.
        viewPagerInit = true;
        familyListVp.setAdapter(new ViewPagerAdapter(this, fragments));
        familyListVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                switchToTab(position);
            }
        });
        // Keeps every page alive by setting the limit to the page count. The synopsis page is
        // always added, so the count is at least 1.
        familyListVp.setOffscreenPageLimit(fragments.size());
    }

    /**
     * Picks the label to highlight by fragment type rather than position, because positions shift
     * with the tabs present. For example, on another family's page with photos only, position 1 is
     * the photos fragment, so the album label is highlighted.
     */
    private void switchToTab(int position) {
        clearTitle();
        if (fragments.get(position) != null) {
            if (fragments.get(position) instanceof FamilySynopsisFragment) {
                mTvFamilyIntro.setBackgroundResource(R.drawable.ic_family_title_item_bg);
                mTvFamilyIntro.setTextColor(getResources().getColor(com.R.color.color_FFDB7E));
            } else if (fragments.get(position) instanceof FamilyTaskFragment) {
                mTvFamilyTask.setBackgroundResource(R.drawable.ic_family_title_item_bg);
                mTvFamilyTask.setTextColor(getResources().getColor(com.R.color.color_FFDB7E));
            } else if (fragments.get(position) instanceof FamilyDynamicFragment) {
                mTvFamilyDynamicState.setBackgroundResource(R.drawable.ic_family_title_item_bg);
                mTvFamilyDynamicState.setTextColor(getResources().getColor(com.R.color.color_FFDB7E));
            } else if (fragments.get(position) instanceof FamilyPhotosFragment) {
                mTvFamilyPhotoAlbum.setBackgroundResource(R.drawable.ic_family_title_item_bg);
                mTvFamilyPhotoAlbum.setTextColor(getResources().getColor(com.R.color.color_FFDB7E));
            }
        }
    }

    /**
     * Resets all four labels, including hidden ones, so only the label chosen by switchToTab ends
     * up highlighted.
     */
    private void clearTitle() {
        mTvFamilyIntro.setBackground(null);
        mTvFamilyIntro.setTextColor(getResources().getColor(com.R.color.color_99FFFFFF));
        mTvFamilyTask.setBackground(null);
        mTvFamilyTask.setTextColor(getResources().getColor(com.R.color.color_99FFFFFF));
        mTvFamilyDynamicState.setBackground(null);
        mTvFamilyDynamicState.setTextColor(getResources().getColor(com.R.color.color_99FFFFFF));
        mTvFamilyPhotoAlbum.setBackground(null);
        mTvFamilyPhotoAlbum.setTextColor(getResources().getColor(com.R.color.color_99FFFFFF));
    }

    /**
     * Does nothing for an empty title type. Otherwise it fetches the full title config, stores the
     * names of the first entry whose title_type matches, and then stops. The error argument is not
     * checked, so a null result or no match leaves FamilyMemo unchanged.
     */
    private void refreshFamilyTitle(String currentTitleType) {
        if (TextUtils.isEmpty(currentTitleType)) {
            return;
        }
        FamilyApiManager.getFamilyTitles((result, e) -> {
            runOnUiThreadSafely(() -> {
                if (result != null && !ToolKit.isEmpty(result.cfg)) {
                    for (FamilyTitles.FamilyTitle familyTitle : result.cfg) {
                        if (TextUtils.equals(familyTitle.title_type, currentTitleType)) {
                            FamilyMemo.updateFamilyTitle(familyTitle.title_names);
                            break;
                        }
                    }
                }
            });
        });
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    private void initData() {
        requestFamilyInfoData();
    }

    protected boolean canVerticalScroll(TextView tv) {
        //滚动的距离
        int scrollY = tv.getLayout().getHeight() - (tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom());
        //控件内容的总高度与实际显示的高度之差
        return scrollY > 0;
    }

    /**
     * Back, setting, share, apply and room all go through onClick. The level text and level icon
     * get their own listeners later, in handleFamilyDetail.
     */
    private void initView() {
        View back = findViewById(R.id.id_family_info_back);
        mFamilyBg = findViewById(R.id.family_bg);
        mSetting = findViewById(R.id.id_family_info_setting);

        mFamilyName = findViewById(R.id.id_family_info_name);
        mFamilyLevel = findViewById(R.id.id_family_info_level);
        mFamilyWeekActiveRank = findViewById(R.id.id_family_week_active_rank);
        mFamilyImage = findViewById(R.id.id_family_info_image);
        mFamilyIdTextView = findViewById(R.id.id_family_id);

        mFamilyApplyIn = findViewById(R.id.id_family_apply_in);

        mFamilyLivingValue = findViewById(R.id.id_family_info_living_value);
        mFamilyHonorValue = findViewById(R.id.id_family_info_honor_value);

        mShare = findViewById(R.id.id_family_info_share);

        mFamilyRoom = findViewById(R.id.id_family_room);

        mFamilyCreateDate = findViewById(R.id.id_family_info_create_time);


        mFamilyApplyIn.setOnClickListener(this);
        mFamilyRoom.setOnClickListener(this);

        back.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // Hides these entry points up front; handleFamilyDetail keeps the room entry hidden as
        // well while the flag is set.
        if (mUnityBlock) {
            mShare.setVisibility(View.GONE);
            mFamilyRoom.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the full id. If neither id is set, nothing is requested and the page stays unfilled.
     */
    private void requestFamilyInfoData() {
        if (!TextUtils.isEmpty(mFamilyId)) {
            FamilyApiManager.GetFamilyGroupInfo(mFamilyId, (result, e) -> {
                runOnUiThreadSafely(() -> {
                    // Errors are shown as a toast, and a null result is ignored, leaving the
                    // previous data on screen.
                    if (e != null) {
                        ToastToolKit.showShort(e.getMessage());
                    } else {
                        if (result == null) {
                            return;
                        }
                        // Stores the result before the steps below, because each of them reads
                        // mFamilyInfoResult rather than a parameter.
                        mFamilyInfoResult = result;
                        transFamilyLightInfo();
                        FamilyMemo.UpdateMemo(mFamilyInfoResult);
                        handleFamilyInfoResult();
                        handleApplyFamilyButton();
                        refreshFamilyBg();
                        refreshFamilyTitle(mFamilyInfoResult.group.current_title_type);
                        refreshFamilyWeekRank();
                        // On the first load, handleFamilyInfoResult has just created this fragment
                        // via initViewPager, so it gets both setData and refreshUI. On later
                        // loads, only refreshUI updates it.
                        if (familySynopsisFragment != null) {
                            familySynopsisFragment.refreshUI(mFamilyInfoResult);
                        }
                    }
                });
            });
        } else if (!TextUtils.isEmpty(mFamilyShortId)) {
            FamilyApiManager.GetFamilyGroupInfoByShortId(mFamilyShortId, (result, e) -> {
                runOnUiThreadSafely(() -> {
                    if (e != null) {
                        ToastToolKit.showShort(e.getMessage());
                    } else {
                        if (result == null) {
                            return;
                        }
                        // Copies the full id over before the refresh calls below, which all need
                        // it. It also makes later refreshes take the full-id branch.
                        mFamilyId = result.group._id;
                        mFamilyInfoResult = result;
                        transFamilyLightInfo();
                        FamilyMemo.UpdateMemo(mFamilyInfoResult);
                        // 刷新家族信息显示
                        handleFamilyInfoResult();
                        handleApplyFamilyButton();
                        refreshFamilyBg();
                        refreshFamilyTitle(mFamilyInfoResult.group.current_title_type);
                        refreshFamilyWeekRank();
                        if (familySynopsisFragment != null) {
                            familySynopsisFragment.refreshUI(mFamilyInfoResult);
                        }
                    }
                });
            });
        }
    }

    /**
     * The button shows only when FamilyMemo says the user has no family. It is disabled with the
     * applied text when the server reports a pending join request.
     */
    private void handleApplyFamilyButton() {
        if (!FamilyMemo.iMemo.isHasJoinFamily()) {
            if (mFamilyInfoResult.group.sended_join_require) {
                mFamilyApplyIn.setEnabled(false);
                mFamilyApplyIn.setText(R.string.string_family_has_apply);
            } else {
                mFamilyApplyIn.setEnabled(true);
                mFamilyApplyIn.setText(R.string.string_family_add);
            }
            mFamilyApplyIn.setVisibility(View.VISIBLE);
        } else {
            mFamilyApplyIn.setVisibility(View.GONE);
        }
    }

    /**
     * Always builds a new object. If the result or its group is null, the object stays unfilled.
     * Title types are appended in the server's order.
     */
    private void transFamilyLightInfo() {
        mFamilyLightInfo = new FamilyLightInfo();
        if (mFamilyInfoResult != null && mFamilyInfoResult.group != null) {
            mFamilyLightInfo.familyId = mFamilyInfoResult.group._id;
            mFamilyLightInfo.familyShortId = mFamilyInfoResult.group.gid;
            mFamilyLightInfo.familyName = mFamilyInfoResult.group.name;
            mFamilyLightInfo.familyDesc = mFamilyInfoResult.group.desc;
            mFamilyLightInfo.familyShortName = mFamilyInfoResult.group.short_name;
            mFamilyLightInfo.familyImage = mFamilyInfoResult.group.image;
            mFamilyLightInfo.familyJoinPolicyType = mFamilyInfoResult.group.setting.join_policy.p_type;
            mFamilyLightInfo.familyJoinPolicyMinPop = mFamilyInfoResult.group.setting.join_policy.min_pop;
            mFamilyLightInfo.familyJoinPolicyMinLevel = mFamilyInfoResult.group.setting.join_policy.min_level;
            mFamilyLightInfo.attached_rooms = mFamilyInfoResult.group.attached_rooms_info;
            if (mFamilyInfoResult.group.has_title_types != null && !ToolKit.isEmpty(mFamilyInfoResult.group.has_title_types.datas)) {
                for (FamilyInfoApiResult.FamilyInfoTitleDataItem item : mFamilyInfoResult.group.has_title_types.datas) {
                    mFamilyLightInfo.familyTitles.add(item.title_type);
                }
            }
            mFamilyLightInfo.familyTitleType = mFamilyInfoResult.group.current_title_type;
            mFamilyLightInfo.familyTitle = mFamilyInfoResult.group.titleTypeName;
        }
    }

    /**
     * The title step runs first because it decides own versus other family and builds the tab
     * pager, which the later steps do not touch.
     */
    private void handleFamilyInfoResult() {
        handleTitle();
        handleFamilyDetail();
        handleFamilyMember();
    }

    /**
     * created_at is passed to Date as epoch milliseconds and formatted with dots between year,
     * month and day. If any step throws, the exception is printed and the remaining steps,
     * including the enter-family report, are skipped.
     */
    private void handleFamilyMember() {
        try {
            if (mFamilyInfoResult.group.gid == null) {
                mFamilyIdTextView.setVisibility(View.GONE);
            } else {
                mFamilyIdTextView.setVisibility(View.VISIBLE);
                mFamilyIdTextView.setText(String.valueOf(mFamilyInfoResult.group.gid));
            }
            mFamilyCreateDate.setText(DateToolKit.getDateStr(new Date(mFamilyInfoResult.group.created_at), "yyyy.MM.dd"));
            ReportUtils.INSTANCE.enterFamily(mFamilyInfoResult.group.gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image, decoration and name are set only when present, so a refresh missing them keeps the
     * earlier values.
     */
    private void handleFamilyDetail() {
        FamilyInfoApiResult detail = mFamilyInfoResult;

        if (!TextUtils.isEmpty(detail.group.image)) {
            mFamilyImage.setUserHeadImageUrl(detail.group.image);
        }

        if (detail.group.group_decor != null && !TextUtils.isEmpty(detail.group.group_decor.group_avatar)) {
            mFamilyImage.setHeadDecorate(detail.group.group_decor.group_avatar);
        }

        if (!TextUtils.isEmpty(detail.group.name)) {
            mFamilyName.setVisibility(View.VISIBLE);
            mFamilyName.setText(detail.group.name);
        }


        // Both the level text and its icon open the same family grade web page.
        FamilyTools.FillFamilyLevelButton(detail.group, mFamilyLevel);
        mFamilyLevel.setVisibility(View.VISIBLE);
        mFamilyLevel.setOnClickListener(v -> {
            WebViewActivity.LoadFamilyGrade(FamilyInfoActivity.this);
        });
        findViewById(R.id.id_family_info_level_icon).setOnClickListener(v -> {
            WebViewActivity.LoadFamilyGrade(FamilyInfoActivity.this);
        });

        Utils.runSafely(() -> {
            mFamilyLivingValue.setText(String.valueOf(detail.group.active_point));
            mFamilyHonorValue.setText(String.valueOf(detail.group.badge_active_point));
        });
        // The room entry shows only when the family has attached rooms and the block flag is off.
        if (!ToolKit.isEmpty(detail.group.attached_rooms_info) && !mUnityBlock) {
            mFamilyRoom.setVisibility(View.VISIBLE);
        } else {
            mFamilyRoom.setVisibility(View.GONE);
        }
    }

    /**
     * Settings visibility is updated on every refresh, but the pager is built only on the first
     * call. A change of membership after that keeps the original tabs.
     */
    private void handleTitle() {
        if (FamilyMemo.IsMyFamily(mFamilyInfoResult.group._id)) {
            if (!mUnityBlock)
                mSetting.setVisibility(View.VISIBLE);
            initViewPager(true);
        } else {
            mSetting.setVisibility(View.GONE);
            initViewPager(false);
        }
    }

    @Override
    public void finish() {
        // Unregisters after finishing, so every exit path, including the event-driven ones above,
        // releases this instance's subscriptions.
        super.finish();
        RxToolKit.UnRegister(mFamilyActivityKey);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_family_info_back) {
            finish();
        } else if (id == R.id.id_family_info_setting) {
            if (mUnityBlock) {
                return;
            }
            FamilySettingActivity.Launch(FamilyInfoActivity.this, mFamilyLightInfo);
        } else if (id == R.id.id_family_apply_in) {
            // After a successful apply in this session, the button only repeats the applied toast
            // and opens no dialog.
            if (hasApply) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_apply_in));
                return;
            }
            // The dialog opens only once the info has loaded, since it needs the family image and
            // level.
            if (mFamilyInfoResult != null && mFamilyInfoResult.group != null) {
                FamilyApplyInDialog dialog = new FamilyApplyInDialog(this, mFamilyInfoResult.group.image, mFamilyInfoResult.group.level);
                dialog.setOnSureListener(this);
                dialog.show();
            }
        } else if (id == R.id.id_family_info_want_more) {
            // Opens the member list. If the info has not loaded yet, the exception from the null
            // result is caught and printed.
            try {
                FamilyMembersActivity.LaunchForMemberDetails(this, this.mFamilyInfoResult.group._id, mUnityBlock);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.id_family_info_share) {
            if (mUnityBlock) {
                return;
            }
            ShareViewShotActivity.sShare(FamilyInfoActivity.this, findViewById(R.id.container), false);
        } else if (id == R.id.id_family_room) {
            if (mUnityBlock) {
                return;
            }
            // Passes the attached rooms from the latest fetched result.
            FamilyRoomListActivity.Launch(this, mFamilyId, mFamilyInfoResult.group.attached_rooms_info, false);
        }
    }

    @Override
    public void onSureApplyIn(String sends) {
        FamilyApiManager.FamilyApplyIn(mFamilyId, sends, (result, e) -> {
            runOnUiThreadSafely(() -> {
                if (e != null) {
                    ToastToolKit.showShort(e.getMessage());
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_apply_in));
                    hasApply = true;
                    requestFamilyInfoData();
                }
            });
        });
        // Tracked right after the request is sent, before its result is known, so it fires whether
        // the apply succeeds or fails.
        ApplicationReporter.trackEvent("7rl31e");
    }

    private void initTitle() {
    }

    /**
     * Wraps startActivity with a debug log line and ignores a null intent. All three Launch
     * methods start the activity through here.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Serves the prebuilt fragments from the shared list instead of creating new ones, so the page
     * count and order always match the fragments list.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {

        ArrayList<Fragment> mFragments;

        public ViewPagerAdapter(FragmentActivity fragmentActivity, ArrayList<Fragment> fragments) {
            super(fragmentActivity);
            this.mFragments = fragments;
        }

        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }
}
