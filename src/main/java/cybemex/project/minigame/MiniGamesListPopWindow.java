/*
 * Shows a popup list of mini games above an anchor view, eight games to a page, with a row of dots
 * marking the current page. The popup is its own lifecycle owner: the constructor marks it
 * CREATED, show marks it STARTED, shows a spinner and subscribes to the game list from
 * MiniGameListViewModel, and dismiss marks it DESTROYED after tearing down the handler, view
 * models and page adapters. When data arrives, pages are counted, dots and grids are built and
 * handed to the ViewPager, and the load-over callback receives the list. A tap on a game either
 * starts its download or passes the game to the item-click listener.
 */
package cybemex.project.minigame;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.arch.ArchViewModelProvider;
import com.garteria.arch.ArchViewModelProviders;
import com.garteria.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.common.model.minigame.MiniGamePopWindowItemClickEvent;
import cybemex.project.common.service.IMiniGameCommonService;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.minigame.adapter.MiniGamesListAdapter;
import cybemex.project.minigame.adapter.MiniGamesViewPagerAdapter;
import cybemex.project.minigame.manager.MiniGameDownloadManager;
import cybemex.project.minigame.viewmodel.MiniGameListViewModel;

/**
 * Implements the pop window interface of IMiniGameCommonService, and passes itself to the
 * item-click listener on each dispatched tap.
 */
public class MiniGamesListPopWindow extends PopupWindow implements LifecycleOwner, IMiniGameCommonService.IMiniGamePopWindow {

    /**
     * Values for fromType. Only FROM_LOBBY changes behavior: it makes show pass true to
     * getApiGameListLiveData, and any other value passes false.
     */
    public static final int FROM_OTHER = 0;
    public static final int FROM_LOBBY = 1;


    private ViewPager mGameViewPager;
    private LinearLayout mGameIndex;
    //loading
    private ProgressBar mGameDataLoading;
    private int fromType;

    private ImageView[] mGameIndexPoints;

    /**
     * Pixel offset subtracted from the anchor's screen y in showInner. The popup's top edge is
     * placed this far above the anchor whatever height its wrap-content layout actually takes.
     */
    private final int DEFAULT_POP_WINDOW_HEIGHT = ScreenUtils.dip2px(190.0f);

    private static final String TAG = "MiniGamesListPopWindow";

    private List<MiniGameItem> mMiniGameItems;

    /**
     * 每页最多显示的游戏数
     */
    private final int PAGE_MAX_SIZE = 8;

    /**
     * Holds one GridView per page, built by loadGridViewList and given to
     * MiniGamesViewPagerAdapter; dismiss walks it to destroy each page's adapter.
     */
    private List<GridView> mGridViewList = new ArrayList<>(0);

    private Context mContext;
    private SafeHandler mSafeHandler = new SafeHandler();

    private LifecycleRegistry mLifecycleRegistry;
    private ArchViewModelProvider mViewModelProvider;
    /**
     * 总共多少页
     */
    private int mTotalPages = 0;
    /**
     * 当前在第几页
     */
    private int mCurPages = 0;

    /**
     * Copied into every MiniGamePopWindowItemClickEvent when a game is tapped, so setTargetUserId
     * must be called before the tap for the event to carry it.
     */
    private String mTargetUserId = "";

    private IMiniGameCommonService.IMiniGamePopWindowItemClickListener mItemClickListener;
    private IMiniGameCommonService.IMiniGameLoadOverCallBack mLoadOverCallBack;

    public void setTargetUserId(String targetUserId) {
        this.mTargetUserId = targetUserId;
    }

    /**
     * Private, so construction always goes through the public constructor, which runs this first
     * and then stores the listeners and fromType. The registry is created and marked CREATED
     * before any observer can be attached.
     */
    private MiniGamesListPopWindow(Context context) {
        super(context);
        mLifecycleRegistry = new LifecycleRegistry(this);
        mViewModelProvider = ArchViewModelProviders.of();
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        this.mContext = context;
        View view = View.inflate(context, R.layout.layout_minigame_popwindow_amusement, null);
        initView(view);
        setContentView(view);
        initPopWindow();    //设置宽、高
    }

