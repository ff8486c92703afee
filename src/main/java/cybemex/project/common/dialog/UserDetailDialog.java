/*
 * Builds a small profile card in code: a 64dp picture, a name, an id line and a profile link. The
 * name and picture stay empty until show() requests the user's info from ApiManager and fills them
 * in from the result. Tapping the link opens PersonalInfoActivity for the user and then dismisses
 * the card. release() has nothing to free.
 */
package cybemex.project.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.MessageUtils;

/**
 * A short card of a user opened from a web page: picture, name and id, and the way to the full
 * profile. position is the user's seat in the room the page belongs to (-1: not in a room);
 * fromRoom and canOperate say whether the card is opened from inside a room and may act on it.
 */
public class UserDetailDialog extends SafeDialog {

    /**
     * The user id drives the id line, the info request made in show() and the profile link.
     */
    private final String mUserId;
    private final ImageView mHead;
    private final TextView mName;

    /**
     * Only context and userId are used in building the card. The name starts blank and the picture
     * starts empty.
     */
    public UserDetailDialog(Context context, boolean fromRoom, String userId, int position, boolean canOperate) {
        super(context, R.style.DarkDialog);
        this.mUserId = userId;
        int padding = ScreenUtils.dip2px(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenUtils.dip2px(12));
        root.setBackground(background);

        mHead = new ImageView(context);
        int headSize = ScreenUtils.dip2px(64);
        root.addView(mHead, new LinearLayout.LayoutParams(headSize, headSize));
        mName = new TextView(context);
        mName.setTextSize(17);
        mName.setTextColor(Color.BLACK);
        // Half the card padding sits above the name, spacing it from the picture.
        mName.setPadding(0, padding / 2, 0, 0);
        root.addView(mName);
        TextView id = new TextView(context);
        // The id line is filled once here from a formatted resource string, so it appears without
        // waiting for the request.
        id.setText(MessageUtils.getString(R.string.str_user_detail_id, userId));
        id.setTextColor(Color.GRAY);
        root.addView(id);
        TextView profile = new TextView(context);
        profile.setText(R.string.str_user_detail_profile);
        profile.setTextColor(Color.parseColor("#7B61FF"));
        profile.setPadding(0, padding, 0, 0);
        // The activity is launched before dismiss(), while the dialog's context is still in use.
        profile.setOnClickListener(v -> {
            PersonalInfoActivity.Launch(getContext(), mUserId);
            dismiss();
        });
        root.addView(profile);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Unlike MsgDialog, a touch outside the card closes it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // The request is sent after super.show() whether or not the card actually appeared, and
        // each call to show() sends a fresh request.
        super.show();
        ApiManager.GetUserInfoApi(mUserId, (result, e) -> UIActuator.post(() -> {
            // On failure the toast shows the error's message, or empty text when no error came
            // back either. The name and picture then stay empty.
            if (result == null) {
                ToastToolKit.showShort(e == null ? "" : e.getMessage());
                return;
            }
            mName.setText(result.name);
            // The picture is loaded from result.image into the 64dp head view.
            PicassoUtils.loadImage(getContext(), result.image, mHead);
        }));
    }

    /**
     * Left empty because this card holds nothing that needs freeing when it is dismissed.
     */
    @Override
    protected void release() {
    }
}
