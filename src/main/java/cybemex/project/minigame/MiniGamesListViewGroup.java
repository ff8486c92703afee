/*
 * Embeds the same paged mini game list directly in a layout instead of a popup, five games to a
 * page, optionally keeping only games whose single flag is set. show attaches the view to a parent
 * once and marks its lifecycle STARTED. It then either fetches the list from MiniGameListViewModel
 * or, if a list is already held, rebuilds the pages from it. updateData filters the list, counts
 * pages and rebuilds the dots, grids and ViewPager in that order. Taps follow the same
 * download-or-open rule and report to an IMiniGameViewItemClickListener, and detaching from the
 * window releases everything.
 */
package cybemex.project.minigame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.arch.ArchViewModelProvider;
import com.garteria.arch.ArchViewModelProviders;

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

public class MiniGamesListViewGroup extends FrameLayout implements LifecycleOwner {

    private static final String TAG = "MiniGamesListViewGroup";

    private ViewPager mGameViewPager;
    private LinearLayout mGameIndex;

    private ImageView[] mGameIndexPoints;

    /**
     * Holds the unfiltered list from the last load. show reuses it instead of fetching again, and
     * updateData applies the mIsSingle filter afresh each time.
     */
    private List<MiniGameItem> mMiniGameItems;

    /**
     * 每页最多显示的游戏数
     */
    private final int PAGE_MAX_SIZE = 5;

    /**
     * Cleared and refilled on every updateData, with one GridView per page.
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
     * Copied into each click event at tap time, so setTargetUserId must come before the tap.
     */
    private String mTargetUserId = "";
    /**
     * 是否只显示single为true的游戏
     */
    private boolean mIsSingle = true;

    private IMiniGameCommonService.IMiniGameViewItemClickListener mItemClickListener;
    private IMiniGameCommonService.IMiniGameLoadOverCallBack mLoadOverCallBack;

    public void setTargetUserId(String targetUserId) {
        this.mTargetUserId = targetUserId;
    }

    /**
     * Marks CREATED and adds the inflated layout as the only child. It is private, so construction
     * goes through the public constructor, which also stores the listeners.
     */
    private MiniGamesListViewGroup(Context context) {
        super(context);
        mLifecycleRegistry = new LifecycleRegistry(this);
        mViewModelProvider = ArchViewModelProviders.of();
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
        this.mContext = context;
        View view = View.inflate(context, R.layout.layout_minigame_view_group, null);
        initView(view);
        addView(view);
    }

    public MiniGamesListViewGroup(Context context, IMiniGameCommonService.IMiniGameViewItemClickListener itemClickListener, IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack) {
        this(context);
        this.mItemClickListener = itemClickListener;
        this.mLoadOverCallBack = loadOverCallBack;
    }

    private void initView(View view) {
        mGameViewPager = (ViewPager) view.findViewById(R.id.game_viewpager);
        mGameIndex = (LinearLayout) view.findViewById(R.id.game_index);
    }

