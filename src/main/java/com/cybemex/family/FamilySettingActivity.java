/*
 * Shows and edits one family's settings, starting from the FamilyLightInfo passed by Launch. Each
 * onResume runs updateInfo: the owner gets edit handlers for name, short name, intro, image, join
 * policy, rooms, title and decoration, while others see those rows hidden and a quit button
 * instead. Text edits come back as EventBus events, room and title picks come back through
 * onActivityResult, and join policy choices go to the server at once. Save checks the texts,
 * refreshes an upload token, uploads a chosen image first if there is one, then sends the details;
 * finish emits a refresh event and unregisters both event buses.
 */
package com.cybemex.family;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.MaterialDialog;
import com.garteria.view.ScreenUtils;
import com.garteria.view.SwitchButton;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.Constant;
import com.cybemex.family.dialog.FamilyJoinLimitDialog;
import com.cybemex.family.event.FamilyEditInfoEvent;
import com.cybemex.family.event.FamilyEvent;
import com.cybemex.family.event.FamilyJoinInfoEvent;
import com.qiniu.android.storage.UploadOptions;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.mirezo.ToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import cybemex.project.common.activity.LockAbleActivity;
import cybemex.project.common.config.GlobalConfig;
import cybemex.project.common.family.FamilyConstant;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.family.model.FamilyLightInfo;
import cybemex.project.common.family.model.FamilyRoom;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.ActionSheetDialog;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.flutter.WritableMap;
import cybemex.project.photo.EditPhotosActivity;
import cybemex.project.voice.popwindow.ChooseTwoPopWindow;
import cybemex.thirdparty.qiniu.QiNiuManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Members used here but not declared here (mActivityKey, runOnUiThreadSafely, addLockViewRect,
 * removeLockViewRect, the loading helpers) come from LockAbleActivity or its ancestors.
 */
public class FamilySettingActivity extends LockAbleActivity {

    private static final String TAG = "FamilySettingActivity";

    private TextView mFamilyName;
    private TextView mFamilyShortName;
    private TextView mFamilyIntroduce;
    private TextView mFamilyAdd;
    private TextView mExitOrChangeOwner;

    private FrameLayout mFamilyBg;
    private FrameLayout mFamilyNameContainer;
    private FrameLayout mFamilyShortNameContainer;
    private FrameLayout mFamilyIntroduceContainer;
    private FrameLayout mRealImageContainer;
    private FrameLayout mFamilyAddContainer;
    private FrameLayout photosLayout;
    private FrameLayout mFamilyRoomContainer;
    private FrameLayout mFamilyTitleContainer;
    private FrameLayout mFamilyDecor;

    private TextView mFamilyRoom;
    private TextView mFamilyTitle;

    private View mLine;
    private View mSave;
    private View mBack;

    private CircleImageView mRealImage;

    /**
     * Working copies of the editable texts. onEvent replaces them, handleSave overwrites them from
     * the TextViews, and saveEditInfo sends them.
     */
    private String mFamilyNameString;
    private String mFamilyShortNameString;
    private String mFamilyIntroduceString;

    /**
     * Image URL that saveEditInfo sends. It starts from the launch info and is replaced by the
     * upload response's "url" after a successful upload.
     */
    private String mFamilyImageString;

    /**
     * Upload key of the new image. initData never sets it, so it stays null, and is sent as null,
     * until uploadImage succeeds.
     */
    private String mFamilyImageIdString;
    private Animator mCurAnimator;

    /**
     * Decides which label updateJoinLimitInfo shows. The default here is overwritten by initData
     * before any use.
     */
    private int mFamilyAddPolicyType = FamilyConstant.SETTING_JOIN_POLICY_NEED_APPROVE;
    /**
     * Thresholds for the limited join policy. Switching to disabled or approve resends them
     * unchanged, so they survive until onJoinInfoEvent replaces them.
     */
    private int mFamilyAddPolicyMinLevel;
    private long mFamilyAddPolicyMinPop;

