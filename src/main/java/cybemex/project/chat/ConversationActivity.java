/*
 * Hosts a chat screen driven by one launch payload: the static launcher packs a ConversationLaunch
 * into an Intent, and onCreate reads it back, styles the title bar, clears notifications for the
 * conversation id and builds the view manager. Single chats build the manager at once, feedback
 * chats first look up the feedback user, and group chats build at once when the id is known or
 * after a user-info lookup supplies the group id. A ConversationContext wraps the base context, so
 * inflated views can reach the bound launch and audio state. Teardown runs once through
 * destroyInner, from finish or onDestroy: it reports leaving, syncs read state and leaves the
 * conversation.
 */
package cybemex.project.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;
import com.nornedex.GlobalUserState;
import com.safedk.android.utils.Logger;

import cybemex.project.CrashFixer;
import cybemex.project.GlobalConversationHelper;
import cybemex.project.chat.api.ConversationApiManager;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.utils.BluetoothPermissionUtil;
import cybemex.project.chat.view.ConversationViewManager;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.flutter.Arguments;
import cybemex.project.flutter.WritableMap;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;
import cybemex.thirdparty.leancloud.chatkit.event.FromVoiceRoomFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话（聊天）页面
 */

public class ConversationActivity extends SafeActivity {

    /**
     * Intent extra key under which getIntent stores the launch payload and onCreate reads it back.
     */
    private static final String PAYLOAD = "payload";

    /**
     * Launch payload. onCreate finishes the activity if it or its rightUser is null, and the
     * feedback and group paths overwrite its tid (and leftUser for feedback) once their lookups
     * return.
     */
    private ConversationLaunch mLaunch;
    private ConversationViewManager mConversationViewManager;
    private ImageView mNoticeView;
    /**
     * Created in attachBaseContext so that the activity's base is this wrapper;
     * ConversationContext.turn finds it by unwrapping the context chain.
     */
    private ConversationContext mConversationContext;
    /**
     * Makes destroyInner tear down at most once, since both finish and onDestroy call it.
     */
    private boolean isDestroy = false;

    /**
     * Set by the enter success callback; destroyInner sends the leave event only when this is
     * true.
     */
    private boolean enterSuccess = false;

    /**
     * A null launch starts nothing, so callers never get a screen that would finish immediately.
     */
    public static void Launch(Context context, ConversationLaunch launch) {
        if (launch == null) return;
        safedk_Context_startActivity(context, getIntent(context, launch));
    }

