/*
 * Shows a bottom popup of anonymous roles for one child type and lets the current user take a seat
 * as the role they pick. The constructor inflates the layout and at once requests the anonymous
 * list. The callback picks out the roles for mType, then, on the handler, hides the status text,
 * fills the pager and only then wires item clicks, so the pager never reacts before it has data.
 * Showing and dismissing are reported to the display listener, and every dismiss ends in destroy.
 */
package cybemex.project.voice.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.component.AnonymousMember;
import cybemex.project.voice.component.AnonymousMembersManager;
import cybemex.project.voice.component.AnonymousSender;
import cybemex.project.voice.model.AnonymousListResult;
import cybemex.project.voice.view.AnonymousRolesPagerGroup;

public class AnonymousRolesPopWindow extends PopupWindow implements Destroyable {

    private final static String TAG = "AnonymousRolesPopWindow";
    private final static int ITEM_NUM_MAX = 15;
    private final static int ITEM_NUM_COLUMN = 5;


    private Context mContext;
    private String mType;
    private AnonymousSender mSender;
    private AnonymousMembersManager mMembersManager;
    private TextView mContent;
    private AnonymousRolesPagerGroup mAnonymousRolesPagerGroup;
    /**
     * Null after a failed request or when no entry matches mType; the request callback replaces
     * this list rather than adding to it.
     */
    private List<AnonymousListResult.AnonymousRole> mAnonymousRoles = new ArrayList<>();
    private SafeHandler mSafeHandler = new SafeHandler();
    private PopWindowDisplayListener mDisplayListener;

    public AnonymousRolesPopWindow(Context context, String type, AnonymousSender sender, AnonymousMembersManager membersManager, PopWindowDisplayListener displayListener) {
        this.mContext = context;
        this.mType = type;
        this.mSender = sender;
        this.mMembersManager = membersManager;
        this.mDisplayListener = displayListener;
        init();
    }


    private void init() {
        initView();
        initRequest();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_pop_voice_anonymous_roles, null);
        // The root must be focusable in touch mode to get key events at all, which the back-key
        // listener below depends on.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.voice_emotion_pop);

        mContent = view.findViewById(R.id.anonymous_content);
        mAnonymousRolesPagerGroup = view.findViewById(R.id.anonymous_pager);
        mAnonymousRolesPagerGroup.initResource(R.layout.emotion_viewpage_item, ITEM_NUM_MAX, ITEM_NUM_COLUMN, R.mipmap.gift_index_pink, R.mipmap.gift_index_white);
    }

    private void initRequest() {
        ApiManager.getAnonymousList((res, ex) -> {
            // An exception, a null response or a missing type all give null, which the next check
            // turns into the loading error text.
            mAnonymousRoles = (ex != null || res == null) ? null : getAnonymousRole(res.anonymouses, mType);
            if (mAnonymousRoles == null || ex != null) {
                mContent.setText(R.string.mini_game_resource_loading_error);
                return;
            }
            mSafeHandler.postSafely(() -> {
                mContent.setVisibility(View.GONE);
                mAnonymousRolesPagerGroup.setData(mAnonymousRoles);

                initListener();
            });
        });
    }

    /**
     * Returns the roles of the first entry whose child_type equals type, using TextUtils.equals so
     * null on both sides also matches; returns null for a null or empty list or when nothing
     * matches. Example: entries with child_type "a" and "b" and type "b" give the second entry's
     * roles.
     */
    private List<AnonymousListResult.AnonymousRole> getAnonymousRole(List<AnonymousListResult.Anonymous> list, String type) {
        if (list != null && list.size() > 0) {
            for (AnonymousListResult.Anonymous anonymous : list) {
                if (TextUtils.equals(anonymous.child_type, type)) {
                    return anonymous.roles;
                }
            }
        }
        return null;
    }

    private void initListener() {
        mAnonymousRolesPagerGroup.setOnItemClickedListener(item -> {
            // The user's current seat, or -1 when the member manager has no entry for them; -1 is
            // passed to upSeat as it is.
            AnonymousMember anonymousMember = mMembersManager.getMember(GlobalUserState.getGlobalState().getUserId());
            int position = -1;
            if (anonymousMember != null) {
                position = anonymousMember.getPosition();
            }
            // Success is ignored and only a failure shows its message as a long toast; the popup
            // closes right after sending, without waiting for either result.
            mSender.upSeat(position, item.role, (code, message) -> {
            }, (code, message) -> ToastToolKit.showLong(message));
            dismiss();
        });
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The listener hears onShow before the window is actually shown.
        if (mDisplayListener != null) {
            mDisplayListener.onShow();
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is told after the window is hidden; destroy then nulls it, so a later
        // dismiss no longer reports onDismiss.
        if (mDisplayListener != null) {
            mDisplayListener.onDismiss();
        }
        destroy();
    }

    @Override
    public void destroy() {
        // Releases the handler that carries the request result and destroys the pager; nulling the
        // pager makes a second call skip it.
        mSafeHandler.release();
        if (mAnonymousRolesPagerGroup != null) {
            mAnonymousRolesPagerGroup.destroy();
            mAnonymousRolesPagerGroup = null;
        }
        mDisplayListener = null;
    }
}