    private String mFamilyId;
    private RxPermissions mRxPermissions;
    private FamilyLightInfo mFamilyInfo;

    private SwitchButton mBlockMsg;

    private WritableMap mImageConfig;
    private ActionSheetDialog mImagePickerDialog;

    private static final int IMAGE_PICKER_REQUEST = 61110;
    private static final int CAMERA_PICKER_REQUEST = 61111;
    private static final int CANCEL_PICKER_REQUEST = 69;

    /**
     * Also turned into a result extra key with String.valueOf, so the chosen room list comes back
     * under the key "100".
     */
    public static final int FAMILY_ROOM_REQUEST = 100;
    public static final int FAMILY_TITLE_REQUEST = 101;
    /**
     * Used only as an extra key: the title type comes back under "102", beside the title under
     * "101".
     */
    public static final int FAMILY_TITLE_TYPE_REQUEST = 102;

    /**
     * Local path of the image to upload. When it is empty, handleSave saves the details without
     * uploading.
     */
    private String mSelectFilePathString;

    /**
     * finish checks isUploading. When it is set, finish raises mUploadCancel, which the upload's
     * cancellation signal in uploadImage reads.
     */
    private boolean isUploading;
    private boolean mUploadCancel;
    /**
     * Room ids shown in the room row. onActivityResult replaces the whole list with the room
     * picker's result.
     */
    private ArrayList<String> mRooms = new ArrayList<>();

    /**
     * info must not be null, because initData reads its fields straight away. It travels under the
     * same extra key that initData and the title list intent use.
     */
    public static void Launch(Context context, FamilyLightInfo info) {
        Intent intent = new Intent(context, FamilySettingActivity.class);
        intent.putExtra("FAMILY_LIGHT_INFO", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData fills fields before initView binds views, and initListener needs
        // the bound views. updateInfo is left to onResume, which always follows onCreate.
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
        setContentView(R.layout.layout_activity_family_setting);
        mRxPermissions = new RxPermissions(this);
        initData();
        initView();
        initListener();
        // Deferred until the first draw. The callback sets up the loading overlay with 45dp,
        // converted to pixels, as its first value.
        executeActivityDrawFinish(() -> {
            initLoading(ScreenUtils.dip2px(45.0F), 0, 0, 0);
        });
        // Registered here and unregistered in finish() or onDestroy(), so EventBus edits arrive
        // only while the screen is open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // finish() normally unregisters already, so the check avoids a second unregister when
        // onDestroy follows.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RxToolKit.UnRegister(mActivityKey);
        super.onDestroy();
    }

    private void initData() {
        // The cast is unchecked. A missing extra gives null, and the very next line then throws a
        // NullPointerException. Only room_id is kept from each attached room, and an empty room
        // list leaves mRooms empty.
        mFamilyInfo = (FamilyLightInfo) getIntent().getSerializableExtra("FAMILY_LIGHT_INFO");
        mFamilyId = mFamilyInfo.familyId;
        mFamilyNameString = mFamilyInfo.familyName;
        mFamilyShortNameString = mFamilyInfo.familyShortName;
        mFamilyIntroduceString = mFamilyInfo.familyDesc;
        mFamilyImageString = mFamilyInfo.familyImage;
        mFamilyAddPolicyType = mFamilyInfo.familyJoinPolicyType;
        mFamilyAddPolicyMinLevel = mFamilyInfo.familyJoinPolicyMinLevel;
        mFamilyAddPolicyMinPop = mFamilyInfo.familyJoinPolicyMinPop;
        if (!ToolKit.isEmpty(mFamilyInfo.attached_rooms)) {
            for (FamilyRoom room : mFamilyInfo.attached_rooms) {
                mRooms.add(room.room_id);
            }
        }
    }

    /**
     * Only binds views. Click handlers are attached later, in updateInfo and initListener.
     */
    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mSave = findViewById(R.id.save);
        mBlockMsg = (SwitchButton) findViewById(R.id.id_family_shield_msg_switch);
        mRealImageContainer = (FrameLayout) findViewById(R.id.id_family_upload_image);
        mFamilyNameContainer = (FrameLayout) findViewById(R.id.familyNameLayout);
        mFamilyShortNameContainer = (FrameLayout) findViewById(R.id.familySimpleNameLayout);
        mFamilyIntroduceContainer = (FrameLayout) findViewById(R.id.familyInfoLayout);
        mFamilyBg = (FrameLayout) findViewById(R.id.family_bg);

        mRealImage = (CircleImageView) findViewById(R.id.id_family_image);
        mFamilyName = (TextView) findViewById(R.id.familyName);
        mFamilyShortName = (TextView) findViewById(R.id.familySimpleName);
        mFamilyIntroduce = (TextView) findViewById(R.id.familyInfo);
        mFamilyAddContainer = (FrameLayout) findViewById(R.id.addLayout);
        mFamilyAdd = (TextView) findViewById(R.id.familyAdd);
        photosLayout = (FrameLayout) findViewById(R.id.photosLayout);
        mLine = findViewById(R.id.line);

        mExitOrChangeOwner = (TextView) findViewById(R.id.id_family_btn_exit);
        mFamilyRoomContainer = (FrameLayout) findViewById(R.id.family_room);
        mFamilyRoom = (TextView) findViewById(R.id.family_room_id);
        mFamilyTitleContainer = (FrameLayout) findViewById(R.id.family_title);
        mFamilyTitle = (TextView) findViewById(R.id.family_title_name);
        mFamilyDecor = (FrameLayout) findViewById(R.id.family_decor);
    }

