/*
 * Plays per-seat room effects inside one FrameLayout, one effect at a time: emotion GIFs, flying
 * emoji, small asset games, egg and score overlays, and poker or dice rounds.
 * handleRoomEffectsEvent is the entry point. Poker and dice events go straight to their card or
 * dice views, and every other event either starts at once or waits in a FIFO cache while
 * mIsRunning is set. Asset and cache reads run on a worker pool and come back through the bound
 * RoomEffectsContext to start a RoomGifImageView task, and that view's finish callback is this
 * class's run(). Each effect ends in handleNext, which takes the next cached event or, when the
 * cache is empty, schedules a delayed clear event for this position.
 */
package cybemex.project.common.effect.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.StreamToolKit
import com.garteria.ThreadToolKit
import com.nornedex.GlobalUserState

import java.io.IOException

import cybemex.project.common.effect.ApkResourceManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.effect.event.RoomEffectEvent
import cybemex.project.voice.cache.MemoryCache
import cybemex.project.voice.manager.GameScoreReflection

/**
 * 房间内用户礼物、游戏发牌、用户心情、表情等的控制类
 */
class RoomMemberEffectsView : FrameLayout, Runnable {

    companion object {
        val TAG = "RoomMemberEffectsView"
    }

    /**
     * Set only by bindEffectsContext, and nearly every handler posts or removes runnables through
     * it, so bindEffectsContext must be called before the first event or that handler throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEffectsContext: RoomEffectsContext
    /**
     * Size given to the GIF view and to the egg and score overlays at the moment they are created;
     * set by updateWidthAndHeight.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mDragonBallView: RoomDragonBallView? = null
    /**
     * FIFO of ordinary events that arrived while another effect was running; handleNext always
     * takes index 0.
     */
    private val mEventCache = mutableListOf<RoomEffectEvent.RoomMemberEffect>()
    private var mPinkEggGameView: ImageView? = null
    private var mBlueEggGameView: ImageView? = null
    private var mGifView: RoomGifImageView? = null
    private var mPokerViewNew: RoomPokerCardView? = null
    private var mDiceViewNew: RoomDiceView? = null
    private var mPointsGameView: ImageView? = null
    /**
     * True from the start of an effect until handleNext; while set, ordinary events are cached
     * instead of played and checkCanClear refuses to clear.
     */
    private var mIsRunning = false
    /**
     * The pending timeout of the current poker or dice round, kept so the next event of the round
     * can cancel and replace it.
     */
    private var mGameNewClearRunnable: GameNewClearRunnable? = null
    /**
     * Position carried by the RoomEffectClear event; -1 until a caller sets it.
     */
    var position = -1
    /**
     * Type of the effect in progress, or empty after handleNext; checkCanClear compares it with
     * "poker" and "dice_v2", and incoming round events compare it to decide whether to tear down
     * the old round view.
     */
    private var mCurType = ""

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The non-null assertion means a null Context throws NullPointerException here, although the
     * parameters accept null.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr)

    fun bindEffectsContext(context: RoomEffectsContext) {
        mEffectsContext = context
    }

    /**
     * Registering this view as finish listener is what routes GIF completion into run() and so
     * into handleNext; the size is fixed at creation.
     */
    private fun createRoomGifImageView(): RoomGifImageView {
        val view = RoomGifImageView(context)
        val params = FrameLayout.LayoutParams(mWidth, mHeight)
        view.setFinishListener(this)
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        return view
    }

    /**
     * 扑克牌游戏
     */
    private fun handlePokerGameNew(event: RoomEffectEvent.RoomMemberEffect) {
        /**
         * 自己翻牌应该在 发牌事件下就有
         */
        if (event.self && event.lastResult.contains("x")) {
            // A self event whose result still contains "x" is dropped with no view change and no
            // timeout reset, so any earlier timeout stays as it was.
            return
        }
        // The card view is inflated once per round at the first event's width and height; later
        // events of the round reuse it and their sizes are ignored.
        if (mPokerViewNew == null) {
            removePokerCardView()
            mPokerViewNew = LayoutInflater.from(context).inflate(R.layout.layout_poker_game_new, null, false) as RoomPokerCardView
            val height = event.height
            val width = event.width
            val layoutParams = FrameLayout.LayoutParams(width, height)
            mPokerViewNew?.layoutParams = layoutParams
            addView(mPokerViewNew)
            mPokerViewNew?.dynamicMeasure(event.type, width, height)
        }
        // Each event cancels the old timeout and posts a new one, so the view stays until
        // maxStayTime after the latest event; events at 0 s and 4 s with maxStayTime 10000 remove
        // it at 14 s.
        mGameNewClearRunnable?.let { mEffectsContext.remove(it) }
        mGameNewClearRunnable = GameNewClearRunnable(event.position)
        mEffectsContext.post(mGameNewClearRunnable, event.maxStayTime)
        // pop_v2 resets the card and opens the result with false only for the player's own event;
        // show resets and opens with true for anyone; give_up ends the round at once; other
        // actions only refresh the timeout.
        if (TextUtils.equals(event.action, "pop_v2")) {
            mPokerViewNew?.showInitStatus(event.self)
            if (event.self) {
                //说明是自己翻动牌，需要翻动牌之后返回到自己那
                mPokerViewNew?.openPokerCard(event.lastResult, false)
            }
        } else if (TextUtils.equals(event.action, "show")) {
            mPokerViewNew?.showInitStatus(event.self)
            mPokerViewNew?.openPokerCard(event.lastResult, true)
        } else if (TextUtils.equals(event.action, "give_up")) {
            removeGameNewView(event.position)
        }
    }

    /**
     * Ends a round after give_up or the timeout. It removes both round views, cancels the timeout,
     * reports the release of this position to the context, then advances the queue so cached
     * events can play.
     */
    fun removeGameNewView(position: Int) {
        removePokerCardView()
        removeDiceGameView()
        mGameNewClearRunnable?.let { mEffectsContext.remove(it) }
        mEffectsContext.recordManualReleaseByGameNew(position)
        handleNext()
    }

    /**
     * 骰子游戏
     */
    private fun handleDiceGameNew(event: RoomEffectEvent.RoomMemberEffect) {
        /**
         * 自己翻牌应该在 发牌事件下就有
         */
        if (event.self && event.lastResult.contains("x")) {
            return
        }
        // Same lifecycle as the poker view: inflated once at the event size and reused for later
        // events of the round.
        if (mDiceViewNew == null) {
            removeDiceGameView()
            mDiceViewNew = LayoutInflater.from(context).inflate(R.layout.layout_dice_game_new, null, false) as RoomDiceView
            val height = event.height
            val width = event.width
            val layoutParams = FrameLayout.LayoutParams(width, height)
            mDiceViewNew?.layoutParams = layoutParams
            addView(mDiceViewNew)
            mDiceViewNew?.dynamicMeasure(event.type, width, height)
        }
        mGameNewClearRunnable?.let { mEffectsContext.remove(it) }
        mGameNewClearRunnable = GameNewClearRunnable(event.position)
        mEffectsContext.post(mGameNewClearRunnable, event.maxStayTime)
        if (TextUtils.equals(event.action, "pop_v2")) {
            mDiceViewNew?.showInitStatus(event.self)
            if (event.self) {
                //说明是自己翻动牌，需要翻动牌之后返回到自己那
                mDiceViewNew?.openDice(event.lastResult, false)
            }
        } else if (TextUtils.equals(event.action, "show")) {
            mDiceViewNew?.showInitStatus(event.self)
            mDiceViewNew?.openDice(event.lastResult, true)
        } else if (TextUtils.equals(event.action, "give_up")) {
            removeGameNewView(event.position)
        }
    }

    /**
     * 水果机游戏.
     */
    @Throws(IOException::class)
    private fun handleFruitGame(event: RoomEffectEvent.RoomMemberEffect) {
        // The asset name comes from lastFrame, so lastFrame 3 reads gif/game/fruit/fruit_3.gif; an
        // IOException from a missing asset propagates to the caller.
        val bytes = StreamToolKit.readStream(context.assets.open("gif/game/fruit/fruit_${event.lastFrame}.gif"))
        startGifTask(RoomGifImageView.Task(bytes, event.repeatTime, event.duration, 1.2f))
    }

    /**
     * 夹娃娃游戏.
     */
    @Throws(IOException::class)
    private fun handleExtractGame(event: RoomEffectEvent.RoomMemberEffect) {
        // Same as the fruit game but reads from the extract folder and plays at scale 1.4.
        val bytes = StreamToolKit.readStream(context.assets.open("gif/game/extract/extract_${event.lastFrame}.gif"))
        startGifTask(RoomGifImageView.Task(bytes, event.repeatTime, event.duration, 1.4f))
    }

    /**
     * 处理碰一碰游戏
     */
    private fun handleDragonBallGame(duration: Long, event: RoomEffectEvent.RoomMemberEffect) {
        // Created once and reused for later dragon-ball plays.
        if (mDragonBallView == null) {
            mDragonBallView = RoomDragonBallView(this)
        }
        mDragonBallView?.play(event.lastFrame)
        // No GIF finish callback drives this effect, so this timer advances the queue: duration
        // 3000 and lastFrameDuration 1000 stop it and call handleNext after 4000 ms.
        mEffectsContext.post({
            mDragonBallView?.stop()
            handleNext()
        }, duration + event.lastFrameDuration)
    }

    private fun handleGiftEggBlue(event: RoomEffectEvent.RoomMemberEffect, data: ByteArray) {
        // The GIF finish callback, run(), both advances the queue and removes this overlay; the
        // overlay itself is added 800 ms after the GIF starts.
        startGifTask(RoomGifImageView.Task(data, event.repeatTime, event.duration, 1.5f))
        mEffectsContext.post({
            // An overlay left from an earlier egg is removed first, so at most one blue egg image
            // is attached.
            EffectsUtils.removeViewIfNeed(this, mBlueEggGameView)
            mBlueEggGameView = ImageView(context)
            val frameParams = FrameLayout.LayoutParams(mWidth, mHeight)
            mBlueEggGameView!!.layoutParams = frameParams
            addView(mBlueEggGameView!!)
            mBlueEggGameView!!.setImageResource(GameScoreReflection.blueEggToImageId(event.lastFrame))
            val footballAnim = AnimationUtils.loadAnimation(context, R.anim.anim_game_egg)
            // fillAfter keeps the image at the animation's end state until run() removes it.
            footballAnim.fillAfter = true
            mBlueEggGameView!!.startAnimation(footballAnim)
        }, 800)
    }

    /**
     * Mirror of the blue egg, using the pink image table and its own overlay field.
     */
    private fun handleGiftEggPink(event: RoomEffectEvent.RoomMemberEffect, data: ByteArray) {
        startGifTask(RoomGifImageView.Task(data, event.repeatTime, event.duration, 1.5f))
        mEffectsContext.post({
            EffectsUtils.removeViewIfNeed(this, mPinkEggGameView)
            mPinkEggGameView = ImageView(context)
            val frameParams = FrameLayout.LayoutParams(mWidth, mHeight)
            mPinkEggGameView!!.layoutParams = frameParams
            addView(mPinkEggGameView!!)
            mPinkEggGameView!!.setImageResource(GameScoreReflection.pinkEggToImageId(event.lastFrame))
            val footballAnim = AnimationUtils.loadAnimation(context, R.anim.anim_game_egg)
            footballAnim.fillAfter = true
            mPinkEggGameView!!.startAnimation(footballAnim)
        }, 800)
    }

    /**
     * Shows an animated image instead of a GIF, so it ends on its own timer: removal and
     * handleNext come lastFrameDuration + 500 ms later, for example 2500 ms for 2000.
     */
    private fun handlePointsGame(event: RoomEffectEvent.RoomMemberEffect) {
        EffectsUtils.removeViewIfNeed(this, mPointsGameView)
        mPointsGameView = ImageView(context)
        val frameParams = FrameLayout.LayoutParams(mWidth, mHeight)
        mPointsGameView!!.layoutParams = frameParams
        addView(mPointsGameView!!)
        // Image and animation are applied in a later post, after the view has been added.
        mEffectsContext.post {
            mPointsGameView!!.setImageResource(GameScoreReflection.scoreToImageId(event.lastFrame))
            val engineAnim = AnimationUtils.loadAnimation(context, R.anim.anim_game_score)
            engineAnim.fillAfter = true
            mPointsGameView!!.startAnimation(engineAnim)
        }
        mEffectsContext.post({
            EffectsUtils.removeViewIfNeed(this, mPointsGameView)
            handleNext()
        }, event.lastFrameDuration + 500)
    }

    private fun handleEmotion(event: RoomEffectEvent.RoomMemberEffect) {
        // Loading runs on the worker pool, and every failure path uses handleNextPost so the queue
        // advances through the effects context rather than from the worker thread.
        ThreadToolKit.postIntoWorkerPool {

            try {
                // With no emotion config, the also block posts the advance and yields null, and
                // the outer elvis then ends the task.
                val icon = (EffectsManager.GetEmotion(event.type) ?: null.also {
                    handleNextPost()
                }) ?: return@postIntoWorkerPool
                /**
                 * 通过Server配置表情的scale
                 */
                if (event.scale != 0f) {
                    icon.scaleAndroid = event.scale
                }
                var bytes: ByteArray? = null
                // The stream is opened even when the bytes later come from the memory cache, and
                // it is closed below in either case.
                val stream = EffectsManager.GetEmotionInputStream(event.url)
                /**
                 * 先读取缓存
                 */
                bytes = MemoryCache.getInstance().getBytesFromMemory(event.type)
                if (bytes == null) {
                    bytes = StreamToolKit.readStream(stream)
                    /**
                     * 写入内存
                     */
                    MemoryCache.getInstance().putEmotionBytesToMemoryCache(event.type, bytes)
                }
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // Null bytes mean neither the cache nor the stream gave data, so the queue moves
                // on instead of starting an empty GIF.
                if (bytes == null) {
                    return@postIntoWorkerPool handleNextPost()
                }
                // The GIF task is started through the effects context, not on the worker thread.
                mEffectsContext.post {
                    startGifTask(RoomGifImageView.Task(bytes, event.repeatTime, event.duration, icon.scaleAndroid))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                handleNextPost()
            }
        }
    }

    private fun handleSmallGame(event: RoomEffectEvent.RoomMemberEffect) {
        // An unknown small game type advances the queue at once.
        val smallGame = mEffectsContext.getSmallGame(event.type)
                ?: return handleNextPost()
        ThreadToolKit.postIntoWorkerPool {
            try {
                var bytes: ByteArray? = null
                var scale = smallGame.scaleAndroid
                // Read failures are swallowed and leave bytes null. Then only the dragon-ball
                // branch below can play; other games advance the queue.
                try {
                    // For url_action games the asset path and scale are chosen from lastFrame; an
                    // extract event with lastFrame 2 reads gif/game/extract/extract_2.gif at 1.4.
                    // The path is written into the object returned by getSmallGame.
                    if (smallGame.url_action) {
                        if (event.isExtract()) {
                            smallGame.url = "gif/game/extract/extract_${event.lastFrame}.gif"
                            scale = 1.4f
                        } else if (event.isFruitMachine()) {
                            smallGame.url = "gif/game/fruit/fruit_${event.lastFrame}.gif"
                            scale = 1.2f
                        }
                    }
                    // An empty url leaves bytes null, which sends the event to the dragon-ball or
                    // skip branch below.
                    if (!TextUtils.isEmpty(smallGame.url)) {
                        bytes = StreamToolKit.readStream(context.assets.open(smallGame.url))
                    }
                } catch (e: Exception) {

                }
                mEffectsContext.post {
                    /**
                     * 读取到资源时播放动画
                     */
                    bytes?.let {
                        // Dice, guess, octopus-machine, lottery and coin games keep the GIF but
                        // attach a frame creator built from lastFrame and lastFrameDuration, and
                        // also from the event size for two of them.
                        val task = RoomGifImageView.Task(it, event.repeatTime, event.duration, scale)
                        if (event.isSmallDiceGame()) {
                            task.mFrameCreator = EffectsUtils.DiceGameFrameCreator(context, event.lastFrame, event.lastFrameDuration)
                        } else if (event.isGuessGame()) {
                            task.mFrameCreator = EffectsUtils.GuessGameFrameCreator(context, event.lastFrame, event.lastFrameDuration)
                        } else if (event.isOptMachineGame()) {
                            task.mFrameCreator = EffectsUtils.OctopusMachineGameFrameCreator(context, event.lastFrame, event.lastFrameDuration, event.width, event.height)
                        } else if (event.isLotteryGame()) {
                            task.mFrameCreator = EffectsUtils.LotteryGameFrameCreator(context, event.lastFrame, event.lastFrameDuration, event.width, event.height)
                        } else if (event.isCoinGame()) {
                            task.mFrameCreator = EffectsUtils.CoinGameFrameCreator(context, event.lastFrame, event.lastFrameDuration)
                        } else if (event.isScoreGame()) {
                            // Score and egg games go to their own handlers instead of starting
                            // this task; the score handler does not use the loaded bytes.
                            handlePointsGame(event)
                            return@post
                        } else if (event.isEggBlue()) {
                            handleGiftEggBlue(event, it)
                            return@post
                        } else if (event.isEggPink()) {
                            handleGiftEggPink(event, it)
                            return@post
                        }
                        startGifTask(task)
                        return@post
                    }
                    /**
                     * 专用处理动画
                     */
                    if (event.isDragonBall()) {
                        handleDragonBallGame(smallGame.duration, event)
                    } else {
                        handleNext()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                handleNextPost()
            }
        }
    }


    /**
     * FlyEmoji处理
     */
    private fun handleFlightEmoji(event: RoomEffectEvent.RoomMemberEffect) {
        // Flight emoji bytes come from the APK asset store keyed by event type, share the emotion
        // memory cache, and always play at scale 1.0.
        ThreadToolKit.postIntoWorkerPool {
            try {
                val stream = ApkResourceManager.GetApkAssetEmotionInputStream(event.type)
                // A missing asset posts the advance from the worker thread and ends the task.
                if (stream == null) {
                    return@postIntoWorkerPool handleNextPost()
                }
                var bytes: ByteArray? = null

                /**
                 * 先读取缓存
                 */
                bytes = MemoryCache.getInstance().getBytesFromMemory(event.type)

                if (bytes == null) {
                    bytes = StreamToolKit.readStream(stream)
                    /**
                     * 写入内存
                     */
                    MemoryCache.getInstance().putEmotionBytesToMemoryCache(event.type, bytes)
                }
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                if (bytes == null) {
                    return@postIntoWorkerPool handleNextPost()
                }
                mEffectsContext.post {
                    startGifTask(RoomGifImageView.Task(bytes, event.repeatTime, event.duration, 1.0f))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                handleNextPost()
            }
        }
    }

    private fun handleGameNew(event: RoomEffectEvent.RoomMemberEffect) {
        if (event.isPokerCardGame()) {
            handlePokerGameNew(event)
        } else if (event.isDiceGameNew()) {
            handleDiceGameNew(event)
        }
    }

    /**
     * Affects only views created afterwards: the GIF view is built once and keeps its first size
     * until detach, while egg and score overlays are rebuilt for each effect.
     */
    fun updateWidthAndHeight(width: Int, height: Int) {
        this@RoomMemberEffectsView.mHeight = height
        this@RoomMemberEffectsView.mWidth = width
    }

    fun handleRoomEffectsEvent(event: RoomEffectEvent.RoomMemberEffect) {
        // Poker and dice events bypass the queue and are handled even while another effect runs.
        if (event.isGameNew()) {
            mIsRunning = true
            //如果之前的游戏类型和当前的不一样，那么需要移除立即并同步游戏
            if (!TextUtils.equals(mCurType, event.type)) {
                removeDiceGameView()
                removePokerCardView()
            }
            mCurType = event.type
            handleGameNew(event)
            return
        }
        // While an effect runs, the event waits in FIFO order, and handleNext later replays it
        // through this method.
        if (mIsRunning) {
            mEventCache.add(event)
            PLog.i(TAG, "add event into cache")
        } else {
            // The flag is set before dispatch, so events that arrive during asynchronous loading
            // are queued too.
            mIsRunning = true
            mCurType = event.type
            if (event.isEmotion()) {
                handleEmotion(event)
                return
            }
            if (event.isSmallGame()) {
                handleSmallGame(event)
                return
            }
            if (event.isFlightEmoji()) {
                handleFlightEmoji(event)
                return
            }
            if (event.isGameNew()) {
                handleGameNew(event)
                return
            }
        }
    }

    /**
     * The GIF view is created on first use and then reused; scale applies at once, but the task
     * starts in a later post. Any exception here advances the queue so it does not stall.
     */
    fun startGifTask(task: RoomGifImageView.Task) {
        try {
            if (mGifView == null) {
                mGifView = createRoomGifImageView()
                addView(mGifView)
                PLog.i(TAG, "create a new GifView")
            }
            mGifView?.scaleX = task.scale
            mGifView?.scaleY = task.scale
            mEffectsContext.post {
                mGifView?.start(task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            handleNextPost()
        }
    }

    /**
     * Same steps as startGifTask.
     */
    fun startGifTaskWithBitmap(task: RoomGifImageView.Task){
        try {
            if (mGifView == null) {
                mGifView = createRoomGifImageView()
                addView(mGifView)
                PLog.i(TAG, "create a new GifView")
            }
            mGifView?.scaleX = task.scale
            mGifView?.scaleY = task.scale
            mEffectsContext.post {
                mGifView?.start(task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            handleNextPost()
        }
    }

    /**
     * Called when an effect ends. It resets the type and the running flag, then either replays the
     * oldest cached event or, with an empty cache, restarts the clear timer at performance × 20000
     * ms (a performance of 3 gives 60000 ms).
     */
    private fun handleNext() {
        PLog.i(TAG, "handleNext ")
        mCurType = ""
        mIsRunning = false
        if (mEventCache.isEmpty()) {
            PLog.i(TAG, "cache is empty")
            // Removing before posting keeps a single pending clear.
            mEffectsContext.remove(mClearRunnable)
            mEffectsContext.post(mClearRunnable, GlobalUserState.getGlobalState().getPerformance() * 20000L)
            return
        }
        val event = mEventCache.removeAt(0)
        PLog.i(TAG, "use event from cache")
        handleRoomEffectsEvent(event)
    }

    /**
     * Defers handleNext through the effects context; used from worker threads and from error
     * paths.
     */
    private fun handleNextPost() {
        mEffectsContext.post {
            handleNext()
        }
    }

    /**
     * Finish callback of the GIF view: removes both egg overlays, then advances the queue.
     */
    override fun run() {
        PLog.i(TAG, "onGifFinish")
        EffectsUtils.removeViewIfNeed(this, mBlueEggGameView)
        EffectsUtils.removeViewIfNeed(this, mPinkEggGameView)
        mBlueEggGameView = null
        mPinkEggGameView = null
        handleNext()
    }

    /**
     * Sends the clear event for this position only if checkCanClear still passes when the timer
     * fires.
     */
    private val mClearRunnable = Runnable {
        if (checkCanClear()) {
            RxToolKit.Emit(RoomEffectEvent.RoomEffectClear(position))
        }
    }

    /**
     * A "poker" or "dice_v2" type in mCurType blocks clearing, and so does a running effect.
     */
    private fun checkCanClear() = !TextUtils.equals(mCurType, "poker") && !TextUtils.equals(mCurType, "dice_v2") && !mIsRunning

    /**
     * Detaching drops the round and GIF views and every queued event; a later GIF task creates the
     * GIF view again on first use.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeDiceGameView()
        removePokerCardView()
        EffectsUtils.removeViewIfNeed(this, mGifView)
        mGifView = null
        mEventCache.clear()
        PLog.i(TAG, "clear effectsView")
    }

    private fun removePokerCardView() {
        EffectsUtils.removeViewIfNeed(this@RoomMemberEffectsView, mPokerViewNew)
        mPokerViewNew = null
    }

    private fun removeDiceGameView() {
        EffectsUtils.removeViewIfNeed(this@RoomMemberEffectsView, mDiceViewNew)
        mDiceViewNew = null
    }

    /**
     * Captures the round's position so the timeout releases that same position.
     */
    inner class GameNewClearRunnable(val position: Int) : Runnable {
        override fun run() {
            removeGameNewView(position)
        }
    }

}
