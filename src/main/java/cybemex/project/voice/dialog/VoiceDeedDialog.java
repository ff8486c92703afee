/*
 * Shows a dialog that either applies for a room deed or hands it to another online user, and the
 * four type constants pick the action and one of two layouts. The constructor runs view lookup,
 * window sizing, text filling and spinner setup in that order, because the later steps use the
 * views found first. The spinner lists the online users except the local user. On confirm, an
 * apply sends the purchase request, reports it and closes, while a transfer first re-checks that
 * the chosen user is still online.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.R;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.voice.adapter.VoiceSpinnerAdapter;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceSimpleUserBean;
import cybemex.project.voice.utils.PositionHelper;

/**
 * 申请或转让房契的dialog
 */

public class VoiceDeedDialog extends SafeDialog implements Destroyable {

    /**
     * APPLY_DEED and APPLY_DEED_NEW select the apply flow; initData and the confirm button treat
     * any other type value as a transfer.
     */
    public static final int APPLY_DEED = 10001;
    /**
     * The two *_NEW values choose the alternate layout and keep the default window gravity instead
     * of pinning the dialog to the top.
     */
    public static final int APPLY_DEED_NEW = 10003;

    public static final int CHANGE_DEED = 10002;
    public static final int CHANGE_DEED_NEW = 10004;

    private TextView tvTitle;
    private TextView tvContent;
    private View llSpendContainer;
    private TextView tvSpend;
    private View llSpinnerContainer;
    private Spinner spinner;
    private View btnSure;
    private View btnCancel;

    private VoiceSpinnerAdapter adapter;
    //记录数据源
    private List<VoiceSimpleUserBean> beans;

    private Context mContext;

    //当前类型，代表着申请 or 转让房契
    private int type;

    /**
     * Set only by the activity constructor; when it is non-null, the activity is finished after an
     * apply is confirmed.
     */
    private AppCompatActivity mActivity;

    public VoiceDeedDialog(Context context, int type) {
        this(context, R.style.DarkDialogAllowDismiss, type);
    }

    /**
     * mActivity is assigned after the delegated constructor has already run init(), so nothing in
     * init can rely on it.
     */
    public VoiceDeedDialog(AppCompatActivity activity, int type) {
        this(activity, R.style.DarkDialogAllowDismiss, type);
        this.mActivity = activity;
    }

    /**
     * Turning off cancelable and touch-outside dismissal leaves the two buttons as the way to
     * close the dialog.
     */
    public VoiceDeedDialog(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.type = type;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        init();
    }

    /**
     * initData and initListener use the views that initView finds, so initView must run first.
     */
    private void init() {

        initView();

        initWindow();

        initData();

        initListener();

    }

    /**
     * True only for CHANGE_DEED_NEW and APPLY_DEED_NEW.
     */
    private boolean isNewType() {
        return type == CHANGE_DEED_NEW || type == APPLY_DEED_NEW;
    }

