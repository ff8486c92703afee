/*
 * Drives a voice-room settings screen whose taps go through a presenter. A row registered with
 * setClick only emits its view id on the click intent. The matching Runnable in mClickActions runs
 * later, when render receives click render data for that id, and that render data also sets the
 * sheet item names the action sheets list. render also applies visibility and text updates per
 * setting, forwards background activity results, refreshes the function fragment and opens web
 * pages. attach must supply an AppCompatActivity before any action that uses mActivity runs, and
 * detach clears it again.
 */
package cybemex.project.voice.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.RoomEditContentActivity;
import cybemex.project.common.architecture.EmptyRenderIntent;
import cybemex.project.common.architecture.RenderIntent;
import cybemex.project.common.context.VoiceRoomTitleContext;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.RoomActionSheetDialog;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.roombg.RoomBgSetActivity;
import cybemex.project.voice.activity.RoomTitleActivity;
import cybemex.project.voice.activity.VoiceCardDecorActivity;
import cybemex.project.voice.activity.VoiceGuestDecorActivity;
import cybemex.project.voice.activity.VoiceRoomBlackListActivity;
import cybemex.project.voice.adapter.VoiceNewSettingSheetAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.VoiceDeedDialog;
import cybemex.project.voice.dialog.VoiceSettingPasswordDialog;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.render.IRoomMicPermissionContext;
import cybemex.project.voice.render.RoomMicPermissionActivity;
import cybemex.project.voice.render.VoiceSettingRenderData;
import cybemex.project.voice.setting.BackGroundFragment;
import cybemex.project.voice.setting.FunctionFragment;
import cybemex.project.voice.setting.HostPermissionActivity;
import cybemex.project.voice.view.intentmodel.VoiceSettingBackgroundIntent;
import cybemex.project.voice.view.intentmodel.VoiceSettingSheetDialogItemClickIntent;
import cybemex.project.voice.view.intentmodel.VoiceSettingViewIntent;

public class VoiceNewSettingViewImpl implements IVoiceNewSettingView {