    /**
     * May be called repeatedly: the view is added to parent only when it has no parent yet.
     * isSingle is stored before either branch, so updateData filters with the new value.
     */
    public void show(ViewGroup parent, boolean isSingle) {
        this.mIsSingle = isSingle;
        if (getParent() == null) {
            parent.addView(this);
        }
        // STARTED must be set before observe, because LiveData delivers only to owners that are at
        // least STARTED.
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
        // Fetches only when no games are held. After a failed or empty load the field stays null
        // or empty, so the next show tries again.
        if (mMiniGameItems == null || mMiniGameItems.size() == 0) {
            // Always requests with true, unlike the popup, which picks the argument from fromType.
            mViewModelProvider.get(MiniGameListViewModel.class).getApiGameListLiveData(true).observe(this, data -> {
                mSafeHandler.postSafely(() -> {
                    Log.i(TAG, "" + data);
                    // Unlike the popup, a failure or empty list only shows a toast, and the view
                    // stays in its parent.
                    if (data.e != null) {
                        ToastToolKit.showLong(data.e.getMessage());
                    } else {
                        mMiniGameItems = data.data.games;
                        if (mMiniGameItems == null || mMiniGameItems.size() == 0) {
                            ToastToolKit.showLong(MessageUtils.getString(R.string.mini_game_no_games));
                        } else {
                            // decorMiniGameList runs on the full list before filtering, and the
                            // load-over callback also receives the full, unfiltered list.
                            MiniGameDownloadManager.INSTANCE.decorMiniGameList(mMiniGameItems);
                            updateData();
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
        } else {
            updateData();
        }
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
                // Lights the dot for the selected page, dims the rest, and stores the position in
                // mCurPages.
                for (int i = 0; i < mTotalPages; i++) {
                    if (i == position) {
                        mGameIndexPoints[i].setImageResource(R.drawable.drawable_lobby_game_indicator_on);
                    } else {
                        mGameIndexPoints[i].setImageResource(R.drawable.drawable_lobby_game_indicator_off);
                    }
                }
                mCurPages = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateData() {
        List<MiniGameItem> temp = new ArrayList<>();
        for (MiniGameItem miniGameItem : mMiniGameItems) {
            // When mIsSingle is true, only items with single set are kept; otherwise all are kept.
            // For example, 12 games with 7 single ones give ceil(7 / 5) = 2 pages when filtering
            // and ceil(12 / 5) = 3 pages without.
            if (mIsSingle) {
                if (miniGameItem.single) {
                    temp.add(miniGameItem);
                }
            } else {
                temp.add(miniGameItem);
            }
        }

        // If no game passes the filter, this gives 0 pages, so no dots or grids are built and the
        // pager gets an empty list.
        mTotalPages = (int) Math.ceil(temp.size() * 1.0 / PAGE_MAX_SIZE);
        loadGameIndexView();
        loadGridViewList(temp);
        loadGameViewPager();
    }

    private void loadGameIndexView() {
        mGameIndex.removeAllViews();
        // Resets mCurPages to 0, so the first dot is lit after every rebuild.
        mCurPages = 0;
        mGameIndexPoints = new ImageView[mTotalPages];
        for (int i = 0; i < mTotalPages; i++) {
            mGameIndexPoints[i] = new ImageView(mContext);
            if (i == mCurPages) {
                mGameIndexPoints[i].setImageResource(R.drawable.drawable_lobby_game_indicator_on);
            } else {
                mGameIndexPoints[i].setImageResource(R.drawable.drawable_lobby_game_indicator_off);
            }
            // Horizontal padding only, in raw pixels.
            mGameIndexPoints[i].setPadding(3, 0, 3, 0);
            mGameIndex.addView(mGameIndexPoints[i]);
        }
    }

    private void loadGridViewList(List<MiniGameItem> temp) {
        // Cleared first because updateData runs on each show. Every page adapter is built from
        // temp, the filtered list.
        mGridViewList.clear();
        for (int i = 0; i < mTotalPages; i++) {
            GridView gridView = (GridView) View.inflate(mContext, R.layout.fragment_minigame_viewpage_item, null);
            gridView.setAdapter(new MiniGamesListAdapter(mContext, temp, i, PAGE_MAX_SIZE));
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // Same rule as the popup: a missing type or a game still downloading ignores the
                // tap. A game not yet downloaded starts downloading and refreshes this page;
                // otherwise the listener is called.
                MiniGameItem item = (MiniGameItem) gridView.getItemAtPosition(position);
                String type = item.type;
                String download = item.download;

                // 如果type为空
                if (TextUtils.isEmpty(type)) {
                    return;
                }

                // 如果download不为空，那么分支处理下载逻辑，如果为空那么直接打开小游戏
                if (!TextUtils.isEmpty(download)) {
                    // 如果正在下载的map中已经存在这个文件了，就表示该游戏正在下载过程中，直接return
                    if (MiniGameDownloadManager.INSTANCE.checkIsDownloading(type)) {
                        return;
                    }

                    // 如果下载后解压缩完成的map中还没有这个文件，就表示需要下载，并直接return
                    if (!MiniGameDownloadManager.INSTANCE.checkDownloaded(type, download)) {
                        // 重置下载状态，然后刷新
                        item.isDownloading = true;
                        item.isFinish = false;
                        item.progress = 0;
                        MiniGameDownloadManager.INSTANCE.beginDownload(type, download);
                        ((MiniGamesListAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        return;
                    }
                }

                try {
                    IMiniGameCommonService.IMiniGameViewItemClickListener itemClickListener = mItemClickListener;
                    if (itemClickListener != null) {
                        // The listener receives only the event, not this view.
                        itemClickListener.onItemClicked(new MiniGamePopWindowItemClickEvent(item, mTargetUserId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mGridViewList.add(gridView);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown is tied to leaving the window rather than to an explicit call. The handler is
        // released, the listeners are dropped, the view models and page adapters are destroyed,
        // and DESTROYED is marked, which removes the LiveData observer.
        super.onDetachedFromWindow();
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
