/*
 * Shows the user's emotion packages in a bottom-anchored, transparent dialog, laid out as pages of
 * eight-item grids. Owned packages load asynchronously. Each package's items are padded to whole
 * pages and appended to one flat list, and its page count goes into mCurTypePages. A ViewPager
 * walks the flat pages, and running sums over mCurTypePages map a page to its package tab and its
 * dot indicator. Tapping a grid item sends that emotion into the room over the socket helper.
 * Event subscriptions share mFragmentKey and are removed, with the handler and adapters, in
 * destroy.
 */
package cybemex.project.emotion.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.view.LineGridView;
import cybemex.project.emotion.EmotionPackageManager;
import cybemex.project.emotion.EmotionSettingActivity;
import cybemex.project.emotion.InterceptScrollViewPager;
import cybemex.project.emotion.adapter.EmotionTabIconAdapter;
import cybemex.project.emotion.adapter.EmotionViewPagerAdapter;
import cybemex.project.emotion.adapter.EmotionsGridViewAdapter;
import cybemex.project.emotion.event.EmotionEvent;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.emotion.utils.EmotionApiManager;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

public class EmotionFragment extends DialogFragment implements Destroyable {
    private static final String TAG = "EmotionFragment";
    private static final int PAGE_MAX_SIZE = 8;

    public EmotionFragment() {
    }

