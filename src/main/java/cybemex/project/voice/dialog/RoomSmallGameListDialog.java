/*
 * Shows the room's mini games in a five-column grid and lets the user start one or end the current
 * one. The game list and the current game state are fixed at construction, and a null list becomes
 * empty. Tapping a game that is not already the room's current game asks
 * VoiceRoomDataSourceManager to start it and closes the dialog. The finish row appears only when
 * the current game's type matches an entry in the list; tapping it ends the game. The inner
 * adapter reads the dialog's list and current state directly.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.model.action.ClientActionRoomGameState;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class RoomSmallGameListDialog extends SafeDialog {

    private Context mContext;

    private View mClose;

    private ClientActionRoomGameState curGameState;

    private View mFinishLayout;

    private RecyclerView mRecyclerView;

    private List<ClientActionRoomGameState> datas;

    private int numColumns = 5;//一行展示5个

    public RoomSmallGameListDialog(@NonNull Context context, int themeResId, List<ClientActionRoomGameState> list, ClientActionRoomGameState gameState) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.layout_room_small_game_list);
        // Replacing null with an empty list keeps the size checks in the adapter from failing.
        this.datas = list == null ? new ArrayList<>() : list;
        this.curGameState = gameState;
        initView();
        initListener();
        AppDecorateKt.decorateDialog(getWindow());
    }

    public RoomSmallGameListDialog(@NonNull Context context, List<ClientActionRoomGameState> list, ClientActionRoomGameState gameState) {
        this(context, R.style.DarkDialog, list, gameState);
    }

    private void initListener() {
        mClose.setOnClickListener((v) -> {
            dismiss();
        });
        mFinishLayout.setOnClickListener((v) -> {
            VoiceRoomDataSourceManager.getInstance().finishRoomGameIntent();
            dismiss();
        });
    }

    private void initView() {
        this.mClose = findViewById(R.id.iv_close);
        this.mFinishLayout = findViewById(R.id.ll_finish_layout);
        this.mRecyclerView = findViewById(R.id.recyclerview);

        SmallGameListAdapter smallGameListAdapter = new SmallGameListAdapter();

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, numColumns));
        mRecyclerView.setAdapter(smallGameListAdapter);
        // The finish row shows only when curGameState has a non-null gameType equal to some
        // entry's type. A null state, a null type or no match hides it.
        if (this.curGameState != null){
            boolean flag = false;
            for (ClientActionRoomGameState data : this.datas){
                if ((this.curGameState.gameType != null) && (this.curGameState.gameType.equals(data.gameType))){
                    flag = true;
                    break;
                }
            }
            mFinishLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        }else{
            mFinishLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void release() {

    }

    public class SmallGameListAdapter extends RecyclerView.Adapter<SmallGameListViewHolder> {

        /**
         * Returns null for the padding positions past the real list that getItemCount adds.
         */
        public ClientActionRoomGameState getItem(int position) {
            if (position < datas.size()) {
                return datas.get(position);
            }
            return null;
        }

        @NonNull
        @Override
        public SmallGameListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SmallGameListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_room_small_game_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SmallGameListViewHolder holder, int position) {
            ClientActionRoomGameState gameState = getItem(position);
            // Padding cells show the default icon with the selection mark hidden.
            if (gameState == null) {
                holder.ivIcon.setImageResource(R.mipmap.ic_small_game_icon_default);
                holder.ivSelected.setVisibility(View.INVISIBLE);
            } else {
                PicassoUtils.loadImage(mContext, gameState.gameIconBig, holder.ivIcon, R.mipmap.ic_small_game_icon_default, null);
                // The running game is marked by matching gameType, the same comparison the finish
                // row uses.
                if (curGameState != null && (curGameState.gameType != null) && curGameState.gameType.equals(gameState.gameType)){
                    holder.ivSelected.setVisibility(View.VISIBLE);
                }else{
                    holder.ivSelected.setVisibility(View.INVISIBLE);
                }

                holder.itemView.setOnClickListener(v -> {
                    // Tapping the game that is already running does nothing, and the dialog stays
                    // open.
                    if (!VoiceRoomDataSourceManager.getInstance().isCurRoomGame(gameState.gameType)){
                        VoiceRoomDataSourceManager.getInstance().startRoomGameIntent(gameState);
                        RoomSmallGameListDialog.this.dismiss();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Rounds the count up to a whole number of rows so the last grid row is filled with
            // placeholders. Example: 7 games give (7+4)/5*5 = 10 cells, 3 of them empty. 10 games
            // give 10, and 0 games give 0.
            return (datas.size() + numColumns - 1) / numColumns * numColumns;
        }
    }

    /**
     * Holds the icon and selection-mark views of one grid cell so binding does not look them up
     * again.
     */
    public static class SmallGameListViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public ImageView ivSelected;

        public SmallGameListViewHolder(@NonNull View itemView) {
            super(itemView);

            this.ivIcon = itemView.findViewById(R.id.iv_small_game_icon);
            this.ivSelected = itemView.findViewById(R.id.iv_small_game_selected);
        }
    }
}
