/*
 * Shows an arrow-tipped popup of four member titles next to an anchor view, and when one is tapped
 * asks the server to give that title to the chosen user. ShowAtView places the popup the same way
 * as the member-action popup, but does not show it at all when the overflow is too large. Clicks
 * pass through a ClickProtector whose intercept reads isLoading; each title request sets that flag
 * and its callback clears it. A successful change closes the popup and emits a
 * FamilyChangeTitleEvent.
 */
package com.cybemex.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.cybemex.family.R;
import com.cybemex.family.event.FamilyChangeTitleEvent;
import com.mirezo.ClickProtector;

import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.hint.SafePopWindow;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.view.ArrowRectangleViewGroup;

public class FamilyMemberReNamePopUpWindow extends SafePopWindow implements View.OnClickListener {

    /**
     * True from the moment a title request is sent until its callback runs; read by the click
     * intercept.
     */
    private boolean isLoading = false;

    private ArrowRectangleViewGroup mContainer;

    private Button mElder;
    private Button mDeputy;
    private Button mElite;
    private Button mSlave;

    private Context mContext;
    private int mWidth;
    private int mHeight;
    private String mUserId;
    private ClickProtector mClickProtector;

    private FamilyMemberReNamePopUpWindow(Context context, String userId) {
        this.mContext = context;
        this.mUserId = userId;
        mContainer = (ArrowRectangleViewGroup) View.inflate(context, R.layout.layout_popwindow_family_member_rename, null);
        mDeputy = (Button) mContainer.findViewById(R.id.id_family_members_rename_deputy);
        mElder = (Button) mContainer.findViewById(R.id.id_family_members_rename_elder);
        mElite = (Button) mContainer.findViewById(R.id.id_family_members_rename_elite);
        mSlave = (Button) mContainer.findViewById(R.id.id_family_members_rename_slave);
        // Each button is labelled with the display title for the same key its click sends to the
        // API, so label and request match; the member button uses the key "memeber" in both
        // places.
        mDeputy.setText(FamilyTools.GetFamilyMemberTitle("deputy"));
        mElder.setText(FamilyTools.GetFamilyMemberTitle("elder"));
        mElite.setText(FamilyTools.GetFamilyMemberTitle("elite"));
        mSlave.setText(FamilyTools.GetFamilyMemberTitle("memeber"));
        // Measured with UNSPECIFIED specs after the labels are set, so mHeight reflects the final
        // text.
        mContainer.measure(0, 0);
        mWidth = ScreenUtils.dip2px(135f);
        mHeight = mContainer.getMeasuredHeight();
        this.setContentView(mContainer);
        this.setWidth(ScreenUtils.dip2px(135f));//设置宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高度
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mClickProtector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                FamilyMemberReNamePopUpWindow.this.onClick(v);
            }
        };
        // The intercept reports true while isLoading is set, and taps are checked against it
        // before they reach onClick.
        mClickProtector.addIntercept(v -> isLoading);
        mElder.setOnClickListener(mClickProtector);
        mDeputy.setOnClickListener(mClickProtector);
        mElite.setOnClickListener(mClickProtector);
        mSlave.setOnClickListener(mClickProtector);
    }

    public int getRealWidth() {
        return this.mWidth;
    }

    public int getRealHeight() {
        return this.mHeight;
    }

    public void setArrowDirection(int direction) {
        mContainer.setArrowDirection(direction);
    }

    /**
     * Places the popup 6dp to the right of ref, level with ref's top when it fits and raised by
     * the overflow otherwise. When the overflow reaches totalHeight + Hmargin, nothing is shown.
     * Example at a density where 95dp is 285px and 6dp is 18px: a diffY of 300 is below 303, so
     * the popup is raised by 300 + 18; a diffY of 303 returns without showing anything.
     */
    public static void ShowAtView(View parent, View ref, String userId) {
        int[] position = new int[2];
        ref.getLocationOnScreen(position);
        int startX = position[0];
        int startY = position[1];
        int screenHeight = ScreenUtils.getCurrentScreenHeight();
        FamilyMemberReNamePopUpWindow window = new FamilyMemberReNamePopUpWindow(parent.getContext(), userId);
        int diffY = startY + window.getRealHeight() - screenHeight;
        int totalHeight = ScreenUtils.dip2px(95);
        int Hmargin = ScreenUtils.dip2px(6);
        int startPointX = startX + ref.getWidth() + Hmargin;
        if (diffY > 0) {
            if (diffY >= totalHeight + Hmargin) {
                return;
            }
            window.setArrowDirection(ArrowRectangleViewGroup.ARROW_LEFT_BOTTOM);
            window.showAtLocation(parent, Gravity.NO_GRAVITY, startPointX, (startY - diffY) - Hmargin);
        } else {
            window.setArrowDirection(ArrowRectangleViewGroup.ARROW_LEFT_TOP);
            window.showAtLocation(parent, Gravity.NO_GRAVITY, startPointX, startY + Hmargin);
        }
    }

    /**
     * Closes the popup and broadcasts the user's new title type.
     */
    private void updateSuccess(String userId, String titleType) {
        dismiss();
        RxToolKit.Emit(new FamilyChangeTitleEvent(userId, titleType));
    }

    @Override
    public void onClick(View v) {
        // All four branches follow one pattern: set isLoading, call FamilyChangeTitleApi with the
        // title key, then in the callback clear isLoading. On error the message is shown as a
        // toast and the popup stays open for another choice; on success the branch finishes
        // through updateSuccess.
        int viewId = v.getId();
        if (viewId == R.id.id_family_members_rename_deputy) {
            isLoading = true;
            FamilyApiManager.FamilyChangeTitleApi(mUserId, "deputy", (result, ex) -> {
                runSafely(() -> {
                    // Reset before the outcome is checked, so the flag is cleared after a failure
                    // as well as after a success.
                    isLoading = false;
                    if (ex != null) {
                        ToastToolKit.showShort(ex.getMessage());
                    } else {
                        updateSuccess(mUserId, "deputy");
                    }
                });
            });
        } else if (viewId == R.id.id_family_members_rename_elder) {
            isLoading = true;
            FamilyApiManager.FamilyChangeTitleApi(mUserId, "elder", (result, ex) -> {
                runSafely(() -> {
                    isLoading = false;
                    if (ex != null) {
                        ToastToolKit.showShort(ex.getMessage());
                    } else {
                        updateSuccess(mUserId, "elder");
                    }
                });
            });
        } else if (viewId == R.id.id_family_members_rename_elite) {
            isLoading = true;
            FamilyApiManager.FamilyChangeTitleApi(mUserId, "elite", (result, ex) -> {
                runSafely(() -> {
                    isLoading = false;
                    if (ex != null) {
                        ToastToolKit.showShort(ex.getMessage());
                    } else {
                        updateSuccess(mUserId, "elite");
                    }
                });
            });
        } else if (viewId == R.id.id_family_members_rename_slave) {
            isLoading = true;
            FamilyApiManager.FamilyChangeTitleApi(mUserId, "memeber", (result, ex) -> {
                runSafely(() -> {
                    isLoading = false;
                    if (ex != null) {
                        ToastToolKit.showShort(ex.getMessage());
                    } else {
                        updateSuccess(mUserId, "memeber");
                    }
                });
            });
        }
    }

    @Override
    protected void release() {
        mContext = null;
    }
}
