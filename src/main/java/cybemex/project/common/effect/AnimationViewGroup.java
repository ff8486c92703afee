/*
 * A FrameLayout that hosts two kinds of overlay. Queued effect animations are handed to an
 * EffectsTaskManager, whose running limit comes from the avg_max_running attribute with a default
 * of 3, next to a FriendRequestViewManager. Graffiti drawings are drawn by this view itself. The
 * constructor registers with EventBus and with RxToolKit under a per-instance key, and destroy,
 * called on detach, undoes both. For a drawing, playAll sizes the icons and adds a full-screen
 * ConstraintLayout; showArray and showImage then place icons on timed handler posts, and
 * showAnimation fades them. moveAll clears the icons and starts the next drawing waiting in
 * playAll.
 */
package cybemex.project.common.effect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nornedex.GlobalUserState;

import java.util.ArrayList;
import java.util.LinkedList;

import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.dialog.graffiti.locationBean;
import cybemex.project.voice.event.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动画显示控件
 */

public class AnimationViewGroup extends FrameLayout {
    private static final String TAG = "AnimationViewGroup";

    /**
     * The key is built from this instance's hashCode, so RxToolKit.UnRegister in destroy drops
     * only this view's listener.
     */
    private String mKey = "" + hashCode();
    private EffectsTaskManager mAnimManager;

    private FriendRequestViewManager mRequestFriendManager;
    /**
     * When this is false, addAnimation logs and drops events; addAnimationForce ignores the flag.
     */
    private boolean activityHolderIsAvailable = true;
    //非房间页面，不接收房内event
    private boolean dontNeedEventForAnim = false;


    public AnimationViewGroup(Context context) {
        this(context, null);
    }