    /**
     * Runs on every onResume. Ownership is checked again each time, handlers are rebound, and
     * texts are redrawn from the fields, so values changed while a child screen was open stay on
     * screen.
     */
    private void updateInfo() {
        if (FamilyMemo.iMemo.isOwner()) {
            mExitOrChangeOwner.setText(MessageUtils.getString(R.string.string_family_transfer));
            mExitOrChangeOwner.setOnClickListener((v) -> {
                // The lock is added and removed around a launch call that returns at once, so it
                // covers only this synchronous call.
                addLockViewRect(mExitOrChangeOwner);
                FamilyMembersActivity.LaunchForTransferBoss(FamilySettingActivity.this, mFamilyId);
                removeLockViewRect(mExitOrChangeOwner);
            });
            mSave.setOnClickListener(v -> {
                handleSave();
            });
            mRealImageContainer.setOnClickListener(v -> {
                showImagePickerDialog();
            });
            mFamilyNameContainer.setOnClickListener((v) -> {
                FamilyInfoEditActivity.Companion.Launch(FamilySettingActivity.this, FamilyConstant.TYPE_FAMILY_NAME, mFamilyNameString);
            });
            mFamilyShortNameContainer.setOnClickListener((v) -> {
                FamilyInfoEditActivity.Companion.Launch(FamilySettingActivity.this, FamilyConstant.TYPE_FAMILY_SHORT_NAME, mFamilyShortNameString);
            });
            mFamilyIntroduceContainer.setOnClickListener((v) -> {
                FamilyInfoEditActivity.Companion.Launch(FamilySettingActivity.this, FamilyConstant.TYPE_FAMILY_INTRODUCE, mFamilyIntroduceString);
            });
            mFamilyAddContainer.setOnClickListener((v) -> {
                // The popup holds three items: item 1 disables joining, item 2 requires approval,
                // and item 3 opens the threshold dialog.
                ChooseTwoPopWindow window = new ChooseTwoPopWindow(FamilySettingActivity.this, 3);
                window.setItem1Text(MessageUtils.getString(R.string.str_family_ban_apply));
                window.setItem2Text(MessageUtils.getString(R.string.str_family_apply));
                window.setItem3Text(MessageUtils.getString(R.string.str_family_apply_auto));
                window.setItem1ClickEvent((view) -> {
                    // The local type and label change only when the server reports success. The
                    // callback is moved to the UI thread first because it touches views.
                    FamilyApiManager.EditFamilyJoinPolicy(FamilyConstant.SETTING_JOIN_POLICY_DISABLED,
                            mFamilyAddPolicyMinLevel, mFamilyAddPolicyMinPop, (result, ex) -> {
                                runOnUiThreadSafely(() -> {
                                    if (ex != null) {
                                        ToastToolKit.showShort(ex.getMessage());
                                    } else {
                                        mFamilyAddPolicyType = FamilyConstant.SETTING_JOIN_POLICY_DISABLED;
                                        mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_ban_apply));
                                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                                    }
                                });
                            });
                    window.dismiss();
                });
                window.setItem2ClickEvent((view) -> {
                    FamilyApiManager.EditFamilyJoinPolicy(FamilyConstant.SETTING_JOIN_POLICY_NEED_APPROVE,
                            mFamilyAddPolicyMinLevel, mFamilyAddPolicyMinPop, (result, ex) -> {
                                runOnUiThreadSafely(() -> {
                                    if (ex != null) {
                                        ToastToolKit.showShort(ex.getMessage());
                                    } else {
                                        mFamilyAddPolicyType = FamilyConstant.SETTING_JOIN_POLICY_NEED_APPROVE;
                                        mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_apply));
                                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                                    }
                                });
                            });
                    window.dismiss();
                });
                window.setItem3ClickEvent((view) -> {
                    // The dialog changes nothing here. Its chosen level and pop come back as a
                    // FamilyJoinInfoEvent, which onJoinInfoEvent handles.
                    FamilyJoinLimitDialog dialog = new FamilyJoinLimitDialog(this, mFamilyAddPolicyMinPop, mFamilyAddPolicyMinLevel);
                    dialog.show();
                    window.dismiss();
                });
                window.showAtLocation(mFamilyAddContainer, Gravity.BOTTOM, 0, 0);
            });
            // These redraw from the fields, not from the launch info, so edits made since launch
            // survive a resume.
            refreshEditTextMsg();
            refreshRoomTextMsg();
            mFamilyTitle.setText(mFamilyInfo.familyTitle);
            mFamilyRoomContainer.setOnClickListener((v) -> {
                Intent intent = new Intent(FamilySettingActivity.this, FamilyRoomListActivity.class);
                intent.putExtra("familyId", mFamilyId);
                intent.putExtra("familySetting", true);
                intent.putExtra("FamilyRoomListActivity", mFamilyInfo.attached_rooms);
                // The picked rooms come back in onActivityResult under the key "100".
                startActivityForResult(intent, FAMILY_ROOM_REQUEST);
            });
            mFamilyTitleContainer.setOnClickListener(v -> {
                Intent intent = new Intent(FamilySettingActivity.this, FamilyTitleListActivity.class);
                intent.putExtra("FAMILY_LIGHT_INFO", mFamilyInfo);
                // The picked title and title type come back under "101" and "102", and are written
                // into mFamilyInfo.
                startActivityForResult(intent, FAMILY_TITLE_REQUEST);
            });
            mFamilyDecor.setVisibility(View.VISIBLE);
            mFamilyDecor.setOnClickListener(v -> {
                // Opens a web page whose URL carries the current user token and the family short
                // id as query parameters.
                WebViewActivity.load(this, Constant.HTTP_URL + "/group/dress_vip?access_token=" + GlobalUserState.getGlobalState().getToken() + "&group_id=" + mFamilyInfo.familyShortId);
            });
        } else {
            // Non-owners only see the block switch, the photos row when allowed, and a quit button
            // that opens the confirm dialog.
            mSave.setVisibility(View.GONE);
            mRealImageContainer.setVisibility(View.GONE);
            mFamilyNameContainer.setVisibility(View.GONE);
            mFamilyShortNameContainer.setVisibility(View.GONE);
            mFamilyIntroduceContainer.setVisibility(View.GONE);
            mFamilyAddContainer.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mFamilyRoomContainer.setVisibility(View.GONE);
            mFamilyBg.setVisibility(View.GONE);
            mFamilyTitleContainer.setVisibility(View.GONE);
            mExitOrChangeOwner.setText(MessageUtils.getString(R.string.string_family_btn_exit));
            mExitOrChangeOwner.setOnClickListener((v) -> {
                showExitConfirmDialog();
            });
            mFamilyDecor.setVisibility(View.GONE);
        }
        // The photos row is shown to the owner, or to anyone when isPhotoFamily holds. Its click
        // handler is set either way.
        if (FamilyMemo.iMemo.isOwner() || FamilyMemo.iMemo.isPhotoFamily()) {
            photosLayout.setVisibility(View.VISIBLE);
        } else {
            photosLayout.setVisibility(View.GONE);
        }
        photosLayout.setOnClickListener(v -> {
            EditPhotosActivity.Launch(FamilySettingActivity.this, mFamilyId, EditPhotosActivity.EDIT_PHOTOS_FAMILY);
        });
    }

    private void initListener() {
        // Subscriptions keyed by mActivityKey close this screen after a quit or a transfer. finish
        // and onDestroy unregister them with the same key.
        RxToolKit.Build(mActivityKey, FamilyEvent.QuitFamilyEvent.class).action((v) -> {
            finish();
        }).register();
        RxToolKit.Build(mActivityKey, FamilyEvent.TransferEvent.class).action((v) -> {
            finish();
        }).register();
        RxToolKit.Build(mActivityKey, FamilyEvent.QuitFamilyEvent.class).action((v) -> {
            finish();
        }).register();
        // The switch mirrors the group notice setting stored through GlobalConfig. Each toggle
        // writes the new state straight back.
        mBlockMsg.setOnCheckedChangeListener((v, s) -> {
            GlobalConfig.UpdateGroupNoticeDisable(FamilySettingActivity.this, s);
        });
        mBlockMsg.setChecked(GlobalConfig.GetGroupNoticeDisable(this));
        mBack.setOnClickListener(v -> {
            finish();
        });
        mFamilyBg.setOnClickListener(v -> {
            FamilyBackgroundActivity.Launch(this, mFamilyId);
        });
    }

    /**
     * Joins the ids with commas and no trailing comma. For example, ["12","34"] shows "12,34" and
     * an empty list shows "".
     */
    private void refreshRoomTextMsg() {
        if (!mRooms.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mRooms.size(); i++) {
                builder.append(mRooms.get(i));
                if (i < mRooms.size() - 1) {
                    builder.append(",");
                }
            }
            mFamilyRoom.setText(builder.toString());
        } else {
            mFamilyRoom.setText("");
        }
    }

    /**
     * Exceptions are caught and printed, so a failing image load never breaks the resume path. An
     * empty image string keeps whatever image is already shown.
     */
    private void refreshEditTextMsg() {
        try {
            if (mFamilyInfo != null) {
                mFamilyName.setText(mFamilyNameString);
                mFamilyShortName.setText(mFamilyShortNameString);
                mFamilyIntroduce.setText(mFamilyIntroduceString);
                if (!TextUtils.isEmpty(mFamilyImageString)) {
                    PicassoUtils.loadImage(this, mFamilyImageString, mRealImage);
                }
                updateJoinLimitInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the policy to a label. For LIMIT, pop shows as a number only when above 0 and level
     * only when above 1. So pop 0 with level 5 shows the no-limit text for pop and "5" for level.
     * UNLIMIT shows the no-limit text for both. Any other type, including NEED_APPROVE, shows the
     * approve label.
     */
    private void updateJoinLimitInfo() {
        if (mFamilyAddPolicyType == FamilyConstant.SETTING_JOIN_POLICY_DISABLED) {
            mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_ban_apply));
        } else if (mFamilyAddPolicyType == FamilyConstant.SETTING_JOIN_POLICY_LIMIT) {
            String pop = mFamilyAddPolicyMinPop > 0 ? String.valueOf(mFamilyAddPolicyMinPop) : MessageUtils.getString(R.string.no_level_limit);
            String level = mFamilyAddPolicyMinLevel > 1 ? String.valueOf(mFamilyAddPolicyMinLevel) : MessageUtils.getString(R.string.no_level_limit);
            mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_join_limit_pop_level, pop, level));
        } else if (mFamilyAddPolicyType == FamilyConstant.SETTING_JOIN_POLICY_UNLIMIT) {
            String pop = MessageUtils.getString(R.string.no_level_limit);
            String level = MessageUtils.getString(R.string.no_level_limit);
            mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_join_limit_pop_level, pop, level));
        } else {
            mFamilyAdd.setText(MessageUtils.getString(R.string.str_family_apply));
        }
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    /**
     * Called from finish. It dismisses the picker dialog, cancels a running animator and drops the
     * permissions helper.
     */
    protected void release() {
        dismissImagePickerDialog();
        if (mCurAnimator != null && mCurAnimator.isRunning()) {
            mCurAnimator.cancel();
            mCurAnimator = null;
        }
        mRxPermissions = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyEditInfoEvent event) {
        if (event.getType() == FamilyConstant.TYPE_FAMILY_NAME) {
            mFamilyNameString = event.getContent();
            mFamilyName.setText(mFamilyNameString);
        } else if (event.getType() == FamilyConstant.TYPE_FAMILY_SHORT_NAME) {
            mFamilyShortNameString = event.getContent();
            mFamilyShortName.setText(mFamilyShortNameString);
        } else if (event.getType() == FamilyConstant.TYPE_FAMILY_INTRODUCE) {
            mFamilyIntroduceString = event.getContent();
            mFamilyIntroduce.setText(mFamilyIntroduceString);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInfoEvent(FamilyJoinInfoEvent event) {
        mFamilyAddPolicyMinLevel = event.getLevel();
        mFamilyAddPolicyMinPop = event.getPop();
        mFamilyAddPolicyType = FamilyConstant.SETTING_JOIN_POLICY_LIMIT;
        updateJoinLimitInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds handlers and texts each time the screen comes back to the front.
        updateInfo();
    }

    @Override
    public void finish() {
        // The RefreshFamilyInfoEvent lets other screens reload family data after this one closes.
        // Unregistering here stops both event buses from reaching a finishing activity.
        super.finish();
        RxToolKit.Emit(new FamilyEvent.RefreshFamilyInfoEvent());
        RxToolKit.UnRegister(mActivityKey);
        EventBus.getDefault().unregister(this);
        release();
        // Only an upload marked as running is flagged for cancel. The Qiniu cancellation signal in
        // uploadImage then sees true.
        if (isUploading) {
            isUploading = false;
            mUploadCancel = true;
        }
    }

    private void showImagePickerDialog() {
        // Built once and reused. A second tap while the dialog is showing is ignored instead of
        // stacking dialogs.
        if (mImagePickerDialog == null) {
            mImagePickerDialog = new ActionSheetDialog(FamilySettingActivity.this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(MessageUtils.getString(R.string.string_image_pick_from_camera), ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                        // Each sheet item posts its picker call to the UI thread through
                        // runOnUiThreadSafely.
                        runOnUiThreadSafely(() -> {
                            openCameraPicker();
                        });
                    })
                    .addSheetItem(MessageUtils.getString(R.string.string_image_pick_from_phone), ActionSheetDialog.SheetItemColor.Blue, (which) -> {
                        runOnUiThreadSafely(() -> {
                            openImagePicker();
                        });
                    });
        }
        if (mImagePickerDialog.isShowing()) {
            return;
        }
        mImagePickerDialog.show();
    }

    private void dismissImagePickerDialog() {
        if (mImagePickerDialog != null) {
            mImagePickerDialog.dismiss();
        }
    }

    private void saveEditInfo() {
        // Sends all five values in one request. The loading overlay is dismissed on both outcomes,
        // and a successful save is also signalled through UnifiedBridgeHelper.
        FamilyApiManager.EditFamilyDetail(mFamilyNameString, mFamilyShortNameString, mFamilyIntroduceString,
                mFamilyImageString, mFamilyImageIdString, (result, ex) -> {
                    runOnUiThreadSafely(() -> {
                        if (ex == null) {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success));
                            UnifiedBridgeHelper.sendSaveFamilyInfoToRn();
                        } else {
                            ToastToolKit.showShort(ex.getMessage());
                        }
                        dismissBlockLoading();
                    });
                });
    }

    private void handleSave() {
        // Checks name, short name and intro in that order. The first failure releases the save
        // lock and returns before any network call. Each field is stored only once it passes: a
        // valid name with an invalid short name stores the name but not the short name.
        String tempFamilyName = mFamilyName.getText().toString();
        // Logs the name's byte length in the platform default charset, which can differ from its
        // character count.
        Log.i(TAG, "handleSave: tempFamilyName bytes()" + tempFamilyName.getBytes().length);
        if (!FamilyTools.FamilyNameFilter(tempFamilyName)) {
            removeLockViewRect(mSave);
            return;
        }
        mFamilyNameString = tempFamilyName;

        String tempFamilyShortName = mFamilyShortName.getText().toString();
        if (!FamilyTools.FamilyShortNameFilter(tempFamilyShortName)) {
            removeLockViewRect(mSave);
            return;
        }
        mFamilyShortNameString = tempFamilyShortName;

        String tempFamilyIntroduce = mFamilyIntroduce.getText().toString();
        if (!FamilyTools.FamilyDescFilter(tempFamilyIntroduce)) {
            removeLockViewRect(mSave);
            return;
        }
        mFamilyIntroduceString = tempFamilyIntroduce;
        // Every path below ends in dismissBlockLoading: an empty token, a token error,
        // saveEditInfo on either result, or the upload failure callback.
        showBlockLoading();
        // A token is always fetched first, even when no image will be uploaded. A null error with
        // an empty token is treated as a network failure.
        ApiManager.RefreshUpLoadToken((result, Ex) -> {
            runOnUiThreadSafely(() -> {
                if (Ex == null) {
                    if (TextUtils.isEmpty(result.token)) {
                        ToastToolKit.showShort(MessageUtils.getString(com.R.string.network_is_unavailable));
                        dismissBlockLoading();
                    } else {
                        if (TextUtils.isEmpty(mSelectFilePathString)) {
                            saveEditInfo();
                        } else {
                            // The details are saved only after the image upload succeeds, so the
                            // new URL and key go out in the same request.
                            uploadImage(mSelectFilePathString, result.token,
                                    () -> saveEditInfo(),
                                    () -> runOnUiThreadSafely(() -> dismissBlockLoading()));
                        }
                    }
                } else {
                    ToastToolKit.showShort(Ex.getMessage());
                    dismissBlockLoading();
                }
            });
        });
    }

    private void initImageConfig() {
    }

    private void openImagePicker() {
        try {
            initImageConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCameraPicker() {
        try {
            initImageConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FAMILY_ROOM_REQUEST && data != null) {
            // Replaces mRooms with the picker's list from the key "100" and redraws the row. A
            // result without data leaves the rooms as they were.
            this.mRooms = data.getStringArrayListExtra(String.valueOf(FAMILY_ROOM_REQUEST));
            refreshRoomTextMsg();
        }
        if (requestCode == FAMILY_TITLE_REQUEST && data != null) {
            // Writes into mFamilyInfo, so the next updateInfo, and the next launch of the title
            // list, use the new title.
            mFamilyInfo.familyTitle = data.getStringExtra(String.valueOf(FAMILY_TITLE_REQUEST));
            mFamilyInfo.familyTitleType = data.getStringExtra(String.valueOf(FAMILY_TITLE_TYPE_REQUEST));
            mFamilyTitle.setText(mFamilyInfo.familyTitle);
        }
    }

    /**
     * Uploads the file to Qiniu with a null key. Success needs both "url" and "key" in the
     * response; if either is empty it is reported like a failure. The fields change only when both
     * are present.
     */
    private void uploadImage(String imageFile, String token, Runnable successCallback, Runnable failCallback) {
        QiNiuManager.UpLoadImage(imageFile, null, token, (key, info, resp) -> {
                    runOnUiThreadSafely(() -> {
                        if (info.isOK()) {
                            String url = resp.optString("url");
                            String imageId = resp.optString("key");
                            if (TextUtils.isEmpty(url)) {
                                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_image_upload_error));
                                if (failCallback != null) {
                                    failCallback.run();
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(imageId)) {
                                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_image_upload_error));
                                if (failCallback != null) {
                                    failCallback.run();
                                }
                                return;
                            }
                            mFamilyImageString = url;
                            mFamilyImageIdString = imageId;
                            if (successCallback != null) {
                                successCallback.run();
                            }
                        } else {
                            try {
                                // Wrapped in try/catch so that a failure while reporting cannot
                                // skip the toast and the failure callback.
                                ReportEventUtils.reportException(resp.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_image_upload_error));
                            if (failCallback != null) {
                                failCallback.run();
                            }
                        }
                        PLog.i(TAG, "response=" + resp);
                    });
                }, new UploadOptions(null, null, false,
                        (key, percent) -> {
                        },
                        () -> mUploadCancel));
    }

    /**
     * Built once and not cancelable by back press or an outside tap. A successful quit clears the
     * family memo, resets the notice switch to false, and emits QuitFamilyEvent, which
     * initListener handles by closing this screen.
     */
    private void showExitConfirmDialog() {

        if (mUpdateDialog == null) {

            mUpdateDialog = new MaterialDialog(this);
            View view = View.inflate(this, R.layout.dialog_family_quit_layout, null);
            mUpdateDialog.setContentView(view);
            mUpdateDialog.setCanceledOnTouchOutside(false);
            mUpdateDialog.setCancelable(false);

            mUpdateDialog.setPositiveButton(R.string.confirm, (v) -> {
                FamilyApiManager.QuitFamily((result, Ex) -> {
                    runOnUiThreadSafely(() -> {
                        if (Ex != null) {
                            ToastToolKit.showShort(Ex.getMessage());
                        } else {
                            ToastToolKit.showShort(MessageUtils.getString(R.string.string_quit_family_success));
                            FamilyMemo.ClearFamilyMemo();
                            GlobalConfig.UpdateGroupNoticeDisable(FamilySettingActivity.this, false);
                            UnifiedBridgeHelper.SendQuitFamilyToRn();
                            RxToolKit.Emit(new FamilyEvent.QuitFamilyEvent());
                        }
                    });
                });
            });

            mUpdateDialog.setNegativeButton(R.string.str_cancel, (v) -> {
                mUpdateDialog.dismiss();
            });
        }
        mUpdateDialog.show();

    }

    /**
     * Holds the quit confirm dialog. It stays null until showExitConfirmDialog first builds it,
     * and is reused after that.
     */
    private MaterialDialog mUpdateDialog = null;

}