    /**
     * 初始化view
     */
    private void initView() {

        View contentView;

        if (isNewType()) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_deed_new, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_deed, null);
        }
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setContentView(contentView);

        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvContent = (TextView) contentView.findViewById(R.id.tv_content);

        llSpendContainer = contentView.findViewById(R.id.ll_spend_container);
        tvSpend = (TextView) contentView.findViewById(R.id.tv_spend);

        llSpinnerContainer = contentView.findViewById(R.id.ll_spinner_container);
        spinner = (Spinner) contentView.findViewById(R.id.spinner_deed);

        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        // Moves the dropdown 50dp down from the spinner's top edge.
        spinner.setDropDownVerticalOffset(ScreenUtils.dip2px(50));
    }

    private void initWindow() {

        // Worked example: if 380dp comes to 1140px on a 1080px-wide screen, 1080-1140 is not above
        // the 270px spacing, so the width becomes 1026px (95%). On a 2000px screen, 2000-1140=860
        // is above 500, so the width is 1140px.
        int width = ScreenUtils.dip2px(380);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        int spacing = (int) (ScreenUtils.getScreenWidth() * 0.25f);

        if (ScreenUtils.getScreenWidth() - width > spacing) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        // The older types place the dialog at the top, 30dp down; the new types keep whatever
        // gravity the window already has.
        if (!isNewType()) {
            params.gravity = Gravity.TOP;
            params.y = ScreenUtils.dip2px(30);
        }

        getWindow().setAttributes(params);
    }

    private void initData() {

        //房间时长
        VoiceTopicManager.Params params = VoiceTopicManager.getInstance().getTopic();
        String duration = "";
        if (params != null && !TextUtils.isEmpty(params.room_reset_duration)) {
            duration = params.room_reset_duration;
        }

        // The content strings are formatted with the room id and parsed as HTML, so their markup
        // renders in the TextView.
        if (type == APPLY_DEED || type == APPLY_DEED_NEW) {
            tvTitle.setText(MessageUtils.getString(R.string.str_voice_apply_deed));

            if (type == APPLY_DEED) {
                tvContent.setText(Html.fromHtml(MessageUtils.getString(R.string.str_voice_apply_deed_content, VoiceRoomConfig.getRoomId())));
            } else {
                tvContent.setText(Html.fromHtml(MessageUtils.getString(R.string.str_voice_apply_deed_content_new, VoiceRoomConfig.getRoomId())));
            }

            // Applying needs no recipient, so the spinner container is hidden; a transfer shows
            // it.
            llSpinnerContainer.setVisibility(View.GONE);
        } else {
            tvTitle.setText(MessageUtils.getString(R.string.str_voice_change_deed));

            if (type == CHANGE_DEED) {
                tvContent.setText(Html.fromHtml(MessageUtils.getString(R.string.str_voice_change_deed_content, VoiceRoomConfig.getRoomId())));
            } else {
                tvContent.setText(Html.fromHtml(MessageUtils.getString(R.string.str_voice_change_deed_content_new, VoiceRoomConfig.getRoomId())));
            }

            llSpinnerContainer.setVisibility(View.VISIBLE);
        }

        // The cost text is filled in for every type.
        tvSpend.setText(MessageUtils.getString(R.string.str_voice_number_deed_spend, VoiceRoomConfig.getRoomPrice()));

        initSpinner();
    }

    /**
     * 初始化spinner
     */
    private void initSpinner() {
        beans = new ArrayList<>();
        updateBeans();

        adapter = new VoiceSpinnerAdapter(beans, mContext);

        spinner.setAdapter(adapter);
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Refills the list, then sets a new adapter on the spinner, which resets the spinner's
        // selection to the first item of the refreshed list.
        updateBeans();

        adapter = new VoiceSpinnerAdapter(beans, mContext);

        spinner.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }



    /**
     * Clears the list, then refills it from the live online-user list and skips the entry
     * PositionHelper.isSelf matches. Example: online [A, self, B] gives beans [A, B].
     */
    private void updateBeans() {
        beans.clear();

        List<EnterRoomResult.EnterRoomUserItem> items = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();

        for (EnterRoomResult.EnterRoomUserItem user : items) {
            if (!PositionHelper.isSelf(user.id)) {
                beans.add(new VoiceSimpleUserBean(user.id, user.uid, user.name, user.avatar, user.position));
            }
        }
    }

    private void initListener() {

        btnSure.setOnClickListener((v) -> {
            if (type != APPLY_DEED && type != APPLY_DEED_NEW) {
                changeDeed();
            } else {
                buyDeed();
                // Finishes the host activity only when the dialog was built with the
                // AppCompatActivity constructor.
                if (mActivity != null) {
                    mActivity.finish();
                }
                ReportUtils.INSTANCE.applyForDeed(VoiceRoomConfig.getRoomId(), "语音房", "语音房");
                dismiss();
            }
        });

        btnCancel.setOnClickListener((v) -> {
            dismiss();
        });

    }

    /**
     * 购买房契
     */
    private void buyDeed() {
        VoiceSocketHelper.purchaseRoom();
    }

    /**
     * 转让房契
     */
    private void changeDeed() {
        // Returns -1 when nothing is selected, for example when the spinner is empty; the range
        // check then just closes the dialog.
        int position = spinner.getSelectedItemPosition();

        if (position < 0 || position >= beans.size()) {
            dismiss();
            return;
        }

        VoiceSimpleUserBean bean = beans.get(position);

        // The index points into the local snapshot, which can be stale, so the user is re-checked
        // against the live online list. If the user has left, the list is rebuilt and a toast is
        // shown, and the dialog stays open for another pick.
        if (bean == null || !beansContainsUser(bean.userId)) {
            syncData();

            ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave));

        } else {
            VoiceSocketHelper.handleOverCreator(bean.userId);
            ReportUtils.INSTANCE.transferDeed(VoiceRoomConfig.getRoomId(), "语音房", "语音房", bean.userId);
            dismiss();
        }

    }

    /**
     * Scans the current online list linearly by id and skips null entries; TextUtils.equals also
     * counts two nulls as equal.
     */
    private boolean beansContainsUser(String userId) {
        List<EnterRoomResult.EnterRoomUserItem> items = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
        for (EnterRoomResult.EnterRoomUserItem user : items) {
            if (user == null) continue;
            if (TextUtils.equals(userId, user.id)) return true;
        }
        return false;
    }

    @Override
    public void destroy() {

        // adapter.destroy() relies on initSpinner having run, which the constructor's init()
        // ensures.
        RxToolKit.UnRegister(this);

        beans.clear();

        adapter.destroy();

    }

    @Override
    protected void release() {
    }
}
