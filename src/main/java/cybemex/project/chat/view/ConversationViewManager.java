/*
 * Drives one chat screen, for either a one-to-one or a family (group) conversation, by binding a
 * RecyclerView of message wrappers to user input, the local message database and the server.
 * Outgoing text, image, audio, gift, mini-game and private-room messages go through the same
 * steps: a wrapper is added to the adapter, marked as it moves through upload and send, and
 * persisted by insertMsg with a stage code at each step. History loads from the database a page at
 * a time. Server "correct tasks" run one after another to merge messages the database lacks.
 * Callbacks repost their work through mSafeHandler before touching the adapter or views.
 */
package cybemex.project.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.garteria.DateToolKit;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonSyntaxException;
import com.qiniu.android.storage.UploadOptions;
import com.mirezo.ClickProtector;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.AppDecorateKt;
import cybemex.project.GlobalConversationHelper;
import cybemex.project.ProjectConfig;
import cybemex.project.UserMonitor;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.ConversationHelper;
import cybemex.project.chat.ConversationListener;
import cybemex.project.chat.ConversationMsgAdapter;
import cybemex.project.chat.ConversationsManager;
import cybemex.project.chat.LogHelper;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgListRequest;
import cybemex.project.chat.bean.ConversationMsgListResponse;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.bean.ConversationVipDecorModel;
import cybemex.project.chat.callback.ConversationMsgListRequestCallBack;
import cybemex.project.chat.callback.ConversationMsgRequestCallBack;
import cybemex.project.chat.db.ConversationMsgDBHelper;
import cybemex.project.chat.dialog.GiftReceiverChooseDialog;
import cybemex.project.chat.listener.ConversationContextListener;
import cybemex.project.chat.viewholder.ConversationMiniGameViewHolder;
import cybemex.project.chat.viewholder.ConversationPrivateRoomViewHolder;
import cybemex.project.common.activity.PersonalInfoActivity;
import cybemex.project.common.activity.RoomLaunchActivity;
import cybemex.project.common.dialog.ConfirmDialog;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.GlobalSocketHandler;
import cybemex.project.common.event.DraftEvent;
import cybemex.project.common.exhibition.ExhibitionsActivity;
import cybemex.project.common.exhibition.card.CardEvent;
import cybemex.project.common.exhibition.gift.GiftEvent;
import cybemex.project.common.exhibition.souvenir.SouvenirEvent;
import cybemex.project.common.family.model.FamilyMemberInfo;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.manager.FamilyMemberManager;
import cybemex.project.common.model.EnterRoomPayload;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.ServerResponseEvent;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.service.IMiniGameCommonService;
import cybemex.project.common.service.MiniGameModuleServicesHelper;
import cybemex.project.common.tool.WrapContentLinearLayoutManager;
import cybemex.project.common.tool.WrapImagePicker;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.minigame.utils.MiniGameUtils;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.privateroom.PrivateRoomTools;
import cybemex.project.voice.view.FlexibleRecycleView;
import cybemex.thirdparty.qiniu.QiNiuManager;

import org.json.JSONException;

