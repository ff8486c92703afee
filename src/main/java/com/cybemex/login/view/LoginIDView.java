/*
 * Shows the id-and-password login screen, which requires the protocol agreement before a normal
 * login. It offers a drop-down of up to five previously used ids taken from the saved name list.
 * Picking an id fills the id field, and deleting one rewrites the saved list at once. The popup is
 * built each time it opens, and its dismiss listener resets isShowPop and the arrow icon, which
 * keeps the toggle in step. A normal login reads the text fields; a fast login reads the id and
 * password saved by the last successful login.
 */
package com.cybemex.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteria.ToastToolKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.login.CaptchaHelper;
import com.cybemex.login.R;
import com.cybemex.login.databinding.FragmentLoginByIdBinding;
import com.cybemex.login.event.LoginEvent;
import com.cybemex.login.model.LoginRequest;
import com.cybemex.login.model.LoginResponse;
import com.cybemex.login.presenter.LoginContract;
import com.cybemex.login.presenter.LoginPresenter;
import com.qiniu.android.utils.Json;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.LogicUtils;

public class LoginIDView extends LoginBaseView {
    /**
     * Null until initView inflates the layout; onResume and onDestroy use it without a check, so
     * they rely on initView having run.
     */
    private FragmentLoginByIdBinding binding;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * The first five entries of the saved list; the adapter draws from it, and deleting a row
     * writes it back as the whole saved list.
     */
    private ArrayList<String> msgList;
    /**
     * True while the popup is open; set by the toggle click and cleared only by the popup's
     * dismiss listener.
     */
    private Boolean isShowPop = false;

    public LoginIDView(Context context) {
        super(context);
    }

    public LoginIDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginIDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginContract.LoginViewContract getContract() {
        return new LoginContract.LoginViewContract() {
            @Override
            public void handleLoginResult(LoginResponse response) {
                postToUI(() -> onLogin(response));
            }
        };
    }

    @Override
    public void onResume() {
        // Re-reads the protocol agreement state on every resume, so the check in doLogin sees the
        // current value.
        binding.loginOtherView.refreshProtocolCheckedState();
    }

    @Override
    public void initView(Context context) {
        captchaHelper = new CaptchaHelper();
        captchaHelper.init(context);
        // Inflating attaches the layout to this view; initListView must come after it because it
        // writes to binding.
        binding = FragmentLoginByIdBinding.inflate(getActivity().getLayoutInflater(), this, true);

        binding.loginOtherView.toOtherUI();

        binding.ivBack.setOnClickListener(view -> {
            back();
        });

        binding.btnLogin.setOnClickListener(view -> {
            doLogin();
        });

        initListView();
        binding.ligNextOldId.setOnClickListener(view -> {
            // Acts as a toggle: the first click builds and shows a new popup and flips the arrow
            // icon, and a second click dismisses it.
            if (!isShowPop) {
                isShowPop = true;
                popupWindow = new PopupWindow(getContext());
                //宽高
                popupWindow.setWidth(binding.etId.getWidth());
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                //显示内容
                popupWindow.setContentView(listView);
                //外部不可触摸
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.selector_popup_bg));
                //显示
                popupWindow.showAsDropDown(binding.etId, 0, 10);
                popupWindow.setOnDismissListener(() -> {
                    isShowPop = false;
                    binding.ligNextOldId.setImageResource(R.drawable.ic_log_in_next_on);
                });
                binding.ligNextOldId.setImageResource(R.drawable.ic_log_in_next_yes);
            } else {
                if (popupWindow != null) {
                    // Dismissing fires the listener above, which clears isShowPop and restores the
                    // icon.
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Keeps indices 0 to 4 of the saved JSON list. If none are left the arrow is hidden; otherwise
     * index 0, the id onLogin put first, pre-fills the field.
     */
    private void initListView() {
        msgList = new ArrayList<>();
        String loginList = SP.get().get(LoginEvent.LOGIN_NAME_LIST);
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(loginList)) {
            List<String> strings = gson.fromJson(loginList, new TypeToken<List<String>>() {
            }.getType());
            for (int i = 0; i < strings.size(); i++) {
                if (i < 5) {
                    msgList.add(strings.get(i));
                }
            }
        }
        if (msgList.size() == 0) {
            binding.ligNextOldId.setVisibility(GONE);
        } else {
            binding.etId.setText(msgList.get(0));
        }
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        listView.setAdapter(new MyListAdapter());

    }

    /**
     * Only position is used; getItem and getItemId return fixed placeholders.
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is given; a recycled row reuses the
            // holder stored in its tag.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_msgTextView = (TextView) view.findViewById(R.id.tv_list_item);
                viewHolder.deleteImageView = view.findViewById(R.id.delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_msgTextView.setText(msgList.get(position));

            viewHolder.deleteImageView.setOnClickListener(v -> {
                // position is captured when the row is bound, and notifyDataSetChanged rebinds
                // rows so the listeners get current positions. Because the saved list is rewritten
                // from msgList, saved ids beyond the first five are dropped at the same time.
                msgList.remove(position);
                String encodeList = Json.encodeList(msgList);
                SP.get().store(LoginEvent.LOGIN_NAME_LIST, encodeList);
                notifyDataSetChanged();
            });
            //给ListView条目设置点击事件
            view.setOnClickListener(v -> {
                binding.etId.setText(msgList.get(position));
                // The popup is dismissed and dropped; the dismiss listener also clears isShowPop,
                // so the next toggle click builds a fresh popup.
                popupWindow.dismiss();
                popupWindow = null;
                binding.ligNextOldId.setImageResource(R.drawable.ic_log_in_next_on);
            });
            return view;
        }
    }

    /**
     * 类描述：ViewHolder，复用
     */
    private class ViewHolder {
        TextView tv_msgTextView;
        ImageView deleteImageView;
    }

    @Override
    protected LoginRequest getLoginRequest() {
        // Keeps the typed values in logId and logPassword so onLogin can save them after a
        // successful login.
        logId = obtainId();
        logPassword = obtainPsw();
        return new LoginRequest(logId, logPassword);
    }

    @Override
    protected void doLogin() {
        // A normal login stops with a toast until the protocol is agreed; fastDoLogin does not go
        // through this check.
        if (!binding.loginOtherView.agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        super.doLogin();
    }


    @Override
    protected LoginRequest getFastLoginRequest() {
        // Reads the keys onLogin saved on success; a failed login has already cleared
        // LOGIN_PASSWORD.
        logId = SP.get().get(LoginEvent.LOGIN_ID);
        logPassword = SP.get().get(LoginEvent.LOGIN_PASSWORD);
        return new LoginRequest(logId, logPassword);
    }

    private String obtainId() {
        return LogicUtils.getText(binding.etId.getText());
    }

    private String obtainPsw() {
        return LogicUtils.getText(binding.etPsw.getText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses an open popup so it does not stay on screen after the view is destroyed.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        binding.loginOtherView.onDestroy();
    }
}
