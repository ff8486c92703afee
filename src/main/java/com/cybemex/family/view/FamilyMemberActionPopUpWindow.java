/*
 * Shows a small arrow-tipped popup of member actions next to a tapped member view. Which of its
 * four buttons appear depends on the popup type, whether the group is the viewer's own family,
 * whether the viewer owns it, and whether the target is the viewer. ShowAtView is the entry point:
 * it builds a Config, constructs the window, stores the parent and anchor views, and places the
 * popup to the right of the anchor, moving it up when it would run past the bottom of the screen.
 * Each button either opens another screen, dialog or popup, or calls the kick-out API and
 * broadcasts events on success.
 */
package com.cybemex.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.cybemex.family.R;
import com.cybemex.family.dialog.FamilyOwnerTransConfirmDialog;
import com.cybemex.family.event.FamilyEvent;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.hint.SafePopWindow;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.ArrowRectangleViewGroup;

public class FamilyMemberActionPopUpWindow extends SafePopWindow implements View.OnClickListener {

    private ArrowRectangleViewGroup mContainer;

    private Button mMemberDetail;
    private Button mMemberKickOut;
    private Button mMemberTransfer;
    private Button mMemberRename;

    /**
     * Parent and anchor saved by ShowAtView; onClick passes them on to the rename popup, and
     * release clears them.
     */
    private View mTargetView;
    private View mReferenceView;

    private Config mConfig;
    private Context mContext;
    /**
     * Width is the fixed 135dp also passed to setWidth; height comes from measuring the content
     * after the button visibility is set.
     */
    private int mWidth;
    private int mHeight;

