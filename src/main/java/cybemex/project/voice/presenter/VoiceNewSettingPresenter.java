/*
 * Drives a voice-room settings screen. It turns the view's intent streams into render data, checks
 * room roles and rights before each setting change, and sends the chosen options to the server
 * through socket helpers. onAttachView wires the streams and fills two lookup tables: row actions
 * keyed by view id, and dialog-option actions keyed by row id and then by position. A row click
 * renders a click payload and usually stores a refresher in mHandleAction. When the server reports
 * a config, title, password, auto-sing or right-detail change, mObserver runs those refreshers so
 * the row shows the new value. initView builds the whole first state, and onDetachView undoes
 * every registration made on attach and cancels any running countdown.
 */
package cybemex.project.voice.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.ToastToolKit;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.CountDownTaskManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.TipsDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.VoiceTopicManager;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.RightDetailNewBean;
import cybemex.project.voice.render.VoiceSettingRenderData;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.view.IVoiceNewSettingView;
import cybemex.project.voice.view.intentmodel.VoiceSettingViewIntent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every screen change leaves through render with a VoiceSettingRenderData subtype: init, update,
 * click, background, count-click or function-fragment data.
 */
public class VoiceNewSettingPresenter extends RenderPresenter<IVoiceNewSettingView, VoiceSettingRenderData> {

    /**
     * Kept so the seat-count and multi-screen dialog options can build a TipsDialog on demand.
     */
    private Context mContext;
    private final String TAG = "VoiceNewSettingPresenter";

    /**
     * Preference key that, once stored as true, stops the seat-change tip dialog from opening for
     * the second and third seat-count options.
     */
    private final String SP_CHANGE_MIC = "SP_CHANGE_MIC";
    /**
     * Preference key that, once stored as true, stops the tip dialog shown when multi-screen is
     * switched off.
     */
    private final String SP_CHANGE_SINGLE_MIC = "SP_CHANGE_SINGLE_MIC";

    /**
     * Maps a row's view id to its click action. The clickIntent observer calls get(id).run() with
     * no null check, so any id the view can emit must have an entry here.
     */
    private SparseArray<Runnable> mItemClickListener = new SparseArray<>();
    /**
     * Maps a row's view id to a table of option position to action. The lookup runs inside a try
     * block, so an unknown row or position only prints a stack trace.
     */
    private SparseArray<SparseArray<Runnable>> mDialogClickListener = new SparseArray<>();
    /**
     * Holds refreshers that re-render the current value of the row opened last. Most click actions
     * clear it before storing their own entry, so a server update usually refreshes one row. The
     * mode and multi-screen rows store two entries.
     */
    private SparseArray<Runnable> mHandleAction = new SparseArray<>();

    /**
     * Carries the deed-detail network result back before it is rendered. It is resumed on attach
     * and released on detach.
     */
    private final SafeHandler mHandler = new SafeHandler();

    /**
     * A private preferences file named after this class. It holds only the two "do not remind"
     * flags above.
     */
    private final SharedPreferences mPreference;

    public VoiceNewSettingPresenter(Context context) {
        this.mContext = context;
        // The preferences are opened once here, so the presenter can read and write the flags
        // without a context lookup on every click.
        mPreference = context.getSharedPreferences("VoiceNewSettingPresenter", Context.MODE_PRIVATE);
    }