    /**
     * The listeners and fromType are read only in show and in later callbacks, so assigning them
     * after the view setup in this(context) is early enough.
     */
    public MiniGamesListPopWindow(Context context, int fromType, IMiniGameCommonService.IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack) {
        this(context);
        this.mItemClickListener = itemClickListener;
        this.mLoadOverCallBack = loadOverCallBack;
        this.fromType = fromType;
    }

    /**
     * 配置PopWindow的各个属性
     */
    private void initPopWindow() {
        this.setFocusable(true);            //获取焦点
        this.setTouchable(true);            //设置PopupWindow可触摸
        this.setOutsideTouchable(false);    //设置非PopupWindow区域不可触摸
        //设置高为WrapContent，宽为MatchParent
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView(View view) {
        mGameViewPager = (ViewPager) view.findViewById(R.id.game_viewpager);
        mGameIndex = (LinearLayout) view.findViewById(R.id.game_index);
        mGameDataLoading = view.findViewById(R.id.game_loading);
    }

    /**
     * startLoading and endLoading switch the same three views in opposite ways: only the spinner
     * shows while waiting, and only the pager and dots show once data is in.
     */
    private void startLoading() {
        mGameViewPager.setVisibility(View.GONE);
        mGameIndex.setVisibility(View.GONE);
        mGameDataLoading.setVisibility(View.VISIBLE);
    }

    private void endLoading() {
        mGameViewPager.setVisibility(View.VISIBLE);
        mGameIndex.setVisibility(View.VISIBLE);
        mGameDataLoading.setVisibility(View.GONE);
    }

    @Override
    public void show(View view) {
        // STARTED must be marked before observe, because LiveData delivers only to owners that are
        // at least STARTED; without it no result would arrive and the spinner would stay up.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
        startLoading();
        // 设置好参数之后再show
        showInner(view);
        // The observer is bound to this popup's lifecycle, so marking DESTROYED in dismiss
        // detaches it.
        mViewModelProvider.get(MiniGameListViewModel.class).getApiGameListLiveData(fromType == FROM_LOBBY ? true : false).observe(this, data -> {
            mSafeHandler.postSafely(() -> {
                Log.i(TAG, "" + data);
                // A non-null e field ends the load: its message is toasted and the popup closes
                // without building any pages.
                if (data.e != null) {
                    ToastToolKit.showLong(data.e.getMessage());
                    dismiss();
                } else {
                    endLoading();
                    mMiniGameItems = data.data.games;
                    // A missing or empty games list also closes the popup, after a toast.
                    if (mMiniGameItems == null || mMiniGameItems.size() == 0) {
                        ToastToolKit.showLong(MessageUtils.getString(R.string.mini_game_no_games));
                        dismiss();
                    } else {
                        // Order matters: decorMiniGameList runs on the list first. Next,
                        // updateTotalPages sets mTotalPages, which both loadGameIndexView and
                        // loadGridViewList loop over. Only then is the finished page list given to
                        // the ViewPager.
                        MiniGameDownloadManager.INSTANCE.decorMiniGameList(mMiniGameItems);
                        updateTotalPages();
                        loadGameIndexView();
                        loadGridViewList();
                        loadGameViewPager();
                        // Exceptions from the caller's callback are caught and printed, so they
                        // cannot escape the posted task.
                        try {
                            IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack = mLoadOverCallBack;
                            if (loadOverCallBack != null) {
                                loadOverCallBack.onLoadOver(mMiniGameItems);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        });
    }

    private void loadGameViewPager() {
        MiniGamesViewPagerAdapter viewPagerAdapter = new MiniGamesViewPagerAdapter(mGridViewList);
        mGameViewPager.setAdapter(viewPagerAdapter);
        mGameViewPager.setOffscreenPageLimit(0);
        mGameViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change recolors every dot, pink for the selected position and white
                // for the rest. It also stores the position in mCurPages, which loadGameIndexView
                // uses to choose the pink dot.
                for (int i = 0; i < mTotalPages; i++) {
                    if (i == position) {
                        mGameIndexPoints[i].setImageResource(R.mipmap.gift_index_pink);
                    } else {
                        mGameIndexPoints[i].setImageResource(R.mipmap.gift_index_white);
                    }
                }
                mCurPages = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadGridViewList() {
        for (int i = 0; i < mTotalPages; i++) {
            GridView gridView = (GridView) View.inflate(mContext, R.layout.fragment_gift_viewpage_item, null);
            // Each page's adapter gets the whole list plus its page index i and PAGE_MAX_SIZE, not
            // a sublist.
            gridView.setAdapter(new MiniGamesListAdapter(mContext, mMiniGameItems, i, PAGE_MAX_SIZE));
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // The tapped game is resolved through this page's own adapter, so position counts
                // from the start of the page.
                MiniGameItem item = (MiniGameItem) gridView.getItemAtPosition(position);
                String type = item.type;
                String download = item.download;

                // 如果type为空
                if (TextUtils.isEmpty(type)) {
                    // A game without a type ignores the tap.
                    return;
                }

                // 如果download不为空，那么分支处理下载逻辑，如果为空那么直接打开小游戏
                if (!TextUtils.isEmpty(download)) {
                    // 如果正在下载的map中已经存在这个文件了，就表示该游戏正在下载过程中，直接return
                    if (MiniGameDownloadManager.INSTANCE.checkIsDownloading(type)) {
                        // A tap on a game that is still downloading does nothing.
                        return;
                    }

                    // 如果下载后解压缩完成的map中还没有这个文件，就表示需要下载，并直接return
                    if (!MiniGameDownloadManager.INSTANCE.checkDownloaded(type, download)) {
                        // 重置下载状态，然后刷新
                        item.isDownloading = true;
                        item.isFinish = false;
                        item.progress = 0;
                        // The item's flags are reset, the download starts, and this page's adapter
                        // is refreshed so the cell shows progress from zero. The tap ends here,
                        // and the game opens only on a later tap that finds it downloaded.
                        MiniGameDownloadManager.INSTANCE.beginDownload(type, download);
                        ((MiniGamesListAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        return;
                    }
                }
                // Reached when download is empty or the game is already downloaded. The listener
                // gets this popup and an event with the item and mTargetUserId, and any exception
                // it throws is caught and printed.
                try {
                    IMiniGameCommonService.IMiniGamePopWindowItemClickListener itemClickListener = mItemClickListener;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClicked(this, new MiniGamePopWindowItemClickEvent(item, mTargetUserId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mGridViewList.add(gridView);
        }
    }

    /**
     * 更新总页数
     */
    private void updateTotalPages() {
        // Multiplying by 1.0 makes the division floating point before ceil; integer division would
        // round down, so 9 items would give 1 page instead of 2.
        mTotalPages = (int) Math.ceil(mMiniGameItems.size() * 1.0 / PAGE_MAX_SIZE);
    }

    private void loadGameIndexView() {
        // Existing dots are removed first, so the row holds exactly mTotalPages dots.
        mGameIndex.removeAllViews();
        mGameIndexPoints = new ImageView[mTotalPages];
        for (int i = 0; i < mTotalPages; i++) {
            mGameIndexPoints[i] = new ImageView(mContext);
            if (i == mCurPages) {
                mGameIndexPoints[i].setImageResource(R.mipmap.gift_index_pink);
            } else {
                mGameIndexPoints[i].setImageResource(R.mipmap.gift_index_white);
            }
            // setPadding takes raw pixels, not dp.
            mGameIndexPoints[i].setPadding(3, 3, 3, 3);
            mGameIndex.addView(mGameIndexPoints[i]);
        }
    }

    /**
     * 在parent上方显示PopupWindow
     *
     * @param parent 锚点视图
     */
    private void showInner(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // 以默认高度显示在parent上方
        this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - DEFAULT_POP_WINDOW_HEIGHT);
        Log.i(TAG, "show: ");
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void dismiss() {
        // The window closes first. Then the handler is released, both listeners are dropped, the
        // view models and every page adapter are destroyed, and finally DESTROYED is marked, which
        // also removes the LiveData observer.
        super.dismiss();
        Log.i(TAG, "dismiss: ");
        mSafeHandler.release();
        mLoadOverCallBack = null;
        mItemClickListener = null;
        mViewModelProvider.destroy();
        for (GridView gridView : mGridViewList) {
            MiniGamesListAdapter adapter = (MiniGamesListAdapter) gridView.getAdapter();
            adapter.destroy();
        }
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }
}
