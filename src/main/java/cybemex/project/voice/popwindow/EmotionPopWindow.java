/*
 * Bottom popup for sending emotions in a voice room, with three pagers sharing one slot: all
 * emotions, recently used emotions, and one group of emotions picked from a row of tab icons. The
 * constructor builds the views, starts the async emotion query and sets the send listeners. When
 * the list arrives on the room context, it fills the all pager, loads the used list from shared
 * preferences on a worker thread, sorts emotions into buckets by group and builds the tab icons.
 * mUsedEmotionShowed and mCurrentTab record which pager is visible, and the used list is shared
 * between the worker and UI threads under the popup's own lock.
 */
package cybemex.project.voice.popwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.effect.view.RoomEffectsContext;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.adapter.EmotionPopTabIconAdapter;
import cybemex.project.voice.view.EmotionViewPagerGroup;

public class EmotionPopWindow extends PopupWindow implements Destroyable {

    private final static String TAG = "EmotionPopWindow";
    private final static int ITEMNUM_MAX = 10;
    private final static int ITEMNUM_COLUME = 5;
    private RoomEffectsContext mRoomEffectsContext;
    private EmotionViewPagerGroup mEmotionViewPagerGroup;
    private EmotionViewPagerGroup mEmotionViewPagerGroupUsed;
    private EmotionViewPagerGroup mGroupEmotionViewPagerGroup;
    private RecyclerView mTabIconRecyclerView;
    private List<EmotionManiFest.Emotion> mEmotions = new ArrayList<>();
    /**
     * Most recent first, at most 30 entries after an update; written on a worker thread and copied
     * on the UI thread, both under synchronized(this).
     */
    private List<EmotionManiFest.Emotion> mUsedEmotions = new ArrayList<>();
    /**
     * One tab per emotion that has a group_thumb; a tab's position indexes this list, and that
     * emotion's group picks the pager content.
     */
    private List<EmotionManiFest.Emotion> mTabIconEmotions = new ArrayList<>();
    /**
     * Emotions keyed by non-zero group id, in query order; group 0 emotions appear only in the all
     * pager.
     */
    private SparseArray<List<EmotionManiFest.Emotion>> mGroupEmotions = new SparseArray<>();
    private SharedPreferences mPreference;
    private TextView mUsed;
    private TextView mAll;
    private boolean mUsedEmotionShowed;
    private EmotionPopTabIconAdapter mEmotionTabIconAdapter;
    /**
     * -1 while the all or used pager is showing, otherwise the position of the selected group tab.
     */
    private int mCurrentTab = -1;


    public EmotionPopWindow(RoomEffectsContext roomEffectsContext) {
        super(roomEffectsContext.getContext());
        mRoomEffectsContext = roomEffectsContext;
        init();
    }


    private void init() {
        initView();
        initRequest();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mRoomEffectsContext.getContext(), R.layout.layout_pop_voice_emotion, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.voice_emotion_pop);

