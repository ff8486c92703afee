/*
 * Builds the spy-room screen from five sub-views (title, stage, message, operation, speak), each
 * created over its own container found by id in the given content view. Room events come in
 * through the shared SpyRoomContext: a single fan-out processable is registered as the
 * post-process handler and passes every event, unchanged, to each sub-view's observer in a fixed
 * order. The stage view's preObserver is registered separately through the pre-process hook. A few
 * events also drive overlays owned here: the start banner, the round banner and a screenshot at
 * game over. destroy() undoes the registration, destroys every sub-view and the gift animation
 * groups, then empties the content view.
 */
package cybemex.project.spyroom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.transport.TransportHelper
import com.mirezo.action.Destroyable
import cybemex.project.MainApplication
import cybemex.project.common.effect.AnimationViewGroup
import cybemex.project.common.effect.SecondAnimationViewGroup
import cybemex.project.common.share.PublicShareManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.spyroom.action.Refreshable
import cybemex.project.spyroom.component.SpyRoomMessageView
import cybemex.project.spyroom.component.SpyRoomOperationView
import cybemex.project.spyroom.component.SpyRoomSpeakView
import cybemex.project.spyroom.component.SpyRoomStageView
import cybemex.project.spyroom.component.SpyRoomTitleView
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.share.CommonShareUtils

/**
 * Owns the sub-views for one room screen and routes context events to them; build one per content
 * view, because the constructor looks up fixed view ids and registers with the context straight
 * away.
 */
class SpyRoomUIController constructor(contentView: ViewGroup, spyRoomContext: SpyRoomContext) : SpyRoomProcessable(), Refreshable, Destroyable {

    private val contentView: ViewGroup
    private val spyRoomContext: SpyRoomContext

    private val spyRoomTitleView: SpyRoomTitleView
    private val spyRoomStageView: SpyRoomStageView
    private val spyRoomMessageView: SpyRoomMessageView
    private val spyRoomOperationView: SpyRoomOperationView
    private val spyRoomSpeakView: SpyRoomSpeakView
    /**
     * Sub-view observers in dispatch order: title, stage, message, operation, speak.
     * initViewObservers fills it once and nothing here removes entries, so every event reaches all
     * five in that order.
     */
    private val observers: ArrayList<SpyRoomProcessable> = ArrayList()