    /**
     * Registers with the event bus, the socket handler and the SafeHandler before observing any
     * view stream, so events arriving during the first render find this presenter ready.
     * onDetachView reverses each of these steps.
     */
    @Override
    protected void onAttachView(IVoiceNewSettingView view) {
        EventBus.getDefault().register(this);
        // The socket observer is registered on every attach and removed in onDetachView.
        VoiceServerMessageHandler.getInstance().registerUIHandler(mObserver);
        mHandler.resume();
        // The emitted value is ignored; any init emission rebuilds the whole screen through
        // initView.
        view.initIntent().observe(this, integer -> {
            initView();
        });
        // Update intents from the view are passed straight back as update render data without any
        // permission check.
        view.updateIntent().observe(this, intent -> {
            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(intent));
        });
        view.clickIntent().observe(this, integer -> {
            // A null id is skipped. A non-null id with no entry in mItemClickListener is not
            // caught here.
            if (integer != null) {
                mItemClickListener.get(integer).run();
            }
        });
        view.clickDialogIntent().observe(this, intent -> {
            try {
                // resID names the row whose options dialog was shown and position is the chosen
                // index. Both must match an entry built in initDialogClickListener.
                mDialogClickListener.get(intent.resID).get(intent.position).run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        view.updateBackGround().observe(this, intent -> {
          render(new VoiceSettingRenderData.VoiceSettingUpdateBgRenderData(intent));
        });
        // SparseArray.put replaces entries with the same key, so attaching again rebuilds both
        // tables without duplicates.
        initItemClickListener();
        initDialogClickListener();
    }

    /**
     * Registers one action per settings row. Actions that open an editor or option list also store
     * the refresher that redraws that row once the server confirms a change.
     */
    private void initItemClickListener() {
        //返回操作
        mItemClickListener.put(R.id.iv_back, () -> {
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.iv_back, null));
        });

        //房间标题修改
        mItemClickListener.put(R.id.themeLayout, () -> {
            // Two checks run in order: canChangeTheme must pass, and the user must also be master;
            // each failure shows its own toast.
            if (canChangeTheme()) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.themeLayout, null));
                    // Clearing first keeps the refreshers limited to the row being edited, so
                    // later socket updates don't redraw rows the user left.
                    mHandleAction.clear();
                    // The refresher reads the title again from VoiceRoomConfig when it runs, so it
                    // shows whatever the server update stored there.
                    mHandleAction.put(R.id.themeLayout, () -> {
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.theme, true, VoiceRoomConfig.getRoomTitle())
                        ));
                    });
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change);
            }
        });

        //房间PIN
        mItemClickListener.put(R.id.pinLayout, () -> {
            // Same two-step check as the title row, using canChangePsw in place of canChangeTheme.
            if (canChangePsw()) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.pinLayout, null));
                    mHandleAction.clear();
                    mHandleAction.put(R.id.pinLayout, () -> {
                        // An empty or null password is shown as the "no password" string;
                        // otherwise the password text itself is shown.
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.pin, true, TextUtils.isEmpty(VoiceRoomConfig.getPsw()) ?
                                        MessageUtils.getString(R.string.str_voice_room_no_password) : VoiceRoomConfig.getPsw())
                        ));
                    });
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change);
            }
        });


        //房间BG
        mItemClickListener.put(R.id.bgLayout, () -> {
            // No permission check here; the view decides what a background click opens.
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.bgLayout, null));
        });

        //家族
        mItemClickListener.put(R.id.deedLayout, () -> {
            // The refresher recomputes the flags of four rows from the deed, master, owner-room
            // and purchased states, using the same decision table as initView.
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.deedLayout, null));
            mHandleAction.clear();
            mHandleAction.put(R.id.deedLayout, () -> {
                // Example: deed support on, self master, owner room, purchased gives deedLayout
                // false and deedTransLayout, rightLayout and set_title_tv true. Not purchased
                // flips all four. A non-owner room or a non-master user gives the three layouts
                // false and set_title_tv follows isIsPurchased. No deed support sets all four
                // false.
                if (VoiceRoomConfig.isIsSupportDeed()) {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        if (VoiceRoomConfig.isIsOwnerRoom()) {
                            //是家族房
                            if (VoiceRoomConfig.isIsPurchased()) {
                                //有权益
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedTransLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.rightLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.set_title_tv, true, MessageUtils.getString(R.string.set_title))
                                ));
                            } else {
                                //无权益
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title))
                                ));
                            }
                        } else {
                            //不是家族房
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                            ));
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                            ));
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                            ));
                            // Only set_title_tv depends on the purchase state in this branch; the
                            // three layout flags stay false whatever it is.
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title))
                            ));

                        }
                    } else {
                        //不是房主
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title))
                        ));

                    }
                } else {
                    //不支持权益
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title))
                    ));

                }
            });
        });

        //家族转让
        mItemClickListener.put(R.id.deedTransLayout, () -> {
            // Registers a refresher that repeats the four-row decision table of the deed row, so
            // either row brings the deed controls up to date after a server update.
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.deedTransLayout, null));
            mHandleAction.clear();
            mHandleAction.put(R.id.deedTransLayout, () -> {
                if (VoiceRoomConfig.isIsSupportDeed()) {
                    if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                        if (VoiceRoomConfig.isIsOwnerRoom()) {
                            //是家族房
                            if (VoiceRoomConfig.isIsPurchased()) {
                                //有权益
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedTransLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.rightLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.set_title_tv, true, MessageUtils.getString(R.string.set_title))
                                ));
                            } else {
                                //无权益
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedLayout, true, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                                ));
                                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                        new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title))
                                ));
                            }
                        } else {
                            //不是家族房
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                            ));
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                            ));
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                            ));
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title))
                            ));
                        }
                    } else {
                        //不是房主
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                        ));
                        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title))
                        ));

                    }
                } else {
                    //不支持权益
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.deedLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.deedTransLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.rightLayout, false, "")
                    ));
                    render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                            new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title))
                    ));

                }
            });
        });

        //房间卡片
        mItemClickListener.put(R.id.cardLayout, () -> {
            // The card, admin and black-list rows only forward the click; any checks happen in the
            // view or later screens.
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.cardLayout, null));
        });

        //房间管理
        mItemClickListener.put(R.id.adminLayout, () -> {
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.adminLayout, null));
        });

        //黑名单
        mItemClickListener.put(R.id.blackLayout, () -> {
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.blackLayout, null));
        });

        //上麦模式
        mItemClickListener.put(R.id.micLayout, () -> {

            // The order of this list fixes the dialog positions handled in
            // initDialogClickListener: 0 sets upseat limitation 3, 1 turns on seat apply, 2 sets
            // limitation 2, and 3 sets limitation 0.
            List<String> list = new ArrayList<>();
            list.add(MessageUtils.getString(R.string.str_rank_seat));
            list.add(MessageUtils.getString(R.string.string_apply_seat));
            list.add(MessageUtils.getString(R.string.room_guest));
            list.add(MessageUtils.getString(R.string.str_voice_room_everyone));
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.micLayout, list));
            mHandleAction.clear();
            mHandleAction.put(R.id.micLayout, () -> {

                // If no branch below matches, the row is rendered with an empty text.
                String s = "";

                // The checks have a fixed precedence: apply-seat first, then sub-seat permission
                // 1, then seat permission 2, then 0. Example: apply off, sub permission 0 and seat
                // permission 1 leaves the text empty.
                if (VoiceRoomConfig.isApplySeat()) {
                    s = MessageUtils.getString(R.string.str_rank_seat);
                } else if (VoiceRoomConfig.getSubSeatPermission() == 1) {
                    s = MessageUtils.getString(R.string.string_apply_seat);
                } else if (VoiceRoomConfig.getSeatPermission() == 2) {
                    s = MessageUtils.getString(R.string.room_guest);
                } else if (VoiceRoomConfig.getSeatPermission() == 0) {
                    s = MessageUtils.getString(R.string.str_voice_room_everyone);
                }

                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.mic, true, s)
                ));
            });
        });

        //聊天模式
        mItemClickListener.put(R.id.chatLayout, () -> {
            // Positions map to chat values in the dialog table: 0 sends 4, 1 sends 2 and 2 sends
            // 1. The refresher below maps those same values back to these strings.
            List<String> list = new ArrayList<>();
            list.add(MessageUtils.getString(R.string.str_voice_room_admin));
            list.add(MessageUtils.getString(R.string.str_voice_room_mic_guest));
            list.add(MessageUtils.getString(R.string.str_voice_room_everyone));


            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.chatLayout, list));
            mHandleAction.clear();
            mHandleAction.put(R.id.chatLayout, () -> {
                String s = "";
                // Without a right object, or with a chat value other than 1, 2 or 4, the refresher
                // renders an empty text.
                if (VoiceRoomConfig.getRight() != null) {
                    if (VoiceRoomConfig.getRight().detail.chat == 4) {
                        s = MessageUtils.getString(R.string.str_voice_room_admin);
                    } else if (VoiceRoomConfig.getRight().detail.chat == 2) {
                        s = MessageUtils.getString(R.string.str_voice_room_mic_guest);
                    } else if (VoiceRoomConfig.getRight().detail.chat == 1) {
                        s = MessageUtils.getString(R.string.str_voice_room_everyone);
                    }
                }
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.chat, true, s)
                ));
            });
        });


        //自己设置标题
        mItemClickListener.put(R.id.set_title_tv, () -> {
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.set_title_tv, null));
        });

        //KTV
        mItemClickListener.put(R.id.ktvLayout, () -> {
            // Position 0 sends auto-sing on and position 1 sends it off. The refresher shows the
            // new state from MusicCompanyConfig.autoSing.
            List<String> list = new ArrayList<>();
            list.add(MessageUtils.getString(R.string.str_voice_open));
            list.add(MessageUtils.getString(R.string.str_voice_room_close));
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.ktvLayout, list));
            mHandleAction.clear();
            mHandleAction.put(R.id.ktvLayout, () -> {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.freeMic, true, MessageUtils.getString(MusicCompanyConfig.autoSing() ? R.string.str_voice_open : R.string.str_voice_room_close))
                ));
            });
        });

        //人数 以及模式
        mItemClickListener.put(R.id.modeLayout, () -> {
            // Three checks in order, each with its own toast: the right allows seat changes,
            // canChangeSeatCount passes, and seat change is supported while the current topic has
            // an active entry.
            if (VoiceRoomConfig.getRight().canChangeSeat()) {
                if (canChangeSeatCount()) {
                    if (VoiceRoomConfig.isIsSupportChangeSeat() && VoiceTopicManager.getInstance().getTopic().getActive() != null) {
                        List<Integer> active_options = VoiceTopicManager.getInstance().getTopic().getActive().active_options;

                        List<String> list = new ArrayList<>();
                        if (!ToolKit.isEmpty(active_options)) {
                            for (int i = 0; i < active_options.size(); i++) {
                                // Each active option n is shown with the mode string formatted
                                // with n - 1. Example: options [9, 13, 17] give labels formatted
                                // with 8, 12 and 16. A null or empty list sends an empty option
                                // list.
                                list.add(MessageUtils.getString(R.string.str_voice_room_mic_mode, active_options.get(i) - 1));
                            }
                        }
                        render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.modeLayout, list));
                        mHandleAction.clear();
                        // Both the mode and multi-screen refreshers are stored, because either
                        // value can change while this dialog is open.
                        mHandleAction.put(R.id.modeLayout, () -> {
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.mode, true, String.format(MessageUtils.getString(R.string.str_voice_room_mic_mode), VoiceRoomConfig.getMaxChairNumber()))
                            ));
                        });
                        mHandleAction.put(R.id.multiScreenLayout, () -> {
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.multiScreen, true, MessageUtils.getString(
                                            VoiceRoomConfig.getRight().detail.screens == 3 ? R.string.str_voice_room_multi_screen_on : R.string.str_voice_room_multi_screen_off
                                    ))
                            ));
                        });
                    } else {
                        ToastToolKit.showShort(R.string.str_function_no_open);
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_no_permission_to_change);
                }
            } else {
                // The level-limit toast is formatted with the number 2.
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 2));
            }
        });

        //自动多屏
        mItemClickListener.put(R.id.multiScreenLayout, () -> {
            // While the game state says a game is running, only a toast is shown and no option
            // list is rendered.
            if (VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue() != null
                    && VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue().inGame) {
                ToastToolKit.showShort(R.string.string_permission_is_gaming);
            } else {
                List<String> list = new ArrayList<>();
                list.add(MessageUtils.getString(R.string.str_voice_room_multi_screen_on));
                list.add(MessageUtils.getString(R.string.str_voice_room_multi_screen_off));
                render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.multiScreenLayout, list));
            }
            // The refreshers are stored in both branches, so a later server update still redraws
            // the mode and multi-screen rows even when the dialog was not shown.
            mHandleAction.clear();
            mHandleAction.put(R.id.modeLayout, () -> {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.mode, true, String.format(MessageUtils.getString(R.string.str_voice_room_mic_mode), VoiceRoomConfig.getMaxChairNumber()))
                ));
            });
            mHandleAction.put(R.id.multiScreenLayout, () -> {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.multiScreen, true, MessageUtils.getString(
                                VoiceRoomConfig.getRight().detail.screens == 3 ? R.string.str_voice_room_multi_screen_on : R.string.str_voice_room_multi_screen_off
                        ))
                ));
            });
        });

        //隐身模式
        mItemClickListener.put(R.id.privateModeLayout, () -> {
            // Position 0 turns private mode on and position 1 turns it off, as handled in the
            // dialog table.
            List<String> list = new ArrayList<>();
            list.add(MessageUtils.getString(R.string.str_voice_open));
            list.add(MessageUtils.getString(R.string.str_voice_room_close));

            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.privateModeLayout, list));
            mHandleAction.clear();
            // This refresher is also the signal that handleRightDetailChange looks for. That
            // handler runs it at most once and then removes it.
            mHandleAction.put(R.id.privateModeLayout, () -> {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.privateMode, true, MessageUtils.getString(getPrivateMode() ? R.string.str_voice_open : R.string.str_voice_room_close))
                ));
            });
        });

        //功能选择
        mItemClickListener.put(R.id.funcLayout, () -> {
            render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.funcLayout, null));
        });

        //权益
        mItemClickListener.put(R.id.rightLayout, () -> {
            // Checks run in order, each with its own toast: the user is master, the room is an
            // owner room, and the room is purchased. Only then is the rights page opened.
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                if (VoiceRoomConfig.isIsOwnerRoom()) {
                    if (VoiceRoomConfig.isIsPurchased()) {
                        render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.rightLayout, null));
                    } else {
                        ToastToolKit.showShort(R.string.room_no_master);
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_no_permission_to_change);
                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });

        //家族
        mItemClickListener.put(R.id.btn_deed, () -> {
            // The click does nothing for a deed owner until initView's deed-detail response has
            // set mCountUrl to a non-empty value.
            if (VoiceRoomConfig.isDeedOwner()) {
                if (!TextUtils.isEmpty(mCountUrl)) {
                    render(new VoiceSettingRenderData.VoiceSettingCountClickRenderData(mCountUrl));
                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });

        //房间装饰
        mItemClickListener.put(R.id.decorateLayout, () -> {
            // The only check here is the purchase state; a non-purchased room gets a toast.
            if (VoiceRoomConfig.isIsPurchased()) {
                render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.decorateLayout, null));
            } else {
                ToastToolKit.showShort(R.string.room_no_master);
            }
        });
    }

    /**
     * Builds a fresh position table for each row that shows an options dialog. The local list
     * variable is reassigned each time, so each row keeps its own table.
     */
    private void initDialogClickListener() {
        SparseArray<Runnable> list;

        //上麦模式
        list = new SparseArray<>();
        list.put(0, () -> {
            // Each seat-mode option checks selfIsMaster at the moment of the tap, so a role change
            // after the dialog opened is still caught.
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.setUpseatLimiation(3);
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(1, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.setUpSeatApply();
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(2, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.setUpseatLimiation(2);
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(3, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.setUpseatLimiation(0);
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        mDialogClickListener.put(R.id.micLayout, list);

        //聊天模式
        list = new SparseArray<>();
        list.put(0, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                // The callback shows whatever message the server returns, for both success and
                // failure codes.
                VoiceSocketHelper.updateRightDetail("chat", 4, null, (code, message) -> {
                    ToastToolKit.showShort(message);
                });
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(1, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.updateRightDetail("chat", 2, null, (code, message) -> {
                    ToastToolKit.showShort(message);
                });
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(2, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                VoiceSocketHelper.updateRightDetail("chat", 1, null, (code, message) -> {
                    ToastToolKit.showShort(message);
                });
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        mDialogClickListener.put(R.id.chatLayout, list);
        //KTV
        list = new SparseArray<>();
        list.put(0, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                // Auto-sing changes go through the music socket helper rather than
                // VoiceSocketHelper, and the dialog adds no reply handling.
                MusicSocketHelper.INSTANCE.sendAutoSing(true);
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(1, () -> {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                MusicSocketHelper.INSTANCE.sendAutoSing(false);
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }

        });
        mDialogClickListener.put(R.id.ktvLayout, list);

        //人数以及模式
        list = new SparseArray<>();
        list.put(0, () -> {
            // In dating mode every seat-count option stops here with a toast, before any role
            // check.
            if (VoiceRoomConfig.getDating()) {
                ToastToolKit.showShort(R.string.voice_dating_hint_allowed);
                return;
            }

            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                // Switching to 9 seats never shows the tip dialog and sends the change directly.
                VoiceSocketHelper.changeSeatNumber(9);
            } else {
                ToastToolKit.showShort(R.string.str_voice_tips_cannot_change_seat);
            }
        });
        list.put(1, () -> {
            if (VoiceRoomConfig.getDating()) {
                ToastToolKit.showShort(R.string.voice_dating_hint_allowed);
                return;
            }

            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                // The tip is shown only when the "do not remind" flag is unset and the room is not
                // in multi-screen. The first dialog callback stores true and the second stores
                // false; both then send 13 and dismiss.
                if (!mPreference.getBoolean(SP_CHANGE_MIC, false) && !VoiceRoomDataSourceManager.getInstance().isMultiScreen()) {
                    TipsDialog dialog = new TipsDialog(mContext);
                    dialog.setTitles(R.string.dialog_hint).setTips(R.string.str_change_mic).setCheckTips(R.string.str_next_no_remind, mPreference.getBoolean(SP_CHANGE_MIC, false)).setConfirmWithChecked(R.string.str_i_know, () -> {
                        mPreference.edit().putBoolean(SP_CHANGE_MIC, true).apply();
                        VoiceSocketHelper.changeSeatNumber(13);
                        dialog.dismiss();
                    }, () -> {
                        mPreference.edit().putBoolean(SP_CHANGE_MIC, false).apply();
                        VoiceSocketHelper.changeSeatNumber(13);
                        dialog.dismiss();
                    }).show();
                } else {
                    VoiceSocketHelper.changeSeatNumber(13);
                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_tips_cannot_change_seat);
            }
        });
        list.put(2, () -> {
            if (VoiceRoomConfig.getDating()) {
                ToastToolKit.showShort(R.string.voice_dating_hint_allowed);
                return;
            }

            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {

                // Same tip flow as the previous option, but the dialog callbacks send 17 seats.
                if (!mPreference.getBoolean(SP_CHANGE_MIC, false) && !VoiceRoomDataSourceManager.getInstance().isMultiScreen()) {
                    TipsDialog dialog = new TipsDialog(mContext);
                    dialog.setTitles(R.string.dialog_hint).setTips(R.string.str_change_mic).setCheckTips(R.string.str_next_no_remind, mPreference.getBoolean(SP_CHANGE_MIC, false)).setConfirmWithChecked(R.string.str_i_know, () -> {
                        mPreference.edit().putBoolean(SP_CHANGE_MIC, true).apply();
                        VoiceSocketHelper.changeSeatNumber(17);
                        dialog.dismiss();
                    }, () -> {
                        mPreference.edit().putBoolean(SP_CHANGE_MIC, false).apply();
                        VoiceSocketHelper.changeSeatNumber(17);
                        dialog.dismiss();
                    }).show();
                } else {
                    VoiceSocketHelper.changeSeatNumber(17);
                }

            } else {
                ToastToolKit.showShort(R.string.str_voice_tips_cannot_change_seat);
            }
        });
        mDialogClickListener.put(R.id.modeLayout, list);

        //多屏模式
        list = new SparseArray<>();
        list.put(0, () -> {
            // This row checks PositionHelper.isMaster rather than selfIsMaster. A running PK is
            // checked first and then a running game, each with its own toast.
            if (PositionHelper.isMaster()) {
                if (VoiceRoomDataSourceManager.getInstance().getPKInfo() != null && VoiceRoomDataSourceManager.getInstance().getPKInfo().getPking()) {
                    ToastToolKit.showShort(R.string.str_voice_pk_ing);
                } else if (VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue() != null
                        && VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue().inGame) {
                    ToastToolKit.showShort(R.string.string_permission_is_gaming);
                } else {
                    // Screens value 3 is what the multi-screen refreshers and initView read as
                    // "on".
                    VoiceSocketHelper.updateRightDetail("screens", 3, null, (code, message) -> {
                        ToastToolKit.showShort(message);
                    });
                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(1, () -> {
            if (PositionHelper.isMaster()) {
                if (VoiceRoomDataSourceManager.getInstance().getPKInfo() != null && VoiceRoomDataSourceManager.getInstance().getPKInfo().getPking()) {
                    ToastToolKit.showShort(R.string.str_voice_pk_ing);
                } else if (VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue() != null
                        && VoiceRoomDataSourceManager.getInstance().getRoomGameState().getValue().inGame) {
                    ToastToolKit.showShort(R.string.string_permission_is_gaming);
                } else {
                    // The off-tip is shown only when its flag is unset, the room is now
                    // multi-screen, and the max chair number is not 8. Otherwise screens 1 is sent
                    // at once.
                    if (!mPreference.getBoolean(SP_CHANGE_SINGLE_MIC, false) && VoiceRoomDataSourceManager.getInstance().isMultiScreen() && VoiceRoomConfig.getMaxChairNumber() != 8) {
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.setTitles(R.string.dialog_hint).setTips(R.string.str_change_mic_single).setCheckTips(R.string.str_next_no_remind, mPreference.getBoolean(SP_CHANGE_SINGLE_MIC, false)).setConfirmWithChecked(R.string.str_i_know, () -> {
                            mPreference.edit().putBoolean(SP_CHANGE_SINGLE_MIC, true).apply();
                            VoiceSocketHelper.updateRightDetail("screens", 1, null, (code, message) -> {
                                ToastToolKit.showShort(message);
                            });
                            dialog.dismiss();
                        }, () -> {
                            mPreference.edit().putBoolean(SP_CHANGE_SINGLE_MIC, false).apply();
                            VoiceSocketHelper.updateRightDetail("screens", 1, null, (code, message) -> {
                                ToastToolKit.showShort(message);
                            });
                            dialog.dismiss();
                        }).show();
                    } else {
                        VoiceSocketHelper.updateRightDetail("screens", 1, null, (code, message) -> {
                            ToastToolKit.showShort(message);
                        });
                    }


                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }


        });
        mDialogClickListener.put(R.id.multiScreenLayout, list);

        //隐身模式
        list = new SparseArray<>();
        list.put(0, () -> {
            // Turning private mode on while it is already active returns silently, with no toast
            // and no request.
            if (getPrivateMode()) {
                return;
            }
            if (PositionHelper.isMaster()) {
                // The reply is ignored; the countdown starts instead when handleRightDetailChange
                // receives the private-mode update.
                VoiceSocketHelper.updateRightDetail("inprivate", 1, null, (code, message) -> {
                });
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        list.put(1, () -> {
            if (PositionHelper.isMaster()) {
                // When the off request is answered, any running countdown is cancelled so it stops
                // overwriting the row text.
                VoiceSocketHelper.updateRightDetail("inprivate", 0, null, (integer, aLong) -> {
                    if (mCountDownTask != null) {
                        mCountDownTask.cancelTask();
                    }
                });
            } else {
                ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
            }
        });
        mDialogClickListener.put(R.id.privateModeLayout, list);
    }

    /**
     * Renders the same payload as the back button, so the view closes as if the user had tapped
     * back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateMasterFinishPageEvent event) {
        render(new VoiceSettingRenderData.VoiceSettingClickRenderData(R.id.iv_back, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.UpdateCardEvent event) {
        // The card flag follows the purchase state, matching the card entry built in initView.
        render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(new VoiceSettingViewIntent(
                R.id.card, VoiceRoomConfig.isIsPurchased(), VoiceRoomConfig.getRoomeCard()
        )));
    }

    /**
     * Builds the full first state in one list, rendered once as init data. It runs on each init
     * emission from the view and again when the server restores the room.
     */
    private void initView() {

        List<VoiceSettingViewIntent> list = new ArrayList<>();


        // Title, type and password come straight from current room config. The type is shown as
        // the topic description for the room type.
        list.add(new VoiceSettingViewIntent(R.id.theme, true, VoiceRoomConfig.getRoomTitle()));

        list.add(new VoiceSettingViewIntent(R.id.type, true, VoiceTopicManager.getInstance().findTopicDesByType(VoiceRoomConfig.getRoomType())));

        list.add(new VoiceSettingViewIntent(R.id.pin, true, TextUtils.isEmpty(VoiceRoomConfig.getPsw()) ?
                MessageUtils.getString(R.string.str_voice_room_no_password) : VoiceRoomConfig.getPsw()));

        // This is the same deed decision table used by the deed and deed-transfer refreshers. A
        // change to one copy needs the same change in the others.
        if (VoiceRoomConfig.isIsSupportDeed()) {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                if (VoiceRoomConfig.isIsOwnerRoom()) {
                    //是家族房
                    if (VoiceRoomConfig.isIsPurchased()) {
                        //有权益
                        list.add(new VoiceSettingViewIntent(R.id.deedLayout, false, ""));
                        list.add(new VoiceSettingViewIntent(R.id.deedTransLayout, true, ""));
                        list.add(new VoiceSettingViewIntent(R.id.rightLayout, true, ""));
                        list.add(new VoiceSettingViewIntent(R.id.set_title_tv, true, MessageUtils.getString(R.string.set_title)));
                    } else {
                        //无权益
                        list.add(new VoiceSettingViewIntent(R.id.deedLayout, true, ""));
                        list.add(new VoiceSettingViewIntent(R.id.deedTransLayout, false, ""));
                        list.add(new VoiceSettingViewIntent(R.id.rightLayout, false, ""));
                        list.add(new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title)));
                    }
                } else {
                    //不是家族房
                    list.add(new VoiceSettingViewIntent(R.id.deedLayout, false, ""));
                    list.add(new VoiceSettingViewIntent(R.id.deedTransLayout, false, ""));
                    list.add(new VoiceSettingViewIntent(R.id.rightLayout, false, ""));
                    list.add(new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title)));

                }
            } else {
                //不是房主
                list.add(new VoiceSettingViewIntent(R.id.deedLayout, false, ""));
                list.add(new VoiceSettingViewIntent(R.id.deedTransLayout, false, ""));
                list.add(new VoiceSettingViewIntent(R.id.rightLayout, false, ""));
                list.add(new VoiceSettingViewIntent(R.id.set_title_tv, VoiceRoomConfig.isIsPurchased(), MessageUtils.getString(R.string.set_title)));

            }
        } else {
            //不支持权益
            list.add(new VoiceSettingViewIntent(R.id.deedLayout, false, ""));
            list.add(new VoiceSettingViewIntent(R.id.deedTransLayout, false, ""));
            list.add(new VoiceSettingViewIntent(R.id.rightLayout, false, ""));
            list.add(new VoiceSettingViewIntent(R.id.set_title_tv, false, MessageUtils.getString(R.string.set_title)));

        }


        // The admin and seat-mode rows share the same right check, canChangeUpseatPermission.
        list.add(new VoiceSettingViewIntent(R.id.adminLayout, VoiceRoomConfig.getRight().canChangeUpseatPermission(), ""));

        list.add(new VoiceSettingViewIntent(R.id.card, VoiceRoomConfig.isIsPurchased(), VoiceRoomConfig.getRoomeCard()));

        list.add(new VoiceSettingViewIntent(R.id.micLayout, VoiceRoomConfig.getRight().canChangeUpseatPermission(), ""));
        String s = "";
        // Uses the same precedence as the seat-mode refresher: apply-seat, then sub permission 1,
        // then seat permission 2, then 0.
        if (VoiceRoomConfig.isApplySeat()) {
            s = MessageUtils.getString(R.string.str_rank_seat);
        } else if (VoiceRoomConfig.getSubSeatPermission() == 1) {
            s = MessageUtils.getString(R.string.string_apply_seat);
        } else if (VoiceRoomConfig.getSeatPermission() == 2) {
            s = MessageUtils.getString(R.string.room_guest);
        } else if (VoiceRoomConfig.getSeatPermission() == 0) {
            s = MessageUtils.getString(R.string.str_voice_room_everyone);
        }
        list.add(new VoiceSettingViewIntent(R.id.mic, true, s));

        // The mode row's flag is false for spy rooms and KTV rooms. The mode text itself is always
        // added with the max chair number.
        list.add(new VoiceSettingViewIntent(R.id.modeLayout, !VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsKTV(), ""));
        list.add(new VoiceSettingViewIntent(R.id.mode, true, String.format(MessageUtils.getString(R.string.str_voice_room_mic_mode), VoiceRoomConfig.getMaxChairNumber())));

        String s2 = "";
        if (VoiceRoomConfig.getRight() != null) {
            // The chat values 1, 2 and 4 are disjoint, so checking them in a different order than
            // the refresher gives the same text.
            if (VoiceRoomConfig.getRight().detail.chat == 1) {
                s2 = MessageUtils.getString(R.string.str_voice_room_everyone);
            } else if (VoiceRoomConfig.getRight().detail.chat == 2) {
                s2 = MessageUtils.getString(R.string.str_voice_room_mic_guest);
            } else if (VoiceRoomConfig.getRight().detail.chat == 4) {
                s2 = MessageUtils.getString(R.string.str_voice_room_admin);
            }
        }
        list.add(new VoiceSettingViewIntent(R.id.chat, true, s2));

        list.add(new VoiceSettingViewIntent(R.id.ktvLayout, MusicCompanyConfig.canAutoSing(), ""));
        list.add(new VoiceSettingViewIntent(R.id.freeMic, true, MessageUtils.getString(MusicCompanyConfig.autoSing() ? R.string.str_voice_open : R.string.str_voice_room_close)));
        // Multi-screen needs a right object that supports it, and a room that is not KTV, spy or
        // wedding. Otherwise only the layout entry is added, with false and no multiScreen text.
        if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().supportMultiScreen() && !VoiceRoomConfig.isIsKTV() && !VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isWeddingRoom()) {
            list.add(new VoiceSettingViewIntent(R.id.multiScreenLayout, true, ""));
            list.add(new VoiceSettingViewIntent(R.id.multiScreen, true, MessageUtils.getString(
                    VoiceRoomConfig.getRight().detail.screens == 3 ? R.string.str_voice_room_multi_screen_on : R.string.str_voice_room_multi_screen_off
            )));
        } else {
            list.add(new VoiceSettingViewIntent(R.id.multiScreenLayout, false, ""));
        }
        // Only the master gets a true flag for the private-mode row.
        list.add(new VoiceSettingViewIntent(R.id.privateModeLayout, VoiceRoomDataSourceManager.getInstance().selfIsMaster(), ""));

        list.add(new VoiceSettingViewIntent(R.id.privateMode, true, MessageUtils.getString(getPrivateMode() ? R.string.str_voice_open : R.string.str_voice_room_close)
        ));

        // Remaining time is the expiry minus the local clock minus the server time offset.
        // Example: an expiry 90,000 ms ahead of now plus offset gives left = 90,000, and
        // startCounter counts from 90 seconds.
        if (getPrivateMode()) {
            long left = VoiceRoomConfig.getRight().expire_time.inprivate - System.currentTimeMillis() - VoiceRoomDataSourceManager.getInstance().getTimeOffset();
            startCounter(left);
        }


        // The screen is rendered before the deed request is sent, so the btn_deed row arrives
        // later as a separate update.
        render(new VoiceSettingRenderData.VoiceSettingInitRenderData(list));
        if (VoiceRoomConfig.isDeedOwner()) {
            // The deed-detail request runs only for deed owners. Its result is posted through
            // mHandler, so it is handled through SafeHandler, which onDetachView releases.
            ApiManager.getDeedDetailUrl(VoiceRoomConfig.getRoomId(), (control, e) -> {
                // An error or a null result leaves the btn_deed row and mCountUrl unchanged, with
                // no message to the user.
                if (e == null) {
                    if (control != null) {
                        mHandler.postSafely(() -> {
                            render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                                    new VoiceSettingViewIntent(R.id.btn_deed, control.show, MessageUtils.getString(R.string.str_deed_sum))
                            ));
                            mCountUrl = control.url;
                        });
                    }
                }

            });
        }
    }

    /**
     * At most one countdown is kept. startCounter replaces it, and it is cancelled on detach,
     * after the private-off reply, and when the server reports private detail 0.
     */
    private CountDownTaskManager.CountDownTask mCountDownTask = null;


    /**
     * leftTime is in milliseconds and becomes whole seconds, so a remainder below one second is
     * dropped. Example: 90,999 ms starts at 90 seconds.
     */
    private void startCounter(long leftTime) {
        // A non-positive remainder returns early and leaves any existing countdown running.
        if (leftTime <= 0) { //剩余时间已过期则不计时
            return;
        }
        // The previous task is cancelled first so that two countdowns don't write alternating
        // times into the same row.
        if (mCountDownTask != null) {
            mCountDownTask.cancelTask();
        }
        int startTime = (int) (leftTime / 1000);
        // Start and every tick render the close-countdown string with the remaining seconds
        // formatted by DateToolKit.
        mCountDownTask = new CountDownTaskManager.CountDownTask(startTime, new CountDownTaskManager.CountDownTaskListener() {
            @Override
            public void onStart(int leftTime) {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.privateMode, true, MessageUtils.getString(R.string.str_private_mode_close,DateToolKit.formatCounterDownTime(leftTime)))
                ));
            }

            @Override
            public void onTick(int leftTime) {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.privateMode, true, MessageUtils.getString(R.string.str_private_mode_close, DateToolKit.formatCounterDownTime(leftTime)))
                ));
            }

            @Override
            public void onFinish() {
                render(new VoiceSettingRenderData.VoiceSettingUpdateRenderData(
                        new VoiceSettingViewIntent(R.id.privateMode, true, MessageUtils.getString(R.string.str_voice_room_close))
                ));
                // Clearing the expiry means later getPrivateMode checks no longer see a future
                // expiry, so a rebuild shows private mode closed.
                VoiceRoomConfig.getRight().expire_time.inprivate = 0; //倒计时结束，置为0
            }
        });
        mCountDownTask.startTask();
    }

    /**
     * Reverses onAttachView: unregisters from the bus and the socket handler, releases the handler
     * and stops the countdown. The lookup tables are kept and refilled on the next attach.
     */
    @Override
    protected void onDetachView(IVoiceNewSettingView view) {
        EventBus.getDefault().unregister(this);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mObserver);
        mHandler.release();
        if (mCountDownTask != null) {
            mCountDownTask.cancelTask();
        }
    }

    /**
     * Receives server socket updates while attached. Most callbacks just run the stored
     * refreshers, so only the rows opened last are redrawn.
     */
    private final AbstractSocketMessageHandler mObserver = new AbstractSocketMessageHandler() {

        @Override
        public void handleUpdateConfig(VoiceMessageBean bean) {
            // Entries are visited by ascending key. The refreshers only render and do not change
            // mHandleAction, so the index loop sees a stable array.
            for (int i = 0; i < mHandleAction.size(); i++) {
                int key = mHandleAction.keyAt(i);
                Runnable runnable = mHandleAction.get(key);
                runnable.run();
            }
            // After the row refreshers, the function fragment is asked to update as well, because
            // a config push can change what it shows.
            render(new VoiceSettingRenderData.VoiceSettingUpdateFunctionFragmentRenderData());
        }

        @Override
        public void handleChangePassword(VoiceMessageBean bean) {
            // Password, title and auto-sing updates only run the refreshers. Their message bean is
            // not read, because each refresher reads current values from the config classes.
            for (int i = 0; i < mHandleAction.size(); i++) {
                int key = mHandleAction.keyAt(i);
                Runnable runnable = mHandleAction.get(key);
                runnable.run();
            }
        }

        @Override
        public void handleUpdateTitle(VoiceMessageBean bean) {
            for (int i = 0; i < mHandleAction.size(); i++) {
                int key = mHandleAction.keyAt(i);
                Runnable runnable = mHandleAction.get(key);
                runnable.run();
            }
        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean bean) {
            // A room restore can change any setting, so the whole screen is rebuilt instead of
            // running refreshers.
            initView();
        }

        @Override
        public void handleEnableAutoSing(VoiceMessageBean bean) {
            for (int i = 0; i < mHandleAction.size(); i++) {
                int key = mHandleAction.keyAt(i);
                Runnable runnable = mHandleAction.get(key);
                runnable.run();
            }
        }

        @Override
        public void handleRightDetailChange(RightDetailNewBean data) {
            // Right-detail updates about the mic are ignored here.
            if (data.inMic()) {
                return;
            }
            if (data.isPrivate()) {
                // Private-mode updates are handled only while the private-mode refresher is
                // stored, that is after the user opened that row and before one update consumed
                // it.
                Runnable runnable = mHandleAction.get(R.id.privateModeLayout);
                if (runnable != null) {
                    // Detail 0 means private mode is off: the countdown stops and the refresher
                    // redraws the row. Any other value starts a countdown from the server's expiry
                    // minus the server's current time, so the local clock plays no part.
                    if (data.detail == 0) {
                        if (mCountDownTask != null) {
                            mCountDownTask.cancelTask();
                        }
                        runnable.run();
                    } else {
                        long left = data.expire_time - data.curr_time;
                        startCounter(left);
                        ToastToolKit.showShort(R.string.private_mode_opened);
                    }
                    // Removing the entry makes each opening of the row handle one private-mode
                    // update. Later ones are ignored until the row is opened again.
                    mHandleAction.remove(R.id.privateModeLayout);
                }
            }
        }
    };


    /**
     * Stays null until the deed-detail response arrives. The btn_deed click checks it for
     * emptiness before using it.
     */
    private String mCountUrl;

    /**
     * Deed owners, and trusted users whose right allows trusted users every function, may always
     * change the title. Anyone else depends on the host-title right.
     */
    private boolean canChangeTheme() {
        if (VoiceRoomConfig.isDeedOwner() ||
                (VoiceRoomDataSourceManager.getInstance().isTrustUser()
                        && VoiceRoomConfig.getRight().trustCanUseAllFunction())) { //如果是家族长，或者是被设置了信任的人
            return true;
        }
        return VoiceRoomConfig.getRight().canHostChangeTitle();
    }

    /**
     * Same rule as canChangeTheme, with the password right as the fallback.
     */
    private boolean canChangePsw() {
        if (VoiceRoomConfig.isDeedOwner() ||
                (VoiceRoomDataSourceManager.getInstance().isTrustUser()
                        && VoiceRoomConfig.getRight().trustCanUseAllFunction())) { //如果是家族长，或者是被设置了信任的人
            return true;
        }
        return VoiceRoomConfig.getRight().canHostChangePsw();
    }

    /**
     * Same rule as canChangeTheme, with the host seat-change right as the fallback.
     */
    private boolean canChangeSeatCount() {
        if (VoiceRoomConfig.isDeedOwner() ||
                (VoiceRoomDataSourceManager.getInstance().isTrustUser()
                        && VoiceRoomConfig.getRight().trustCanUseAllFunction())) { //如果是家族长，或者是被设置了信任的人
            return true;
        }
        return VoiceRoomConfig.getRight().canHostChangeSeat();
    }

    /**
     * True while the private-mode expiry lies in the future on the server-adjusted clock. Example:
     * an expiry 5,000 ms past now plus offset gives 5,000 > 0, so true. An expiry cleared to 0 by
     * the countdown gives a negative result.
     */
    private boolean getPrivateMode() {
        return VoiceRoomConfig.getRight().expire_time.inprivate - System.currentTimeMillis() - VoiceRoomDataSourceManager.getInstance().getTimeOffset() > 0;
    }


}