        mEmotionViewPagerGroup = (EmotionViewPagerGroup) view.findViewById(R.id.rv_voice_emotion);
        mEmotionViewPagerGroup.initResource(R.layout.emotion_viewpage_item, ITEMNUM_MAX, ITEMNUM_COLUME, R.mipmap.gift_index_pink, R.mipmap.gift_index_white);
        mEmotionViewPagerGroupUsed = (EmotionViewPagerGroup) view.findViewById(R.id.rv_voice_emotion_used);
        mEmotionViewPagerGroupUsed.initResource(R.layout.emotion_viewpage_item, ITEMNUM_MAX, ITEMNUM_COLUME, R.mipmap.gift_index_pink, R.mipmap.gift_index_white);
        mGroupEmotionViewPagerGroup = (EmotionViewPagerGroup) view.findViewById(R.id.rv_voice_emotion_group);
        mGroupEmotionViewPagerGroup.initResource(R.layout.emotion_viewpage_item, ITEMNUM_MAX, ITEMNUM_COLUME, R.mipmap.gift_index_pink, R.mipmap.gift_index_white);
        mAll = (TextView) view.findViewById(R.id.all_emotions);
        mUsed = (TextView) view.findViewById(R.id.used_emotions);
        mTabIconRecyclerView = (RecyclerView) view.findViewById(R.id.emotions_tab_icon);

    }

    /**
     * The callback is reposted to the room context so all view work runs there; a null or empty
     * result leaves every pager empty, and a result that arrives after destroy finds a null pager
     * and is dropped.
     */
    private void initRequest() {
        EffectsManager.QueryEmotionList(result -> mRoomEffectsContext.post(() -> {
            if (!Utils.targetListIsNull(result)) {
                if (mEmotionViewPagerGroup != null) {
                    mEmotionViewPagerGroup.setData(result);
                    // mEmotions must be set before initUsedEmotions, since loading the saved types
                    // matches them against this list.
                    mEmotions = result;
                    initUsedEmotions();
                    // Example: emotions A (group 2, with thumb), B (group 2) and C (group 0) give
                    // bucket 2 = [A, B] and a single tab, for A.
                    for (EmotionManiFest.Emotion emotion : result) {
                        if (emotion.group != 0) {
                            List<EmotionManiFest.Emotion> list = mGroupEmotions.get(emotion.group);
                            if (list != null) {
                                list.add(emotion);
                            } else {
                                List<EmotionManiFest.Emotion> list2 = new ArrayList<>();
                                list2.add(emotion);
                                mGroupEmotions.put(emotion.group,list2);
                            }
                        }

                        if (!TextUtils.isEmpty(emotion.group_thumb)) {
                            mTabIconEmotions.add(emotion);
                        }
                    }
                    initGroupEmotions();
                }
            }
        }));
    }

    private void initListener() {
        // Each of the three pagers sends only when the user holds a usable seat, using that seat's
        // position; success is ignored and a failure message is toasted on the room context's
        // thread.
        mEmotionViewPagerGroup.setOnItemClickedListener(emotion -> {
            if (mRoomEffectsContext.isSelfIsAvailablePosition()) {
                RoomSocketEngineHelper.sendEmotion(emotion.type, emotion.url, mRoomEffectsContext.getSelfPosition(), (event, message) -> {
                    //do nothing
                }, (code, m) -> mRoomEffectsContext.post(() -> ToastToolKit.showShort(m)));
            }
        });
        mEmotionViewPagerGroupUsed.setOnItemClickedListener(emotion -> {
            if (mRoomEffectsContext.isSelfIsAvailablePosition()) {
                RoomSocketEngineHelper.sendEmotion(emotion.type, emotion.url, mRoomEffectsContext.getSelfPosition(), (event, message) -> {
                    //do nothing
                }, (code, m) -> mRoomEffectsContext.post(() -> ToastToolKit.showShort(m)));
            }
        });

        mGroupEmotionViewPagerGroup.setOnItemClickedListener(emotion -> {
            if (mRoomEffectsContext.isSelfIsAvailablePosition()) {
                RoomSocketEngineHelper.sendEmotion(emotion.type, emotion.url, mRoomEffectsContext.getSelfPosition(), (event, message) -> {
                    //do nothing
                }, (code, m) -> mRoomEffectsContext.post(() -> ToastToolKit.showShort(m)));
            }
        });
    }

    /**
     * Loads the saved used list in the background and wires the All and Used labels; it runs from
     * the query callback, so these labels do nothing until emotions have loaded.
     */
    private void initUsedEmotions() {
        updateUsedEmotions(null);
        mAll.setOnClickListener(v -> {
            // Acts only when leaving the used pager or a group tab; tapping All while it already
            // shows does nothing.
            if (mUsedEmotionShowed || mCurrentTab != -1) {
                mEmotionViewPagerGroupUsed.setVisibility(View.GONE);
                mGroupEmotionViewPagerGroup.setVisibility(View.GONE);
                mEmotionViewPagerGroup.setVisibility(View.VISIBLE);
                mAll.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_EFE9E9));
                mUsed.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_50EFE9E9));

                mUsedEmotionShowed = false;
                mCurrentTab = -1;
            }
        });

        mUsed.setOnClickListener(v -> {
            // Also acts when a group tab is open even if mUsedEmotionShowed is still true, because
            // tab clicks do not reset that flag.
            if (!mUsedEmotionShowed || mCurrentTab != -1) {
                mEmotionViewPagerGroup.setVisibility(View.GONE);
                mGroupEmotionViewPagerGroup.setVisibility(View.GONE);
                mEmotionViewPagerGroupUsed.setVisibility(View.VISIBLE);
                mAll.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_50EFE9E9));
                mUsed.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_EFE9E9));

                // The used list is reloaded on every switch, from a copy taken under the same lock
                // the worker holds, so a concurrent update cannot change the list while it is
                // read.
                mEmotionViewPagerGroupUsed.clearData();
                List<EmotionManiFest.Emotion> usedCopy;
                synchronized (this) {
                    usedCopy = new ArrayList<>(mUsedEmotions);
                }
                mEmotionViewPagerGroupUsed.setData(usedCopy);
                mUsedEmotionShowed = true;
                mCurrentTab = -1;
            }
        });

    }

    /**
     * Builds a one-row horizontal grid of tab icons from mTabIconEmotions; clicking a tab dims
     * both labels and switches to the group pager.
     */
    private void initGroupEmotions() {
        mEmotionTabIconAdapter = new EmotionPopTabIconAdapter(mRoomEffectsContext.getContext(), mTabIconEmotions);
        mTabIconRecyclerView.setHasFixedSize(true);
        mTabIconRecyclerView.setAdapter(mEmotionTabIconAdapter);
        mTabIconRecyclerView.setLayoutManager(new GridLayoutManager(mRoomEffectsContext.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        mEmotionTabIconAdapter.setOnClickItemListener(index -> {
            mAll.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_50EFE9E9));
            mUsed.setTextColor(mRoomEffectsContext.getContext().getResources().getColor(R.color.color_50EFE9E9));
            mEmotionViewPagerGroup.setVisibility(View.GONE);
            mEmotionViewPagerGroupUsed.setVisibility(View.GONE);
            mGroupEmotionViewPagerGroup.setVisibility(View.VISIBLE);

            // The pager is reloaded only for a new tab whose group has a bucket. Clicking the
            // current tab returns after the visibility change, and a tab with no bucket only
            // records its index, so the group pager keeps whatever it showed before.
            if (mTabIconEmotions.get(index) != null && mGroupEmotions.get(mTabIconEmotions.get(index).group) != null) {
                if (mCurrentTab == index) {
                    return;
                }
                mGroupEmotionViewPagerGroup.clearData();
                mGroupEmotionViewPagerGroup.setData(mGroupEmotions.get(mTabIconEmotions.get(index).group));
                mCurrentTab = index;
            } else {
                mCurrentTab = index;
            }


        });
    }


    /**
     * With null, adds the saved types to the used list in saved order, matching each against
     * mEmotions; with a type, moves that emotion to the front, trims to 30 and saves. It runs on a
     * worker pool, so the caller gets no result and the change shows on the next Used tap.
     */
    public void updateUsedEmotions(String emotion) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            // Preferences are opened lazily on the worker thread, with the tag used as both the
            // file name and the key.
            if (mPreference == null) {
                mPreference = mRoomEffectsContext.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
            }
            String usedEmotions = mPreference.getString(TAG, "");
            // Inside the lambda, this is the popup itself, the same lock the Used click takes.
            synchronized (this) {
            if (emotion == null) {
                if (!TextUtils.isEmpty(usedEmotions)) {
                    // The saved form is types joined with '/' plus a trailing '/'; split drops the
                    // trailing empty piece, so "a/b/" gives a and b.
                    String[] split = usedEmotions.split("/");
                    for (String s : split) {
                        for (EmotionManiFest.Emotion emotion1 : mEmotions) {
                            if (TextUtils.equals(s, emotion1.type)) {
                                mUsedEmotions.add(emotion1);
                            }
                        }
                    }
                }
            } else {
                for (EmotionManiFest.Emotion emotion1 : mEmotions) {
                    if (TextUtils.equals(emotion, emotion1.type)) {
                        String save = "";
                        // The first entry is saved as the bare type without a slash, which the
                        // split above reads back the same way.
                        if (mUsedEmotions.isEmpty()) {
                            mUsedEmotions.add(emotion1);
                            save = emotion;
                        } else {
                            // Removing first keeps each emotion only once; example: used [a, b, c]
                            // and type c gives [c, a, b], saved as "c/a/b/".
                            mUsedEmotions.remove(emotion1);
                            mUsedEmotions.add(0, emotion1);
                            if (mUsedEmotions.size() > 30) {
                                // subList returns a view of the first 30 items, which then becomes
                                // the used list.
                                mUsedEmotions = mUsedEmotions.subList(0, 30);
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < mUsedEmotions.size(); i++) {
                                stringBuilder.append(mUsedEmotions.get(i).type);
                                stringBuilder.append("/");
                            }
                            save = stringBuilder.toString();
                        }
                        // apply writes in the background, once for each entry in mEmotions that
                        // matches the type.
                        mPreference.edit().putString(TAG, save).apply();
                    }
                }
            }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Dismiss only hides the window; the pagers stay alive until destroy is called.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void destroy() {
        if (mEmotionViewPagerGroup != null) {
            mEmotionViewPagerGroup.destroy();
            mEmotionViewPagerGroup = null;
        }

        if (mEmotionViewPagerGroupUsed != null) {
            mEmotionViewPagerGroupUsed.destroy();
            mEmotionViewPagerGroupUsed = null;
        }
        if (mGroupEmotionViewPagerGroup != null) {
            mGroupEmotionViewPagerGroup.destroy();
            mGroupEmotionViewPagerGroup = null;
        }
    }
}
