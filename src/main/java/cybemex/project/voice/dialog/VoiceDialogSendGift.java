/*
 * Shows the room members in a searchable list inside a dialog; tapping a member starts
 * ExhibitionsActivity for that member and closes the dialog. The constructor does all the setup:
 * it inflates the dialog shell, inflates a separate list layout and swaps it into the shell's
 * container, then wires up the adapter, the search box and the buttons. Each edit of the search
 * text filters the caller's full list by name or uid substring into mCheckMember, which the
 * adapter then shows. Clearing the text points the adapter back at the full list. Tourist ids are
 * rejected with a toast.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.UserHeadView;

public class VoiceDialogSendGift extends SafeDialog {

    private Context mContext;
    /**
     * The caller's full list, which the filter only reads. mCheckMember is a reused buffer for
     * search results, and the adapter shows it while a keyword is active.
     */
    private List<RoomMember.RoomMemberData> mGameMember;
    private List<RoomMember.RoomMemberData> mCheckMember = new ArrayList<>();

    private LinearLayout llContentViewContainer;
    private View btnSure;
    private View btnCancel;
    private View ivClear;
    private EditText etSearch;
    private View llSearchContainer;
    private View placeHolderView;
    private TextView placeHolderTextView;
    private ListView listView;

    private GamePresentGiftAdapter mAdapter;

    /**
     * gameMember may be null or empty; the list is then hidden and the placeholder image and text
     * are shown, and getCount treats null as zero.
     */
    public VoiceDialogSendGift(Context context, List<cybemex.project.common.model.RoomMember.RoomMemberData> gameMember) {
        super(context, R.style.radius_dialog);

        mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_send_gift, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Back is consumed by dismissing; returning true keeps the key from reaching other
        // handlers.
        contentView.setOnKeyListener(((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }));
        setContentView(contentView);

        llContentViewContainer = (LinearLayout) contentView.findViewById(R.id.ll_content_view_container);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        // These are looked up through the dialog rather than contentView, which works because
        // setContentView has already run.
        ivClear = findViewById(R.id.iv_clear);
        etSearch = (EditText) findViewById(R.id.et_search);
        llSearchContainer = findViewById(R.id.ll_search_container);

        // The list and placeholder come from their own layout, which changeContentView below puts
        // into llContentViewContainer.
        View game_member = LayoutInflater.from(context).inflate(R.layout.layout_intviufriend, null);


        placeHolderView = game_member.findViewById(R.id.intviufriend_placeholder_iv);
        placeHolderView.setVisibility(View.GONE);

        placeHolderTextView = (TextView) game_member.findViewById(R.id.intviufriend_placeholder);
        placeHolderTextView.setText(MessageUtils.getString(R.string.str_no_result_text));
        placeHolderTextView.setTextColor(mContext.getResources().getColor(R.color.color_889ADA));
        listView = (ListView) game_member.findViewById(R.id.sytarex_friend);
        listView.setVisibility(View.VISIBLE);

        listView.setDividerHeight(0);

        mGameMember = gameMember;

        if (mGameMember != null && mGameMember.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.GONE);
            placeHolderTextView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            placeHolderView.setBackgroundResource(R.mipmap.voice_friend_empty);
            placeHolderView.setVisibility(View.VISIBLE);
            placeHolderTextView.setVisibility(View.VISIBLE);
        }

        mAdapter = new GamePresentGiftAdapter(context, mGameMember);
        listView.setAdapter(mAdapter);
        // The adapter resolves the position against its current list, so while a search is active
        // it refers to the filtered results. A tourist id shows a toast and keeps the dialog open.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (Utils.checkUserIdIsTourist(mAdapter.getItem(position).userId)) {
                ToastToolKit.showShort(R.string.gifts_preset_to_tourist);
                return;
            }

            // Storing and then reading back the selection gives the item at this position; the
            // dialog is dismissed after a non-tourist tap either way.
            mAdapter.setSelectPosition(position);
            RoomMember.RoomMemberData item = mAdapter.getSelectPosition();
            if (item != null) {
                ExhibitionsActivity.startActivityFromGameType(
                        "audio",
                        mContext,
                        item.userId,
                        item.userName,
                        item.userSex,
                        item.userImage,
                        item.position);
                ApplicationReporter.trackEvent("cda6va");
            }
            dismiss();
        });

        initWindow();

        // The shell's container is emptied and gets only the member list view.
        changeContentView(game_member);

        // Both buttons only close the dialog.
        btnSure.setOnClickListener((v) -> {
            dismiss();
        });

        btnCancel.setOnClickListener((v) -> {
            dismiss();
        });

        llSearchContainer.setOnClickListener((v) -> {
            etSearch.requestFocus();
            showKeyBoard(etSearch);
        });

        // Setting empty text fires afterTextChanged, which hides this icon and restores the full
        // list through filter("").
        ivClear.setOnClickListener((v) -> {
            etSearch.setText("");
            hideKeyBoard(etSearch);
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter; the clear icon shows only while there is text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                filter(s.toString());
            }
        });

        // The IME search action filters with the current text and hides the keyboard; returning
        // true consumes the action.
        etSearch.setOnEditorActionListener(((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                filter(etSearch.getEditableText().toString());
                hideKeyBoard(etSearch);
                return true;
            }
            return false;
        }));

        ApplicationReporter.trackEvent("bfxluw");
    }


    private static class ViewHolder {
        public UserHeadView userhead;
        public TextView name;
        public RadioButton radio;
    }

    /**
     * Holds the list by reference. update() only swaps the reference, so callers must call
     * notifyDataSetChanged afterwards, as filter does.
     */
    private static class GamePresentGiftAdapter extends BaseAdapter {

        /**
         * -1 means nothing is selected; otherwise it is an index into whichever list the adapter
         * holds when it is read.
         */
        private int selectPosition = -1;
        private Context mContext;
        private List<RoomMember.RoomMemberData> mGameMemberDatas;

        public GamePresentGiftAdapter(Context context, List<RoomMember.RoomMemberData> gameMemberDatas) {
            this.mContext = context;
            this.mGameMemberDatas = gameMemberDatas;
        }

        public void setSelectPosition(int position) {
            this.selectPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Returns null while selectPosition is -1; otherwise returns the item at that index of the
         * current list.
         */
        public RoomMember.RoomMemberData getSelectPosition() {
            if (selectPosition != -1) {
                return mGameMemberDatas.get(selectPosition);
            }
            return null;
        }

        public void update(List<RoomMember.RoomMemberData> data) {

            this.mGameMemberDatas = data;

        }

        @Override
        public int getCount() {
            return mGameMemberDatas == null ? 0 : mGameMemberDatas.size();
        }

        @Override
        public RoomMember.RoomMemberData getItem(int position) {
            return mGameMemberDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With no context, the recycled view is handed back unchanged, and it may be null.
            if (mContext == null) {
                return convertView;
            }
            View view;
            ViewHolder holder = null;
            // Inflates a row and stores its holder as the tag only when there is no recycled view;
            // otherwise it reuses the holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_presentgift_item, null);
                holder.userhead = (UserHeadView) view.findViewById(R.id.intviufriend_ic);
                holder.name = (TextView) view.findViewById(R.id.intviufriend_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            RoomMember.RoomMemberData gameMemberData = getItem(position);
            if (gameMemberData != null) {
                holder.userhead.setUserHeadImageUrl(gameMemberData.userImage);
                holder.userhead.setUserSex(-1);
                holder.name.setTextColor(Color.parseColor("#222222"));
                holder.name.setText(gameMemberData.userName);

            }

            return view;
        }
    }


    /**
     * Removing all children first keeps only one view shown in the container.
     */
    public void changeContentView(View view) {
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(view);

    }


    /**
     * 搜索
     */
    private void filter(String searchStr) {
        // Matches a member if the name contains the keyword (String.contains, case-sensitive) or
        // the uid's decimal text contains it. Example: "12" matches uid 31245 and the name "A12b".
        // With a keyword but a null or empty member list, the adapter and placeholder are left as
        // they were.
        if (!TextUtils.isEmpty(searchStr)) {
            String keyword = searchStr;

            mCheckMember.clear();
            if (mGameMember != null && mGameMember.size() > 0) {

                for (RoomMember.RoomMemberData userItem : mGameMember) {
                    boolean mNickName = false;
                    boolean mUid = false;

                    if (!TextUtils.isEmpty(userItem.userName) && userItem.userName.contains(keyword)) {
                        mNickName = true;
                    }
                    if (String.valueOf(userItem.uid).contains(keyword)) {
                        mUid = true;
                    }
                    if (mNickName || mUid) {
                        mCheckMember.add(userItem);
                    }
                }

                mAdapter.update(mCheckMember);
                mAdapter.notifyDataSetChanged();
                // Only the placeholder text reacts to an empty result; the placeholder image keeps
                // its earlier visibility.
                placeHolderTextView.setVisibility(mCheckMember.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            // An empty keyword points the adapter back at the full list and hides the no-result
            // text.
            mCheckMember.clear();
            mAdapter.update(mGameMember);
            mAdapter.notifyDataSetChanged();
            placeHolderTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are caught and printed, so a failing keyboard call does not crash the dialog.
     */
    private void showKeyBoard(View mEditText) {
        try {
            InputMethodManager inputManager = (InputMethodManager) mEditText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard using the view's window token; errors are caught and printed.
     */
    private void hideKeyBoard(View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWindow() {

        // Worked example: if 360dp comes to 1080px on a 1440px screen, 1440-1080=360 is not above
        // the 360px spacing, so the width becomes 1368px (95%).
        int width = ScreenUtils.dip2px(360);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        int spacing = (int) (ScreenUtils.getScreenWidth() * 0.25f);

        if (ScreenUtils.getScreenWidth() - width > spacing) {
            params.width = width;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }

        getWindow().setAttributes(params);

    }

    @Override
    protected void release() {
    }

}
