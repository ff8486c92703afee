/*
 * Shows the room's cards in a two-column grid and lets the user pick one as the room's card. The
 * list starts with a local default card marked as in use, and the server's cards from
 * ApiManager.getVoiceCardList are appended after it. Tapping a card opens VoiceCardDialog, whose
 * confirm action applies the card through ApiManager.getVoiceCardSet. Network callbacks post their
 * list changes to safeHandler. The EventBus registration made in onCreate is removed in onDestroy.
 */
package cybemex.project.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.ToastToolKit;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.adapter.VoiceCardAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.data.RoomCardBean;
import cybemex.project.voice.dialog.VoiceCardDialog;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceCardDecorActivity extends SafeActivity {
    private static final String TAG = "VoiceCardDecorActivity";
    private RecyclerView mCardList;
    private TextView back;
    /**
     * Index 0 always holds the local default card from initData, and server cards follow in the
     * order received.
     */
    private ArrayList<RoomCardBean.CardType> data = new ArrayList<>();
    private VoiceCardAdapter voiceCardAdapter = null;
    private SafeHandler safeHandler = new SafeHandler();
    private VoiceCardDialog voiceCardDialog = null;

    @Override
    protected void onActivityWindowInitFinish() {

    }

    public static void Launch(Context context) {
        Intent intent = new Intent(context, VoiceCardDecorActivity.class);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_activity_card_decor);
        Utils.setWindowStatusBarTheme(this, true);
        Utils.setWindowStatusBarColor(this, android.R.color.white);
        back = findViewById(R.id.iv_back);
        mCardList = findViewById(R.id.card_list);
        voiceCardAdapter = new VoiceCardAdapter(VoiceCardDecorActivity.this);

        mCardList.setHasFixedSize(true);
        mCardList.setAdapter(voiceCardAdapter);
        mCardList.setLayoutManager(new GridLayoutManager(VoiceCardDecorActivity.this, 2, GridLayoutManager.VERTICAL, false));
        voiceCardAdapter.setOnClickItemListener((position) -> {
            // One dialog is created lazily and reused. A dialog that is still showing is dismissed
            // before it is refilled with the tapped card.
            if (voiceCardDialog == null) {
                voiceCardDialog = new VoiceCardDialog(VoiceCardDecorActivity.this);
            }
            if (voiceCardDialog.isShowing()) {
                voiceCardDialog.dismiss();
            }
            voiceCardDialog.initData(data.get(position).getPic_url());
            // Passes true only for a card that is not already in use.
            voiceCardDialog.setListener(data.get(position).using ? false : true);
            voiceCardDialog.setOnQuitRoomClickedListener(() -> {
                // The request uses the bg_type of the card at the captured click position.
                ApiManager.getVoiceCardSet(VoiceRoomConfig.getRoomId(), data.get(position).getBg_type(), (success, ex) -> {
                    // On any error nothing changes and the dialog stays open.
                    if (ex == null) {
                        safeHandler.post(() -> {
                            for (int i = 0; i < data.size(); i++) {
                                // Marks only the tapped card as in use and clears every other
                                // card. The card name is saved and UpdateCardEvent is posted once,
                                // for that card.
                                data.get(i).using = i == position ? true : false;
                                if (data.get(i).using) {
                                    VoiceRoomConfig.setRoomCard(data.get(i).name);
                                    EventBus.getDefault().post(new VoiceEvent.UpdateCardEvent());
                                }
                            }
                            voiceCardAdapter.setData(data);
                            ToastToolKit.showShort(R.string.str_set_success);
                            voiceCardDialog.dismiss();
                        });
                    }
                });
                // The listener type expects a return value, so null is returned.
                return null;
            });
            voiceCardDialog.show();
        });
        // Runs after the adapter exists, because initData fills it straight away with the default
        // card.
        initData();
        listener();
    }

    private void initData() {
        RoomCardBean.CardType cardType = new RoomCardBean.CardType();
        cardType.name = "默认";
        cardType.using = true;
        cardType.bg_type = "default";
        cardType.is_forever = true;
        data.add(cardType);
        voiceCardAdapter.setData(data);
        // The callback parameter data shadows the field, which is why the activity's list is
        // reached through this.data.
        ApiManager.getVoiceCardList(VoiceRoomConfig.getRoomId(), (data, ex) -> {
            if (ex == null) {
                safeHandler.post(() -> {
                    // A null server list leaves only the default card, which stays in use.
                    if (data.getArr() != null) {
                        for (int i = 0; i < data.arr.size(); i++) {
                            // Any server card in use clears the default's flag. For example,
                            // server cards A(using=false) and B(using=true) give the list
                            // default(false), A, B(true).
                            if (data.arr.get(i).using) {
                                this.data.get(0).using = false;
                            }
                        }
                        this.data.addAll(data.getArr());
                        voiceCardAdapter.setData(this.data);
                    }
                });
            }
        });
    }

    private void listener() {
        AppDecorateKt.decorateBackLeft(back);
        back.setOnClickListener(view -> {
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
