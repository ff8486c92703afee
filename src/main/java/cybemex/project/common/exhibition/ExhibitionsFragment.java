/*
 * A bottom-anchored gift dialog that builds one page per gift tab in a ViewPager2, fills those
 * pages from the gift manifest, and can switch to a second pager showing gift level collections
 * and an instruction text. Startup runs in a fixed order from onCreateView: arguments are read,
 * views are bound, listeners and the socket handler are attached, then tabs, pages and gift data
 * are built. The fields curPage, fragments and mTabViews share one index, because all three come
 * from mTabHolders in the same order. UI work is posted through a SafeHandler, and destroy
 * releases it. After destroy, no queued or new UI updates run.
 */
package cybemex.project.common.exhibition;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.sytarex.support.SharePreStoreUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.ApiResult;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cybemex.project.common.dialog.SafeLockDialog;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.gifts.EffectsGiftManifestHelper;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.engine.GlobalSocketHandler;
import cybemex.project.common.engine.task.DefaultGlobalSocketHandler;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.exhibition.gift.GiftEvent;
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectInfo;
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectItemFragment;
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectManager;
import cybemex.project.common.exhibition.gift.collect.ExhibitionsCollectViewPagerAdapter;
import cybemex.project.common.exhibition.gift.model.GiftManifest;
import cybemex.project.common.exhibition.view.TabView;
import cybemex.project.common.manager.SafeLockApiManager;
import cybemex.project.common.model.ServerMessageEvent;
import cybemex.project.common.model.action.ServerActionMoneyInfo;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.interfaces.SelectObserver;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;
import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SelectObserver so a host can push selected ids, which are forwarded to every gift
 * page. Implements Destroyable so destroy is the single teardown point, called from both onDismiss
 * and onDestroyView.
 */
public class ExhibitionsFragment extends DialogFragment implements Destroyable, SelectObserver {

    private static final String TAG = "ExhibitionsFragment";
    private ViewPager2 giftViewPager;
    private TextView giftTitle;
    private ImageView giftReset;
    private ImageView giftSafeLock;
    private TextView tvGold;
    private TextView tvDim;
    private LinearLayout mTabContainer;
    /**
     * Read from the FROM_TYPE argument. The isToCouple, isFromSquare and similar checks compare it
     * against fixed strings, and that decides which tabs and gifts are kept.
     */
    private String fromType;
    /**
     * Compared against 101 by isForPet.
     */
    private int toPosition;
    private UserData toUserData;
    /**
     * Read from ALL_SEAT. When true, the "gift to somebody" title is hidden.
     */
    private boolean all_seat;
    private String coupleId = "";
    private String displayType = "";
    /**
     * Normalised in initRequest. Any value other than werewolf, audio, fm or couple is queried as
     * "other".
     */
    private String fromRoomType = "other";

    //礼物等级奖励
    private View mGiftLevelContainer;
    private TextView mGiftLevel;
    private TextView mGiftLevelCount;
    private TextView mGiftLevelCountTotal;
    private TextView mGiftLevelComment;
    private TextView mGiftLevelChange;
    private TextView mGiftLevelIns;
    private ProgressBar mGiftProgress;
    private LinearLayout mTabCollectContainer;
    private ViewPager2 mGiftCollectViewPager;
    private String mCollectType;
    private String mGiftTitleComment;

    /**
     * One item fragment per visible tab, in tab order. ViewPager2 positions and curPage index into
     * this list.
     */
    private List<ExhibitionItemFragment> fragments = new ArrayList<>();
    /**
     * The same fragments keyed by tab type, for example 1, 2, 3 or 4. Manifest results come keyed
     * by tab type, and this map routes them to the right page.
     */
    private SparseArray<ExhibitionItemFragment> datas = new SparseArray<>();
    /**
     * Last page reported by the gift pager callback. It picks the tab to highlight and the
     * fragment that receives hide and send calls.
     */
    private int curPage = 0;
    /**
     * Set by destroy. executeUI and removeCallbacks check it, so nothing is posted once teardown
     * has started.
     */
    private boolean isDestroy = false;
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Unique per instance because it includes hashCode. RxToolKit registration and UnRegister in
     * destroy both use it as their key.
     */
    private String mFragmentKey = TAG + hashCode();
    private List<TabView> mTabViews = new ArrayList<>();
    private List<TabHolder> mTabHolders = new ArrayList<>();
    private List<ExhibitionCollectItemFragment> mCollectFragments = new ArrayList<>();
    private List<TabView> mTabCollectViews = new ArrayList<>();
    private List<TabHolder> mTabCollectHolders = new ArrayList<>();