    public AnimationViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, com.R.styleable.AnimationViewGroup);
        // The attribute value is passed as the third argument to EffectsTaskManager; 3 is used
        // when the layout does not set it.
        int maxCount = array.getInteger(com.R.styleable.AnimationViewGroup_avg_max_running, 3);
        mAnimManager = new EffectsTaskManager(context, this, maxCount);
        mRequestFriendManager = new FriendRequestViewManager(context, this);
        // The stored context is later used by Glide, by the graffiti ImageViews and by the
        // ConstraintLayout.
        this.context = context;
        initListener();
        array.recycle();
        // This registration is what delivers onEnterRoomEvent; destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void initListener() {
        // Every CreateAnimationEvent posted through RxToolKit lands here, and it is ignored while
        // dontNeedEventForAnim is set.
        RxToolKit.Build(mKey, AnimationEvent.CreateAnimationEvent.class).action((event) -> {
            if (dontNeedEventForAnim) {
                return;
            }
            event.performance = GlobalUserState.INSTANCE.getPerformance();
            addAnimation(event);
        }).register();
    }

    public void setDontNeedEventForAnim(boolean flag) {
        this.dontNeedEventForAnim = flag;
    }

    /**
     * This skips the availability flag but still checks for null, because destroy sets
     * mAnimManager to null.
     */
    public void addAnimationForce(AnimationEvent.CreateAnimationEvent event) {
        if (mAnimManager != null) {
            mAnimManager.addAnimation(event);
        }
    }

    public void addAnimation(AnimationEvent.CreateAnimationEvent event) {
        if (activityHolderIsAvailable) {
            mAnimManager.addAnimation(event);
        } else {
            PLog.i(TAG, "addAnimation unavailable" + mKey);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    /**
     * Order matters. Unregistering first stops new events. Clearing playAll before moveAll stops
     * moveAll from starting another queued drawing. Only then are the managers destroyed and set
     * to null.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        RxToolKit.UnRegister(mKey);
        if (playAll != null) {
            playAll.clear();
        }
        moveAll();
        if (mAnimManager != null) {
            mAnimManager.onDestroy();
            mAnimManager = null;
        }
        if (mRequestFriendManager != null) {
            mRequestFriendManager.destroy();
            mRequestFriendManager = null;
        }
    }

    public void updateAnimationAvailable(boolean activityHolderIsAvailable) {
        updateAnimationAvailable(activityHolderIsAvailable, false);
    }

    /**
     * The flag only affects addAnimation; clearCache additionally asks EffectsTaskManager to drop
     * its gift cache.
     */
    public void updateAnimationAvailable(boolean activityHolderIsAvailable, boolean clearCache) {
        PLog.i(TAG, "updateAnimationAvailable:" + mKey + "available:" + activityHolderIsAvailable + "clearCache:" + clearCache);
        this.activityHolderIsAvailable = activityHolderIsAvailable;
        if (clearCache) {
            mAnimManager.clearGiftCache();
        }
    }

    //判断能不能播放
    public void setIsCanPlay(boolean isCanPlay) {
        mAnimManager.setIsCanPlay(isCanPlay);
    }


    //-----------------------------------------------
    //---------涂鸦--------------------------------
    //----------------------------------------------
    private ConstraintLayout constraintLayout;
    private ArrayList<locationBean> locationBeans;
    private SafeHandler safeHandler = new SafeHandler();
    /**
     * currentX and currentY are the pixel width and height of each graffiti icon. Each drawing
     * resets them to 38dp, then shrinks one side to match the icon's aspect ratio.
     */
    private int currentX = ScreenUtils.dip2px(38.0F);
    private int currentY = ScreenUtils.dip2px(38.0F);
    /**
     * Drawings that arrive while one is showing are appended here and taken first-in first-out by
     * moveAll.
     */
    public LinkedList<ArrayList<ArrayList<locationBean>>> playAll = new LinkedList<>();

    /**
     * This is true from the start of playAll until moveAll, and onEnterRoomEvent uses it to choose
     * between playing at once and queueing.
     */
    private boolean isShowlocation = false;
    private Context context;

    public void playAll(final ArrayList<ArrayList<locationBean>> arrayLists) {
        if (dontNeedEventForAnim) {
            return;
        }
        // An empty drawing, or one whose first group is empty, returns before isShowlocation is
        // set. The check is needed because the manifest lookup reads the first point's type.
        if (arrayLists.size() == 0 || arrayLists.get(0).size() == 0)
            return;
        currentX = ScreenUtils.dip2px(38.0F);
        currentY = ScreenUtils.dip2px(38.0F);
        // Only the first point's type decides the icon size used for every point in the drawing.
        GiftManifestItem item = EffectsMainFestManager.aManager.getGiftManifest().find(arrayLists.get(0).get(0).type);
        if (item != null) {
            if (item.option != null) {
                if (item.option.graffiti != null) {
                    // A width of 0 means the icon size is not yet known. Glide loads the bitmap,
                    // its size is written into the manifest item and saved, and later drawings use
                    // the stored size. The callback's rescale only affects icons added after it
                    // fires.
                    if (item.option.graffiti.width == 0) {
                        Glide.with(context).asBitmap().load(item.option.graffiti.icon).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                item.option.graffiti.width = w;
                                item.option.graffiti.height = h;
                                EffectsMainFestManager.aManager.getGiftManifest().setData(item,item);
                                EffectsMainFestManager.aManager.mGiftsManifestHolder.saveManifest(EffectsMainFestManager.aManager.getGiftManifest());
                                // For example, with 38dp at 114px and a 200x100 bitmap, currentY
                                // becomes 114*100/200 = 57 while currentX stays 114; the integer
                                // division truncates.
                                if (w > h) {
                                    currentY = currentY * h / w;
                                } else if (w < h) {
                                    currentX = currentX * w / h;
                                }
                            }
                        });
                    }
                    // When the stored width and height are both still 0, neither branch runs and
                    // the icons stay square.
                    if (item.option.graffiti.width > item.option.graffiti.height) {
                        currentY = currentY * item.option.graffiti.height / item.option.graffiti.width;
                    } else if (item.option.graffiti.width < item.option.graffiti.height) {
                        currentX = currentX * item.option.graffiti.width / item.option.graffiti.height;
                    }
                }
            }
        }
        isShowlocation = true;
        locationBeans = new ArrayList<>();
        // Each drawing gets a new container with the id cl_root, which down's constraints anchor
        // to. It is sized to the real screen width and height.
        constraintLayout = new ConstraintLayout(context);
        constraintLayout.setId(com.R.id.cl_root);
        LayoutParams layoutParams = new LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight());
        constraintLayout.setLayoutParams(layoutParams);
        addView(constraintLayout);
        if (arrayLists.size() > 0)
            showArray(arrayLists, 0);
    }

    /**
     * Each group waits 200 ms before its first icon is scheduled. An empty group is skipped. After
     * the last group, a further 1000 ms pass before showAnimation.
     */
    private void showArray(ArrayList<ArrayList<locationBean>> imageViews, int index) {
        safeHandler.postDelaySafely(() -> {
            if (imageViews.get(index).size() > 0)
                showImage(imageViews, imageViews.get(index), 0, index);
            else if (index + 1 < imageViews.size())
                showArray(imageViews, index + 1);
            else
                safeHandler.postDelaySafely(() -> {
                    showAnimation();
                }, 1000L);
        }, 200L);
    }

    /**
     * Icons are placed one per 100 ms, recursing through the points and then on to the next group.
     * For example, two groups of three points put icons at 300, 400 and 500 ms and at 800, 900 and
     * 1000 ms, then start showAnimation at 2000 ms.
     */
    private void showImage(ArrayList<ArrayList<locationBean>> imageViews, ArrayList<locationBean> imageViews1, int i, int index) {
        safeHandler.postDelaySafely(() -> {
            // A point's x and y are used as constraint biases, that is, fractions across and down
            // the container.
            down(imageViews1.get(i).getX(), imageViews1.get(i).getY(), imageViews1.get(i).type, imageViews1.get(i).image);
            int nextImage = i + 1;
            if (nextImage < imageViews1.size()) {
                showImage(imageViews, imageViews1, nextImage, index);
            } else {
                int nextGroup = index + 1;
                if (nextGroup < imageViews.size()) {
                    showArray(imageViews, nextGroup);
                } else {
                    safeHandler.postDelaySafely(() -> {
                        showAnimation();
                    }, 1000L);
                }
            }
        }, 100L);
    }


    public void showAnimation() {
        // One Animation instance is started on every placed icon, and setFillAfter keeps the final
        // state until moveAll removes the views.
        Animation animation = AnimationUtils.loadAnimation(context, com.R.anim.animationion);
        animation.setFillAfter(true);
        for (locationBean bean : locationBeans) {
            bean.imageView.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end callback posts moveAll through the handler rather than calling it
                // inline, so the icons are removed outside the animation callback.
                safeHandler.postSafely(() -> {
                    AnimationViewGroup.this.moveAll();
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * The biases position the icon between constraints on all four sides of cl_root, at size
     * currentX by currentY. The bean is kept so showAnimation can reach every icon.
     */
    public void down(float horizontalBias, float verticalBias, String type, String image) {
        ImageView imageView = new ImageView(context);
        // EffectsManager fills the picture from the type alone; the image argument is only
        // recorded in the bean.
        EffectsManager.FillGraffitiGiftImageView(type, imageView);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                currentX,
                currentY
        );
        params.startToStart = com.R.id.cl_root;
        params.topToTop = com.R.id.cl_root;
        params.bottomToBottom = com.R.id.cl_root;
        params.endToEnd = com.R.id.cl_root;
        params.verticalBias = verticalBias;
        params.horizontalBias = horizontalBias;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        constraintLayout.addView(imageView);
        locationBeans.add(new locationBean(imageView, horizontalBias, verticalBias, type, image));
    }

    /**
     * This resets the drawing state and chains to the next queued drawing. Because playAll pops
     * it, a queued drawing that returns early leaves the rest of the queue waiting for the next
     * room event.
     */
    public void moveAll() {
        isShowlocation = false;
        if (locationBeans != null)
            locationBeans.clear();
        if (constraintLayout != null)
            constraintLayout.removeAllViews();
        if (playAll.size() > 0)
            playAll(playAll.removeFirst());
    }


    /**
     * This runs on the main thread. A drawing plays at once when none is showing; otherwise it is
     * appended to playAll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomEvent(VoiceEvent.Roomlocation event) {
        if (!isShowlocation)
            playAll(event.getLocationBean());
        else
            playAll.add(event.getLocationBean());
    }


    /**
     * Returning false lets touches fall through to the views underneath this overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