    private FamilyMemberActionPopUpWindow(Context context, Config config) {
        super(context);
        this.mConfig = config;
        this.mContext = context;
        mContainer = (ArrowRectangleViewGroup) View.inflate(context, R.layout.layout_popwindow_family_member_action, null);
        mMemberDetail = (Button) mContainer.findViewById(R.id.id_family_members_action_check);
        mMemberKickOut = (Button) mContainer.findViewById(R.id.id_family_members_action_kickout);
        mMemberTransfer = (Button) mContainer.findViewById(R.id.id_family_members_action_transfer);
        mMemberRename = (Button) mContainer.findViewById(R.id.id_family_members_action_rename);
        // Visibility must be settled before the measure below, because GONE buttons take no space;
        // measuring first would make mHeight include buttons that are hidden.
        initView(mConfig);
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the container reports its natural
        // wrap-content height.
        mContainer.measure(0, 0);
        mWidth = ScreenUtils.dip2px(135f);
        mHeight = mContainer.getMeasuredHeight();
        this.setContentView(mContainer);
        this.setWidth(ScreenUtils.dip2px(135f));//设置宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高度
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets each button's visibility in three passes, and later passes override earlier ones: the
     * member-action pass, the transfer pass, then the self check. A type other than the two
     * constants leaves the layout's default visibility, except for the self check. Click listeners
     * are attached to all four buttons whether or not they are visible.
     */
    private void initView(Config config) {
        if (config.type == Config.FOR_MEMBERS_ACTION) {
            mMemberDetail.setVisibility(View.VISIBLE);
            // In a member-action popup for the viewer's own family, only the owner gets kick-out
            // and rename, and this type never offers transfer.
            if (FamilyMemo.IsMyFamily(config.targetGroupId)) {
                if (FamilyMemo.iMemo.isOwner()) {
                    mMemberKickOut.setVisibility(View.VISIBLE);
                    mMemberRename.setVisibility(View.VISIBLE);
                } else {
                    mMemberKickOut.setVisibility(View.GONE);
                    mMemberRename.setVisibility(View.GONE);
                }
                mMemberTransfer.setVisibility(View.GONE);
            } else {
                mMemberTransfer.setVisibility(View.GONE);
                mMemberKickOut.setVisibility(View.GONE);
                mMemberRename.setVisibility(View.GONE);
            }
        }
        // Transfer-owner mode shows the transfer button alone and hides even the detail button.
        if (config.type == Config.FOR_TRANSFER_BOSS) {
            mMemberDetail.setVisibility(View.GONE);
            mMemberKickOut.setVisibility(View.GONE);
            mMemberRename.setVisibility(View.GONE);
            mMemberTransfer.setVisibility(View.VISIBLE);
        }
        // Targeting oneself overrides both types: only the detail button remains, so the viewer is
        // never offered kick-out, rename or transfer on their own entry.
        if (TextUtils.equals(config.targetUserId, GlobalUserState.getGlobalState().getUserId())) {
            //处理自己的信息的显示
            mMemberDetail.setVisibility(View.VISIBLE);
            mMemberRename.setVisibility(View.GONE);
            mMemberKickOut.setVisibility(View.GONE);
            mMemberTransfer.setVisibility(View.GONE);
        }
        mMemberDetail.setOnClickListener(this);
        mMemberKickOut.setOnClickListener(this);
        mMemberTransfer.setOnClickListener(this);
        mMemberRename.setOnClickListener(this);
    }

    public void setTargetView(View view) {
        this.mTargetView = view;
    }

    public void setReferenceView(View view) {
        this.mReferenceView = view;
    }

    public int getRealHeight() {
        return this.mHeight;
    }

    public int getRealWidth() {
        return this.mWidth;
    }

    public void setArrowDirection(int direction) {
        mContainer.setArrowDirection(direction);
    }

    /**
     * Shows the popup 6dp to the right of ref. diffY is how far the popup would overflow the
     * bottom of the screen if its top were level with ref's top. Example: startY 1800, height 400
     * and screen height 2000 give diffY 200, so the popup is drawn at y 1800 − 200 − Hmargin with
     * the arrow at its lower left, and its bottom ends Hmargin above the screen edge. When diffY ≤
     * 0 it is drawn at startY + Hmargin with the arrow at its upper left.
     */
    public static void ShowAtView(View parent, View ref, String targetUserId, int type, String targetGroupId) {
        int[] position = new int[2];
        ref.getLocationOnScreen(position);
        int startX = position[0];
        int startY = position[1];
        int screenHeight = ScreenUtils.getCurrentScreenHeight();

        Config config = new Config.Builder()
                .targetUserId(targetUserId)
                .targetGroupId(targetGroupId)
                .type(type)
                .build();

        // The parent's context is used for inflation, and later for launching the detail screen
        // and the transfer dialog.
        FamilyMemberActionPopUpWindow window = new FamilyMemberActionPopUpWindow(parent.getContext(), config);
        window.setTargetView(parent);
        window.setReferenceView(ref);
        int diffY = startY + window.getRealHeight() - screenHeight;
        int totalHeight = ScreenUtils.dip2px(55);
        int Hmargin = ScreenUtils.dip2px(6);
        int startPointX = startX + ref.getWidth() + Hmargin;
        if (diffY > 0) {
            window.setArrowDirection(ArrowRectangleViewGroup.ARROW_LEFT_BOTTOM);
            window.showAtLocation(parent, Gravity.NO_GRAVITY, startPointX, (startY - diffY) - Hmargin);
        } else {
            window.setArrowDirection(ArrowRectangleViewGroup.ARROW_LEFT_TOP);
            window.showAtLocation(parent, Gravity.NO_GRAVITY, startPointX, startY + Hmargin);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_family_members_action_check) {
            // Detail opens the member's profile and closes the popup; if mContext has been
            // cleared, the click does nothing and the popup stays open.
            if (mContext != null) {
                PersonalInfoActivity.Launch(mContext, mConfig.targetUserId, false, false);
                this.dismiss();
            }
        } else if (viewId == R.id.id_family_members_action_kickout) {
            // The popup stays open while the request runs. Only success dismisses it, shows a
            // toast and emits a KickOutEvent for this user, followed by a RefreshFamilyInfoEvent.
            // On failure the exception message is shown as a toast and the popup remains.
            FamilyApiManager.KickOutMembersFromFamily(mConfig.targetUserId, (result, ex) -> {
                if (ex == null) {
                    runSafely(() -> {
                        this.dismiss();
                        ToastToolKit.showShort(MessageUtils.getString(R.string.string_kick_out_family_member_success));
                        RxToolKit.Emit(new FamilyEvent.KickOutEvent(mConfig.targetUserId));
                        RxToolKit.Emit(new FamilyEvent.RefreshFamilyInfoEvent());
                    });
                } else {
                    ToastToolKit.showShort(ex.getMessage());
                }
            });

        } else if (viewId == R.id.id_family_members_action_transfer) {
            // The ownership change itself is left to the confirmation dialog; this popup only
            // opens it and then closes.
            FamilyOwnerTransConfirmDialog dialog = new FamilyOwnerTransConfirmDialog(mContext, mConfig.targetUserId);
            dialog.show();
            this.dismiss();
        } else if (viewId == R.id.id_family_members_action_rename) {
            // Reuses the parent and anchor saved by ShowAtView so the rename popup opens at the
            // same spot; it is shown before this popup is dismissed.
            FamilyMemberReNamePopUpWindow.ShowAtView(mTargetView, mReferenceView, mConfig.targetUserId);
            this.dismiss();
        }
    }

    @Override
    protected void release() {
        mContext = null;
        mTargetView = null;
        mReferenceView = null;
    }

    /**
     * Settings for one popup, filled in through Builder and read by initView and onClick; type is
     * expected to be FOR_MEMBERS_ACTION or FOR_TRANSFER_BOSS.
     */
    public static class Config {

        public int type;

        public String targetUserId;

        /**
         * Group the target belongs to; initView uses it only to check whether it is the viewer's
         * own family.
         */
        public String targetGroupId;

        public static final int FOR_MEMBERS_ACTION = 0;

        public static final int FOR_TRANSFER_BOSS = 1;

        private Config(Builder builder) {
            type = builder.type;
            targetUserId = builder.targetUserId;
            targetGroupId = builder.targetGroupId;
        }

        /**
         * Fields that are never set keep Java defaults: type 0, which equals FOR_MEMBERS_ACTION,
         * and null ids.
         */
        public static final class Builder {
            private int type;
            private String targetUserId;
            private String targetGroupId;

            public Builder() {
            }

            public Builder type(int val) {
                type = val;
                return this;
            }

            public Builder targetUserId(String val) {
                targetUserId = val;
                return this;
            }

            public Builder targetGroupId(String val) {
                targetGroupId = val;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