    /**
     * Either null check returns early and leaves the default dialog look. Otherwise the window is
     * pinned to the bottom at full width, with no dimming and a transparent background.
     */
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

        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * initView must run first, because initRequest and initListener read mEmotionsContainer,
     * mLoading and mAdd. The title feature is requested before any content is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PLog.i(TAG, "onCreateView()");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.layout_emotion_fragment, container, false);
        initView(view);
        initRequest();
        initListener();
        return view;
    }

    /**
     * Adding hashCode keys each instance's subscriptions separately, so destroy unregisters only
     * this dialog's listeners.
     */
    private String mFragmentKey = TAG + hashCode();

    private void initListener() {
        // Any FinishConversationEvent closes this dialog.
        RxToolKit.Build(mFragmentKey, FinishConversationEvent.class).action(FinishConversationEvent -> {
            dismiss();
        }).register();
        // Opening settings hides the "new" marker and emits showcase event 2.
        mAdd.setOnClickListener(view -> {
            mAddNew.setVisibility(View.GONE);

            EmotionSettingActivity.Companion.Launch(getContext());
            RxToolKit.Emit(new EmotionEvent.EmotionShowCaseEvent(2));
        });
    }

    /**
     * Clearing mLastList first makes refreshCurList's identity check fail, so the pages are
     * rebuilt.
     */
    private void refresh() {
        mEmotionsContainer.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        executeUI(() -> {
            mLastList = null;
            refreshCurList();
            mEmotionsContainer.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        });
    }

    private void initRequest() {
        mEmotionsContainer.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        // The callback posts to the main-looper handler, so once release has run in destroy,
        // results arriving late do not touch views.
        EmotionPackageManager.INSTANCE.getOwnEmojiPackages(packageList -> mSafeHandler.postSafely(() -> {
            // stops counting pages at the first missing package
            for (int i = 0; i < packageList.size() && packageList.get(i) != null; i++) {
                // Each call pads that package and appends it to mEmotionList, so package
                // boundaries fall on page boundaries.
                mCurTypePages.add(getEmotionPackagePagerNum(packageList.get(i).list));
            }
            mEmotionPackage = packageList;
            // After this block, mCurList and mLastList are both mEmotionList, so later
            // refreshCurList calls only log until mLastList is cleared.
            mCurList = mEmotionList;
            refreshCurList();
            mLastList = mEmotionList;
            mEmotionsContainer.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
        }));

        // Shows or hides the new-package marker according to the async answer, again on the main
        // thread.
        EmotionApiManager.hasNewEmotionPackage(getContext(), hasNewPackage -> mSafeHandler.postSafely(() -> {
            if (hasNewPackage) {
                mAddNew.setVisibility(View.VISIBLE);
            } else {
                mAddNew.setVisibility(View.GONE);
            }
        }));


    }

    /**
     * Pads the list in place with a single shared blank item, up to a multiple of PAGE_MAX_SIZE,
     * then copies it into mEmotionList. For example, 10 items gives 10 % 8 = 2, so 6 blanks are
     * added, making 16 items and 2 pages. 8 items are left as they are and make 1 page. An empty
     * list adds nothing and makes 0 pages. A null list makes 0 pages.
     */
    private int getEmotionPackagePagerNum(List<EmotionPackage.EmotionPackageItem> itemList) {
        if (itemList == null) {
            return 0;
        }

        if (itemList.size() % PAGE_MAX_SIZE != 0) {
            EmotionPackage.EmotionPackageItem nullItem = new EmotionPackage.EmotionPackageItem();
            nullItem.child_name = "";

            int addEndSize = PAGE_MAX_SIZE - (itemList.size() % PAGE_MAX_SIZE);
            for (int i = 0; i < addEndSize; i++) {
                itemList.add(nullItem);
            }
        }

        mEmotionList.addAll(itemList);
        return itemList.size() / PAGE_MAX_SIZE;
    }

    /**
     * Index of the selected page across all packages, counted over the whole ViewPager.
     */
    private int mCurTotalPage;
    private int mTotalPages;
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());
    private EmotionViewPagerAdapter mEmotionViewPagerAdapter;
    private InterceptScrollViewPager mEmotionViewPager;
    private List<GridView> mGridViewList;
    private EmotionTabIconAdapter mEmotionTabIconAdapter;
    private List<EmotionPackage> mEmotionPackage = new ArrayList<>();
    private RecyclerView mBottomRecyclerView;
    private LinearLayout mChangeableIndex;
    private TextView mLoading;

    /**
     * Flat, padded items of every package in order. Grid clicks index into this list directly.
     */
    private List<EmotionPackage.EmotionPackageItem> mEmotionList = new ArrayList<>();
    private List<EmotionPackage.EmotionPackageItem> mCurList = null;
    /**
     * List last rendered. It is compared by reference, not by content.
     */
    private List<EmotionPackage.EmotionPackageItem> mLastList = null;

    /**
     * Never returns null, but when mCurList is null the result is a throwaway list.
     */
    private List<EmotionPackage.EmotionPackageItem> getCurList() {
        return mCurList != null ? mCurList : new ArrayList<>();
    }

    /**
     * Builds the pages only when the list reference has changed and both the items and the
     * packages are non-empty. Otherwise it shows the error text.
     */
    private void refreshCurList() {
        if (this.mCurList == mLastList) {
            PLog.i(TAG, "refresh List is same");
        } else {
            if (ToolKit.isEmpty(mCurList) || ToolKit.isEmpty(mEmotionPackage)) {
                noEmotionList();
            } else {
                mGridViewList = new ArrayList<>();
                // For example, 24 items give 3 pages. Padding keeps the size a multiple of 8, so
                // the ceiling matters only for unpadded lists.
                mTotalPages = (int) Math.ceil(getCurList().size() * 1.0 / PAGE_MAX_SIZE);
                updateBottomPageIndexAndTabIcon();
                //load each child page
                initGridViewList();
                //hideEmotionLoading
                mLoading.setVisibility(View.GONE);
                mEmotionsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Page count of each package, in load order. Its indices line up with mEmotionPackage unless a
     * null package stopped the counting loop early.
     */
    private ArrayList<Integer> mCurTypePages = new ArrayList<>();

    /**
     * Finds the package holding mCurTotalPage by running sums. With pages [2,3] and page 3, i=0
     * fails (3<2), total becomes 2, and i=1 matches (3<5). That gives type 1 and marks dot 3-2=1
     * of 3. A package with a single page gets no dots.
     */
    private void updateBottomPageIndexAndTabIcon() {
        PLog.i(TAG, "种类及各种类的数量：" + mCurTypePages + " 当前页：" + mCurTotalPage);
        int type = -1;
        int total = 0;
        for (int i = 0; i < mCurTypePages.size(); i++) {
            int sub = mCurTypePages.get(i);
            if (mCurTotalPage < total + sub) {
                type = i;
                break;
            }
            total += sub;
        }
        // current page lies outside every package
        if (type == -1) {
            return;
        }
        mChangeableIndex.removeAllViews();
        if (mCurTypePages.get(type) > 1) {
            ImageView[] dots = new ImageView[mCurTypePages.get(type)];
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getContext());
                if (i == mCurTotalPage - total) {
                    dots[i].setImageResource(R.mipmap.ico_emotion_index_selected);
                } else {
                    dots[i].setImageResource(R.mipmap.ico_emotion_index_normal);
                }
                dots[i].setPadding(3, 3, 3, 3);
                mChangeableIndex.addView(dots[i]);
            }
        }
        updateTabIcon(type);
    }

    /**
     * Last tab applied. It starts at -1 so that the first update always runs.
     */
    private int mCurTypePage = -1;

    private void updateTabIcon(int position) {
        if (mCurTypePage == position) {
            return;
        }
        PLog.i(TAG, "Tab position" + position);
        // Marks only the package at position as selected and clears all others.
        for (int i = 0; i < mEmotionPackage.size(); i++) {
            mEmotionPackage.get(i).isSelected = position == i;
        }
        if (mEmotionTabIconAdapter != null) {
            mEmotionTabIconAdapter.notifyDataSetChanged();
        }
        if (mBottomRecyclerView != null) {
            mBottomRecyclerView.smoothScrollToPosition(position);
        }
        mCurTypePage = position;


    }

    private boolean isDestroy = false;

    /**
     * Does nothing once destroy has set isDestroy.
     */
    private void executeUI(Runnable runnable) {
        if (mSafeHandler != null && !isDestroy) {
            mSafeHandler.postSafely(runnable);
        }
    }


    /**
     * Clearing affects mCurList only when it is set. Otherwise getCurList hands back a new empty
     * list.
     */
    private void noEmotionList() {
        getCurList().clear();
        mLoading.setText(R.string.mini_game_resource_loading_error);
        mLoading.setVisibility(View.VISIBLE);
        mEmotionsContainer.setVisibility(View.GONE);
    }

    private void initGridViewList() {
        for (int i = 0; i < mTotalPages; i++) {
            // One grid for each page. The adapter gets the page index and the page size to pick
            // its slice of the list.
            LineGridView mGridView = (LineGridView) View.inflate(getContext(), R.layout.layout_emotion_view_page, null);
            EmotionsGridViewAdapter adapter = new EmotionsGridViewAdapter(getContext(), getCurList(), i, PAGE_MAX_SIZE);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {//send emotion by socket
                try {
                    // The item id is cast to int and used as the index into mEmotionList. Any
                    // exception, such as an out-of-range index, is printed and swallowed.
                    RoomSocketEngineHelper.sendEmotionInRoom(mEmotionList.get((int) id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mGridViewList.add(mGridView);
        }
        //viewpager
        mEmotionViewPagerAdapter = new EmotionViewPagerAdapter(mGridViewList);
        mEmotionViewPager.setAdapter(mEmotionViewPagerAdapter);
        // ViewPager raises any limit below 1 to its default of 1.
        mEmotionViewPager.setOffscreenPageLimit(0);
        mEmotionViewPager.setInterceptPages(mCurTypePages);
        mEmotionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PLog.i(TAG, "onPageSelected " + position);
                // Store the global page before updating, because updateBottomPageIndexAndTabIcon
                // reads mCurTotalPage.
                mCurTotalPage = position;
                updateBottomPageIndexAndTabIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        //viewpager's icon
        mEmotionTabIconAdapter = new EmotionTabIconAdapter(getActivity(), mEmotionPackage);
        mBottomRecyclerView.setHasFixedSize(true);
        mBottomRecyclerView.setAdapter(mEmotionTabIconAdapter);
        mBottomRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
        mEmotionTabIconAdapter.setOnClickItemListener((position) -> {
            // Tapping the tab that is already selected does nothing.
            if (mEmotionPackage != null && mEmotionPackage.get(position) != null && mEmotionPackage.get(position).isSelected) {
                return;
            }
            if (position == 0) {
                mCurTotalPage = 0;
            } else {
                // A package's first page is the sum of the page counts before it. For example,
                // with [2,3,1] and position 2, the sum is 3+2=5.
                int allTotal = 0;
                for (int i = position - 1; i >= 0; i--) {
                    if (mCurTypePages != null && mCurTypePages.size() > 0) {
                        int sub = mCurTypePages.get(i);
                        allTotal += sub;
                    }
                }
                mCurTotalPage = allTotal;
            }
            // Jumps without animation. The onPageSelected callback then redraws the dots and the
            // tab.
            mEmotionViewPager.setCurrentItem(mCurTotalPage, false);
        });
    }

    private LinearLayout mEmotionsContainer;
    private ImageView mAdd;
    private ImageView mAddNew;

    private void initView(View view) {
        mEmotionsContainer = (LinearLayout) view.findViewById(R.id.emotions);
        mLoading = (TextView) view.findViewById(R.id.loading);
        mEmotionViewPager = (InterceptScrollViewPager) view.findViewById(R.id.emotions_viewpager);
        mChangeableIndex = (LinearLayout) view.findViewById(R.id.emotions_index);
        mBottomRecyclerView = (RecyclerView) view.findViewById(R.id.emotions_tab_icon);
        mAdd = (ImageView) view.findViewById(R.id.image_add);
        mAddNew = (ImageView) view.findViewById(R.id.image_new);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Emits showcase event 2, then tears down. destroy may also run from onDestroyView.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        RxToolKit.Emit(new EmotionEvent.EmotionShowCaseEvent(2));
        destroy();
    }

    /**
     * Emits event 3. Android dismisses a dialog after cancelling it, so onDismiss then emits 2 as
     * well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        RxToolKit.Emit(new EmotionEvent.EmotionShowCaseEvent(3));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroy();
    }

    /**
     * Releasing the handler stops queued UI work from reaching views that are going away. Each
     * grid adapter is destroyed, and a failing cast or call is printed while the list is still
     * cleared. isDestroy then blocks executeUI, and unregistering by mFragmentKey drops the
     * FinishConversationEvent listener.
     */
    @Override
    public void destroy() {
        if (mSafeHandler != null) {
            mSafeHandler.release();
        }
        this.mChangeableIndex = null;
        this.mEmotionViewPager = null;
        this.mEmotionViewPagerAdapter = null;
        this.mBottomRecyclerView = null;
        this.mEmotionTabIconAdapter = null;
        if (mGridViewList != null) {
            try {
                for (GridView item : mGridViewList) {
                    ((EmotionsGridViewAdapter) item.getAdapter()).destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGridViewList.clear();
        }
        isDestroy = true;
        RxToolKit.UnRegister(mFragmentKey);
    }
}