    /**
     * The one processable this controller registers with the context. Each handler runs its loop
     * over observers, ignores the Booleans the sub-view observers return, and itself always
     * returns false; a handful run a controller-level UI step first.
     */
    private val observer = object : SpyRoomProcessable() {
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleJoin(spyRoomMessenger)
            }
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleLeave(spyRoomMessenger)
            }
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleKickOut(spyRoomMessenger)
            }
            return false
        }

        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // A restored room may already be past the start, so any visible start banner is hidden
            // before the sub-views rebuild their state.
            hideStart()
            for (observer in observers) {
                observer.handleRestore(spyRoomMessenger)
            }
            return false
        }

        override fun handleDisconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleDisconnect(spyRoomMessenger)
            }
            return false
        }

        override fun handleReconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleReconnect(spyRoomMessenger)
            }
            return false
        }

        override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleChangeRoomOwner(spyRoomMessenger)
            }
            return false
        }

        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUpdateMaster(spyRoomMessenger)
            }
            return false
        }

        override fun handleUpdateRoomConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUpdateRoomConfig(spyRoomMessenger)
            }
            return false
        }

        override fun handleChangeRoomPassword(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleChangeRoomPassword(spyRoomMessenger)
            }
            return false
        }

        override fun handleStartConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleStartConfig(spyRoomMessenger)
            }
            return false
        }

        override fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUpdateConfig(spyRoomMessenger)
            }
            return false
        }

        override fun handleStopConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleStopConfig(spyRoomMessenger)
            }
            return false
        }

        override fun handleGetConfigWords(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleGetConfigWords(spyRoomMessenger)
            }
            return false
        }

        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUpSeat(spyRoomMessenger)
            }
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleDownSeat(spyRoomMessenger)
            }
            return false
        }

        override fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handlePrepare(spyRoomMessenger)
            }
            return false
        }

        override fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUnPrepare(spyRoomMessenger)
            }
            return false
        }

        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // The banner is shown before the sub-views react, and showStart also schedules its own
            // hide, so it clears even if no later event does.
            showStart()
            for (observer in observers) {
                observer.handleGameStart(spyRoomMessenger)
            }
            return false
        }

        override fun handleAssignRole(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Role assignment hides the start banner at once, which can come earlier than the
            // delayed hide queued by showStart.
            hideStart()
            for (observer in observers) {
                observer.handleAssignRole(spyRoomMessenger)
            }
            return false
        }

        override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // The round banner only appears when a game is running and gameLen is positive;
            // otherwise this call changes nothing and the event is still forwarded.
            showCurrentLen()
            for (observer in observers) {
                observer.handleStartSpeech(spyRoomMessenger)
            }
            return false
        }

        override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleEndSpeech(spyRoomMessenger)
            }
            return false
        }

        override fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleSpeak(spyRoomMessenger)
            }
            return false
        }

        override fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUnSpeak(spyRoomMessenger)
            }
            return false
        }

        override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleStartVote(spyRoomMessenger)
            }
            return false
        }

        override fun handleVoteInfoTemporary(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleVoteInfoTemporary(spyRoomMessenger)
            }
            return false
        }

        override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleVoteResult(spyRoomMessenger)
            }
            return false
        }

        override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleDeathInfo(spyRoomMessenger)
            }
            return false
        }

        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // The screenshot is taken before any sub-view handles game over, so it captures the
            // screen as it was just before those views change.
            saveCurrentScreen()
            for (observer in observers) {
                observer.handleGameOver(spyRoomMessenger)
            }
            return false
        }

        override fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleChat(spyRoomMessenger)
            }
            return false
        }

        override fun handleAddFriend(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleAddFriend(spyRoomMessenger)
            }
            return false
        }

        override fun handleGuessWord(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleGuessWord(spyRoomMessenger)
            }
            return false
        }

        override fun handleGuessWordResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleGuessWordResult(spyRoomMessenger)
            }
            return false
        }

        override fun handleSystemMessage(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleSystemMessage(spyRoomMessenger)
            }
            return false
        }

        override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleObserverJoin(spyRoomMessenger)
            }
            return false
        }

        override fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleObserverLeave(spyRoomMessenger)
            }
            return false
        }

        override fun handleUpdateUserInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (observer in observers) {
                observer.handleUpdateUserInfo(spyRoomMessenger)
            }
            return false
        }
    }

    /**
     * Fields are set first because initKeyBoardHideEvent reads contentView. All sub-views must
     * exist before initViewObservers reads their observer properties, which is why registration
     * runs last.
     */
    init {
        this.contentView = contentView
        this.spyRoomContext = spyRoomContext
        val spyRoomTitleViewContainer = contentView.findViewById<ViewGroup>(R.id.rl_spy_room_title_view)
        spyRoomTitleView = SpyRoomTitleView(spyRoomTitleViewContainer, spyRoomContext)
        val spyRoomStageViewContainer = contentView.findViewById<ViewGroup>(R.id.rl_spy_room_stage_view)
        spyRoomStageView = SpyRoomStageView(spyRoomStageViewContainer, spyRoomContext)
        val spyRoomMessageViewContainer = contentView.findViewById<ViewGroup>(R.id.rl_spy_room_message_view)
        spyRoomMessageView = SpyRoomMessageView(spyRoomMessageViewContainer, spyRoomContext)
        val spyRoomOperationViewContainer = contentView.findViewById<ViewGroup>(R.id.rl_spy_room_operate_view)
        // Unlike the other sub-views, the operation view also gets the whole content view, not
        // just its own container.
        spyRoomOperationView = SpyRoomOperationView(spyRoomOperationViewContainer, spyRoomContext, contentView)
        val spyRoomSpeakViewContainer = contentView.findViewById<ViewGroup>(R.id.rl_spy_room_speak_view)
        spyRoomSpeakView = SpyRoomSpeakView(spyRoomSpeakViewContainer, spyRoomContext)
        initKeyBoardHideEvent()
        // From this call on, the context holds references to this controller's observers until
        // destroy() unregisters them.
        initViewObservers()
    }

    /**
     * The stage view's preObserver goes to the context's pre-process hook, while the fan-out goes
     * to the post-process hook. The stage observer therefore is not in the observers list and is
     * not called by the fan-out.
     */
    private fun initViewObservers() {
        observers.add(spyRoomTitleView.observer)
        observers.add(spyRoomStageView.observer)
        observers.add(spyRoomMessageView.observer)
        observers.add(spyRoomOperationView.observer)
        observers.add(spyRoomSpeakView.observer)
        spyRoomContext.registerPreProcess(spyRoomStageView.preObserver)
        spyRoomContext.registerPostProcess(observer)
    }

    /**
     * Tapping the content view's background hides the soft keyboard (flags 0). Any failure, such
     * as a missing input service, is printed and otherwise ignored.
     */
    fun initKeyBoardHideEvent() {
        contentView.setOnClickListener {
            try {
                val imm = contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(contentView.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The back action is passed to the title view, so the listener is invoked from whatever
     * control that view wires it to.
     */
    fun onBackPressed(onBackPressedListener: View.OnClickListener) {
        spyRoomTitleView.onBack(onBackPressedListener)
    }

    /**
     * Loads SpyRoomConfig.background into the background ImageView through PicassoUtils, with
     * R.mipmap.ic_spy_room_background given as the default image.
     */
    private fun updateBackGround() {
        PicassoUtils.loadImageByDefaultNoPlaceHolder(MainApplication.getInstance(), SpyRoomConfig.background, contentView.findViewById(R.id.iv_spy_room_background), R.mipmap.ic_spy_room_background)
    }

    /**
     * The Refreshable callbacks (refresh, restore, reset, clear) have empty bodies in this
     * controller.
     */
    override fun refresh(data: Refreshable) {

    }

    override fun restore(data: Refreshable) {

    }

    override fun reset() {

    }

    override fun clear() {

    }

    /**
     * Touch state is handled only by the message view: its observer is refreshed with
     * CODE_DISCONNECT here and CODE_CONNECT in enableTouch.
     */
    fun disableTouch() {
        spyRoomMessageView.observer.refresh(SpyRoomConstants.CODE_DISCONNECT)
    }

    fun enableTouch() {
        spyRoomMessageView.observer.refresh(SpyRoomConstants.CODE_CONNECT)
    }

    /**
     * An audio connection change updates both the title view's network indicator and the speak
     * view, with the same flag.
     */
    fun changeAudioSocketConnectedState(isConnected: Boolean) {
        spyRoomTitleView.refreshNetWifiState(isConnected)
        spyRoomSpeakView.refreshConnected(isConnected)
    }

    fun changeGameSocketConnectedState(isConnected: Boolean) {

    }

    /**
     * Shows the start status image and queues hideStart after SpyRoomConfig.startDuration, widened
     * to Long for postDelaySafely.
     */
    private fun showStart() {
        contentView.findViewById<ImageView>(R.id.iv_spy_room_status_view).visibility = View.VISIBLE
        postDelaySafely({ hideStart() }, SpyRoomConfig.startDuration.toLong())
    }

    /**
     * hideStart can run from a delayed callback or an event after the view tree has changed. If
     * findViewById finds no status view it returns null, setting visibility then throws, and the
     * catch swallows it.
     */
    private fun hideStart() {
        try {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_status_view).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: with isGaming true, gameLen 3 and speechPosition 2, the index text is formatted
     * from str_spy_room_len with 3, the intro text from str_spy_room_len_intro with 2, and the
     * frame is shown and then hidden after lenShowTime. With gameLen 0 or no game running, it
     * returns before touching any view.
     */
    private fun showCurrentLen() {
        if (!SpyRoomConfig.isGaming) {
            return
        }
        if (SpyRoomConfig.gameLen <= 0) {
            return
        }
        // The frame is looked up again for each text and for its visibility, so each lookup runs
        // against the current view tree.
        contentView.findViewById<FrameLayout>(R.id.fl_spy_room_len).findViewById<TextView>(R.id.tv_spy_room_len_index).text = MessageUtils.getString(R.string.str_spy_room_len, SpyRoomConfig.gameLen)
        contentView.findViewById<FrameLayout>(R.id.fl_spy_room_len).findViewById<TextView>(R.id.tv_spy_room_len_intro).text = MessageUtils.getString(R.string.str_spy_room_len_intro, SpyRoomConfig.speechPosition)
        contentView.findViewById<FrameLayout>(R.id.fl_spy_room_len).visibility = View.VISIBLE
        postDelaySafely({ hideCurrentLen() }, SpyRoomConfig.lenShowTime)
    }

    /**
     * The safe call makes a missing frame a no-op. It guards the delayed hide without the
     * try/catch that hideStart uses.
     */
    private fun hideCurrentLen() {
        contentView.findViewById<FrameLayout>(R.id.fl_spy_room_len)?.visibility = View.GONE
    }

    fun onResume() {

    }

    /**
     * Order matters: the fan-out is unregistered before the sub-views are destroyed, so no further
     * event is forwarded to them through this controller.
     */
    override fun destroy() {
        super.destroy()
        spyRoomContext.unRegisterProcess(observer)
        spyRoomTitleView.destroy()
        spyRoomStageView.destroy()
        spyRoomMessageView.destroy()
        spyRoomOperationView.destroy()
        spyRoomSpeakView.destroy()
        // The gift animation groups are found by id, so they must be destroyed before
        // removeAllViews takes them out of the tree and the lookups can no longer find them.
        contentView.findViewById<AnimationViewGroup>(R.id.giftAnimationView).destroy()
        contentView.findViewById<SecondAnimationViewGroup>(R.id.secondGiftAnimation_spy_room).destroy()
        // After this line, id lookups on contentView (for example from a pending hideStart or
        // hideCurrentLen) no longer find the views removed here.
        contentView.removeAllViews()
    }

    /**
     * If PublicShareManager has no spy-room share content, nothing is captured. Otherwise the
     * content view is captured with that content's jump_screen value. A non-null bitmap is stored
     * in TransportHelper under the key "spy_content_view" for code elsewhere to read, and a null
     * result stores nothing.
     */
    private fun saveCurrentScreen() {
        val shareData = PublicShareManager.getSpyRoomShareContent()
        shareData?.let {
            var shot = CommonShareUtils.screenBitmapShare(contentView, it.jump_screen)
            shot?.let {
                TransportHelper.putTransportable("spy_content_view", shot)
            }
        }
    }
}
