/*
 * Shows a dialog listing the user's friends, lets the user tick some of them, and sends those
 * friends an invite to the current room. On construction it asks the RN side for the friends list
 * through UnifiedBridge with ACTION_REQUEST_FRIENDS_LIST. The registered handler parses the reply
 * into FriendsResult and either fills the adapter or shows the empty placeholder. Tapping a row
 * flips that item's hasCheck flag and adds it to or removes it from the adapter's selected list.
 * Confirm sends that list, together with the game type, room id and password from GlobalUserState,
 * to GlobalConversationHelper. The back key, cancel, confirm and FinishConversationEvent all close
 * through dimissAndDestroy, which unregisters the bridge handler and the EventBus subscription and
 * posts VoiceShareActivityFinishEvent.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.common.dialog.SytarexFriendDialog;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.model.FriendsResult;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceInviteFriendDialog extends SafeDialog {

    private static final String TAG = "VoiceInviteFriendDialog";
    private LinearLayout llContentViewContainer;
    private View btnSure;
    private View btnCancel;
    private boolean isAddTrust = false;
    private ListView listView;
    private TextView placeHolder;
    private View placeHolderView;
    private SytarexFriendAdapter adapter;
    /**
     * Used to inflate both layouts and handed to the adapter for inflating rows.
     */
    private Context activity;

    public VoiceInviteFriendDialog(Context activity) {
        super(activity, R.style.radius_dialog);
        this.activity = activity;
        init();
    }

    private void init() {
        initView();
        initWindow();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_invite_online_friend, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Returning true for both DOWN and UP consumes the back key; teardown runs only on
        // ACTION_UP, so one press tears down once.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dimissAndDestroy();
                }
                return true;
            }
            return false;
        });
        setContentView(view);
        llContentViewContainer = view.findViewById(R.id.ll_content_view_container);
        btnSure = view.findViewById(R.id.btn_sure);
        btnCancel = view.findViewById(R.id.btn_cancel);
        // The list and its placeholder come from a second layout, which changeContentView later
        // puts into the frame's container.
        View sytarexView = LayoutInflater.from(activity).inflate(R.layout.layout_intviufriend, null);
        placeHolder = (TextView) sytarexView.findViewById(R.id.intviufriend_placeholder);
        placeHolderView = sytarexView.findViewById(R.id.intviufriend_placeholder_iv);
        // The placeholder stays visible until the bridge reply decides between the list and the
        // empty state.
        placeHolder.setVisibility(View.VISIBLE);
        listView = (ListView) sytarexView.findViewById(R.id.sytarex_friend);
        adapter = new SytarexFriendAdapter(activity);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
                    // The holder can be null if the row has no tag, so the radio update is
                    // guarded. hasCheck on the item is what counts, because getView restores the
                    // radio from it when rows are recycled.
                    ViewHolder holder = (ViewHolder) itemView.getTag();
                    cybemex.project.common.model.FriendItem item = adapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if (item.hasCheck) {
                        item.hasCheck = false;
                        if (holder != null) {
                            holder.radio.setChecked(false);
                        }
                        adapter.removeSelected(item);
                    } else {
                        item.hasCheck = true;
                        if (holder != null) {
                            holder.radio.setChecked(true);
                        }
                        Log.i("Lean","add item "+item);
                        adapter.addSelected(item);
                    }
                }
        );
        changeContentView(sytarexView);
        // Since the dialog can't be cancelled, it only closes through the buttons, the back key
        // handler or FinishConversationEvent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        btnSure.setOnClickListener((v) -> {
            if (adapter == null) {
                return;
            }
            // An empty friends list gets the same "select" toast as an empty selection, so nothing
            // is sent.
            if (adapter.getCount() == 0) {
                ToastToolKit.showShort(R.string.sytarex_friend_select);
                return;
            }
            if (adapter.getSelected().size() > 0) {
                Log.i("Lean",TAG+adapter.getSelected());
                // Every item still in selected is sent in one call. An item ticked and then
                // unticked was removed by removeSelected and is not included.
                GlobalConversationHelper.SendInviteToFriends(GlobalUserState.getGlobalState().getCurGameType(),VoiceRoomConfig.transferTypeToShareTitle(),GlobalUserState.getGlobalState().getCurRoomId(),GlobalUserState.getGlobalState().getPassword(),adapter.getSelected());
                ToastToolKit.showShort(R.string.sytarex_friend_send);
                dimissAndDestroy();
            } else {
                ToastToolKit.showShort(R.string.sytarex_friend_select);
            }
        });
        btnCancel.setOnClickListener((v) -> {
            dimissAndDestroy();
        });
        // The handler is registered before the request goes out below, so the reply has somewhere
        // to land. Parsing happens inside Utils.runSafely, and filterSelf removes the user's own
        // entry before display.
        UnifiedBridge.RegisterHandler(this, "ACTION_REQUEST_FRIENDS_LIST", unifiedBridgeEvent -> Utils.runSafely(() -> {
            FriendsResult result = GsonHelper.getGson().fromJson(unifiedBridgeEvent.getModel().params.toString(), FriendsResult.class);
            if (result != null) {
                result.filterSelf();
            }
            runSafely(() -> {
                // If the reply arrives after destroy, listView and adapter are null and
                // showPlaceHolder runs. Its own null checks then skip the nulled views.
                if (listView == null || adapter == null) {
                    showPlaceHolder();
                    return;
                }
                // A null result, a null list and an empty list all give the empty state.
                if (result == null || result.list == null || result.list.size() <= 0) {
                    showPlaceHolder();
                } else {
                    goneShowPlaceHolder();
                    if (adapter != null) {
                        adapter.updateDatas(result.list);
                    }
                }
            });
        }));
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_REQUEST_FRIENDS_LIST", true);

        // Paired with the unregister in destroy; onEvent below only receives while registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses a fixed 360dp width when that still leaves more than a quarter of the screen free,
     * otherwise 95% of the screen. Example: a 1080px screen at density 3 gives maxWidth 1080; 1080
     * - 1080 = 0 is not > 270, so width is 1026. A 1600px screen at density 2 gives 720; 880 >
     * 400, so width is 720.
     */
    private void initWindow() {
        int maxWidth = ScreenUtils.dip2px(360);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int min = (int) ((float) ScreenUtils.getScreenWidth() * 0.25f);
        if ((ScreenUtils.getScreenWidth() - maxWidth) > min) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = (int) ((float) ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Replaces whatever the container holds, so only one content view is shown at a time.
     */
    public void changeContentView(View contentView) {
        llContentViewContainer.removeAllViews();
        llContentViewContainer.addView(contentView);
    }

    /**
     * Runs on the main thread and closes the dialog when a conversation finish is broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        dimissAndDestroy();
    }

    private void dimissAndDestroy() {
        onlyDismiss();
        destroy();
    }

    private void onlyDismiss() {
        dismiss();
    }

    /**
     * Clears the adapter rows and nulls the view references, so late bridge replies can't touch
     * them. It then removes both registrations and posts VoiceShareActivityFinishEvent.
     */
    private void destroy() {
        if (listView != null) {
            listView = null;
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (placeHolder != null) {
            placeHolder = null;
        }
        UnifiedBridge.UnRegisterHandler(this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new VoiceEvent.VoiceShareActivityFinishEvent());
    }

    /**
     * Needs both placeholder views to show the empty image and text; the list is hidden either
     * way.
     */
    private void showPlaceHolder() {
        if (placeHolder != null && placeHolderView != null) {
            placeHolderView.setVisibility(View.VISIBLE);
            placeHolderView.setBackgroundResource(R.mipmap.sytarex_blank);
            placeHolder.setText(MessageUtils.getString(R.string.sytarex_friend_empty));
            placeHolder.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both buttons when true and shows them when false. The buttons are bound in the
     * constructor, so this works at any point after construction.
     */
    public void setAddTrust(boolean isAddTrust) {
        this.isAddTrust = isAddTrust;
        if (isAddTrust) {
            btnSure.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            btnSure.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverse of showPlaceHolder: hides the empty image and text and shows the list.
     */
    private void goneShowPlaceHolder() {
        if (placeHolder != null && placeHolderView != null) {
            placeHolderView.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void release() {

    }

    /**
     * Per-friend game statistics; toString exists for log output.
     */
    public static class FriendItemGame {

        public int win;
        public int lose;
        public int level;
        public int experience;

        @Override
        public String toString() {
            return "FriendItemGame{" +
                    "win=" + win +
                    ", lose=" + lose +
                    ", level=" + level +
                    ", experience=" + experience +
                    '}';
        }
    }

    /**
     * One friend entry, with fields named after the JSON keys. hasCheck defaults to unselected.
     */
    public static class FriendItem {

        public String id;
        public String name;
        public String image;
        public int sex;
        public int game_status;
        public String room_id;
        public SytarexFriendDialog.FriendItemGame game;
        public boolean hasCheck = false;
        public long created_at;
        public String status;

        /**
         * Only ids are compared. A null argument, or one the cast rejects, yields false, because
         * the exception is swallowed. TextUtils.equals treats two null ids as equal.
         */
        @Override
        public boolean equals(Object object) {
            boolean equal = false;

            try {
                cybemex.project.common.model.FriendItem friendItem = (cybemex.project.common.model.FriendItem) object;
                if ((friendItem != null) && TextUtils.equals(this.id, friendItem.id)) {
                    equal = true;
                }
            } catch (Exception e) {
            }

            return equal;
        }

        /**
         * Reads the number before the colon in status. "2:1234" gives 2. Empty status, a part
         * count other than two ("3", "1:2:3"), or a non-numeric first part ("x:1") all give 1.
         * Because split drops trailing empty strings, "2:" also gives 1.
         */
        public int turnToGameStatus() {
            int gameStatus = 1;
            if (TextUtils.isEmpty(status)) {
                gameStatus = 1;
            } else {
                String[] statusString = status.split(":");
                try {
                    if (statusString.length != 2) {
                        gameStatus = 1;
                    } else {
                        gameStatus = Integer.parseInt(statusString[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gameStatus = 1;
                }
            }
            return gameStatus;
        }

        @Override
        public String toString() {
            return "FriendItem{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", sex=" + sex +
                    ", game_status=" + game_status +
                    ", room_id='" + room_id + '\'' +
                    ", game=" + game +
                    ", hasCheck=" + hasCheck +
                    ", created_at=" + created_at +
                    '}';
        }
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public UserHeadView userhead;
        public ImageView littleOnline;
        public TextView level;
        public RadioButton radio;
        public TextView name;
        public ImageView littleRoom;
        public TextView roomId;
        public TextView status;
    }

    /**
     * datas holds the rows on screen and selected holds the ticked items. updateDatas does not
     * clear selected, so ticks stay in it across list refreshes.
     */
    private static class SytarexFriendAdapter extends BaseAdapter {

        private List<cybemex.project.common.model.FriendItem> datas;
        private List<cybemex.project.common.model.FriendItem> selected;
        private Context context;

        public SytarexFriendAdapter(Context context) {
            this.context = context;
            datas = new ArrayList<>();
            selected = new ArrayList<>();
        }

        /**
         * Setting context to null makes getView hand back the given view untouched. selected is
         * kept.
         */
        public void destroy() {
            datas.clear();
            notifyDataSetChanged();
            context = null;
        }

        public List<cybemex.project.common.model.FriendItem> getSelected() {
            return selected;
        }

        /**
         * The duplicate check relies on equals of the model FriendItem class.
         */
        public void addSelected(cybemex.project.common.model.FriendItem selectedItem) {
            if (selected.contains(selectedItem)) {
                return; //不重复添加
            }
            selected.add(selectedItem);
        }

        public void removeSelected(cybemex.project.common.model.FriendItem selectedItem) {
            selected.remove(selectedItem);
        }

        /**
         * A null list is ignored and the old rows stay; otherwise the rows are replaced in full.
         */
        public void updateDatas(List<cybemex.project.common.model.FriendItem> list) {
            if (list != null) {
                datas.clear();
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public cybemex.project.common.model.FriendItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // After destroy no rows are inflated; a null convert view is returned as is.
            if (context == null) {
                return view;
            }
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                View cell = LayoutInflater.from(context).inflate(R.layout.layout_intviufriend_item, null);
                holder.userhead = (UserHeadView) cell.findViewById(R.id.intviufriend_ic);
                holder.level = (TextView) cell.findViewById(R.id.intviufriend_level);
                holder.name = (TextView) cell.findViewById(R.id.intviufriend_name);
                holder.radio = (RadioButton) cell.findViewById(R.id.intviufriend_check);
                holder.littleOnline = (ImageView) cell.findViewById(R.id.intviufriend_online);
                holder.littleRoom = (ImageView) cell.findViewById(R.id.intviufriend_littleroom);
                holder.roomId = (TextView) cell.findViewById(R.id.intviufriend_roomId);
                holder.status = (TextView) cell.findViewById(R.id.intviufriend_status);
                view = cell;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            cybemex.project.common.model.FriendItem data = getItem(position);
            // A non-focusable, non-clickable radio lets taps reach the ListView's item click
            // listener, which does the toggling.
            holder.radio.setFocusable(false);
            holder.radio.setClickable(false);
            if (data != null) {
                holder.userhead.setUserHeadImageUrl(data.image);
                holder.userhead.setUserSex(data.sex);
                AppLifecycleDataStore.INSTANCE.DecorateUserName(holder.name, data.id, data.name);
                // Expects every item to carry a game object for the level.
                holder.level.setText("Lv." + data.game.level);
                holder.radio.setVisibility(View.VISIBLE);
                // The status string is parsed again on each bind and overwrites game_status. 1
                // shows online, 2 shows the room id with prepare, and 3 shows the room id with
                // gaming. Any other value hides all status views.
                data.game_status = data.turnToGameStatus();
                if (data.game_status == 1) {
                    holder.littleOnline.setVisibility(View.VISIBLE);
                    holder.littleRoom.setVisibility(View.GONE);
                    holder.roomId.setVisibility(View.INVISIBLE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(MessageUtils.getString(R.string.friend_item_status_online_txt));
                } else if (data.game_status == 2) {
                    holder.littleOnline.setVisibility(View.VISIBLE);
                    holder.littleRoom.setVisibility(View.VISIBLE);
                    holder.roomId.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.roomId.setText(data.getRoomId());
                    holder.status.setText(MessageUtils.getString(R.string.friend_item_status_prepare));
                } else if (data.game_status == 3) {
                    holder.littleOnline.setVisibility(View.VISIBLE);
                    holder.littleRoom.setVisibility(View.VISIBLE);
                    holder.roomId.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.VISIBLE);
                    holder.roomId.setText(data.getRoomId());
                    holder.status.setText(MessageUtils.getString(R.string.friend_item_status_gaming));
                } else {
                    holder.littleOnline.setVisibility(View.GONE);
                    holder.littleRoom.setVisibility(View.GONE);
                    holder.roomId.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                }
                // Restores the tick from hasCheck, so recycled rows don't keep another item's
                // state.
                holder.radio.setChecked(data.hasCheck);
            }
            return view;
        }
    }
}