    private View mRootView;
    private RenderIntent<EmptyRenderIntent> mInit = new RenderIntent<>();
    private RenderIntent<VoiceSettingViewIntent> mUpdate = new RenderIntent<>();
    /**
     * Carries the view id of a tapped settings row, or of the deed button, to whoever observes it.
     */
    private RenderIntent<Integer> mClick = new RenderIntent<>();
    private RenderIntent<VoiceSettingSheetDialogItemClickIntent> mDialogClick = new RenderIntent<>();
    private RenderIntent<VoiceSettingBackgroundIntent> mBgUpdate = new RenderIntent<>();
    private RenderIntent<EmptyRenderIntent> mUpdateFunctionFragment = new RenderIntent<>();
    private AppCompatActivity mActivity;
    private BackGroundFragment mBackGroundFragment;
    private FunctionFragment mFunctionFragment;
    /**
     * Replaced by each click render data just before that click's action runs, so a sheet built by
     * that action lists the names sent for that click.
     */
    private List<String> mSheetItemNames;
    /**
     * One dialog slot shared by every action-sheet row: each sheet action dismisses the dialog
     * already held before it builds a new one, so at most one sheet from this class is showing.
     */
    private RoomActionSheetDialog mDialog;
    /**
     * Maps a row's view id to the action that render runs for it, filled in by setClick.
     */
    private SparseArray<Runnable> mClickActions = new SparseArray<>();
    /**
     * Caches views found by their setting id, so repeated updates skip findViewById once a view is
     * found.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public VoiceNewSettingViewImpl(View view) {
        mRootView = view;

        // The back view is cast to TextView here, so the layout must declare iv_back as a TextView
        // or a subclass.
        AppDecorateKt.decorateBackLeft((TextView) view.findViewById(R.id.iv_back));

        // Like every registered action, this runs only from render, and it needs attach to have
        // set mActivity first.
        setClick(R.id.iv_back, () -> mActivity.finish());
        setClick(R.id.themeLayout, () -> {
            RoomEditContentActivity.Launch(mActivity, new VoiceRoomTitleContext() {
                @Override
                public void initInputText(EditText editText) {
                    // The editor opens prefilled with the current room title, and the caret goes
                    // to its end.
                    editText.setText(VoiceRoomConfig.getRoomTitle());
                    editText.setSelection(editText.getText().length());
                }

                @Override
                public void onSaveListener(String content, Destroyable mDestroyable) {
                    // A title needs at least 4 characters. "abc" shows the length toast and leaves
                    // the editor open, while "abcd" sends the update and closes the editor through
                    // mDestroyable.
                    if (!TextUtils.isEmpty(content) && content.length() >= 4) {
                        RoomSocketEngineHelper.sendUpdateTitle(content, VoiceRoomConfig.getRoomType());
                        mDestroyable.destroy();
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_tip_title_length));
                    }
                }
            });
        });

        setClick(R.id.pinLayout, () -> {
            // The password dialog opens with the room's current password from the config.
            new VoiceSettingPasswordDialog(view.getContext(), VoiceRoomConfig.getPsw()).show();
        });

        setClick(R.id.bgLayout, () -> RoomBgSetActivity.Companion.launch(mActivity, "voice_room", GlobalUserState.INSTANCE.getCurRoomId()));

        setClick(R.id.deedLayout, () -> {
            // The deed row and the deed-transfer row open the same dialog and differ only in the
            // integer passed.
            new VoiceDeedDialog(mActivity, 10003).show();
        });

        setClick(R.id.deedTransLayout, () -> {
            new VoiceDeedDialog(mActivity, 10004).show();
        });

        setClick(R.id.cardLayout, () -> {
            VoiceCardDecorActivity.Launch(view.getContext());
        });

        setClick(R.id.adminLayout, () -> {
            // The permission screen reads master, owner, room id and online users live from the
            // data manager and config. Observers it passes in are not registered, and it is told
            // seat control is unsupported with a right of 0.
            RoomMicPermissionActivity.Launch(mActivity, new IRoomMicPermissionContext() {
                @Override
                public boolean selfIsRoomMaster() {
                    return VoiceRoomDataSourceManager.getInstance().selfIsMaster();
                }

                @Override
                public boolean selfIsRoomOwner() {
                    return VoiceRoomConfig.isIsOwnerRoom();
                }

                @Override
                public String getRoomId() {
                    return VoiceRoomConfig.getRoomId();
                }

                @Override
                public List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers() {
                    return VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
                }

                @Override
                public void addFMObserver(IFMRoomObserver roomObserver) {

                }

                @Override
                public void removeFMObserver(IFMRoomObserver roomObserver) {

                }

                @Override
                public int getRoomUpSeatRight() {
                    return 0;
                }

                @Override
                public boolean supportUpSeatController() {
                    return false;
                }
            });

        });

        setClick(R.id.blackLayout, () -> {
            VoiceRoomBlackListActivity.launch(mActivity);
        });

        setClick(R.id.micLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Built from whatever mSheetItemNames holds now, which is the list set by the click
            // render data that triggered this action.
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_voice_room_setting_mic_permission))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        // The row id tags which setting the picked position belongs to: for
                        // example, position 1 on this sheet yields (R.id.micLayout, 1).
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.micLayout, pos));
                        // The tapped sheet is the one in mDialog, because any earlier sheet was
                        // dismissed before mDialog was reassigned.
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.chatLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_voice_room_chat))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.chatLayout, pos));
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.set_title_tv, () -> {
            RoomTitleActivity.Companion.launch(mActivity);
        });

        setClick(R.id.ktvLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_voice_ktv_free_mic))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.ktvLayout, pos));
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.modeLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_voice_room_mode))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.modeLayout, pos));
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.multiScreenLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_voice_room_multi_screen))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.multiScreenLayout, pos));
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.privateModeLayout, () -> {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new RoomActionSheetDialog(view.getContext())
                    .setTitle(MessageUtils.getString(R.string.str_private_mode))
                    .setAdapter(new VoiceNewSettingSheetAdapter(mSheetItemNames, (pos) -> {
                        mDialogClick.setValue(new VoiceSettingSheetDialogItemClickIntent(R.id.privateModeLayout, pos));
                        mDialog.dismiss();
                    }));
            mDialog.show();
        });

        setClick(R.id.funcLayout, () -> {
            // Each run builds and adds a new fragment to R.id.fragment. mFunctionFragment tracks
            // only the latest one, and that is the one the function-fragment render refreshes.
            mFunctionFragment = new FunctionFragment();
            mActivity.getSupportFragmentManager().beginTransaction().add(R.id.fragment, mFunctionFragment, "").commit();
        });

        setClick(R.id.rightLayout, () -> {
            HostPermissionActivity.Companion.Launch(mActivity);
        });

        setClick(R.id.decorateLayout, () -> {
            // Reads seat_d_s through the data manager's room config, so room config and room_info
            // must both be non-null when this runs.
            VoiceGuestDecorActivity.Launch(view.getContext(), VoiceRoomDataSourceManager.getInstance().getRoomConfig().room_info.seat_d_s);
        });

        // This button does not go through setClick: it emits its id but registers no action, so
        // click render data carrying btn_deed runs nothing here.
        mRootView.findViewById(R.id.btn_deed).setOnClickListener((v) -> {
            mClick.setValue(R.id.btn_deed);
        });

    }

    @Override
    public void render(VoiceSettingRenderData data) {

        int resId;

        if (data instanceof VoiceSettingRenderData.VoiceSettingInitRenderData) {
            List<VoiceSettingViewIntent> settings = ((VoiceSettingRenderData.VoiceSettingInitRenderData) data).getData();
            // When ToolKit.isEmpty reports the list empty, no view is touched.
            if (!ToolKit.isEmpty(settings)) {
                for (VoiceSettingViewIntent setting : settings) {
                    updateView(setting);
                }
            }
        } else if (data instanceof VoiceSettingRenderData.VoiceSettingUpdateRenderData) {
            VoiceSettingViewIntent setting = ((VoiceSettingRenderData.VoiceSettingUpdateRenderData) data).getData();
            updateView(setting);
        } else if (data instanceof VoiceSettingRenderData.VoiceSettingClickRenderData) {
            // The action for this id runs only after mSheetItemNames has been replaced, so any
            // sheet it builds uses the names from this render data.
            resId = ((VoiceSettingRenderData.VoiceSettingClickRenderData) data).getResId();
            mSheetItemNames = ((VoiceSettingRenderData.VoiceSettingClickRenderData) data).getSheetItemNames();
            // Ids without a registered action are ignored.
            if (mClickActions.get(resId) != null) {
                mClickActions.get(resId).run();
            }
        } else if (data instanceof VoiceSettingRenderData.VoiceSettingUpdateBgRenderData && mBackGroundFragment != null) {
            VoiceSettingRenderData.VoiceSettingUpdateBgRenderData bgRenderData = ((VoiceSettingRenderData.VoiceSettingUpdateBgRenderData) data);
            if (bgRenderData.getData() != null) {
                mBackGroundFragment.onActivityResult(bgRenderData.getData().requestCode, bgRenderData.getData().resultCode, bgRenderData.getData().intent);
            }
        } else if (data instanceof VoiceSettingRenderData.VoiceSettingUpdateFunctionFragmentRenderData) {
            // The refresh is skipped unless the latest function fragment is still added to its
            // activity.
            if (mFunctionFragment != null && mFunctionFragment.isAdded()) {
                mFunctionFragment.updateData();
            }
        } else if (data instanceof VoiceSettingRenderData.VoiceSettingCountClickRenderData) {
            WebViewActivity.load(mRootView.getContext(), ((VoiceSettingRenderData.VoiceSettingCountClickRenderData) data).getUrl());
        }
    }

    /**
     * A setting marked not visible is set to GONE and keeps its text. A visible one is set to
     * VISIBLE, and if it is a TextView its text becomes the setting's content. Ids with no
     * matching view do nothing.
     */
    private void updateView(VoiceSettingViewIntent setting) {
        View view = viewCache.get(setting.resID);
        if (view == null) {
            view = mRootView.findViewById(setting.resID);
            viewCache.put(setting.resID, view);
        }
        if (view != null) {
            if (!setting.visible) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    ((TextView) view).setText(setting.content);
                }
            }
        }
    }

    private void setClick(int resId, Runnable runnable) {
        // The listener only publishes the id, and the Runnable stored below waits for the matching
        // click render data. A missing view makes findViewById return null, and this line then
        // throws.
        mRootView.findViewById(resId).setOnClickListener(v -> {
            // Publishing the id on mClick is the only thing a tap does here.
            mClick.setValue(resId);
        });
        mClickActions.put(resId, runnable);
    }

    @Override
    public RenderIntent<EmptyRenderIntent> initIntent() {
        return mInit;
    }

    @Override
    public RenderIntent<VoiceSettingViewIntent> updateIntent() {
        return mUpdate;
    }

    @Override
    public RenderIntent<Integer> clickIntent() {
        return mClick;
    }

    @Override
    public RenderIntent<VoiceSettingSheetDialogItemClickIntent> clickDialogIntent() {
        return mDialogClick;
    }

    @Override
    public RenderIntent<VoiceSettingBackgroundIntent> updateBackGround() {
        return mBgUpdate;
    }

    @Override
    public RenderIntent<EmptyRenderIntent> updateFunctionFragment() {
        return mUpdateFunctionFragment;
    }

    @Override
    public void attach(Activity activity) {
        // The cast throws unless the activity is an AppCompatActivity, and the function row needs
        // that type for getSupportFragmentManager.
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void detach(Activity activity) {
        // After detach, any action that dereferences mActivity throws until attach runs again.
        mActivity = null;
    }

}