public class ConversationViewManager implements Destroyable
        , ConversationContextListener, SwipeRefreshLayout.OnRefreshListener
        , ConversationListener, FlexibleRecycleView.FlexibleRecycleViewObserver, GlobalSocketHandler {


    /**
     * Log tag for general chat events; TAG_CORRECT below tags the logs of the server-correction
     * queue only.
     */
    public static final String TAG = "ConversationViewManager";
    private static final String TAG_CORRECT = "ConversationCorrect";
    private ConversationLaunch mLaunch;
    private View mContainerView;
    /**
     * Chat context shared with the adapter; this manager registers with it in the constructor and
     * unregisters in destroy(), and its recordMsg calls report whether a message changed the known
     * data.
     */
    ConversationContext mContext;

    private SwipeRefreshLayout mSwipeRefresh;
    private FlexibleRecycleView mRecyclerView;
    /**
     * Adapter holding ConversationMsgWrapper items; most methods here add, update or reorder
     * wrappers through it rather than touching views directly.
     */
    ConversationMsgAdapter mAdapter;
    private ConversationInputBottomBar mBottomBar;
    private Activity mActivity;

    /**
     * Attribute key read from a message's cov_data attrs to find the gift type when gift
     * animations are replayed for loaded history.
     */
    private final String GIFT_TYPE = "GIFT_TYPE";

    private View mSendGift, mSendInvite, mSendMiniGame;

    private IMiniGameCommonService.IMiniGamePopWindow mMiniGamesListPopWindow;

    private View topContainer;
    private Button topContaienrAdd;
    private Button topContainerBlock;
    private View userHeadContainer;
    private CircleImageView userHead;
    private ImageView userSex;

    /**
     * Number of messages asked for per database page and per server correction request.
     */
    private static final int PAGE_SIZE = 30;

    private AppCompatTextView mNewMessageTv;
    private AnimationViewGroup mAnimationViewGroup;

    /**
     * Payload key of the p2p info server event; its value becomes mLastReadAt, which limits which
     * past gifts are animated again.
     */
    private final String LAST_READ_AT = "last_read_at";

    /**
     * True when the last scroll ended on the final item; a received peer message then scrolls to
     * the bottom instead of raising the new-message tip.
     */
    private boolean mIsScrollToBottom = false;
    //新消息个数
    private int mNewMsgNum = 0;

    /**
     * Reused database paging request; its from field is moved to the adapter's first message after
     * every page so the next query continues from there.
     */
    private ConversationMsgListRequest mMsgListDBRequest;
    /**
     * Set when the first database page came back empty; requestNextPage then pulls from the server
     * instead of the database.
     */
    private boolean mIsPullServerData = false;
    /**
     * Per-instance key under which every RxToolKit subscription of this manager is registered, so
     * UnRegister(mKey) affects only this instance.
     */
    private String mKey = "" + hashCode();

    /**
     * Every asynchronous callback in this class posts through this handler before touching views
     * or the adapter; destroy() releases it.
     */
    SafeHandler mSafeHandler = new SafeHandler();

    private WrapImagePicker mWrapImagePicker = null;

    /**
     * FIFO queue of pending main server-correction requests; the head is the one running, and an
     * urgent request is put at index 0.
     */
    private List<ConversationMsgListRequest> mServerCorrectTask = new LinkedList<>();
    /**
     * Server paging cursor for the main correction chain; requestFirstPage resets it to empty and
     * every successful correction stores the request's from value back here.
     */
    private String mMainQuestFrom = "";

    /**
     * Image messages keyed by the picked path, so the upload callbacks, which receive only the
     * path, can find the wrapper they belong to.
     */
    private Map<String, ConversationMsgWrapper> mImageMsgRecord = new HashMap<>();
    /**
     * Server read time from the p2p info event; when set, only gifts created after it are animated
     * again when history pages load.
     */
    private String mLastReadAt;

    /**
     * The message returned by getLastSuccessMessage() after the first database page; a server page
     * whose first message comes after it triggers another urgent correction.
     */
    private ConversationMsgWrapper mDBLastMsg = null;

    /**
     * Family members fetched for a group chat, handed to the gift receiver dialog.
     */
    private ArrayList<FamilyMemberInfo> allMember = new ArrayList<>();


    /**
     * Views are looked up and the top bar hidden before anything can show it; registrations
     * follow, and only group chats load their first page here, because single chats wait for the
     * p2p info server event.
     */
    public ConversationViewManager(ConversationLaunch launch, Activity activity, View containerView) {
        mContainerView = containerView;
        mActivity = activity;
        mLaunch = launch;
        mContext = ConversationContext.turn(containerView.getContext());
        mAdapter = new ConversationMsgAdapter(mContext);
        topContainer = mContainerView.findViewById(R.id.top_hint_container);
        topContaienrAdd = (Button) mContainerView.findViewById(R.id.user_add);
        topContainerBlock = (Button) mContainerView.findViewById(R.id.user_block);
        userHeadContainer = mContainerView.findViewById(R.id.user_head);
        userHead = (CircleImageView) mContainerView.findViewById(R.id.user_head_circle_image);
        userSex = (ImageView) mContainerView.findViewById(R.id.user_head_sex);
        mNewMessageTv = (AppCompatTextView) containerView.findViewById(R.id.new_message_tv);
        mAnimationViewGroup = (AnimationViewGroup) containerView.findViewById(R.id.giftAnimationView);
        dismissTopContainer();
        setLeftVipData();
        mRecyclerView = (FlexibleRecycleView) mContainerView.findViewById(R.id.fragment_chat_rv_chat);
        // The custom layout manager only changes smooth-scroll speed; plain scrollToPosition calls
        // are unaffected.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // LinearSmoothScroller reads this as milliseconds per pixel; at
                                // 480 dpi it is 500/480, about 1.04 ms, so a 1000-pixel scroll
                                // takes about one second, twenty times slower than the library
                                // default of 25/densityDpi.
                                return 500f / (float) displayMetrics.densityDpi;
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        });
        // With no item animator, the frequent updateMessage calls during upload and send redraw
        // items without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setObserver(this);

        mBottomBar = (ConversationInputBottomBar) mContainerView.findViewById(R.id.fragment_chat_inputbottombar);
        mBottomBar.setFeedBack(mContext.getLaunch().isFeedBack);

        mSwipeRefresh = (SwipeRefreshLayout) mContainerView.findViewById(R.id.fragment_chat_srl_pullrefresh);
        mSwipeRefresh.setOnRefreshListener(this);


        // 注册
        mContext.register(this);

        ConversationsManager.INSTANCE.register(this);

        initImagePicker();

        initButton();

        initListener();
        // Group history loads at once; single chats start loading in onServerMessageEvent once the
        // p2p info reply arrives.
        if (mContext.getLaunch().isGroup()) {

            requestFirstPage();
        }

        // Peer profile and decorations are fetched only for ordinary single chats, family members
        // only when conversationType is 2; other chats fetch neither.
        if (notOnlySupportChat()) {
            getUserInfo(mContext.getLaunch().tid);
        } else if(mLaunch.conversationType == 2){
            getFamilyInfo(mContext.getLaunch().tid);
        }
        // Registers for socket open and close and for server events; onSocketOpen starts a side
        // correction and onServerMessageEvent handles the p2p info reply.
        GlobalSocketEngine.INSTANCE.addHandler(this);
        //拿草稿
        UnifiedBridgeHelper.sendQueryDraftMsgToRn(mLaunch.isSingle() ? "SINGLE" : "FAMILY", mContext.getLaunch().tid);
        // Asks for the stored draft first, then listens for the DraftEvent reply; replies for
        // another conversation id or with an empty message are ignored, so an existing input is
        // not cleared.
        RxToolKit.Build(mKey, DraftEvent.class).action((event) -> {
            if (!TextUtils.equals(event.getId(), mContext.getLaunch().tid)) return;
            if (TextUtils.isEmpty(event.getMessage())) return;
            mBottomBar.setCurrentDraft(event.getMessage());
        }).register();
    }

    private void initListener() {
        mNewMessageTv.setOnClickListener((View view) -> {
            scrollToBottom();
        });
    }


    /**
     * Pictures from camera or gallery are decoded only for their bounds, shown as an uploading
     * message, then uploaded; each upload callback finds its wrapper again through mImageMsgRecord
     * by path.
     */
    private void initImagePicker() {
        mWrapImagePicker = new WrapImagePicker();
        mWrapImagePicker.initImageConfig(PrivateRoomTools.INSTANCE.getDEFAULT_BACKGROUND_WIDTH(), PrivateRoomTools.INSTANCE.getDEFAULT_BACKGROUND_HEIGHT());
        mWrapImagePicker.bindCallBack(new WrapImagePicker.ImagePickerObserver() {
            @Override
            public void onPicked(String path) {
                mSafeHandler.postSafely(() -> {
                    LogHelper.printLog("onPicked " + path);
                    // A path already in the record is ignored, so the same picture is not added
                    // twice while its entry exists.
                    if (mImageMsgRecord.get(path) != null) return;
                    String filePath = path;
                    if (path.contains("file://"))
                        filePath = path.replace("file://", "");
                    int[] imageSize = new int[2];
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Reads only the width and height into options without allocating a bitmap, so
                    // large photos cost no pixel memory.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    imageSize[0] = options.outWidth;
                    imageSize[1] = options.outHeight;
                    File file = new File(filePath);
                    ConversationMsg conversationMsg = ConversationHelper.createImageConversationMsgBeforeUpLoad(mContext.getLaunch().conversationType,
                            GlobalUserState.INSTANCE.getUserId(), mContext.getLaunch().tid, path, imageSize[0], imageSize[1], file.length());
                    ConversationMsgWrapper wrapper = ConversationHelper.wrapperConversationMsgForClient(conversationMsg);
                    wrapper.getRealMsg().setFeedBack(mContext.getLaunch().isFeedBack());
                    wrapper.markUploading();
                    // The record entry must exist before startUpLoad, because the upload callbacks
                    // look the wrapper up by this path.
                    mImageMsgRecord.put(path, wrapper);
                    mAdapter.addMessage(wrapper);
                    scrollToBottom();
                    // The key function appends "?type=chat/" and the message's
                    // client_conversationId to the upload key, for example "abc" becomes
                    // "abc?type=chat/" followed by that id.
                    mWrapImagePicker.startUpLoad(key -> {
                        return key + "?type=chat/" + wrapper.getRealMsg().client_conversationId;
                    }, path, mSafeHandler);
                });
            }

            @Override
            public void onUploadStart(String path) {
                // A path missing from the record (for example after the manager was rebuilt) is
                // ignored by this and the other upload callbacks.
                mSafeHandler.postSafely(() -> {
                    LogHelper.printLog("onUploadStart " + path);
                    ConversationMsgWrapper wrapper = mImageMsgRecord.get(path);
                    if (wrapper != null) {
                        wrapper.markUploading();
                        mAdapter.updateMessage(wrapper);
                        insertMsg(wrapper.getRealMsg(), 1);
                    }
                });
            }

            @Override
            public void onUploadProgress(String path, double percent) {
                mSafeHandler.postSafely(() -> {
                    LogHelper.printLog("onUploadProgress " + path + " : " + percent);
                    ConversationMsgWrapper wrapper = mImageMsgRecord.get(path);
                    if (wrapper != null) {
                        wrapper.markUploading();
                        insertMsg(wrapper.getRealMsg(), 1);
                        mAdapter.updateMessage(wrapper);
                    }
                });
            }

            @Override
            public void onUploadSuccess(String path, String key, String url) {
                mSafeHandler.postSafely(() -> {
                    LogHelper.printLog("onUploadSuccess " + path + " key:" + key + " url:" + url);
                    ConversationMsgWrapper wrapper = mImageMsgRecord.get(path);
                    if (wrapper != null) {
                        wrapper.markUploadSuccess();
                        wrapper.markTransporting();
                        mAdapter.updateMessage(wrapper);
                        insertMsg(wrapper.getRealMsg(), 8);
                        wrapper.getRealMsg().cov_data.data.file.oId = key;
                        wrapper.getRealMsg().cov_data.data.file.url = url;
                        ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), wrapper, normalCallBack);
                    }
                });
            }

            // Upload errors are stored with stage code 2; onReSendMessage later uses
            // isUploadError() to upload again instead of only resending.
            @Override
            public void onUploadError(String path, Exception e) {
                mSafeHandler.postSafely(() -> {
                    LogHelper.printLog("onUploadError " + path);
                    e.printStackTrace();
                    ConversationMsgWrapper wrapper = mImageMsgRecord.get(path);
                    if (wrapper != null) {
                        wrapper.markUploadError();
                        insertMsg(wrapper.getRealMsg(), 2);
                        mAdapter.updateMessage(wrapper);
                    }
                });
            }
        });

    }


    private void dismissTopContainer() {
        topContainer.setVisibility(View.GONE);
    }

    //群聊时获取群成员的信息
    private void getFamilyInfo(String tid) {
        // Builds a decoration model for each member from optional avatar and message box types;
        // the adapter is redrawn once at the end only if any member's decoration changed.
        FamilyMemberManager.INSTANCE.getAllMember(tid,allFamilyMember->{
            boolean isHasDecorate = false;
            for(FamilyMemberInfo vipModel : allFamilyMember){
                ConversationVipDecorModel decorModel = new ConversationVipDecorModel();
                if(vipModel.avatar_box!=null&&vipModel.avatar_box.avatar_box_type!=null) decorModel.setAvatarBox(vipModel.avatar_box.avatar_box_type);
                if(vipModel.message_box!=null&&vipModel.message_box.message_box_type!=null) decorModel.setMessageBox(vipModel.message_box.message_box_type);
                decorModel.setVipInfo(vipModel.vipInfo);
                decorModel.setNameEffect(vipModel.name_effect);
                // The OR keeps the flag true once any member reports a change, while every member
                // is still stored in the cache.
                isHasDecorate |= dealWithDecor(vipModel.id,decorModel);
            }
            //保存成员信息，供选择礼物接收者使用
            allMember.addAll(allFamilyMember);
            // notifyDataSetChanged redraws every row, since any visible message may belong to a
            // member whose decoration changed.
            if(isHasDecorate)mAdapter.notifyDataSetChanged();
        });
    }

    //单聊时获取对方的信息
    private void getUserInfo(String tid) {
        ConversationVipDecorModel model = new ConversationVipDecorModel();
        // The API callback is reposted through mSafeHandler because it updates views and the
        // adapter.
        ApiManager.GetUserInfoApi("simple", tid, (result, e) -> mSafeHandler.postSafely(() -> {
            if (e == null && result != null) {
                try {
                    // The add/block bar is shown only when the peer is not a friend;
                    // showTopContainer also wires its buttons.
                    if (result.is_friend) {
                        dismissTopContainer();
                    } else {
                        showTopContainer();
                    }
                    // A missing message or avatar box becomes the empty string, so the left user
                    // never stores null decorations.
                    String messageBox = result.message_box != null &&result.message_box.message_box_type!=null? result.message_box.message_box_type : "";
                    String avatarBox = result.avatar_box != null && result.avatar_box.avatar_box_type!=null? result.avatar_box.avatar_box_type : "";
                    mLaunch.leftUser.userHeadDecorate = avatarBox;
                    mLaunch.leftUser.messageBoxDecorate = messageBox;
                    model.setMessageBox(messageBox != null ? messageBox : "");
                    model.setAvatarBox(avatarBox != null ? avatarBox : "");
                    model.setVipInfo(result.vipInfo);
                    model.setNameEffect(result.name_effect);
                    // The returned flag decides whether the whole list needs redrawing with new
                    // decorations.
                    boolean isHasDecorate = dealWithDecor(tid,model);
                    if(isHasDecorate)  mAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e2) {
                    e2.printStackTrace();
                }
            }
        }));
    }

    /**
     * When the cache exists, the model is stored and true returned only if it differs from the
     * cached one for that id, including when no entry existed; an equal model leaves the cache
     * alone and returns false.
     */
    private boolean dealWithDecor(String id,ConversationVipDecorModel decorModel) {
        boolean isHasDecorate = false;
        if(ConversationsManager.INSTANCE.getConversationVipCache() == null){
            //判断有无装饰
            isHasDecorate = decorModel.hasDecor();
            ConversationsManager.INSTANCE.getConversationVipCache().put(id, decorModel);
        }else {
            if(!decorModel.equals(ConversationsManager.INSTANCE.getConversationVipCache().get(id))){
                ConversationsManager.INSTANCE.getConversationVipCache().put(id, decorModel);
                isHasDecorate = true;
            }
        }
        return isHasDecorate;
    }

    //赋值头像框、气泡
    private void setLeftVipData() {
        // Copies cached decorations to the peer before the network reply arrives, so the first
        // render shows them; no cache entry gives empty strings.
        if (notOnlySupportChat()) {
            ConversationVipDecorModel decorModel = ConversationsManager.INSTANCE.getConversationVipCache().get(mContext.getLaunch().tid);
            mLaunch.leftUser.userHeadDecorate = decorModel == null ? "" : decorModel.getAvatarBox();
            mLaunch.leftUser.messageBoxDecorate = decorModel != null ? decorModel.getMessageBox() : "";
        }
    }

    private void showTopContainer() {
        ConversationUser leftUser = mContext.getLaunch().leftUser;
        topContainer.setVisibility(View.VISIBLE);
        PicassoUtils.loadImage(mContainerView.getContext(), leftUser.userHead, userHead, AppDecorateKt.getDefaultUserHead(leftUser.userSex));
        setUserSex(leftUser.userSex);
        // All three API outcomes hide the bar, so a failed request does not leave it shown.
        topContaienrAdd.setOnClickListener((v) -> {
            ApiManager.AddFriendApi(leftUser.userId, (sucMsg) -> {
                mSafeHandler.postSafely(() -> {
                    dismissTopContainer();
                });
            }, (errorMsg) -> {
                mSafeHandler.postSafely(() -> {
                    dismissTopContainer();
                });
            }, (errorMsg) -> {
                mSafeHandler.postSafely(() -> {
                    dismissTopContainer();
                });
            });
            // The report source is empty when the launch had no from value and a fixed
            // recommendation label otherwise.
            String from = TextUtils.isEmpty(mLaunch.from) ? "" : "好友推荐";
            ReportUtils.INSTANCE.friendRequestSend(from, "", "", leftUser.userId);
        });
        topContainerBlock.setOnClickListener((v) -> {
            blockFriend();
        });
        userHeadContainer.setOnClickListener((v) -> {
            PersonalInfoActivity.Launch(mContainerView.getContext(), leftUser.userId);
        });
        // Showing the bar changes the layout, so a scroll to the last item is posted after it.
        mSafeHandler.postDelaySafely(() -> {
            smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }, 0);
    }

    /**
     * Guards against a negative index and an empty adapter, for example a count of 0 giving
     * position -1.
     */
    private void smoothScrollToPosition(int position) {
        if (position >= 0 && mAdapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * On success the peer goes into the app blacklist, the bridge is told, and the activity
     * closes; on failure only the error text is shown.
     */
    private void blockFriend() {
        ConversationUser leftUser = mContext.getLaunch().leftUser;
        ApiManager.AddToBlackApi(mContainerView.getContext(), leftUser.userId, (result, e) -> {
            mSafeHandler.postSafely(() -> {
                if (e == null) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.add_into_black_list_success));
                    AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(leftUser.userId);
                    UnifiedBridgeHelper.SendBlackListAddAction(leftUser.userId);
                    mActivity.finish();
                } else {
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });
    }

    public void setUserSex(int sex) {
        // Case 1 shows the male icon, -1 hides the icon, and any other value, 0 included, shows
        // the female icon; the position of default among the cases does not change this.
        switch (sex) {
            case 1:
                userSex.setVisibility(View.VISIBLE);
                userSex.setImageResource(R.mipmap.ico_leancloud_male);
                break;
            default:
                userSex.setVisibility(View.VISIBLE);
                userSex.setImageResource(R.mipmap.ico_leancloud_female);
                break;
            case -1:
                userSex.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Pairs with onStop: gift, card and souvenir subscriptions live only between start and stop,
     * and animations are enabled only in that span.
     */
    public void onStart() {
        registerListener();
        if (mAnimationViewGroup != null) {
            mAnimationViewGroup.updateAnimationAvailable(true);
        }
    }

    public void onStop() {
        unregisterListener();
        if (mAnimationViewGroup != null) {
            mAnimationViewGroup.updateAnimationAvailable(false);
        }
    }

    /**
     * Releases only the animation group; the socket, adapter, picker and registrations are torn
     * down in destroy().
     */
    public void onDestroy() {
        if (mAnimationViewGroup != null) {
            mAnimationViewGroup.destroy();
            mAnimationViewGroup = null;
        }

    }

    /**
     * Each exhibition screen event is turned into a SendGiftWrapper for this conversation's tid
     * and type; the builder differs by event, since cards carry no rebate, send count or graffiti
     * data.
     */
    private void registerListener() {
        RxToolKit.Build(mKey, GiftEvent.GiftForChatWrapperEvent.class)
                .action((t) -> {
                    GlobalConversationHelper.SendGiftWrapper sendGiftWrapper = new GlobalConversationHelper.SendGiftWrapper.Builder()
                            .giftType(t.getGift().getGiftType())
                            .toUserId(t.getExhibitionPackage().getToUserData().userId)
                            .toUserIcon(t.getExhibitionPackage().getToUserData().userImageUrl)
                            .toUserName(t.getExhibitionPackage().getToUserData().userName)
                            .toUserSex(t.getExhibitionPackage().getToUserData().userSex)
                            .giftRebate(t.getGift().getDisCount())
                            .giftRebateData(t.getGift().getGiftRebateData())
                            .teamId(mLaunch.tid)
                            .chatType(mLaunch.conversationType)
                            .sendCountType(t.getSend_count())
                            .graffitiType(t.getArrayLists())
                            .mainType(t.getGift().getMainType())
                            .build();
                    decorateSendGiftWrapper(sendGiftWrapper);
                })
                .register();
        // Card events build the same wrapper with the card's real type and main type only.
        RxToolKit.Build(mKey, CardEvent.CardForChatWrapperEvent.class)
                .action((t) -> {
                    GlobalConversationHelper.SendGiftWrapper sendGiftWrapper = new GlobalConversationHelper.SendGiftWrapper.Builder()
                            .giftType(t.getCard().getRealType())
                            .toUserId(t.getExhibitionPackage().getToUserData().userId)
                            .toUserIcon(t.getExhibitionPackage().getToUserData().userImageUrl)
                            .toUserName(t.getExhibitionPackage().getToUserData().userName)
                            .toUserSex(t.getExhibitionPackage().getToUserData().userSex)
                            .teamId(mLaunch.tid)
                            .chatType(mLaunch.conversationType)
                            .mainType(t.getCard().getMainType())
                            .build();
                    decorateSendGiftWrapper(sendGiftWrapper);
                })
                .register();
        // Souvenir events add the souvenir's image url and name, which the other two events do not
        // set.
        RxToolKit.Build(mKey, SouvenirEvent.SouvenirForChatWrapperEvent.class)
                .action((t) -> {
                    GlobalConversationHelper.SendGiftWrapper sendGiftWrapper = new GlobalConversationHelper.SendGiftWrapper.Builder()
                            .giftType(t.getSouvenir().getRealType())
                            .toUserId(t.getExhibitionPackage().getToUserData().userId)
                            .toUserIcon(t.getExhibitionPackage().getToUserData().userImageUrl)
                            .toUserName(t.getExhibitionPackage().getToUserData().userName)
                            .toUserSex(t.getExhibitionPackage().getToUserData().userSex)
                            .giftImage(t.getSouvenir().getImageNetUrl())
                            .giftName(t.getSouvenir().getExhibitionName())
                            .giftRebate(t.getSouvenir().getDisCount())
                            .giftRebateData(t.getSouvenir().getGiftRebateData())
                            .teamId(mLaunch.tid)
                            .chatType(mLaunch.conversationType)
                            .sendCountType(t.getSend_count())
                            .graffitiType(t.getArrayLists())
                            .mainType(t.getSouvenir().getMainType())
                            .build();

                    decorateSendGiftWrapper(sendGiftWrapper);
                })
                .register();
    }

    /**
     * The wrapper is created inside onStart's posted runnable, so every later callback checks
     * giftMsgWrapper for null in case no onStart runnable ran first.
     */
    private void decorateSendGiftWrapper(GlobalConversationHelper.SendGiftWrapper wrapper) {
        ConversationMsg giftMsg = ConversationHelper.createGiftConversationMsg(wrapper);
        ConversationHelper.sendConversationMsg(mLaunch.getClientSender(), giftMsg, new ConversationMsgRequestCallBack<ConversationMsg>() {
            private ConversationMsgWrapper giftMsgWrapper;

            @Override
            public void onStart(ConversationMsg msg) {
                mSafeHandler.postSafely(() -> {
                    giftMsgWrapper = ConversationHelper.wrapperConversationMsgForClient(msg);
                    giftMsgWrapper.markTransporting();
                    mAdapter.addMessage(giftMsgWrapper);
                    scrollToBottom();
                    insertMsg(msg, 8);
                });
            }

            @Override
            public void onSuccess(ConversationMsg msg) {
                mSafeHandler.postSafely(() -> {
                    // A graffiti gift plays its graffiti animation; otherwise the flying gift
                    // animation runs only in single chats.
                    if (giftMsgWrapper != null) {
                        if (!TextUtils.isEmpty(giftMsgWrapper.getCovDataGraffiti())) {
                            mSafeHandler.post(()->{
                                EffectsManager.GraffitiAnimEvent(giftMsgWrapper.getCovDataGraffiti(), giftMsgWrapper.getGiftType(), "", null);
                            });
                        } else {
                            if (!msg.isGroup()) {
                                showGiftAnim(giftMsgWrapper.getGiftType());
                            }
                        }
                        giftMsgWrapper.markSuccess();
                        mAdapter.updateMessage(giftMsgWrapper);
                        sendConversationMsgToRN(msg);
                        insertMsg(msg, 32);
                    }
                });

            }

            @Override
            public void onError(ConversationMsg msg, String errorMsg) {
                mSafeHandler.postSafely(() -> {
                    if (giftMsgWrapper != null) {
                        giftMsgWrapper.markTransportError();
                        mAdapter.updateMessage(giftMsgWrapper);
                        ToastToolKit.showShort(errorMsg);
                        insertMsg(msg, 16);
                    }
                });

            }

            @Override
            public void onParseError(ConversationMsg msg) {
                mSafeHandler.postSafely(() -> {
                    if (giftMsgWrapper != null) {
                        giftMsgWrapper.markTransportError();
                        mAdapter.updateMessage(giftMsgWrapper);
                        insertMsg(msg, 16);
                    }
                });
            }

            @Override
            public void onTimeOut(ConversationMsg msg) {
                mSafeHandler.postSafely(() -> {
                    if (giftMsgWrapper != null) {
                        giftMsgWrapper.markTransportError();
                        mAdapter.updateMessage(giftMsgWrapper);
                        insertMsg(msg, 16);
                    }
                });
            }
        });
    }


    /**
     * Animates from the lower right towards the upper middle. On 1080x1920 at density 3 with a
     * real height of 2160: start is (1080-216, 1920-150) = (864, 1770); end is (540-120, 972-480)
     * = (420, 492).
     */
    private void showGiftAnim(String giftType) {
        PLog.i(TAG, "showGiftAnim" + giftType);
        // Fifty dp converted to pixels; it lifts the start point above the bottom edge of the
        // screen.
        int base = ScreenUtils.dip2px(50f);
        int x = (ScreenUtils.getScreenWidth() / 5);
        int startA = ScreenUtils.getScreenWidth() - x;
        int startB = ScreenUtils.getScreenHeight() - base;
        int endA = ((ScreenUtils.getScreenWidth() / 2) - 120);
        int endB = (int)(((ScreenUtils.getRealScreenHeight() * 0.45) - 480));
        PointF startPoint = new PointF(startA, startB);
        PointF endPoint = new PointF(endA, endB);
        try {
            mSafeHandler.postSafely(() -> {
                EffectsManager.DispatchAnimEvent(mContext, "GIFT_FROM_TYPE_VOICE", giftType, startPoint, endPoint, 1, 1, 240, 240, -1, -1, "", "", "", "");

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops every subscription registered under mKey.
     */
    private void unregisterListener() {
        RxToolKit.UnRegister(mKey);
    }

    /**
     * Gift, invite and mini-game buttons come from the bottom bar; invite and mini-game are shown
     * only for ordinary single chats.
     */
    private void initButton() {
        mSendGift = mBottomBar.getSendGiftView();
        mSendInvite = mBottomBar.getInviteView();
        mSendMiniGame = mBottomBar.getGameView();
        mSendGift.setOnClickListener((v) -> {
            ConversationUser leftUser = mContext.getLaunch().leftUser;
            // A peer user means a single chat and opens the gift screen for that peer; a group
            // chat without one opens the receiver picker filled from allMember.
            if (leftUser != null) {
                ExhibitionsActivity.startActivityFromChat(mActivity, leftUser.userId, leftUser.userName, leftUser.userSex, leftUser.userHead, "FROM_CHAT", null);
                ApplicationReporter.trackEvent("qjedlp");
            } else if (mContext.getLaunch().isGroup()) {
                showGiftReceiverChooseDialog();
            }

        });
        mSendMiniGame.setOnClickListener((v) -> {
            showMiniGamePopWindow();
        });
        // Inviting is refused while the user is in a room; otherwise a confirm dialog must be
        // accepted before the invite is sent.
        ClickProtector protector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                if (UserMonitor.INSTANCE.isInRoom()) {
                    ToastToolKit.showShort(R.string.mini_game_sytarex_error_room);
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(mActivity);
                    dialog.setContent("邀请对方进入私密房?");
                    dialog.addConfirmAction((c) -> {
                        sendPrivateRoomMsg();
                    });
                    dialog.show();
                }
            }
        };
        // The invite listener is wrapped in a ClickProtector with a ClickTimeIntercept of 1000.
        protector.addIntercept(new ClickProtector.ClickTimeIntercept(1000));
        mSendInvite.setOnClickListener(protector);

        if (notOnlySupportChat()) {
            mSendInvite.setVisibility(View.VISIBLE);
            mSendMiniGame.setVisibility(View.VISIBLE);
        } else {
            mSendInvite.setVisibility(View.GONE);
            mSendMiniGame.setVisibility(View.GONE);
        }
    }

    /**
     * Shown, persisted and marked like other sends; only after success is sendPrivateRoomSytarex
     * called for this tid with 30000.
     */
    private void sendPrivateRoomMsg() {
        ConversationHelper.sendPrivacyRoomInviteConversationMsg(mLaunch.getClientSender()
                , GlobalUserState.INSTANCE.getUserId(), mContext.getLaunch().tid, new ConversationMsgRequestCallBack<ConversationMsg>() {
                    private ConversationMsgWrapper msgWrapper;

                    @Override
                    public void onStart(ConversationMsg msg) {
                        mSafeHandler.postSafely(() -> {
                            msgWrapper = ConversationHelper.wrapperConversationMsgForClient(msg);
                            msgWrapper.markTransporting();
                            mAdapter.addMessage(msgWrapper);
                            insertMsg(msg, 8);
                            scrollToBottom();
                        });
                    }

                    @Override
                    public void onSuccess(ConversationMsg msg) {
                        mSafeHandler.postSafely(() -> {
                            msgWrapper.markSuccess();
                            mAdapter.updateMessage(msgWrapper);
                            GlobalSocketEngine.INSTANCE.sendPrivateRoomSytarex(mContext.getLaunch().tid, 30000);
                            sendConversationMsgToRN(msg);
                            insertMsg(msg, 32);
                        });
                    }

                    @Override
                    public void onError(ConversationMsg msg, String errorMsg) {
                        mSafeHandler.postSafely(() -> {
                            msgWrapper.markTransportError();
                            mAdapter.updateMessage(msgWrapper);
                            insertMsg(msg, 16);
                            ToastToolKit.showShort(errorMsg);
                        });
                    }

                    @Override
                    public void onParseError(ConversationMsg msg) {
                        mSafeHandler.postSafely(() -> {
                            msgWrapper.markTransportError();
                            mAdapter.updateMessage(msgWrapper);
                            insertMsg(msg, 16);
                        });
                    }

                    @Override
                    public void onTimeOut(ConversationMsg msg) {
                        mSafeHandler.postSafely(() -> {
                            msgWrapper.markTransportError();
                            mAdapter.updateMessage(msgWrapper);
                            insertMsg(msg, 16);
                        });
                    }
                });
    }


    /**
     * Uses whatever members getFamilyInfo has loaded so far; before that reply the list is empty.
     */
    private void showGiftReceiverChooseDialog() {
        new GiftReceiverChooseDialog(mContainerView.getContext(), mContext.getLaunch().tid, allMember).show();
    }

    /**
     * Opens the mini-game list for the peer; the chosen game is sent as a message only in a single
     * chat whose target is this peer, and every other outcome only closes the popup.
     */
    public void showMiniGamePopWindow() {
        try {
            IMiniGameCommonService.IMiniGamePopWindow popWindow = MiniGameModuleServicesHelper.createMiniGamePopWindow(mContext, mContext.getLaunch().leftUser.userId, (dialogInterface, item) -> {
                try {
                    // A user already in a room gets an error toast and the popup closes without
                    // sending.
                    if (UserMonitor.INSTANCE.isInRoom()) {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.mini_game_sytarex_error_room));
                        dialogInterface.dismiss();
                        return;
                    }
                    if (mContext.getLaunch().isSingle() && TextUtils.equals(mContext.getLaunch().leftUser.userId, item.getTargetUserId())) {
                        ConversationHelper.sendMiniGameConversationMsg(mLaunch.getClientSender(),
                                GlobalUserState.INSTANCE.getUserId(), mContext.getLaunch().tid, item.getMiniGameItem().type
                                , item.getMiniGameItem().icon, item.getMiniGameItem().name, new ConversationMsgRequestCallBack<ConversationMsg>() {

                                    ConversationMsgWrapper miniGameWrapper;

                                    // Shared by onError, onParseError and onTimeOut; only onError
                                    // passes a text, so the other two skip the toast.
                                    private void error(String msg) {
                                        mSafeHandler.postSafely(() -> {
                                            if (!TextUtils.isEmpty(msg)) {
                                                ToastToolKit.showShort(msg);
                                            }
                                            if (miniGameWrapper != null) {
                                                miniGameWrapper.markTransportError();
                                                mAdapter.updateMessage(miniGameWrapper);
                                                insertMsg(miniGameWrapper.getRealMsg(), 16);
                                            }
                                        });
                                    }

                                    // After marking success the game invite is sent with 30000,
                                    // and a failure there is only printed, so the message still
                                    // gets stored with 32 and passed to sendConversationMsgToRN.
                                    private void success() {
                                        mSafeHandler.postSafely(() -> {
                                            if (miniGameWrapper != null) {
                                                miniGameWrapper.markSuccess();
                                                mAdapter.updateMessage(miniGameWrapper);
                                                try {
                                                    MiniGameUtils.SendMiniGameInvite(item.getMiniGameItem().type, mContext.getLaunch().tid, 30000);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                insertMsg(miniGameWrapper.getRealMsg(), 32);
                                                sendConversationMsgToRN(miniGameWrapper.getRealMsg());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onStart(ConversationMsg msg) {
                                        mSafeHandler.postSafely(() -> {
                                            miniGameWrapper = ConversationHelper.wrapperConversationMsgForClient(msg);
                                            miniGameWrapper.markTransporting();
                                            mAdapter.addMessage(miniGameWrapper);
                                            insertMsg(miniGameWrapper.getRealMsg(), 8);
                                            scrollToBottom();
                                        });
                                    }

                                    @Override
                                    public void onSuccess(ConversationMsg msg) {
                                        success();
                                    }

                                    @Override
                                    public void onError(ConversationMsg msg, String errorMsg) {
                                        error(errorMsg);
                                    }

                                    @Override
                                    public void onParseError(ConversationMsg msg) {
                                        error("");
                                    }

                                    @Override
                                    public void onTimeOut(ConversationMsg msg) {
                                        error("");
                                    }
                                });
                    }
                    // Closes the popup both after sending and when the choice did not match this
                    // chat.
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, null);
            // Kept so destroy() can dismiss the popup if it is still showing.
            mMiniGamesListPopWindow = popWindow;
            if (popWindow != null) {
                popWindow.show(mBottomBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without a message if the recorded file is missing or the user id is empty; otherwise
     * the audio is shown as uploading, stored with code 1 and uploaded.
     */
    @Override
    public void onSendAudio(String path, String userId, long duration) {
        mSafeHandler.postSafely(() -> {
            try {
                File file = new File(path);
                if (!file.exists()) return;
                if (TextUtils.isEmpty(userId)) return;
                ConversationMsgWrapper wrapper = ConversationHelper.wrapperConversationMsgForClient(
                        ConversationHelper.createAudioConversationMsg(mContext.getLaunch().conversationType,
                                userId, GlobalUserState.INSTANCE.getUserId(), mContext.getLaunch().tid,
                                path, file.length(), duration));
                wrapper.markUploading();
                mAdapter.addMessage(wrapper);
                scrollToBottom();
                insertMsg(wrapper.getRealMsg(), 1);
                sendAudioMessage(wrapper);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Also used by onReSendMessage for failed audio uploads; it gets a fresh upload token, uploads
     * the file, then sends the message through normalCallBack.
     */
    private void sendAudioMessage(ConversationMsgWrapper wrapper) {
        wrapper.getRealMsg().setFeedBack(mContext.getLaunch().isFeedBack());
        String path = wrapper.getRealMsg().getLocalFilePath();
        wrapper.markUploading();
        mAdapter.updateMessage(wrapper);
        LogHelper.printLog("onUploadPrepare " + path);
        // The token key gets the same "?type=chat/" plus client id suffix as image uploads.
        ApiManager.RefreshUpLoadToken(key -> {
            return key + "?type=chat/" + wrapper.getRealMsg().client_conversationId;
        }, (result, e) -> {
            mSafeHandler.postSafely(() -> {
                if (e == null) {
                    // 上传
                    LogHelper.printLog("onUploadStart " + path);
                    // The file is uploaded with the fresh token; the response's url and key fields
                    // become the file's url and oId.
                    QiNiuManager.UpLoadImage(path, null, result.token, (key, info, response) -> {
                        mSafeHandler.postSafely(() -> {
                            // Both results are stored: success with code 8 before sending, failure
                            // with code 2 so a resend uploads again.
                            if (info.isOK()) {
                                String url = response.optString("url");
                                String confirmKey = response.optString("key");
                                LogHelper.printLog("onUpLoadSuccess" + " url:" + url + " key:" + confirmKey);
                                wrapper.getRealMsg().cov_data.data.file.oId = confirmKey;
                                wrapper.getRealMsg().cov_data.data.file.url = url;
                                wrapper.markUploadSuccess();
                                wrapper.markTransporting();
                                mAdapter.updateMessage(wrapper);
                                insertMsg(wrapper.getRealMsg(), 8);
                                LogHelper.printLog("onUploadSuccess " + path);
                                ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), wrapper, normalCallBack);
                            } else {
                                wrapper.markUploadError();
                                insertMsg(wrapper.getRealMsg(), 2);
                                mAdapter.updateMessage(wrapper);
                                LogHelper.printLog("onUploadError " + path);
                            }
                        });
                    }, new UploadOptions(null, null, false, (p, percent) -> {
                        mSafeHandler.postSafely(() -> {
                            LogHelper.printLog("onUploading " + path + " percent:" + percent);
                        });
                    }, () -> {
                        // Returning false from the cancellation check means the upload is never
                        // cancelled from here.
                        return false;
                    }));

                } else {
                    wrapper.markUploadError();
                    insertMsg(wrapper.getRealMsg(), 2);
                    mAdapter.updateMessage(wrapper);
                }
            });
        });


    }

    @Override
    public void onSendTextMessage(String text) {
        // Single chats send with the feedback flag and both users; group chats send only the tid
        // and text.
        ConversationLaunch launch = mContext.getLaunch();
        if (launch == null) return;
        if (launch.isSingle()) {
            ConversationHelper.sendTextForSingle(mLaunch.getClientSender(), launch.tid, text, mContext.getLaunch().isFeedBack(), launch.leftUser, launch.rightUser, new ConversationMsgRequestCallBack<ConversationMsg>() {

                private ConversationMsgWrapper msgWrapper;

                @Override
                public void onStart(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper = new ConversationMsgWrapper(msg);
                        msgWrapper.markTransporting();
                        mAdapter.addMessage(msgWrapper);
                        scrollToBottom();
                        insertMsg(msg, 8);
                    });
                }

                @Override
                public void onSuccess(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markSuccess();
                        mAdapter.updateMessage(msgWrapper);
                        sendConversationMsgToRN(msg);
                        insertMsg(msg, 32);
                    });

                }

                @Override
                public void onError(ConversationMsg msg, String errorMsg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        ToastToolKit.showShort(errorMsg);
                        insertMsg(msg, 16);
                    });

                }

                @Override
                public void onTimeOut(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        insertMsg(msg, 16);
                    });

                }

                @Override
                public void onParseError(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        insertMsg(msg, 16);
                    });

                }

            });
        } else {
            ConversationHelper.sendTextForGroup(mLaunch.getClientSender(), launch.tid, text, new ConversationMsgRequestCallBack<ConversationMsg>() {
                private ConversationMsgWrapper msgWrapper;

                @Override
                public void onStart(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper = new ConversationMsgWrapper(msg);
                        msgWrapper.markTransporting();
                        mAdapter.addMessage(msgWrapper);
                        insertMsg(msg, 8);
                        scrollToBottom();
                    });
                }

                @Override
                public void onSuccess(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markSuccess();
                        mAdapter.updateMessage(msgWrapper);
                        sendConversationMsgToRN(msg);
                        insertMsg(msg, 32);
                    });

                }

                @Override
                public void onError(ConversationMsg msg, String errorMsg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        ToastToolKit.showShort(errorMsg);
                        insertMsg(msg, 16);
                    });

                }

                @Override
                public void onTimeOut(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        insertMsg(msg, 16);
                    });

                }

                @Override
                public void onParseError(ConversationMsg msg) {
                    mSafeHandler.postSafely(() -> {
                        msgWrapper.markTransportError();
                        mAdapter.updateMessage(msgWrapper);
                        insertMsg(msg, 16);
                    });
                }
            });
        }

    }

    /**
     * Both picture actions only open a picker; the result must come back through onActivityResult
     * for onPicked to run.
     */
    @Override
    public void onSendPictureFromCamera() {
        mWrapImagePicker.cameraPicker(mActivity);
    }

    @Override
    public void onSendPictureFromStorage() {
        mWrapImagePicker.filesPicker(mActivity);
    }

    /**
     * Marking the wrapper as a resend makes normalCallBack re-sort the list on success and show
     * the error text on failure.
     */
    @Override
    public void onReSendMessage(ConversationMsgWrapper msg) {
        mSafeHandler.postSafely(() -> {
            if (msg != null) {
                msg.setResend(true);
                // For type -2 a failed upload is uploaded again through the image picker, after
                // the record is given the wrapper if its path is missing; an uploaded one or any
                // other state is only sent again.
                if (msg.mMsgType == -2) {
                    if (msg.isUploadSuccess()) {
                        ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), msg, normalCallBack);
                    } else if (msg.isUploadError()) {
                        String path = msg.getRealMsg().cov_data.data.file.path;
                        if (!mImageMsgRecord.containsKey(path))
                            mImageMsgRecord.put(path, msg);
                        mWrapImagePicker.startUpLoad(key -> {
                            return key + "?type=chat/" + msg.getRealMsg().client_conversationId;
                        }, path, mSafeHandler);
                    } else {
                        ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), msg, normalCallBack);
                    }
                } else if (msg.mMsgType == -3) {
                    if (msg.isUploadSuccess()) {
                        ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), msg, normalCallBack);
                    } else if (msg.isUploadError()) {
                        sendAudioMessage(msg);
                    } else {
                        ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), msg, normalCallBack);
                    }
                } else {
                    ConversationHelper.sendConversationMsgWrapper(mLaunch.getClientSender(), msg, normalCallBack);
                }
            }
        });

    }

    /**
     * Drops messages of the other chat kind or for another conversation; accepted messages are
     * added, stored with code 32 and, in single chats, may play a gift animation.
     */
    @Override
    public void onReceiveConversationMsg(ConversationMsg msg) {
        mSafeHandler.postSafely(() -> {
            try {
                // A group chat accepts only group messages whose gid equals this tid, and always
                // scrolls to the bottom.
                if (mContext.getLaunch().isGroup()) {
                    if (!msg.isGroup()) {
                        return;
                    }

                    if (!TextUtils.equals(mContext.getLaunch().tid, msg.gid)) {
                        return;
                    }
                    mAdapter.addMessage(ConversationHelper.wrapperConversationMsgForServer(msg));
                    scrollToBottom();
                    insertMsg(msg, 32);

                } else {

                    if (msg.isGroup()) {
                        return;
                    }

                    // A single chat accepts messages from the peer, and messages carrying to-user
                    // info whose sender is the current user and whose recipient is the peer.
                    if (!TextUtils.equals(mContext.getLaunch().tid, msg.from_id)
                            && !(msg.hasToUserInfo() && GlobalUserState.INSTANCE.isSelf(msg.getMsgUserId())
                            && TextUtils.equals(mContext.getLaunch().tid, msg.getToUserInfoUserId()))) {
                        return;
                    }
                    // A gift with graffiti plays the graffiti animation, any other gift the flying
                    // animation, and a message without a gift type neither.
                    String giftType = ConversationHelper.wrapperConversationMsgForServer(msg).getGiftType();
                    String graffiti = ConversationHelper.wrapperConversationMsgForServer(msg).getCovDataGraffiti();
                    if (!TextUtils.isEmpty(giftType)) {
                        if (!TextUtils.isEmpty(graffiti)) {
                            mSafeHandler.post(() -> {
                                EffectsManager.GraffitiAnimEvent(graffiti, giftType, "", null);
                            });
                        } else {
                            showGiftAnim(giftType);
                        }
                    }
                    // Unlike the group branch, scrolling is left to initNewMsgTips, which may show
                    // an unread counter instead.
                    mAdapter.addMessage(ConversationHelper.wrapperConversationMsgForServer(msg));
                    insertMsg(msg, 32);
                    initNewMsgTips(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the room entry payload from the current global user state plus the room details and
     * opens the room screen from chat.
     */
    @Override
    public void onEnterRoom(String roomId, String password, String gameType, String where) {
        mSafeHandler.postSafely(() -> {
            EnterRoomPayload payload = new EnterRoomPayload();
            payload.password = password;
            payload.gameType = gameType;
            payload.roomId = roomId;
            payload.userName = GlobalUserState.getGlobalState().getUserName();
            payload.userId = GlobalUserState.getGlobalState().getUserId();
            payload.userSex = GlobalUserState.getGlobalState().getUserSex();
            payload.avatar = GlobalUserState.getGlobalState().getUserIcon();
            payload.exp = GlobalUserState.getGlobalState().getUserExp();
            payload.token = GlobalUserState.getGlobalState().getToken();
            payload.where = where;
            RoomLaunchActivity.LaunchForRoom(mActivity, "TYPE_EVENT_ROOM_FROM_CHAT", payload);
        });

    }

    @Override
    public void onConversationOpen() {

    }

    @Override
    public void onConversationClose() {
    }

    @Override
    public boolean onInterceptServerMessageEvent(ServerMessageEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptServerResponseEvent(ServerResponseEvent event) {
        return false;
    }

    /**
     * Stops socket callbacks first, then frees the adapter and picker and drops both registrations
     * before releasing the handler, so late callbacks find nothing to post.
     */
    @Override
    public void destroy() {
        GlobalSocketEngine.INSTANCE.removeHanlder(this);
        mAdapter.destroy();
        mWrapImagePicker.destroy();
        ConversationsManager.INSTANCE.unregister(this);
        mContext.unregister(this);
        mSafeHandler.release();
        //小游戏
        if (mMiniGamesListPopWindow != null && mMiniGamesListPopWindow.isShowing()) {
            mMiniGamesListPopWindow.dismiss();
        }
        //存草稿
        String defaultDraft = mBottomBar.getCurrentDraft();
        // Saves the bottom bar's text as the draft under the same SINGLE or FAMILY type and tid
        // used for the query in the constructor.
        UnifiedBridgeHelper.sendDraftUpdateToRn(mContext.getLaunch().isSingle() ? "SINGLE" : "FAMILY", mContext.getLaunch().tid, defaultDraft);
    }

    /**
     * Pull-to-refresh loads older messages; the spinner is stopped once a page arrives or the
     * correction queue empties.
     */
    @Override
    public void onRefresh() {
        requestNextPage();
    }

    /**
     * Checks first, so a setRefreshing(false) is not issued when no refresh is running.
     */
    private void stopRefresh() {
        if (mSwipeRefresh.isRefreshing())
            mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Restarts loading: the spinner is shown, the server cursor goes back to empty, and the reused
     * database request is given this conversation's tid, type and page size.
     */
    private void requestFirstPage() {
        mSwipeRefresh.setRefreshing(true);
        mMainQuestFrom = "";
        if (mMsgListDBRequest == null) {
            mMsgListDBRequest = new ConversationMsgListRequest();
        }
        mMsgListDBRequest.tid = mContext.getLaunch().tid;
        mMsgListDBRequest.cType = mContext.getLaunch().conversationType;
        mMsgListDBRequest.limit = PAGE_SIZE;
        requestFirstDBPage();
    }


    /**
     * Loads the first database page and then always starts a fresh main correction, so server data
     * is merged whether or not the database had any messages.
     */
    private void requestFirstDBPage() {
        PLog.i(TAG_CORRECT, "reqeust DB data from:" + mMsgListDBRequest.from);
        ConversationMsgDBHelper.invoke((helper) -> {
            helper.queryList(GlobalUserState.getGlobalState().getUserId(), mContext.getLaunch().tid, mContext.getLaunch().conversationType, mMsgListDBRequest, PAGE_SIZE, (list) -> {
                // An empty first page switches later pull-to-refresh calls to server paging.
                mIsPullServerData = list.size() == 0;
                recordMsgWrapperAndReportChange(list);
                mSafeHandler.postSafely(() -> {
                    if (!ToolKit.isEmpty(list)) {
                        stopRefresh();
                        mAdapter.setMessages(list);
                        mDBLastMsg = mAdapter.getLastSuccessMessage();
                        scrollToBottom();
                        updateDBRequestFrom();
                    }
                    // Passing true clears queued correction tasks and runs a new one at once,
                    // starting from the empty cursor set in requestFirstPage.
                    postMainQuestCorrectTask(true);
                });
                // A second query for messages not stored as successful runs with an empty result
                // callback.
                ConversationMsgDBHelper.invoke(helper1 -> {
                    helper1.queryNotSuccessList(GlobalUserState.getGlobalState().getUserId(), mContext.getLaunch().tid, mContext.getLaunch().conversationType, fails -> {
                        //do nothing
                    });
                });
            });
        });

    }

    /**
     * Appends an older database page, replays unread gifts from it, and queues a non-clearing main
     * correction that runs at once only if the queue was empty.
     */
    private void requestNextDBPage() {
        ConversationMsgDBHelper.invoke((helper) -> {
            helper.queryList(GlobalUserState.getGlobalState().getUserId(), mContext.getLaunch().tid, mContext.getLaunch().conversationType, mMsgListDBRequest, PAGE_SIZE, (list) -> {
                recordMsgWrapperAndReportChange(list);
                mSafeHandler.postSafely(() -> {
                    if (!ToolKit.isEmpty(list)) {
                        stopRefresh();
                        mAdapter.addMessages(list);
                        updateDBRequestFrom();
                        checkUnReadGiftChatMessage(list);
                    }
                    postMainQuestCorrectTask(false);
                });
            });
        });

    }


    /**
     * Waits 200 ms, then replays animations for single-chat gifts in the list that were not sent
     * as "pet_to_peer"; with a known read time only gifts created after it are replayed.
     */
    private void checkUnReadGiftChatMessage(List<ConversationMsgWrapper> list) {
        try {
            mSafeHandler.postDelaySafely(() -> {
                //已读时间为空
                if (TextUtils.isEmpty(mLastReadAt)) {
                    // No read time is known, so every qualifying gift in the list is animated,
                    // graffiti gifts with their own animation.
                    for (ConversationMsgWrapper data : list) {
                        String giftType = data.getRealMsg().cov_data.data.attrs.get(GIFT_TYPE);
                        String graffiti = data.getRealMsg().cov_data.data.attrs.get("graffiti");
                        if (!TextUtils.isEmpty(giftType) && !TextUtils.equals(data.getSendType(), "pet_to_peer") && !data.getRealMsg().isGroup()) {
                            if (!TextUtils.isEmpty(graffiti)) {
                                mSafeHandler.post(() -> {
                                    EffectsManager.GraffitiAnimEvent(graffiti, giftType, "", null);
                                });
                            } else {
                                showGiftAnim(giftType);
                            }
                        }
                    }
                } else {//消息已读时间不为空
                    for (ConversationMsgWrapper data : list) {
                        String giftType = data.getRealMsg().cov_data.data.attrs.get(GIFT_TYPE);
                        String time = data.getRealMsg().created_at;
                        String graffiti = data.getRealMsg().cov_data.data.attrs.get("graffiti");
                        // Times are compared after DateToolKit.transformStampTime; a message with
                        // an empty created_at is skipped.
                        if (!TextUtils.isEmpty(giftType) && !TextUtils.isEmpty(time) && !TextUtils.equals(data.getSendType(), "pet_to_peer")  && DateToolKit.transformStampTime(time) > DateToolKit.transformStampTime(mLastReadAt) && !data.getRealMsg().isGroup()) {
                            PLog.i("GlobalSocketEngine", "聊天消息时间：" + time + "     服务端消息已读时间：" + mLastReadAt);
                            if (!TextUtils.isEmpty(graffiti)) {
                                mSafeHandler.post(() -> {
                                    EffectsManager.GraffitiAnimEvent(graffiti, giftType, "", null);
                                });
                            } else {
                                showGiftAnim(giftType);
                            }
                        }
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next database page starts from the adapter's first message _id; an empty adapter leaves
     * the old from value.
     */
    private void updateDBRequestFrom() {
        ConversationMsgWrapper first = mAdapter.getFirstMessage();
        if (first != null) {
            if (mMsgListDBRequest == null) {
                mMsgListDBRequest = new ConversationMsgListRequest();
            }
            mMsgListDBRequest.from = first.getRealMsg()._id;
        }
        PLog.i(TAG_CORRECT, "db request from " + mMsgListDBRequest.from);

    }

    /**
     * Records each message in the context and returns true if any record changed, since the OR
     * keeps the first true.
     */
    private boolean recordMsgWrapperAndReportChange(List<ConversationMsgWrapper> list) {
        boolean isChange = false;
        if (!ToolKit.isEmpty(list)) {
            for (ConversationMsgWrapper wrapper : list) {
                isChange |= mContext.recordMsg(wrapper.getRealMsg());
            }
        }
        return isChange;
    }

    /**
     * Same as recordMsgWrapperAndReportChange but for raw server messages.
     */
    private boolean recordMsgAndReportChange(List<ConversationMsg> list) {
        boolean isChange = false;
        if (!ToolKit.isEmpty(list)) {
            for (ConversationMsg msg : list) {
                isChange |= mContext.recordMsg(msg);
            }
        }
        return isChange;
    }


    /**
     * Runs one main correction from the shared cursor; on success the head of the queue is removed
     * and the next one runs, while errors and timeouts retry the same task after 3000 ms with no
     * limit.
     */
    private void executeServerCorrectTask(ConversationMsgListRequest task) {
        // Every main task starts from the shared cursor rather than its own from, so queued tasks
        // continue where the previous one stopped.
        task.from = mMainQuestFrom;
        PLog.i("GlobalSocketEngine", "收到一条消息execute correct Task from:" + task.from + " limit: " + task.limit);
        PLog.i(TAG_CORRECT, "execute correct Task from:" + task.from + " limit: " + task.limit);
        ConversationHelper.requestConversationMsgList(mLaunch.getClientSender(), task, new ConversationMsgListRequestCallBack() {
            @Override
            public void onSuccess(ConversationMsgListRequest request, ConversationMsgListResponse response) {
                if (response != null && !ToolKit.isEmpty(response.datas)) {
                    recordMsgAndReportChange(response.datas);
                }
                mSafeHandler.postSafely(() -> {
                    // Removes the head, which is the task that just finished, whether it was
                    // queued normally or as urgent.
                    if (mServerCorrectTask.size() > 0) {
                        mServerCorrectTask.remove(0);
                    }
                    // Takes from off the finished request, so the next main task continues from
                    // there.
                    mMainQuestFrom = request.from;
                    PLog.i(TAG_CORRECT, "execute correct Task finish want page:" + request.client_request_page);
                    if (response != null && !ToolKit.isEmpty(response.datas)) {
                        for (ConversationMsg msg : response.datas) {
                            insertMsg(msg, 32);
                        }
                        List<ConversationMsgWrapper> list = ConversationHelper.wrapperServerConversationMsgList(response.datas);
                        checkUnReadGiftChatMessage(list);
                        correctWrappers(list);
                        // If the first message of this server page comes after the last database
                        // message, more may be missing, so an urgent task goes to the head and
                        // runs at once, skipping the normal queue step.
                        if (mDBLastMsg != null) {
                            if (list.get(0).isAfter(mDBLastMsg)) {
                                postMainQuestCorrectTaskUrgency();
                                return;
                            }
                        }
                    }
                    // With nothing left queued the chain ends and the spinner stops; otherwise the
                    // next head runs from the updated cursor.
                    if (!ToolKit.isEmpty(mServerCorrectTask)) {
                        executeServerCorrectTask(mServerCorrectTask.get(0));
                    } else {
                        stopRefresh();
                    }
                });
            }

            @Override
            public void onError(ConversationMsgListRequest request, String msg) {
                // The retry reuses the task, whose from is set again from the shared cursor when
                // it runs.
                mSafeHandler.postDelaySafely(() -> {
                    executeServerCorrectTask(task);
                }, 3000);
            }

            @Override
            public void onTimeOut(ConversationMsgListRequest request) {
                mSafeHandler.postDelaySafely(() -> {
                    executeServerCorrectTask(task);
                }, 3000);
            }

            @Override
            public void onStart(ConversationMsgListRequest request) {

            }
        });
    }

    /**
     * The adapter decides whether the server list changed anything; only then is the database
     * cursor moved and the latest successful message passed to sendConversationMsgToRN.
     */
    private void correctWrappers(List<ConversationMsgWrapper> list) {
        boolean isNotify = mAdapter.correctMessages(list, mRecyclerView);
        if (isNotify) {
            updateDBRequestFrom();
            ConversationMsgWrapper msg = mAdapter.getLastSuccessMessage();
            if (msg != null) {
                sendConversationMsgToRN(msg.getRealMsg());
            }
        }
    }

    /**
     * 以紧急的方式请求主线任务
     */
    private void postMainQuestCorrectTaskUrgency() {
        postMainQuestCorrectTask(false, true);
    }

    /**
     * 以非紧急的方式请求主任务
     */
    private void postMainQuestCorrectTask(boolean isClear) {
        postMainQuestCorrectTask(isClear, false);
    }

    /**
     * isClear empties the queue first; an urgent task is put at the head, a normal one at the
     * tail.
     */
    private void postMainQuestCorrectTask(boolean isClear, boolean isUrgency) {
        if (isClear) {
            mServerCorrectTask.clear();
        }
        ConversationMsgListRequest request = new ConversationMsgListRequest();
        request.tid = mContext.getLaunch().tid;
        request.cType = mContext.getLaunch().conversationType;
        request.limit = PAGE_SIZE;
        if (isUrgency) {
            mServerCorrectTask.add(0, request);
            PLog.i(TAG_CORRECT, "add a main urgency correct Task");
        } else {
            mServerCorrectTask.add(request);
            PLog.i(TAG_CORRECT, "add a main correct Task");
        }

        // Runs at once when the queue was cleared, the task is urgent, or it is the only entry;
        // otherwise the running chain will reach it.
        if (isClear || isUrgency || mServerCorrectTask.size() == 1) {
            executeServerCorrectTask(request);
        }
        PLog.i(TAG_CORRECT, "total main correct task size =" + mServerCorrectTask.size());
    }

    /**
     * 只处理某一段间隔的旁线任务
     */
    private void postSideQuestCorrectTask(String from, String to) {
        // Fetches pages from from until the anchor message id to is met; an empty to stops the
        // chain, and the recursion passes an empty to once a page adds nothing or contains the
        // anchor.
        if (TextUtils.isEmpty(to)) {
            return;
        }
        ConversationMsgListRequest task = new ConversationMsgListRequest();
        task.tid = mContext.getLaunch().tid;
        task.cType = mContext.getLaunch().conversationType;
        task.limit = PAGE_SIZE;
        task.from = from;
        ConversationHelper.requestConversationMsgList(mLaunch.getClientSender(), task, new ConversationMsgListRequestCallBack() {
            @Override
            public void onSuccess(ConversationMsgListRequest request, ConversationMsgListResponse response) {
                List<ConversationMsgWrapper> list = ConversationHelper.wrapperServerConversationMsgList(response.datas);
                List<ConversationMsgWrapper> needInsertList = new ArrayList<>();
                int size = list.size();
                boolean isInsertCorrectTask = false;
                // Walks the page from its last element backwards, storing each message with code
                // 32 until the one with the anchor id is met. For a page m1..m8 with anchor m5,
                // m8, m7 and m6 are kept.
                for (int i = size - 1; i >= 0; i--) {
                    if (TextUtils.equals(to, list.get(i).getRealMsg().getServerId())) {
                        isInsertCorrectTask = true;
                        break;
                    } else {
                        needInsertList.add(list.get(i));
                        insertMsg(list.get(i).getRealMsg(), 32);
                    }
                }
                // Reversing puts the kept messages back in page order, for example m6, m7, m8.
                Collections.reverse(needInsertList);
                List<ConversationMsgWrapper> reportWrappers = needInsertList;
                String correctFrom = request.from;
                String correctTo = "";
                // Another request follows only if messages were kept and the anchor was not found;
                // finding it or keeping nothing gives an empty to and ends the chain.
                if (!ToolKit.isEmpty(reportWrappers)) {
                    correctTo = isInsertCorrectTask ? "" : to;
                }
                String finalTo = correctTo;
                boolean isChange = recordMsgWrapperAndReportChange(reportWrappers);
                // Context records are done off the handler, and the adapter is corrected on it;
                // totalRefresh runs only if a record changed.
                mSafeHandler.postSafely(() -> {
                    correctWrappers(reportWrappers);
                    if (isChange) {
                        mAdapter.totalRefresh();
                    }
                    // The next page starts from the request's from value.
                    postSideQuestCorrectTask(correctFrom, finalTo);
                });

            }

            @Override
            public void onError(ConversationMsgListRequest request, String msg) {
                // Failures retry the same range after 3000 ms with no limit.
                mSafeHandler.postDelaySafely(() -> {
                    postSideQuestCorrectTask(from, to);
                }, 3000);
            }

            @Override
            public void onTimeOut(ConversationMsgListRequest request) {
                mSafeHandler.postDelaySafely(() -> {
                    postSideQuestCorrectTask(from, to);
                }, 3000);
            }

            @Override
            public void onStart(ConversationMsgListRequest request) {
            }
        });
    }

    /**
     * 每次请求一页旧数据区，如果当前没有，那么轮询服务器数据，如果有，那么走数据库
     */
    private void requestNextPage() {
        // An empty list starts over, an empty first database page means server paging, and
        // otherwise the next database page is read.
        if (mAdapter.getItemCount() == 0) {
            requestFirstPage();
        } else if (mIsPullServerData) {
            postMainQuestCorrectTask(false);
        } else {
            requestNextDBPage();
        }
    }

    /**
     * The final position is the item count minus one; it runs without animation.
     */
    final void scrollToBottom() {
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onKeyBoardShow() {
        scrollToBottom();
    }

    @Override
    public void onKeyBoardDismiss() {

    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    public void onScrolled(int dx, int dy) {

    }

    /**
     * True only for single chats that are not feedback chats and whose tid is not in
     * ProjectConfig.EXCLUDE_USERID; it gates the extra buttons, peer info and cached decorations.
     */
    private boolean notOnlySupportChat() {
        return mContext.getLaunch().isSingle()
                && !mContext.getLaunch().isFeedBack()
                && !ProjectConfig.EXCLUDE_USERID.contains(mContext.getLaunch().tid);
    }


    /**
     * Handles two server events for single chats only: the p2p info reply, which starts history
     * loading, and the reply to a change of message data parameters.
     */
    @Override
    public void onServerMessageEvent(ServerMessageEvent event) {
        if (TextUtils.equals(event.type, "cs_get_p2p_info_sr") && mContext.getLaunch().isSingle()) {
            try {
                // A missing read time leaves mLastReadAt unchanged, so gift replay then uses the
                // no-read-time rule.
                if (event.payload.has(LAST_READ_AT)) {
                    mLastReadAt = event.payload.getString(LAST_READ_AT);
                }
                mSafeHandler.postSafely(() -> {
                    // The first page is requested even when the read time was missing.
                    requestFirstPage();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(event.type, "cs_change_cov_data_params_sr") && mContext.getLaunch().isSingle()) {
            try {
                // On success the message held in GlobalSocketEngine params is written back with
                // code 32 and refreshed in the adapter; an absent success field throws
                // JSONException and is only printed.
                boolean success = event.payload.getBoolean("success");
                if (success) {
                    ConversationMsgDBHelper.invoke(helper -> {
                        helper.replaceInsert(GlobalSocketEngine.INSTANCE.getParams().getRealMsg(), 32);
                    });
                    mSafeHandler.post(() -> {
                        mAdapter.updateMessage(GlobalSocketEngine.INSTANCE.getParams());
                        mAdapter.notifyDataSetChanged();
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSlideToBottom() {

    }

    /**
     * Reaching the last item clears the unread counter and hides its tip; leaving it only records
     * the flag for initNewMsgTips.
     */
    @Override
    public void onSlideEnd(boolean isSlideAtLastItem) {
        this.mIsScrollToBottom = isSlideAtLastItem;
        if (isSlideAtLastItem) {
            mNewMsgNum = 0;
            mNewMessageTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouched() {

    }

    @Override
    public void onEndTouch() {

    }

    private void initNewMsgTips(ConversationMsg msg) {
        // The current user's own messages always scroll to the bottom; a peer message does so only
        // when the list is already at the bottom.
        if (TextUtils.equals(msg.from_id, GlobalUserState.INSTANCE.getUserId())) {
            scrollToBottom();
        } else {
            if (mIsScrollToBottom) {
                scrollToBottom();
            } else {
                mNewMsgNum++;
                // Counts up to 99 show the number followed by the strip_new_message text, for
                // example "3" plus that text; 100 or more uses the fixed
                // new_message_nine_nine_plus text.
                String text = mNewMsgNum > 99
                        ? mContext.getString(R.string.new_message_nine_nine_plus)
                        : String.valueOf(mNewMsgNum).concat(mContext.getString(R.string.strip_new_message));
                mNewMessageTv.setText(text);
                mNewMessageTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Nothing is passed on for feedback chats or without a launch; group messages get this tid as
     * gid and the current user's profile, single messages the peer's profile.
     */
    final void sendConversationMsgToRN(ConversationMsg msg) {
        ConversationLaunch launch = mContext.getLaunch();
        if (launch == null) return;
        if (launch.isFeedBack()) return;
        if (launch.isGroup()) {
            msg.gid = launch.tid;
            ConversationHelper.sendConversationMsgToRN(msg, GlobalUserState.INSTANCE.getUserId(), GlobalUserState.INSTANCE.getUserIcon()
                    , Integer.toString(GlobalUserState.INSTANCE.getUserSex()), GlobalUserState.INSTANCE.getUserName(), true, 0);
        } else {
            ConversationHelper.sendConversationMsgToRN(msg, launch.leftUser.userId, launch.leftUser.userHead
                    , Integer.toString(launch.leftUser.userSex), launch.leftUser.userName, true, 0);
        }

    }

    /**
     * Shared callback for wrapper sends, covering image and audio after upload and every resend;
     * stages are stored with code 8, 32 and 16, as in the other send callbacks.
     */
    ConversationMsgRequestCallBack<ConversationMsgWrapper> normalCallBack = new ConversationMsgRequestCallBack<ConversationMsgWrapper>() {
        @Override
        public void onStart(ConversationMsgWrapper msgWrapper) {
            mSafeHandler.postSafely(() -> {
                msgWrapper.markTransporting();
                mAdapter.updateMessage(msgWrapper);
                insertMsg(msgWrapper.getRealMsg(), 8);
            });
        }

        @Override
        public void onSuccess(ConversationMsgWrapper msgWrapper) {
            mSafeHandler.postSafely(() -> {
                msgWrapper.markSuccess();
                mAdapter.updateMessage(msgWrapper);
                sendConversationMsgToRN(msgWrapper.getRealMsg());
                insertMsg(msgWrapper.getRealMsg(), 32);
                // A resent message may sit out of order, so the adapter is re-sorted after it
                // succeeds.
                if (msgWrapper.isResend()) {
                    mAdapter.resort();
                }
                // Scrolls to the last item after every success, whatever the current scroll
                // position.
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                // A message of type 103 with a mini-game type sends the game invite with 30000;
                // failures are only printed.
                if (msgWrapper.getRealMsg().getMsgType() == 103) { //小游戏邀请
                    try {
                        if (!TextUtils.isEmpty(msgWrapper.getMiniGameType())) {
                            MiniGameUtils.SendMiniGameInvite(msgWrapper.getMiniGameType(), mContext.getLaunch().tid, 30000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A message of type 104 calls sendPrivateRoomSytarex for this tid after it is
                // sent.
                if (msgWrapper.getRealMsg().getMsgType() == 104) {
                    GlobalSocketEngine.INSTANCE.sendPrivateRoomSytarex(mContext.getLaunch().tid, 30000);
                }
            });
        }

        @Override
        public void onError(ConversationMsgWrapper msgWrapper, String msg) {
            mSafeHandler.postSafely(() -> {
                msgWrapper.markTransportError();
                mAdapter.updateMessage(msgWrapper);
                insertMsg(msgWrapper.getRealMsg(), 16);
                // Only resends show the error text, so a failed first attempt fails quietly in the
                // list.
                if (msgWrapper.isResend()) {
                    ToastToolKit.showShort(msg);
                }
            });

        }

        @Override
        public void onTimeOut(ConversationMsgWrapper msgWrapper) {
            mSafeHandler.postSafely(() -> {
                msgWrapper.markTransportError();
                mAdapter.updateMessage(msgWrapper);
                insertMsg(msgWrapper.getRealMsg(), 16);
            });

        }

        @Override
        public void onParseError(ConversationMsgWrapper msgWrapper) {
            mSafeHandler.postSafely(() -> {
                msgWrapper.markTransportError();
                mAdapter.updateMessage(msgWrapper);
                insertMsg(msgWrapper.getRealMsg(), 16);
            });

        }

    };

    /**
     * Deletes the stored row with this message's local id and type for the current user and
     * conversation.
     */
    private void deleteFailedMsg(ConversationMsg msg) {
        ConversationMsgDBHelper.invoke(helper -> {
            helper.delete(GlobalUserState.getGlobalState().getUserId(),
                    mContext.getLaunch().tid,
                    msg.cType,
                    msg.getLocalId()
            );
        });
    }


    /**
     * Stores a message with a stage code: 1 and 2 are used around upload start and upload failure,
     * 8 while sending, 16 after a send failure and 32 for delivered or received messages.
     */
    final void insertMsg(ConversationMsg msg, int type) {
        //先删除失败记录
        if (type == 32) {
            // Only code 32 asks for the earlier row to be deleted before the insert is requested.
            deleteFailedMsg(msg);
        }
        ConversationMsgDBHelper.invoke(helper -> {
            helper.insert(
                    GlobalUserState.getGlobalState().getUserId(),
                    mContext.getLaunch().tid,
                    msg, type);
        });
    }

    /**
     * Must be called by the host activity so camera and gallery results reach the picker and start
     * onPicked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWrapImagePicker.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onSocketClose() {
        PLog.i(TAG_CORRECT, "onSocketClose");
    }

    /**
     * On reconnect, messages that may have arrived while disconnected are fetched up to the
     * message from getLastSuccessMessage(); an empty list starts nothing.
     */
    @Override
    public void onSocketOpen() {
        PLog.i(TAG_CORRECT, "onSocketOpen");
        mSafeHandler.postSafely(() -> {
            ConversationMsgWrapper wrapper = mAdapter.getLastSuccessMessage();
            if (wrapper != null) {
                // Starts from an empty cursor with the last successful message's _id as the anchor
                // that stops the chain.
                postSideQuestCorrectTask("", wrapper.getRealMsg()._id);
            }
        });
    }

    @Override
    public void onServerResponseEvent(ServerResponseEvent event) {

    }

    /**
     * Sends text as if typed, through the bottom bar's own send path.
     */
    public void sendMsg(String text) {
        mBottomBar.sendMsg(text);
    }

    /**
     * Only view holders currently attached to the layout manager are updated; rows off screen keep
     * their old invite state.
     */
    public void updateMessageRefusedInvite(String type) {
        try {
            if (mRecyclerView.getLayoutManager() != null) {
                // Private-room holders take no type, while mini-game holders receive the refused
                // type.
                for (int i = 0; i < mRecyclerView.getLayoutManager().getChildCount(); i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(mRecyclerView.getLayoutManager().getChildAt(i));
                    if (viewHolder instanceof ConversationPrivateRoomViewHolder) {
                        ((ConversationPrivateRoomViewHolder) viewHolder).RefusedInvite();
                    }
                    if (viewHolder instanceof ConversationMiniGameViewHolder) {
                        ((ConversationMiniGameViewHolder) viewHolder).RefusedInvite(type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