    //礼物等级收集
    private ExhibitionCollectInfo mCollectInfo;
    /**
     * Index of the selected collection page. switchToCollectTab uses it to highlight the matching
     * tab.
     */
    private int collectCurPage = 0;
    private ExhibitionRNLaunch mRNLaunch;//可能为空
    /**
     * Holds the tab-type-1 gift list after the manifest arrives. onLevelRefreshEvent swaps
     * leveled-up gifts in place in this list.
     */
    private List<IExhibition> mNormalGiftData = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        PLog.i(TAG, "onStart()");
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layp = window.getAttributes();
        layp.gravity = Gravity.BOTTOM;
        layp.width = WindowManager.LayoutParams.MATCH_PARENT;
        layp.dimAmount = 0.0f;
        window.setAttributes(layp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ExhibitionCollectManager.INSTANCE.refreshExhibitionCollectInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PLog.i(TAG, "onCreateView()");
        EventBus.getDefault().register(this);
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_gift, container, false);
        preInitData();
        initView(view);
        initListener();
        initRequest();
        return view;
    }

    /**
     * Copies launch arguments into fields. getArguments is assumed non-null here, so a dialog
     * shown without arguments fails with a NullPointerException.
     */
    private void preInitData() {
        fromType = getArguments().getString("FROM_TYPE");
        toPosition = getArguments().getInt("USER_POSITION");
        toUserData = getArguments().getParcelable("TO_USER_DATA");
        displayType = getArguments().getString("display_type");
        coupleId = getArguments().getString("GIFT_TO_COUPLE");
        fromRoomType = getArguments().getString("ROOM_TYPE", "other");
        all_seat = getArguments().getBoolean("ALL_SEAT", false);
        // From the square entry point, the recipient comes from the transported launch object
        // instead of the parcelable. A non-numeric user_sex makes Integer.parseInt throw.
        if (isFromSquare()) {
            mRNLaunch = (ExhibitionRNLaunch) TransportHelper.getTransport("LAUNCH_DATA");
            if (mRNLaunch != null) {
                toUserData = UserData.createUserData(mRNLaunch.user_id, mRNLaunch.user_name, Integer.parseInt(mRNLaunch.user_sex), mRNLaunch.user_icon);
            }
        }
    }

    /**
     * Binds every view and sets the lock icon from the global safe-lock flag. The title reads
     * "gift to CP" for couples, or the stored display name of toUserData otherwise; if toUserData
     * is null and it is not a couple, the title keeps its layout text.
     */
    private void initView(View view) {
        giftViewPager = (ViewPager2) view.findViewById(R.id.gift_viewpager);
        giftTitle = (TextView) view.findViewById(R.id.gift_title);
        giftSafeLock = (ImageView) view.findViewById(R.id.gift_lock);
        giftSafeLock.setImageResource(GlobalUserState.INSTANCE.isSafeLock() ? R.drawable.ico_safe_lock : R.drawable.ico_safe_unlock);

        if (all_seat) {
            giftTitle.setVisibility(View.GONE);
        } else {
            giftTitle.setVisibility(View.VISIBLE);
            if (isToCouple()) {
                giftTitle.setText(MessageUtils.getString(R.string.gift_to_somebody, "CP"));
            } else {
                if (toUserData != null) {
                    giftTitle.setText(MessageUtils.getString(R.string.gift_to_somebody, AppLifecycleDataStore.INSTANCE.GetUserName(toUserData.userId, toUserData.userName)));
                }
            }
        }
        // Clears any compound drawables on the title. backToGiftPage does the same after the
        // collection screen adds an icon.
        Drawable drawable = null;
        giftTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, drawable, drawable, drawable);

        mTabContainer = (LinearLayout) view.findViewById(R.id.gift_tab);
        giftReset = (ImageView) view.findViewById(R.id.gift_reset);
        tvGold = (TextView) view.findViewById(R.id.tv_gold);
        tvDim = (TextView) view.findViewById(R.id.tv_dim);

        //礼物等级奖励收集
        mGiftLevelContainer = view.findViewById(R.id.gift_level_container);
        mGiftLevel = (TextView) view.findViewById(R.id.gift_level);
        mGiftLevelCount = (TextView) view.findViewById(R.id.gift_level_count);
        mGiftLevelCountTotal = (TextView) view.findViewById(R.id.gift_level_count_total);
        mGiftLevelComment = (TextView) view.findViewById(R.id.gift_level_up_left);
        mGiftLevelChange = (TextView) view.findViewById(R.id.gift_level_change);
        mGiftProgress = view.findViewById(R.id.expProgress);

        mTabCollectContainer = (LinearLayout) view.findViewById(R.id.gift_collect_tab);
        mGiftCollectViewPager = view.findViewById(R.id.gift_collect_viewpager);
        mGiftLevelIns = view.findViewById(R.id.gift_collect_ins);
        // Lets the long instruction text scroll inside its TextView.
        mGiftLevelIns.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Closes the dialog on FinishConversationEvent and makes the lock icon toggle the safe lock.
     * It also adds the socket handler and calls getMoneyInfo with 0 and then 1, while destroy
     * later calls it with -1 and removes the handler.
     */
    private void initListener() {
        RxToolKit.Build(mFragmentKey, FinishConversationEvent.class).action((action) -> {
            dismiss();
        }).register();
        giftSafeLock.setOnClickListener((v) -> {
            switchLock(null);
        });
        GlobalSocketEngine.INSTANCE.addHandler(handler);
        GlobalSocketEngine.INSTANCE.getMoneyInfo(0);
        GlobalSocketEngine.INSTANCE.getMoneyInfo(1);
    }

    /**
     * Builds tabs from the enabled manifest tab entries, or from four fixed tabs when the manifest
     * returns none. It then wires tab clicks, creates the pages, and queries gifts for the
     * normalised room type before asking the manifest to refresh.
     */
    private void initRequest() {
        List<GiftManifest.GiftManifestCatTypeItem> list = EffectsManager.queryGiftTabList();
        if (ToolKit.isEmpty(list)) {
            initTabs();
        } else {
            List<TabHolder> tabHolderList = new ArrayList<>();
            for (GiftManifest.GiftManifestCatTypeItem giftTabList : list) {
                if (!giftTabList.enabled) {
                    continue;
                }
                tabHolderList.add(new TabHolder(giftTabList.cat_type, giftTabList.getName()));
            }
            initTabs(tabHolderList);
        }
        initTabsClickListener();
        initViewPager2();

        // For example, "fm" is kept as is, while any other room type such as "video" becomes
        // "other".
        String type = this.fromRoomType;
        if (!TextUtils.equals(this.fromRoomType, "werewolf")
                && !TextUtils.equals(this.fromRoomType, "audio")
                && !TextUtils.equals(this.fromRoomType, "fm")
                && !TextUtils.equals(this.fromRoomType, "couple")) {
            type = "other";
        }
        // The callback may run off the main thread, so filtering happens here and view changes are
        // posted through executeUI. Missing holders for types 1, 3 and 2 are replaced with empty
        // ones so the filters below never see null.
        EffectsManager.queryGiftList(type, (results) -> {
            SparseArray<EffectsGiftManifestHelper.ResultHolder> holders = EffectsGiftManifestHelper.getAllResultHolder(results);
            EffectsGiftManifestHelper.ResultHolder normalItem = holders.get(1) == null ?
                    new EffectsGiftManifestHelper.ResultHolder() : holders.get(1);
            EffectsGiftManifestHelper.ResultHolder vipItem = holders.get(3) == null ?
                    new EffectsGiftManifestHelper.ResultHolder() : holders.get(3);
            EffectsGiftManifestHelper.ResultHolder cardItem = holders.get(2) == null ?
                    new EffectsGiftManifestHelper.ResultHolder() : holders.get(2);
            // For couples, gifts with a negative popular value are removed from the normal and VIP
            // lists. Iterator.remove is used so elements can be deleted during the loop.
            if (isToCouple()) {
                //过滤一下
                Iterator<IExhibition> iterator = normalItem.data.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPopularValue() < 0) {
                        iterator.remove();
                    }
                }
                iterator = vipItem.data.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPopularValue() < 0) {
                        iterator.remove();
                    }
                }
            }
            // From the square, cards that EffectsManager reports as supported are dropped only
            // when a launch object exists and its needCards is false. With no launch object, every
            // card stays.
            if (isFromSquare()) {
                //要对卡片类型进行判断 过滤
                final Iterator<IExhibition> iterator = cardItem.data.iterator();
                while (iterator.hasNext()) {
                    final String realType = iterator.next().getRealType();
                    if (EffectsManager.SupportThisCard(realType)) {
                        if (mRNLaunch != null && !mRNLaunch.needCards) {
                            iterator.remove();
                        }
                    }
                }
            }
            executeUI(() -> {
                // Red dots appear only when some list has new gifts and the manifest version
                // differs from the stored "recordVersion", which defaults to -1. Saving the
                // version afterwards means each version lights the dots once. getTabView returns
                // null for a tab filtered out earlier, and addRedPoint ignores that.
                int version = EffectsManager.GetGiftManifestVersion();
                if ((normalItem.hasNew || vipItem.hasNew || cardItem.hasNew)
                        && version != (SharePreStoreUtils.getInt(TAG, getContext(), "recordVersion", -1))) {
                    if (normalItem.hasNew) {
                        addRedPoint(getTabView(1));
                    }
                    if (vipItem.hasNew) {
                        addRedPoint(getTabView(3));
                    }
                    if (cardItem.hasNew) {
                        addRedPoint(getTabView(2));
                    }
                    SharePreStoreUtils.save(TAG, getContext(), "recordVersion", version);
                }
                // Walks the pages by tab type and hands each page its matching result list. A page
                // whose type has no holder, such as type 4 when the query returns none, keeps its
                // current data.
                for (int i = 0; i < datas.size(); i++) {
                    int tabType = datas.keyAt(i);
                    ExhibitionItemFragment item = datas.valueAt(i);
                    EffectsGiftManifestHelper.ResultHolder resultHolder = holders.get(tabType);
                    if (resultHolder != null) {
                        item.updateDatas(resultHolder.data);
                        if (tabType == 1) {
                            // Keeps a reference to the list given to the normal page, which
                            // onLevelRefreshEvent later edits.
                            mNormalGiftData = resultHolder.data;
                        }
                    }
                }
            });
        });
        EffectsManager.RefreshGiftsManifest(null);
    }

    /**
     * Does nothing when no tab survived filtering. Fragments are created only while the list is
     * empty, so a second call reuses the existing pages and does not duplicate them.
     */
    private void initViewPager2() {
        if (ToolKit.isEmpty(mTabHolders)) {
            return;
        }
        if (fragments.isEmpty()) {
            for (TabHolder holder : mTabHolders) {
                ExhibitionItemFragment fragment = ExhibitionItemFragment.Companion.newInstance(holder.getTabType(), getArguments(), mRNLaunch);
                fragments.add(fragment);
                datas.put(holder.getTabType(), fragment);
            }
        }
        ExhibitionsViewPagerAdapter adapter = new ExhibitionsViewPagerAdapter(this, fragments);
        giftViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Setting the offscreen limit to the page count keeps every page loaded, not just the
        // neighbours of the visible one.
        giftViewPager.setOffscreenPageLimit(fragments.size());
        giftViewPager.setAdapter(adapter);
        giftViewPager.registerOnPageChangeCallback(callback);
    }

    /**
     * Selecting a page updates curPage and the tab highlight. Any scroll tells the current page to
     * hide its quick-send UI.
     */
    private ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            curPage = position;
            switchToTab();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            notifyChildFragmentHideFasterSend();
        }

    };

    /**
     * EventBus delivers these on the main thread because of ThreadMode.MAIN, so they may touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityEvent.ExhibitionSafeLockEvent event) {
        showSafeLockAlert(event.exhibition, event.reason);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelUpGiftClickEvent(GiftEvent.GiftLevelUpClickEvent event) {
        showGiftLevelInfo(event.mType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftLevelUpEvent(GiftEvent.GiftLevelUpEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Looks up the gift for the new type and replaces the first normal-list entry whose real type
     * equals the old type. It updates datas.valueAt(0), the entry with the lowest tab type, at
     * that index. The gift page is shown again even when no gift was found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelRefreshEvent(GiftEvent.GiftLevelRefreshEvent event) {
        //refresh normal
        IExhibition target = EffectsManager.INSTANCE.getGiftsEffectsManager().findCollectGiftByType(event.mNew);

        if (target != null) {
            for (int i = 0; i < mNormalGiftData.size(); i++) {
                if (TextUtils.equals(mNormalGiftData.get(i).getRealType(), event.mOld)) {
                    mNormalGiftData.set(i, target);
                    ExhibitionItemFragment item = datas.valueAt(0);
                    item.updateLevelUpDatas(mNormalGiftData, i);
                    break;
                }
            }
        }

        backToGiftPage();
    }

    //SafeLock
    private SafeLockDialog safeLockDialog = null;

    /**
     * The dialog is created once and reused, and each call only refreshes its reason and gift. If
     * the user chooses to lock, the lock is switched first and the gift is sent with 0 after the
     * request succeeds; otherwise it is sent at once with 1.
     */
    private void showSafeLockAlert(IExhibition exhibition, String reason) {
        if (safeLockDialog == null) {
            safeLockDialog = new SafeLockDialog(getActivity(), (isLock, ex) -> {
                if (isLock) {
                    switchLock((r, e) -> {
                        notifyChildFragmentSendGift(ex, 0);
                    });
                } else {
                    notifyChildFragmentSendGift(ex, 1);
                }
            });
        }
        safeLockDialog.setData(reason, exhibition);
        safeLockDialog.show();
    }

    /**
     * Requests the opposite of the current state. If locked, lk is 0, and success flips the global
     * flag to unlocked. The icon is disabled until the reply comes back to stop double taps. The
     * toast and the optional listener fire only on success, and the toast only when the new state
     * is locked. On error only a network toast is shown.
     */
    private void switchLock(ApiResult<String> l) {
        giftSafeLock.setEnabled(false);
        int lk = GlobalUserState.INSTANCE.isSafeLock() ? 0 : 1;
        SafeLockApiManager.INSTANCE.setGiftSafeLock(lk, (r, e) -> {
            executeUI(() -> {
                giftSafeLock.setEnabled(true);
                if (e == null) {
                    GlobalUserState.INSTANCE.setSafeLock(!GlobalUserState.INSTANCE.isSafeLock());
                    // The reply may arrive after the fragment is detached; the icon is changed
                    // only while the fragment is attached.
                    if (isAdded()) {
                        giftSafeLock.setImageResource(GlobalUserState.INSTANCE.isSafeLock() ? R.drawable.ico_safe_lock : R.drawable.ico_safe_unlock);
                    }
                    if (GlobalUserState.INSTANCE.isSafeLock()) {
                        ToastToolKit.showShort(getString(R.string.open_safe_lock));
                    }
                    if (l != null) {
                        l.onResult(r, e);
                    }
                } else {
                    ToastToolKit.showShort(R.string.network_is_unavailable);
                }
            });
        });
    }

    private List<String> selectedIds = null;

    @Override
    public void onSelect(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        removeCallbacks(notifyRunnable);
        executeUI(notifyRunnable);
    }

    /**
     * Reads the field, not a captured copy, so a delayed run always forwards the newest selection.
     */
    private Runnable notifyRunnable = () -> notifyChildFragmentSelectedId(selectedIds);

    /**
     * While no pages exist yet, the same runnable is posted again every 500 ms until pages appear
     * or the handler is gone.
     */
    private void notifyChildFragmentSelectedId(List<String> selectedIds) {
        if (ToolKit.isEmpty(fragments)) {
            executeUI(notifyRunnable, 500L);
        } else {
            for (ExhibitionItemFragment fragment : fragments) {
                fragment.onSelect(selectedIds);
            }
        }
    }

    /**
     * Uses curPage as an index into fragments, so it relies on the page list matching the pager's
     * positions.
     */
    private void notifyChildFragmentHideFasterSend() {
        ExhibitionItemFragment item = fragments.get(curPage);
        if (item != null) {
            item.hideFasterSend();
        }
    }

    /**
     * Called from the safe-lock dialog. It delivers the gift to whichever page is current, with
     * the chosen safe-lock value.
     */
    private void notifyChildFragmentSendGift(IExhibition exhibition, int safeLock) {
        ExhibitionItemFragment item = fragments.get(curPage);
        if (item != null) {
            item.sendGift(exhibition, safeLock);
        }
    }

    private void clearSelectTag() {
        for (TabView tabView : mTabViews) {
            tabView.clearSelectedTag();
        }
    }

    private void clearTextColor() {
        for (TabView tabView : mTabViews) {
            tabView.clearSelectedColor();
        }
    }

    private void addRedPoint(TabView tabView) {
        if (tabView == null) {
            return;
        }
        tabView.showPoint(true);
    }

    /**
     * Clears the tag and colour on every tab before marking the one passed in, so exactly one tab
     * looks selected.
     */
    private void switchTag(TabView tabView) {
        clearSelectTag();
        clearTextColor();
        tabView.showSelected();
    }

    /**
     * Posted through executeUI so the highlight changes on the main thread and is skipped after
     * destroy.
     */
    private void switchToTab() {
        executeUI(() -> {
            switchTag(mTabViews.get(curPage));
        });
    }

    /**
     * Fallback tabs in the order normal (1), VIP (3), prop (2) and card (4). Tab types are fixed
     * ids that manifest results and red dots use, not positions.
     */
    private void initTabs() {
        List<TabHolder> tabHolderList = new ArrayList<>();
        tabHolderList.add(new TabHolder(1, getString(R.string.string_gift_tab_normal)));
        tabHolderList.add(new TabHolder(3, getString(R.string.string_gift_tab_vip)));
        tabHolderList.add(new TabHolder(2, getString(R.string.str_prop)));
        tabHolderList.add(new TabHolder(4, getString(R.string.string_gift_tab_card)));
        initTabs(tabHolderList);
    }

    /**
     * Filters the list in place. Couples lose the prop tab, and pet targets (isForPet or
     * ifPetToPerson) lose both prop and constellation tabs. The container and both lists are then
     * rebuilt, so calling this again replaces the old tabs.
     */
    private void initTabs(List<TabHolder> holders) {
        Iterator<TabHolder> iterator = holders.iterator();
        while (iterator.hasNext()) {
            TabHolder holder = iterator.next();
            if (isToCouple()) {
                if (holder.isPropTab()) {
                    iterator.remove();
                }
            }
            if ((isForPet() || ifPetToPerson()) && (holder.isPropTab() || holder.isConstellationTab())) {
                iterator.remove();
            }
        }
        mTabContainer.removeAllViews();
        mTabViews.clear();
        mTabHolders.clear();
        if (!ToolKit.isEmpty(holders)) {
            for (TabHolder holder : holders) {
                mTabHolders.add(holder);
                TabView tabView = new TabView(getActivity());
                tabView.showPoint(false);
                tabView.setTabText(holder.getTabName());
                // The holder is stored as the view tag so getTabView can find a tab by type.
                tabView.setTag(holder);
                mTabViews.add(tabView);
                // Zero width with weight 1 makes every tab take an equal share of the row.
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                mTabContainer.addView(tabView, layoutParams);
            }
        }
    }

    /**
     * Copies the loop index into a local so each click moves the pager to its own tab. A tab click
     * also closes any open level panel.
     */
    private void initTabsClickListener() {
        int size = mTabViews.size();
        for (int i = 0; i < size; i++) {
            int offset = i;
            mTabViews.get(i).setOnClickListener((v) -> {
                giftViewPager.setCurrentItem(offset);
                mGiftLevelContainer.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Searches by tab type, not position. It returns null when the type was filtered out or never
     * present.
     */
    private TabView getTabView(int tabType) {
        for (TabView tabView : mTabViews) {
            TabHolder tabHolder = (TabHolder) tabView.getTag();
            if (tabHolder != null && tabHolder.getTabType() == tabType) {
                return tabView;
            }
        }
        return null;
    }

    private void executeUI(Runnable r) {
        executeUI(r, 0L);
    }

    /**
     * Runs nothing once destroy has nulled the handler or set isDestroy. A time of 0 still queues
     * the runnable rather than running it inline.
     */
    private void executeUI(Runnable r, long time) {
        if (mSafeHandler != null && (!isDestroy)) {
            mSafeHandler.postDelayed(r, time);
        }
    }

    private void removeCallbacks(Runnable r) {
        if (mSafeHandler != null && (!isDestroy)) {
            mSafeHandler.removeCallbacks(r);
        }
    }

    private boolean isToCouple() {
        if (TextUtils.equals(this.fromType, "FROM_COUPLE_PAGE")) {
            return true;
        }
        return false;
    }

    private boolean isFromChat() {
        if (TextUtils.equals(this.fromType, "FROM_CHAT")) {
            return true;
        }
        return false;
    }

    private boolean isFromRoom() {
        if (TextUtils.equals(this.fromType, "FROM_GAME")) {
            return true;
        }
        return false;
    }

    private boolean isFromMainPage() {
        return TextUtils.equals(this.fromType, "FROM_MAIN_PAGE") ||
                TextUtils.equals(this.fromType, "FROM_OUT_SIDER");
    }

    private boolean isFromSquare() {
        if (TextUtils.equals(this.fromType, "from_square")) {
            return true;
        }
        return false;
    }

    private boolean isFromAnonymityRoom() {

        return TextUtils.equals(this.fromType, "from_anonymity");
    }

    /**
     * True only when USER_POSITION was 101.
     */
    private boolean isForPet() {
        return toPosition == 101;
    }

    /**
     * True when FROM_PET_ID is a non-empty string. Any exception, such as missing arguments, is
     * printed and treated as false.
     */
    private boolean ifPetToPerson() {
        try {
            String pet_id = getArguments().getString("FROM_PET_ID");
            return !TextUtils.isEmpty(pet_id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
        giftViewPager.unregisterOnPageChangeCallback(callback);
        if (mSafeHandler != null) {
            mSafeHandler.release();
            mSafeHandler = null;
        }
        isDestroy = true;
        RxToolKit.UnRegister(mFragmentKey);
        GlobalSocketEngine.INSTANCE.getMoneyInfo(-1);
        GlobalSocketEngine.INSTANCE.removeHanlder(handler);
    }

    /**
     * Returns the label of the tab matching curPage.
     */
    public String getCurTabText() {
        return mTabViews.get(curPage).getTabText();
    }

    /**
     * Shows the level panel for one collection type. Example: level_count 10 and left_count 3 give
     * a bar of 7 out of 10 with text "7" and "/10". At max level, the last item's level_count
     * fills the bar completely. Without collection info, it only asks for a refresh and shows
     * nothing.
     */
    private void showGiftLevelInfo(String type) {
        mCollectType = type;
        mCollectInfo = ExhibitionCollectManager.INSTANCE.getExhibitionCollectInfo();
        if (mCollectInfo != null) {
            ExhibitionCollectInfo.ExhibitionCollection collection = mCollectInfo.getExhibitionCollection(type);
            if (collection != null) {
                mGiftLevelContainer.setVisibility(View.VISIBLE);
                mGiftLevel.setText("LV." + collection.level);
                if (collection.isMaxLevel() && collection.getLastItemData(collection.level) != null) {
                    //max
                    final int maxCount = collection.getLastItemData(collection.level).level_count;
                    mGiftLevelComment.setText(R.string.str_gift_level_max);
                    mGiftProgress.setMax(maxCount);
                    mGiftProgress.setProgress(maxCount);
                    mGiftLevelCount.setText(String.valueOf(maxCount));
                    mGiftLevelCountTotal.setText("/" + maxCount);
                } else {
                    mGiftLevelComment.setText(MessageUtils.getString(R.string.str_gift_level_up_need, collection.left_count, mCollectInfo.getLevelUpGiftName(collection)));
                    mGiftProgress.setMax(collection.level_count);
                    mGiftProgress.setProgress(collection.level_count - collection.left_count);
                    mGiftLevelCount.setText(String.valueOf(collection.level_count - collection.left_count));
                    mGiftLevelCountTotal.setText("/" + collection.level_count);
                }

                // The current title is saved before the collection screen overwrites it, so
                // backToGiftPage can restore it.
                mGiftLevelChange.setOnClickListener((v) -> {
                    mGiftTitleComment = giftTitle.getText().toString();
                    showGiftLevelPager();
                });

                mGiftLevelContainer.setOnClickListener((v) -> {
                    mGiftLevelContainer.setVisibility(View.GONE);
                });
            }
        } else {
            ExhibitionCollectManager.INSTANCE.refreshExhibitionCollectInfo();
        }
    }

    /**
     * Opens the collection pager at the position of the chosen type. The title becomes a button to
     * the instructions, and the lock icon becomes a back arrow that returns to the gift page.
     */
    private void showGiftLevelPager() {
        int index = mCollectInfo.getExhibitionCollectionIndex(mCollectType);
        initCollect(index);
        mGiftLevelContainer.setVisibility(View.GONE);
        giftTitle.setText(R.string.str_gift_level_collection);
        Drawable drawable = ContextCompat.getDrawable(giftTitle.getContext(), R.mipmap.level_ins);
        giftTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        giftTitle.setOnClickListener(v -> {
            showGiftLevelIns();
        });
        giftSafeLock.setImageResource(R.mipmap.ico_voice_room_back);
        giftSafeLock.setOnClickListener(v -> {
            backToGiftPage();
        });
    }

    /**
     * Hides both pagers and shows the scrolling instructions. The back icon now returns to the
     * collection pager, and the title click is replaced with a no-op so tapping it again does
     * nothing.
     */
    private void showGiftLevelIns() {
        mTabContainer.setVisibility(View.GONE);
        giftViewPager.setVisibility(View.GONE);
        mTabCollectContainer.setVisibility(View.GONE);
        mGiftCollectViewPager.setVisibility(View.GONE);
        mGiftLevelIns.setVisibility(View.VISIBLE);
        giftSafeLock.setOnClickListener(v -> {
            showGiftLevelPager();
        });
        giftTitle.setText(R.string.str_gift_level_ins);
        giftTitle.setOnClickListener(v -> {

        });
    }

    /**
     * Tabs and pages are built only the first time, while mTabCollectHolders is empty. Each
     * TabHolder's type is its index into arr, so arr.get(getTabType()) finds the matching
     * collection.
     */
    private void initCollect(int position) {
        if (mCollectInfo == null || ToolKit.isEmpty(mCollectInfo.arr)) {
            return;
        }
        if (ToolKit.isEmpty(mTabCollectHolders)) {
            mTabCollectContainer.removeAllViews();
            mTabCollectViews.clear();
            for (int i = 0; i < mCollectInfo.arr.size(); i++) {
                TabHolder holder = new TabHolder(i, mCollectInfo.arr.get(i).name);
                mTabCollectHolders.add(holder);
                TabView tabView = new TabView(getActivity());
                tabView.showPoint(false);
                tabView.setTabText(holder.getTabName());
                tabView.setTag(holder);
                mTabCollectViews.add(tabView);
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                mTabCollectContainer.addView(tabView, layoutParams);
                final int p = i;
                tabView.setOnClickListener(v -> mGiftCollectViewPager.setCurrentItem(p));
            }
            //viewpager
            if (mCollectFragments.isEmpty()) {
                for (TabHolder holder : mTabCollectHolders) {
                    ExhibitionCollectItemFragment fragment =
                            ExhibitionCollectItemFragment.Companion.newInstance(holder.getTabName(), mCollectInfo.arr.get(holder.getTabType()));
                    mCollectFragments.add(fragment);
                }
            }
            ExhibitionsCollectViewPagerAdapter adapter = new ExhibitionsCollectViewPagerAdapter(this, mCollectFragments);
            mGiftCollectViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            mGiftCollectViewPager.setOffscreenPageLimit(mCollectFragments.size());
            mGiftCollectViewPager.setAdapter(adapter);
            mGiftCollectViewPager.registerOnPageChangeCallback(collectCallback);
        }
        mTabContainer.setVisibility(View.GONE);
        giftViewPager.setVisibility(View.GONE);
        mTabCollectContainer.setVisibility(View.VISIBLE);
        mGiftCollectViewPager.setVisibility(View.VISIBLE);
        mGiftLevelIns.setVisibility(View.GONE);
        // Swiping is disabled, so only tab clicks and the initial jump change the collection page.
        mGiftCollectViewPager.setUserInputEnabled(false);
        // Posted to the pager so the jump and transform run after the visibility changes above,
        // not during this call.
        mGiftCollectViewPager.post(() -> {
            mGiftCollectViewPager.setCurrentItem(position);
            mGiftCollectViewPager.requestTransform();
        });
    }

    private ViewPager2.OnPageChangeCallback collectCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            collectCurPage = position;
            switchToCollectTab();
        }
    };

    /**
     * Clears every collection tab and then marks the one at collectCurPage. It does nothing when
     * no collection tabs exist.
     */
    private void switchToCollectTab() {
        executeUI(() -> {
            if (!ToolKit.isEmpty(mTabCollectViews)) {
                for (TabView tabView : mTabCollectViews) {
                    tabView.clearSelectedTag();
                    tabView.clearSelectedColor();
                }
                TabView current = mTabCollectViews.get(collectCurPage);
                if (current != null) {
                    current.showSelected();
                }
            }
        });
    }

    /**
     * Restores the gift tabs and pager, the saved title with no icon and no title action, and the
     * lock icon with its toggle behaviour. This reverses what showGiftLevelPager and
     * showGiftLevelIns changed.
     */
    private void backToGiftPage() {
        mTabContainer.setVisibility(View.VISIBLE);
        giftViewPager.setVisibility(View.VISIBLE);
        mTabCollectContainer.setVisibility(View.GONE);
        mGiftCollectViewPager.setVisibility(View.GONE);
        mGiftLevelIns.setVisibility(View.GONE);
        giftTitle.setText(mGiftTitleComment);
        Drawable drawable = null;
        giftTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, drawable, drawable, drawable);
        giftTitle.setOnClickListener(v -> {

        });
        giftSafeLock.setImageResource(GlobalUserState.INSTANCE.isSafeLock() ? R.drawable.ico_safe_lock : R.drawable.ico_safe_unlock);
        giftSafeLock.setOnClickListener((v) -> {
            switchLock(null);
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PLog.i(TAG, "dismiss()");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        PLog.i(TAG, "onDismiss()");
        RxToolKit.Emit(new ExhibitionsEvent.ExhibitionsShowCaseEvent(2));
        destroy();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        PLog.i(TAG, "onCancel");
        RxToolKit.Emit(new ExhibitionsEvent.ExhibitionsShowCaseEvent(3));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PLog.i(TAG, "onDestroyView()");
        destroy();
    }

    /**
     * Socket replies are parsed as money info on the main thread. Both text fields change only
     * when data and money are present, and a parse failure is printed and ignored.
     */
    private final GlobalSocketHandler handler = new DefaultGlobalSocketHandler() {
        @Override
        public void onServerMessageEvent(ServerMessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            executeUI(() -> {
                try {
                    final ServerActionMoneyInfo info = GsonTurnToolKit.turn(messageEvent.payload.toString(), ServerActionMoneyInfo.class);
                    if (info != null && info.data != null && info.data.money != null) {
                        tvDim.setText(String.valueOf(info.data.money.dim));
                        tvGold.setText(String.valueOf(info.data.money.gold));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };
}