    /**
     * The matching CrashFixer read in onCreate must use the same PAYLOAD key.
     */
    public static Intent getIntent(Context context, ConversationLaunch launch) {
        Intent intent = new Intent(context, ConversationActivity.class);
        CrashFixer.putParcelableToIntent(intent, PAYLOAD, launch);
        return intent;
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ContextWrapper accepts a base only once, so the wrapper has to be handed to super in
        // this call.
        mConversationContext = new ConversationContext(newBase);
        super.attachBaseContext(mConversationContext);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Content is set before the payload is checked, so the title views exist for
            // initTitle; an invalid payload still finishes right after.
            View mRootView = View.inflate(this, R.layout.layout_conversation_activity, null);
            setContentView(mRootView);
            try {
                // A failed read is only logged; the null check that follows then finishes the
                // activity.
                mLaunch = (ConversationLaunch) CrashFixer.getParcelableFromIntent(getIntent(), PAYLOAD);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (mLaunch == null) {
                finish();
                return;
            }
            // rightUser is required up front, while leftUser may be filled in later by the
            // feedback lookup.
            if (mLaunch.rightUser == null) {
                finish();
                return;
            }

            // Requests the latest message for this conversation id before the UI is built.
            GlobalSocketEngine.INSTANCE.getLastChatMsg(mLaunch.tid);
            initTitle();
            // Removes any pending notification for this conversation id now that it is on screen.
            GlobalConversationHelper.ClearNotification(this,mLaunch.tid);
            createConversationViewManager();
            // Registration happens after setup starts; destroyInner is the matching unregister.
            EventBus.getDefault().register(this);
            // Auto-send runs after a delay of 500 passed to runOnUiThreadSafely and is skipped if
            // the manager is still null, as when a feedback or group lookup has not returned. For
            // example, autoSend 1 with content "hi" sends "hi" once; autoSend 0 or empty content
            // sends nothing.
            runOnUiThreadSafely(() -> {
                if (!TextUtils.isEmpty(mLaunch.content) && mLaunch.autoSend == 1) {
                    if (mConversationViewManager != null) {
                        mConversationViewManager.sendMsg(mLaunch.content);
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the Bluetooth permission request runs even when setup threw.
        BluetoothPermissionUtil.getRequestPermissionConnectBluetooth(this);
    }

    /**
     * Either finish event closes the screen; the overridden finish then runs destroyInner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConversationEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FromVoiceRoomFinishEvent event) {
        finish();
    }

    /**
     * Only a refusal from the left user of the launch bound to the context updates the message
     * list, passing along the event's game type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceEvent.RefusedInvite inviteRefusedEvent) {
        if (mConversationContext != null && mConversationContext != null && mConversationContext.getLaunch() != null
                && mConversationContext.getLaunch().leftUser != null && TextUtils.equals(inviteRefusedEvent.getInviteUserId(), mConversationContext.getLaunch().leftUser.userId)) {
            mConversationViewManager.updateMessageRefusedInvite(inviteRefusedEvent.getGame_type());
        }
    }


    /**
     * Shows the group notice icon, which initTitle hides by default, and makes it open the family
     * info page for the current tid.
     */
    private void initGroupTitle() {
        mNoticeView.setVisibility(View.VISIBLE);
        mNoticeView.setOnClickListener((v) -> {
            FamilyServiceHelper.Companion.launchFamilyInfo(this, mLaunch.tid);
        });
    }

    /**
     * Chooses the path by launch kind; every path ends in createConversationViewManagerInner, or
     * in a toast plus finish when a lookup fails.
     */
    private void createConversationViewManager() {
        if (mLaunch != null) {
            if (mLaunch.isFeedBack()) {
                // Feedback chats start without a peer: the looked-up user becomes leftUser and its
                // id becomes tid before the manager is built.
                ConversationApiManager.GetFeedBackUserInfo((feedBack, e) -> {
                    runOnUiThreadSafely(() -> {
                        if (e != null || feedBack == null) {
                            showToast(MessageUtils.getString(R.string.str_leancloud_action_failed));
                            finish();
                        } else {
                            ConversationUser conversationUser = new ConversationUser();
                            conversationUser.userName = feedBack.name;
                            conversationUser.userHead = feedBack.image;
                            conversationUser.userId = feedBack.id;
                            conversationUser.userSex = feedBack.sex;
                            mLaunch.tid = conversationUser.userId;
                            mLaunch.leftUser = conversationUser;
                            createConversationViewManagerInner();
                        }
                    });
                });
            } else if (mLaunch.isSingle()) {
                createConversationViewManagerInner();
            } else {
                // Known group id: build immediately, then refresh the family memo from the current
                // user's info in the background.
                if (!TextUtils.isEmpty(mLaunch.tid)) {
                    initGroupTitle();
                    createConversationViewManagerInner();
                    refreshGroupNotice();
                    ApiManager.GetUserInfoApi("dialog", GlobalUserState.getGlobalState().getUserId(), (result, ex) -> {
                        runOnUiThreadSafely(() -> {
                            if (ex == null) {
                                FamilyMemo.UpdateMemo(result.group);
                            }
                        });
                    });
                } else {
                    // No group id: the current user's group supplies tid, and a user without a
                    // group, or a failed lookup, ends with a toast and finish.
                    ApiManager.GetUserInfoApi("dialog", GlobalUserState.getGlobalState().getUserId(), (result, ex) -> {
                        runOnUiThreadSafely(() -> {
                            if (ex == null) {
                                if (result.group != null) {
                                    mLaunch.tid = result.group.group_id;
                                    FamilyMemo.UpdateMemo(result.group);
                                    initGroupTitle();
                                    createConversationViewManagerInner();
                                    refreshGroupNotice();
                                } else {
                                    showToast(MessageUtils.getString(R.string.str_leancloud_action_failed));
                                    finish();
                                }
                            } else {
                                showToast(MessageUtils.getString(R.string.str_leancloud_action_failed));
                                finish();
                            }
                        });
                    });
                }
            }
        }
    }


    /**
     * Picks the notice icon from the group's require_count: a value above zero, e.g. 3, shows the
     * red-marked icon, while null or 0 shows the plain one. Non-group launches and an empty tid do
     * nothing.
     */
    private void refreshGroupNotice() {
        if (mLaunch != null && mLaunch.isGroup()) {
            if (!TextUtils.isEmpty(mLaunch.tid)) {
                FamilyApiManager.GetFamilyGroupInfo(mLaunch.tid, (result, ex) -> {
                    runOnUiThreadSafely(() -> {
                        if (ex == null) {
                            if (result.group.require_count != null && result.group.require_count > 0) {
                                mNoticeView.setImageResource(R.mipmap.ico_family_members_notice_with_red);
                            } else {
                                mNoticeView.setImageResource(R.mipmap.ico_family_members_notice);
                            }
                        }
                    });
                });
            }
        }
    }

    /**
     * The launch is bound to the context first so anything reading ConversationContext.getLaunch,
     * such as the invite-refusal check, sees it; entering starts asynchronously before the manager
     * is created.
     */
    private void createConversationViewManagerInner() {
        mConversationContext.bindLaunch(mLaunch);
        enterConversation();
        mConversationViewManager = new ConversationViewManager(mLaunch, this, findViewById(R.id.container_view));
    }

    private void enterConversation() {
        // The launch object's hash code serves as the view id; syncLastReadAtConversation and
        // destroyInner compute it the same way, so all three calls share one id while mLaunch is
        // the same object.
        String viewId = "" + mLaunch.hashCode();
        ConversationHelper.enterConversation(viewId, mLaunch, mLaunch.conversationType,
                mLaunch.tid, (code, msg) -> {
                    runOnUiThreadSafely(() -> {
                        LogHelper.printLog("enterConversation success " + msg);
                        enterSuccess = true;
                    });
                }, (code, msg) -> {
                    runOnUiThreadSafely(() -> {
                        LogHelper.printLog("enterConversation failed " + msg);
                    });
                });
    }

    /**
     * Uses the same view id derivation as enterConversation; destroyInner calls it just before
     * leaving the conversation.
     */
    private void syncLastReadAtConversation() {
        String viewId = "" + mLaunch.hashCode();
        ConversationHelper.syncLastReadAtConversation(viewId, mLaunch, mLaunch.conversationType,
                mLaunch.tid, (code, msg) -> {
                    runOnUiThreadSafely(() -> {
                        LogHelper.printLog("enterConversation success " + msg);
                        enterSuccess = true;
                    });
                }, (code, msg) -> {
                    runOnUiThreadSafely(() -> {
                        LogHelper.printLog("enterConversation failed " + msg);
                    });
                });
    }


    /**
     * Applies one color to the status bar and title bar, sets the title text and wires the back
     * view to finish; a missing view is caught and logged so onCreate continues.
     */
    private void initTitle() {
        try {
            int statusColor = ContextCompat.getColor(this, R.color.color_C283FF);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            View mTitleView = findViewById(R.id.lcim_chat_title);
            mTitleView.setBackgroundColor(statusColor);
            TextView textView = findViewById(R.id.game_activity_title);
            textView.setText(mLaunch.title);
            View backView = findViewById(R.id.left_room);
            backView.setOnClickListener((v) -> finish());
            mNoticeView = findViewById(R.id.id_family_notice);
            // Hidden by default; only the group paths make it visible through initGroupTitle.
            mNoticeView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager is null while an async lookup is pending, so lifecycle forwarding is skipped
        // then.
        if (mConversationViewManager != null) {
            mConversationViewManager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the group notice mark each time the screen returns to the foreground.
        refreshGroupNotice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConversationViewManager != null) {
            mConversationViewManager.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The manager's onDestroy runs first; destroyInner then also calls destroy on it in its
        // finally block.
        super.onDestroy();
        if (mConversationViewManager != null) {
            mConversationViewManager.onDestroy();
        }
        destroyInner();
    }

    @Override
    public void finish() {
        // Teardown runs as soon as finish is called rather than waiting for onDestroy; isDestroy
        // stops the later second run.
        super.finish();
        destroyInner();
    }

    private void destroyInner() {
        if (isDestroy) {
            return;
        }
        try {
            EventBus.getDefault().unregister(this);
            // Stops any voice playback held by the ConversationContext found from this activity.
            ConversationContext.invoke(this, (conversationContext) -> {
                conversationContext.stopAudioPlay();
            });
            // Clears the lobby position and marks the conversation as left in RoomTempManager.
            RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getIN_LOBBY());
            RoomTempManager.INSTANCE.exitConversation();
            if (mConversationViewManager != null) {
                if (mLaunch != null) {
                    // The leave event goes out only after a successful enter: single chats report
                    // USER_ID with type FEEDBACK or SINGLE, others report GID with type FAMILY.
                    if (enterSuccess) {
                        if (mLaunch.isSingle()) {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putString("USER_ID", mLaunch.tid);
                            if (mLaunch.isFeedBack()) {
                                writableMap.putString("CONVERSATION_TYPE", "FEEDBACK");
                            } else {
                                writableMap.putString("CONVERSATION_TYPE", "SINGLE");
                            }
                            RoomSocketEngineHelper.sendEventToRn("LEAVE_EVENT_CHAT", writableMap);
                        } else {
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putString("GID", mLaunch.tid);
                            writableMap.putString("CONVERSATION_TYPE", "FAMILY");
                            RoomSocketEngineHelper.sendEventToRn("LEAVE_EVENT_CHAT", writableMap);
                        }
                    }
                    // Read sync and leave run whenever the manager and launch exist, whether or
                    // not entering succeeded.
                    syncLastReadAtConversation();
                    String viewId = "" + mLaunch.hashCode();
                    ConversationHelper.leaveConversation(viewId, mLaunch, mLaunch.conversationType,
                            mLaunch.tid, (code, msg) -> {
                                runOnUiThreadSafely(() -> {
                                    LogHelper.printLog("enterConversation success " + msg);
                                });
                            }, (code, msg) -> {
                                runOnUiThreadSafely(() -> {
                                    LogHelper.printLog("enterConversation failed " + msg);
                                });
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the manager is destroyed and the flag set even when a step above
            // throws.
            if (mConversationViewManager != null) {
                mConversationViewManager.destroy();
            }
            isDestroy = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the manager exists.
        if (mConversationViewManager != null) {
            mConversationViewManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logs the call before starting the activity; a null intent is ignored.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
