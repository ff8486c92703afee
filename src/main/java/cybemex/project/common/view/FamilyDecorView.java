/*
 * Shows a circular avatar with an optional animated decoration layered over it. The decoration is
 * 1.2 times the container's size and centered. setHeadDecorate defers its work to a SafeHandler
 * and polls every 100 ms until the view has a nonzero size. It then adds a FamilyDecorateImageView
 * child and hands it the type. The child looks the type up with EffectsMainFestManager, chains
 * FamilyDecorFramesAnim sequences (an optional one-shot intro, then a looping part), starts them,
 * and reports start, success or error through invokeRNCallBack. The child queues types requested
 * while it is detached and replays them when it is attached again; in forRn mode it follows
 * RNActivityManager pause and resume events via EventBus.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.mirezo.ToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.RNActivityManager;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.familydecor.FamilyDecorManiFest;
import cybemex.project.common.effect.frames.BitmapFramesAnim;
import cybemex.project.common.effect.frames.FamilyDecorFramesAnim;
import cybemex.project.common.effect.headdecor.HeadDecorAnimData;
import cybemex.project.common.utils.SafeHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDecorView extends FrameLayout {

    private static final String TAG = "FamilyDecorView";

    /**
     * Scale for the decoration layer: a 100x100 view gets a 120x120 child, centered, so it extends
     * 10 px past each edge.
     */
    private static final float HEAD_DECOR_SCALE = 1.2f;

    private CircleImageView mCircleImageView;
    private FamilyDecorateImageView mDecorateImageView;
    /**
     * Last URL given to setUserHeadImageUrl and returned by getHeadUrl; setImageResource and
     * setImageBitmap leave it unchanged.
     */
    private String mUrl;

    /**
     * Owned by this view; every decoration step goes through it, and onDetachedFromWindow empties
     * its queue.
     */
    private SafeHandler mSafeHandler=new SafeHandler();

    public FamilyDecorView(@NonNull Context context) {
        this(context, null);
    }

    public FamilyDecorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyDecorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCircleImageView = new CircleImageView(getContext());
        // The default icon shows until a src attribute or a later setter replaces it.
        mCircleImageView.setImageResource(R.mipmap.ico_family_default);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mCircleImageView, params);
        // Reads the HeadDecorView styleable; unset attributes fall back to border width 0, black,
        // and no overlay.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeadDecorView, defStyleAttr, 0);
        int width = array.getDimensionPixelSize(R.styleable.HeadDecorView_border_width, 0);
        int color = array.getColor(R.styleable.HeadDecorView_border_color, Color.BLACK);
        boolean overlay = array.getBoolean(R.styleable.HeadDecorView_border_overlay, false);
        Drawable resource = array.getDrawable(R.styleable.HeadDecorView_src);
        // Values are copied out before recycling, because the TypedArray must not be used after
        // recycle.
        array.recycle();
        mCircleImageView.setBorderWidth(width);
        mCircleImageView.setBorderColor(color);
        mCircleImageView.setBorderOverlay(overlay);
        if (resource != null) {
            mCircleImageView.setImageDrawable(resource);
        }
        // Children are drawn without clipping to their bounds, which matters for the decoration
        // child that is laid out larger than this view.
        setClipChildren(false);
    }

    public void setBorderColor(@ColorInt int borderColor) {
        mCircleImageView.setBorderColor(borderColor);
    }

    public void setBordOverlay(boolean overlay) {
        mCircleImageView.setBorderOverlay(overlay);
    }

    public void setBorderWidth(int width) {
        mCircleImageView.setBorderWidth(width);
    }

    public void setImageResource(@DrawableRes int drawable) {
        mCircleImageView.setImageResource(drawable);
    }
    public void setImageBitmap(Bitmap bitmap) {
        mCircleImageView.setImageBitmap(bitmap);
    }

    public CircleImageView getRealHeadImage() {
        return mCircleImageView;
    }

    public void setUserHeadImageUrl(String url) {
        // The URL is recorded before loading starts, so getHeadUrl reports the request even if the
        // load fails; the image is loaded at 150x150 with the default family icon as its default
        // resource.
        this.mUrl = url;
        PicassoUtils.loadImageByDefaultBySize(getContext(), url, mCircleImageView, 150, 150, R.mipmap.ico_family_default);
    }

    public String getHeadUrl() {
        return this.mUrl;
    }

    public void clearHeadDecorate() {
        // Posting keeps the clear in order behind any setHeadDecorate work already queued, so a
        // clear that follows a set wins.
        mSafeHandler.postSafely(this::clearHeadDecorateInner);
    }

    /**
     * Latest non-empty type; the retry runnable reads it when it runs, so a retry applies the
     * newest request, not the one that scheduled it.
     */
    private String mHeadDecorAnimMeasureCheckType="";
    public void clearHeadDecorateInner() {
        // Cancels a pending size retry; otherwise the cleared decoration would be added back up to
        // 100 ms later.
        mSafeHandler.removeCallbacks(mHeadDecorAnimMeasureCheckRunnable);
        // Only the child's parent link is dropped; the field keeps the old instance, so the next
        // set goes through needReplace.
        if (mDecorateImageView != null && mDecorateImageView.getParent() != null) {
            removeView(mDecorateImageView);
        }
    }

    /**
     * A single instance is kept so removeCallbacks can cancel it; each run repeats the whole
     * setHeadDecorate path.
     */
    private Runnable mHeadDecorAnimMeasureCheckRunnable=()->{
        PLog.i(TAG,"HeadDecorAnimMeasureCheckRunnable");
        setHeadDecorate(mHeadDecorAnimMeasureCheckType);
    };

    public void setHeadDecorate(String type) {
        //type可以为空
        if (TextUtils.isEmpty(type)) {
            clearHeadDecorate();
            return;
        }
        mHeadDecorAnimMeasureCheckType=type;
        // The first step cancels any earlier retry, so at most one size poll is pending at a time.
        mSafeHandler.postSafely(()->{
            mSafeHandler.removeCallbacks(mHeadDecorAnimMeasureCheckRunnable);
            final int width = getWidth();
            final int height = getHeight();
            // Before layout the size is 0, so the request is retried every 100 ms until both sides
            // are nonzero.
            if (width == 0 || height == 0) {
                if(!TextUtils.isEmpty(type)) {
                    mSafeHandler.postDelaySafely(mHeadDecorAnimMeasureCheckRunnable,100);
                    return;
                }
            }
            PLog.i(TAG, "setHeadDecorate[" + hashCode() + "] type=" + type);
            // Same type with its animation still running is left alone. In every other case a
            // fresh child is built at the current size, so a resized container gets a matching
            // layer.
            if (mDecorateImageView != null) {
                if (!mDecorateImageView.needReplace(type)) {
                    return;
                }
                clearHeadDecorateInner();
                createAndAddDecorImageView();
                // Posted again, so the child's setDecorAnim runs on a later handler turn, after
                // addView.
                setDecorImageType(type);
            } else {
                createAndAddDecorImageView();
                setDecorImageType(type);
            }
        });
    }

    private void setDecorImageType(final String type) {
        mSafeHandler.postSafely(()->{
            if (mDecorateImageView != null) {
                mDecorateImageView.setDecorAnim(type);
            }
        });
    }

    private void createAndAddDecorImageView() {
        final int width = getWidth();
        final int height = getHeight();
        // The cast truncates: a 101x80 view gives 121.2x96.0, so 121x96.
        LayoutParams params = new LayoutParams((int) (width * HEAD_DECOR_SCALE), (int) (height * HEAD_DECOR_SCALE));
        params.gravity=Gravity.CENTER;
        mDecorateImageView = new FamilyDecorateImageView(getContext());
        mDecorateImageView.setLayoutParams(params);
        // Looping is turned on before the child is attached.
        mDecorateImageView.setRepeat(true);
        addView(mDecorateImageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every queued post, including the size retry; a pending setHeadDecorate is lost,
        // not resumed on reattach.
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forwards to the decoration child when there is one; otherwise does nothing.
     */
    public void pause() {
        if (mDecorateImageView != null) {
            mDecorateImageView.pause();
        }
    }

    public void resume() {
        if (mDecorateImageView != null) {
            mDecorateImageView.resume();
        }
    }

    /**
     * Plays one decoration type as a frame animation and serves as the listener for its frames.
     * Work is serialized on its own SafeHandler, and isDetached gates each step.
     */
    public static class FamilyDecorateImageView extends AppCompatImageView implements BitmapFramesAnim.BitmapFramesAnimListener {

        private static final String TAG = "FamilyDecorateImageView";

        private FamilyDecorFramesAnim mAnimFrame;
        /**
         * Type that is shown or pending; reCheck and onAttachedToWindow replay it.
         */
        private String mCurHeadDecorType;
        //是否已经从窗口分离
        private boolean isDetached=false;
        //连续找不到资源的次数，用于限制刷新清单的次数
        private int missCount=0;

        private SafeHandler mSafeHandler=new SafeHandler();
        /**
         * Set only by the (Context, boolean) constructor, which also registers with EventBus right
         * away.
         */
        private boolean isForRn;

        public FamilyDecorateImageView(Context context) {
            this(context, null);
        }

        public FamilyDecorateImageView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FamilyDecorateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public FamilyDecorateImageView(Context context,boolean forRn) {
            this(context,null);
            this.isForRn=forRn;
            EventBus.getDefault().register(this);
        }

        /**
         * MAIN thread mode keeps pause and resume of the animation on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityResume(RNActivityManager.RNActivityResumeEvent event){
            resume();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityPause(RNActivityManager.RNActivityPauseEvent event){
            pause();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStart(RNActivityManager.RNActivityStartEvent event){

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityStop(RNActivityManager.RNActivityStopEvent event){

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRNActivityDestroy(RNActivityManager.RNActivityDestroyEvent event){

        }


        private boolean isReportRn=true;

        //是否向RN汇报，默认是
        public void setReportRn(boolean report){
            isReportRn=report;
        }

        private boolean isRepeat=true;

        //动画是否需要循环播放，默认需要
        public void setRepeat(boolean repeat){
            isRepeat=repeat;
        }

        /**
         * 本次设置是否需要被替换
         * @param type
         * @return
         */
        public boolean needReplace(String type){
            // Returns false only when the type matches (TextUtils.equals treats two nulls as
            // equal) and the current animation reports running.
            if (TextUtils.equals(type, mCurHeadDecorType) && mAnimFrame != null && mAnimFrame.isRunning()) {
                return false;
            }
            return true;
        }

        /**
         * 主要加载头饰的动画
         * @param type
         */
        public void setDecorAnim(final String type) {
            //已分离时放入缓存，重新附加到窗口后再处理
            if(isDetached){
                putIntoCache(type);
                return;
            }
            // isDetached is checked again here because the view can detach between posting and
            // running.
            mSafeHandler.postSafely(()->{
                if(!isDetached){
                    PLog.i(TAG, "setDecorAnim: " + type);
                    // An empty type stops the animation, records the empty type, and blanks the
                    // image with a transparent color resource.
                    if (TextUtils.isEmpty(type)) {
                        clearDecorAnim();
                        mCurHeadDecorType = type;
                        mSafeHandler.postSafely(()->setImageResource(android.R.color.transparent));
                        return;
                    }
                    // When reCheck replays a type, it equals the current one but nothing is
                    // running yet, so loading continues.
                    if (TextUtils.equals(mCurHeadDecorType, type) && mAnimFrame != null && mAnimFrame.isRunning()) {
                        return;
                    }
                    // Recorded before the size check, so the reCheck poll at 100 ms replays this
                    // type.
                    mCurHeadDecorType = type;
                    int w = getWidth();
                    int h=getHeight();
                    if(w==0||h==0){
                        mSafeHandler.postDelaySafely(reCheck,100);
                        return;
                    }
                    mSafeHandler.removeCallbacks(reCheck);
                    // Frames from the previous type are stopped and released before new ones are
                    // built; loadStart is reported first.
                    clearDecorAnim();
                    loadStart();
                    long now = System.currentTimeMillis();
                    // The lookup is timed and logged; the next posted runnable uses its result.
                    FamilyDecorManiFest.FamilyDecorManiFestItem item = EffectsMainFestManager.FindFamilyDecorManiFestItem(type);
                    Log.i(TAG, "setDecorAnim: find item cost " + (System.currentTimeMillis() - now));
                    mSafeHandler.postSafely(()->{
                        // A detach between the lookup and the build is reported as a load error.
                        if (isDetached) {
                            loadError();
                            return;
                        }
                        if (item == null) {
                            // Only the first three misses in a row ask for a manifest refresh
                            // (missCount 0, 1, 2). Retries go on every 10 s after that, so a
                            // fourth miss retries without a refresh.
                            if(missCount<3){
                                EffectsManager.RefreshFamilyDecorManiFest(null);
                            }
                            missCount++;
                            mSafeHandler.removeCallbacks(reCheck);
                            mSafeHandler.postDelayed(reCheck,10000);
                            return;
                        }
                        // A hit resets the miss streak and cancels the pending retry.
                        missCount=0;
                        mSafeHandler.removeCallbacks(reCheck);
                        HeadDecorAnimData data = item.animate;
                        if(data==null){
                            loadError();
                            return;
                        }
                        FamilyDecorFramesAnim anim;
                        // With intro frames, the intro plays once at preRepeatIFS and then hands
                        // off through setNext to the main part at repeatIFS. Only that second part
                        // follows isRepeat. Both frame lists go through data.createCopy.
                        if(!ToolKit.isEmpty(data.preRepeatFrames)){
                            anim=new FamilyDecorFramesAnim(this);
                            //前置没有循环
                            anim.setRepeat(false);
                            anim.setInterval(data.preRepeatIFS);
                            anim.setFrames(data.createCopy(data.preRepeatFrames));
                            //后置循环
                            FamilyDecorFramesAnim sec=new FamilyDecorFramesAnim(this);
                            sec.setRepeat(isRepeat);
                            sec.setInterval(data.repeatIFS);
                            sec.setFrames(data.createCopy(data.repeatFrames));
                            anim.setNext(sec);
                        } else{
                            //只有后置
                            anim=new FamilyDecorFramesAnim(this);
                            anim.setRepeat(isRepeat);
                            anim.setInterval(data.repeatIFS);
                            anim.setFrames(data.createCopy(data.repeatFrames));
                        }
                        // Holds the head of the chain; clearDecorAnim calls stopAll and releaseAll
                        // on it.
                        mAnimFrame=anim;
                        mAnimFrame.setListener(this);
                        // Start is posted, and start does nothing if the view has detached in the
                        // meantime.
                        mSafeHandler.postSafely(this::start);
                    });
                }
            });
        }

        public void loadStart(){
            //通知RN
            if(isReportRn){
                invokeRNCallBack("loadStart");
                PLog.i(TAG,"invoke load start");
            }
        }

        public void loadSuccess(){
            if(isReportRn){
                invokeRNCallBack("loadSuccess");
                PLog.i(TAG,"invoke load success");
            }
        }

        public void loadError(){
            if(isReportRn){
                invokeRNCallBack("loadError");
                PLog.i(TAG,"invoke load error");
            }
        }

        /**
         * Reads mCurHeadDecorType when it runs, so it always replays the newest type.
         */
        private Runnable reCheck=()->setDecorAnim(mCurHeadDecorType);

        /**
         * The mAnimFrame reference is kept after clearing; needReplace and isRunning then depend
         * on what it reports.
         */
        public void clearDecorAnim() {
            if (mAnimFrame != null) {
                mAnimFrame.stopAll();
                mAnimFrame.releaseAll();
            }
        }

        public void pause() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.pause();
            }
        }

        public void resume() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.resume();
            }
        }

        public void start() {
            if (isDetached) {
                return;
            }
            if (mAnimFrame != null) {
                mAnimFrame.start();
            }
        }

        public boolean isRunning(){
            if (isDetached) {
                return false;
            }
            if(mAnimFrame!=null){
                return mAnimFrame.isRunning();
            }
            return false;
        }

        private void invokeRNCallBack(String method){
        }

        @Override
        public void onStop() {
            PLog.i(TAG,"onStop");
        }

        @Override
        public void onStart() {
            PLog.i(TAG,"onStart");
        }

        @Override
        public void onRelease() {
            PLog.i(TAG,"onRelease");
            // Without looping, the image is cleared once the animation releases.
            if(!isRepeat){
                //不循环时清除图像
                setImageDrawable(null);
            }
        }

        /**
         * Success is reported only when a frame is actually shown, not when the data is found.
         */
        @Override
        public void onFirstFrame() {
            PLog.i(TAG,"onFirstFrame");
            loadSuccess();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            Log.i(TAG, "onAttachedToWindow: ");
            // The flag is reset before the handler resumes. Otherwise the replayed setDecorAnim
            // would cache the type again instead of playing it.
            isDetached=false;
            // isRegistered guards against a second registration, which EventBus rejects, since the
            // forRn constructor has already registered.
            if(isForRn && !EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            mSafeHandler.resume();
            mSafeHandler.postSafely(()->{
                // With nothing queued, the current type is replayed; a null or empty type goes
                // down the clearing branch.
                if(mTypeCache.isEmpty()){
                    setDecorAnim(mCurHeadDecorType);
                }else{
                    drainCache();
                }
            });
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            Log.i(TAG, "onDetachedFromWindow: ");
            // Set first, so posted work still in flight bails out.
            isDetached=true;
            // Older queued types are dropped; only requests made after this detach are replayed.
            mTypeCache.clear();
            clearDecorAnim();
            setImageDrawable(null);
            if(isForRn){
                EventBus.getDefault().unregister(this);
            }
            mSafeHandler.release();
        }

        private List<String> mTypeCache =new ArrayList<>();

        private void putIntoCache(String type){
            mTypeCache.add(type);
        }

        private void drainCache(){
            // Types are replayed in the order they were requested, so the last one ends up as the
            // current type.
            while(!mTypeCache.isEmpty()){
                setDecorAnim(mTypeCache.remove(0));
            }
        }
    }
}
