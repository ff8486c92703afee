/*
 * Dialog that lets the user pick friends and invite them to the current room. The constructor
 * registers a UnifiedBridge handler for ACTION_REQUEST_FRIENDS_LIST and then sends that command.
 * The reply is parsed into a FriendsResult, which either fills the list or shows an empty
 * placeholder. Selection is kept in each FriendItem's hasCheck flag and in the adapter's selected
 * list, and the item click keeps the two in step. Confirm sends the selected list to
 * GlobalConversationHelper with the current game type, room id and password, and each exit goes
 * through dimissAndDestroy, which also finishes the host activity.
 */
package cybemex.project.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.GlobalConversationHelper;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.model.FriendsResult;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.UserHeadView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SytarexFriendDialog extends BaseCustomDialog {

    /**
     * Plain holder for a friend's win and loss counts, level and experience; toString gives a
     * readable form for logs.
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
     * Caches one row's views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public UserHeadView userhead;
        public TextView level;
        public RadioButton radio;
        public TextView name;
        public ImageView littleOnline;
        public ImageView littleRoom;
        public TextView roomId;
        public TextView status;
    }

    /**
     * ListView adapter over the friend list plus a separate list of selected friends; the dialog
     * owns it and calls destroy when closing.
     */
    private static class SytarexFriendAdapter extends BaseAdapter {

        private Context context;
        private List<FriendItem> datas;
        private List<FriendItem> selected;

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public FriendItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; no stable ids are derived from the friends.
            return position;
        }

        public SytarexFriendAdapter(Context ctx) {
            this.context = ctx;
            datas = new ArrayList<>();
            selected = new ArrayList<>();
        }

        /**
         * Clearing datas makes getCount 0, and with context null getView returns the passed
         * convertView without binding.
         */
        public void destroy() {
            datas.clear();
            context = null;
        }

        public List<FriendItem> getSelected() {
            return this.selected;
        }

        public void addSelected(FriendItem data) {
            // Duplicates are skipped using FriendItem's equals, so selecting the same friend twice
            // leaves one entry.
            if (selected.contains(data)) return;
            this.selected.add(data);
        }

        public void removeSelected(FriendItem data) {
            this.selected.remove(data);
        }

        public void updateDatas(List<FriendItem> data) {
            // A null list is ignored and the current rows stay; otherwise the passed list replaces
            // the old one by reference.
            if (data != null) {
                datas = data;
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (context == null) return convertView;

            ViewHolder vh = null;
            View root;

            if (convertView == null) {
                vh = new ViewHolder();
                // Inflated without a parent, so the row's root layout params from the XML are not
                // applied against the ListView.
                root = LayoutInflater.from(context).inflate(R.layout.layout_intviufriend_item, null);
                vh.userhead = (UserHeadView) root.findViewById(R.id.intviufriend_ic);
                vh.level = (TextView) root.findViewById(R.id.intviufriend_level);
                vh.name = (TextView) root.findViewById(R.id.intviufriend_name);
                vh.radio = (RadioButton) root.findViewById(R.id.intviufriend_check);
                vh.littleOnline = (ImageView) root.findViewById(R.id.intviufriend_online);
                vh.littleRoom = (ImageView) root.findViewById(R.id.intviufriend_littleroom);
                vh.roomId = (TextView) root.findViewById(R.id.intviufriend_roomId);
                vh.status = (TextView) root.findViewById(R.id.intviufriend_status);
                root.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                root = convertView;
            }

            onBindView(position, vh);
            return root;
        }

        private void onBindView(int position, ViewHolder vh) {
            FriendItem item = getItem(position);
            // The radio button is neither focusable nor clickable, so taps reach the ListView's
            // item click listener, which does the toggling.
            vh.radio.setFocusable(false);
            vh.radio.setClickable(false);
            if (item != null) {
                vh.userhead.setUserHeadImageUrl(item.image);
                vh.userhead.setUserSex(item.sex);
                AppLifecycleDataStore.INSTANCE.DecorateUserName(vh.name, item.id, item.name);
                vh.level.setText("Lv." + item.game.level);
                vh.radio.setVisibility(View.VISIBLE);
                // Status is recomputed on every bind. A value of 1 shows online with no room,
                // while 2 and 3 show the room id with a prepare or gaming label. Any other value
                // hides the online and room icons, the room id and the status.
                item.game_status = item.turnToGameStatus();
                if (item.game_status == 1) {
                    vh.littleOnline.setVisibility(View.VISIBLE);
                    vh.littleRoom.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the room id's space in the layout for
                    // online rows.
                    vh.roomId.setVisibility(View.INVISIBLE);
                    vh.status.setVisibility(View.VISIBLE);
                    vh.status.setText(MessageUtils.getString(R.string.friend_item_status_online_txt));
                } else if (item.game_status == 2) {
                    vh.littleOnline.setVisibility(View.VISIBLE);
                    vh.littleRoom.setVisibility(View.VISIBLE);
                    vh.roomId.setVisibility(View.VISIBLE);
                    vh.status.setVisibility(View.VISIBLE);
                    vh.roomId.setText(item.getRoomId());
                    vh.status.setText(MessageUtils.getString(R.string.friend_item_status_prepare));
                } else if (item.game_status == 3) {
                    vh.littleOnline.setVisibility(View.VISIBLE);
                    vh.littleRoom.setVisibility(View.VISIBLE);
                    vh.roomId.setVisibility(View.VISIBLE);
                    vh.status.setVisibility(View.VISIBLE);
                    vh.roomId.setText(item.getRoomId());
                    vh.status.setText(MessageUtils.getString(R.string.friend_item_status_gaming));
                } else {
                    vh.littleOnline.setVisibility(View.GONE);
                    vh.littleRoom.setVisibility(View.GONE);
                    vh.roomId.setVisibility(View.GONE);
                    vh.status.setVisibility(View.GONE);
                }
                // Checked state comes from the item, so a recycled row shows its own friend's
                // selection.
                vh.radio.setChecked(item.hasCheck);
            }

        }
    }

    private Activity activity;
    private SytarexFriendAdapter adapter;
    private TextView placeHolder;
    private View placeHolderView;
    private ListView listView;

    private static final String TAG = "SytarexFriendDialog";
    private static final String url = "/friend/list";

    public SytarexFriendDialog(Activity act) {
        super(act, true);
        this.activity = act;
        View titleView = LayoutInflater.from(act).inflate(R.layout.layout_game_dialog_title, null);
        ((TextView) titleView.findViewById(R.id.dialog_title)).setText(MessageUtils.getString(R.string.sytarex_friend_title));
        addTitleView(titleView);
        View root = LayoutInflater.from(act).inflate(R.layout.layout_intviufriend, null);
        placeHolder = (TextView) root.findViewById(R.id.intviufriend_placeholder);
        placeHolderView = root.findViewById(R.id.intviufriend_placeholder_iv);
        // The placeholder text starts visible until the friend list reply is handled.
        placeHolder.setVisibility(View.VISIBLE);
        listView = (ListView) root.findViewById(R.id.sytarex_friend);
        adapter = new SytarexFriendAdapter(act);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // Toggles the tapped friend: the flag, the radio on that row and the selected list change
        // together, without refreshing the whole list.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ViewHolder vh = (ViewHolder) view.getTag();
            FriendItem item = adapter.getItem(position);
            if (item == null) return;
            if (item.hasCheck) {
                item.hasCheck = false;
                if (vh != null) {
                    vh.radio.setChecked(item.hasCheck);
                }
                adapter.removeSelected(item);
            } else {
                item.hasCheck = true;
                if (vh != null) {
                    vh.radio.setChecked(item.hasCheck);
                }
                Log.i("Lean", "add item " + item);
                adapter.addSelected(item);
            }
        });
        addContentView(root);
        // Back and outside taps cannot close the dialog, so it closes only through the buttons or
        // FinishConversationEvent, each of which runs the full cleanup.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setButtonType(2);
        setConfirmString(MessageUtils.getString(R.string.room_sytarex));
        setCancelString(MessageUtils.getString(R.string.str_cancel));
        setConfirmListener(v -> {
            // After destroy the adapter is null and confirm does nothing.
            if (adapter == null) return;
            // With no friends loaded, the same toast as for an empty selection is shown, leaving
            // cancel as the way out.
            if (adapter.getCount() == 0) {
                //让他点取消的，你没好友
                ToastToolKit.showShort(R.string.sytarex_friend_select);
                return;
            }
            if (adapter.getSelected().size() > 0) {
                Log.i("Lean", "SytarexFriendDialog: " + adapter.getSelected());
                GlobalConversationHelper.SendInviteToFriends(GlobalUserState.getGlobalState().getCurGameType(),
                        VoiceRoomConfig.transferTypeToShareTitle(),
                        GlobalUserState.getGlobalState().getCurRoomId(),
                        GlobalUserState.getGlobalState().getPassword(),
                        adapter.getSelected());
                //邀请成功
                ToastToolKit.showShort(R.string.sytarex_friend_send);
                // Closes only after the invites are handed off; this also finishes the host
                // activity.
                dimissAndDestroy();
            } else {
                ToastToolKit.showShort(R.string.sytarex_friend_select);
            }
        });
        setCancelListener(v -> {
            dimissAndDestroy();
        });

        // Registered before the request is sent below, so the reply has a handler to reach. The
        // parse runs inside Utils.runSafely and the view updates inside the dialog's runSafely.
        UnifiedBridge.RegisterHandler(this, "ACTION_REQUEST_FRIENDS_LIST", event -> {
            Utils.runSafely(() -> {
                //这里是从rn再转换回来
                FriendsResult result = GsonHelper.getGson().fromJson(event.getModel().params.toString(), FriendsResult.class);
                // Filtering happens before the emptiness check, so a list left empty after
                // filterSelf shows the placeholder.
                if (result != null) result.filterSelf();
                runSafely(() -> {
                    // The dialog may already be destroyed when the reply arrives, in which case
                    // listView and adapter are null.
                    if (listView == null || adapter == null) {
                        showPlaceHolder();
                        return;
                    }
                    if (result != null && result.list != null && result.list.size() > 0) {
                        goneShowPlaceHolder();
                        if (adapter != null) {
                            adapter.updateDatas(result.list);
                        }
                    } else {
                        showPlaceHolder();
                    }
                });
            });
        });
        //在这里发送这个消息就行
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_REQUEST_FRIENDS_LIST", true);

        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the dismissal and view cleanup run there.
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
     * Views and the adapter are released first, then the host activity is finished, and finally
     * the bridge handler and EventBus registration are removed.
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
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        UnifiedBridge.UnRegisterHandler(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the blank image and empty-list text and hides the list; goneShowPlaceHolder does the
     * reverse.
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

    private void goneShowPlaceHolder() {
        if (placeHolder != null && placeHolderView != null) {
            placeHolderView.setVisibility(View.GONE);
            placeHolder.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }
}
