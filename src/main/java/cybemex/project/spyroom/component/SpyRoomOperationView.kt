/*
 * Drives the three operation buttons of a spy room screen, where left starts the game or prepares,
 * mid takes a seat, goes to observe or ends one's speech, and right shares the room. switchRole
 * reads role, prepare state and game state from SpyRoomHelper and SpyRoomConfig and rebinds
 * images, click handlers and visibility from scratch, so it can run any number of times. The
 * observer field reacts to room events by calling switchRole, refreshUI, hideAllButton or
 * turnIntoEndSpeechBtn, and every handler returns false. Button clicks only send requests or show
 * prompts; the buttons are redrawn only by the init block and the observer.
 */
package cybemex.project.spyroom.component

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.R
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.mirezo.ClickProtector
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.ProjectConfig
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.config.IsTouristDestroyEvent
import cybemex.project.common.share.PublicShareManager
import cybemex.project.common.share.ShareBridgeData
import cybemex.project.common.share.SharePoolManager
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.SpyRoomContext
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.api.SpyRoomSocketHelper
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.share.CommonShareUtils

import org.greenrobot.eventbus.EventBus

/**
 * contentView holds the three buttons, mParentView is the view captured for the share screenshot,
 * and spyRoomContext supplies the player list that isFull counts.
 */
class SpyRoomOperationView(private val contentView: ViewGroup, private val spyRoomContext: SpyRoomContext, private val mParentView: View) : Destroyable, Keepable {

    /**
     * switchRole never sets a listener on the right button, only its visibility, so initListener's
     * share listener stays bound after every refresh.
     */
    init {
        switchRole()
        initListener()
    }

    private fun turnIntoStartBtn(imageView: ImageView) {
        imageView.setImageResource(R.drawable.drawable_spy_selector_room_start)
        imageView.setOnClickListener {
            // The first callback is ignored; the second posts its data as a short toast through
            // UIActuator.
            SpyRoomSocketHelper.sendSpyGameStart({ eventName, success -> }, { eventName, data ->
                UIActuator.post { ToastToolKit.showShort(data) }
            })
        }
    }

    private fun turnIntoPrepareBtn(imageView: ImageView) {
        imageView.setImageResource(R.drawable.drawable_spy_selector_room_prepare)
        imageView.setOnClickListener {
            SpyRoomSocketHelper.sendSpyGamePrepare()
        }
    }

    private fun turnIntoUnPrepareBtn(imageView: ImageView) {
        imageView.setImageResource(R.drawable.drawable_spy_selector_room_cancel)
        imageView.setOnClickListener {
            SpyRoomSocketHelper.sendSpyGameUnPrepare()
        }
    }

    private fun turnIntoUpSeatBtn(imageView: ImageView) {
        imageView.setImageResource(R.drawable.drawable_spy_selector_room_upseat)
        imageView.setOnClickListener {
            // Tourists are not seated; an EventBus event asks for login or registration instead.
            if (GlobalUserState.getGlobalState().isTourist) {
                EventBus.getDefault().post(IsTouristDestroyEvent.ShowLoginRegister("上座"))
            } else {
                // Fullness is checked locally before sending, so a full room gives a toast and no
                // request.
                if (!isFull()) {
                    SpyRoomSocketHelper.sendGameUpSeat()
                } else {
                    ToastToolKit.showShort(R.string.str_spy_room_full)
                }
            }

        }
    }

    private fun turnIntoDownSeatBtn(imageView: ImageView) {
        imageView.setImageResource(R.drawable.drawable_spy_selector_room_observe)
        imageView.setOnClickListener {
            // Unprepare is sent before the observe request, so a prepared player leaving the seat
            // also drops the prepared state; the seat sent is the player's own selfPosition.
            SpyRoomSocketHelper.sendSpyGameUnPrepare()
            SpyRoomSocketHelper.sendToObserve(PersonalDataHelper.personalData.selfPosition)
        }
    }

    private fun turnIntoEndSpeechBtn() {
        // speechPosition is lowered by one before the check; a speechPosition of 0 or less gives a
        // negative value, which showEndSpeech rejects.
        if (showEndSpeech(SpyRoomConfig.speechPosition - 1)) {
            contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.drawable_spy_selector_room_end_speech)
                setOnClickListener {
                    SpyRoomSocketHelper.sendEndSpeech()
                }
            }
        } else {
            // Outside a game nothing changes here, so the layout set by switchRole stays as it
            // was.
            if (SpyRoomConfig.isGaming()) {
                hideAllButton()
            }
        }

    }

    /**
     * True only for a non-negative position that belongs to the current user while a game is
     * running.
     */
    private fun showEndSpeech(position: Int): Boolean {
        return position >= 0
                && SpyRoomHelper.isSelf(position)
                && SpyRoomConfig.isGaming()
    }

    /**
     * Full once the player count reaches maxChair, for example 8 players with maxChair 8; using >=
     * also counts an overfilled list as full.
     */
    private fun isFull(): Boolean {
        return spyRoomContext.datasource.players.size >= SpyRoomConfig.maxChair

    }

    /**
     * The mid button is rebound to the seat or observe action even during a game, so callers that
     * need the end-speech button must call turnIntoEndSpeechBtn after this, as the observer
     * handlers do.
     */
    private fun switchRole() {
        //left
        if (SpyRoomHelper.isMaster()) {
            turnIntoStartBtn(contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left))
        } else {
            if (SpyRoomHelper.isPrepared()) {
                turnIntoUnPrepareBtn(contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left))
            } else {
                turnIntoPrepareBtn(contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left))
            }
        }
        //mid
        if (SpyRoomHelper.isPlayer()) {
            turnIntoDownSeatBtn(contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid))
        } else {
            turnIntoUpSeatBtn(contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid))
        }
        //right
        //nothing to do
        if (SpyRoomConfig.isGaming()) {
            contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left).visibility = View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_right).visibility = View.INVISIBLE
        } else {
            if (SpyRoomHelper.isPlayer()) {
                contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_right).visibility = View.VISIBLE
                if (SpyRoomHelper.isMaster()) {
                    contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.INVISIBLE
                } else {
                    contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.VISIBLE
                }

            } else {
                contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left).visibility = View.INVISIBLE
                contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_right).visibility = View.INVISIBLE
                if (!isFull()) {
                    contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.VISIBLE
                } else {
                    contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.INVISIBLE
                }
            }
        }

    }

    private fun initListener() {
        // The share click fills ShareBridgeData with user name, room id, password and, when
        // personal data exists, the avatar, then hands it to the werewolf share provider.
        val spyShareProtector = object : ClickProtector() {

            override fun onClickWithProtector(v: View) {
                val shareBridgeData = ShareBridgeData("share_from_spy");
                shareBridgeData.userName = GlobalUserState.getGlobalState().userName
                shareBridgeData.roomId = SpyRoomConfig.roomId
                shareBridgeData.password = SpyRoomConfig.password
                if (PersonalDataHelper.personalData != null) {
                    shareBridgeData.avatar = PersonalDataHelper.personalData.imageUrl
                }
                var spyRoomShareContent = PublicShareManager.getSpyRoomShareContent()
                spyRoomShareContent?.apply {
                    // This local contentView shadows the class field inside this block; it holds
                    // the screenshot of mParentView and is stored under "spy_content_view" only
                    // when both the share content and the screenshot are non-null.
                    val contentView = CommonShareUtils.screenBitmapShare(mParentView, spyRoomShareContent.jump_screen)
                    contentView?.apply {
                        TransportHelper.putTransportable("spy_content_view", contentView)
                    }
                }
                // This contentView is the class field again, since the local one is out of scope;
                // the provider is called even when no screenshot was stored.
                SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onSpyRoomShare(contentView.getContext(), shareBridgeData)
            }
        }
        // The 500 ms ClickTimeIntercept is attached to the protector before it becomes the right
        // button's listener.
        spyShareProtector.addIntercept(ClickProtector.ClickTimeIntercept(500))
        contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_right).setOnClickListener(spyShareProtector)
    }

    /**
     * Events that change seats, master or prepare state call switchRole; join, leave, kick-out and
     * game-over events call refreshUI so that a running game keeps the buttons hidden.
     */
    var observer: SpyRoomProcessable = object : SpyRoomProcessable() {
        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        // turnIntoEndSpeechBtn runs after switchRole because switchRole rebinds the mid button.
        override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            turnIntoEndSpeechBtn()
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshUI()
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshUI()
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshUI()
            return false
        }

        override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            turnIntoEndSpeechBtn()
            return false
        }

        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            turnIntoEndSpeechBtn()
            return false
        }

        override fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        override fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        // Game start hides every button, including the share button.
        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // hide all
            hideAllButton()
            return false
        }

        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshUI()
            return false
        }

        // refreshUI first, then the end-speech check, so a restored game where the user is the
        // current speaker gets the end-speech button back.
        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshUI()
            turnIntoEndSpeechBtn()
            return false
        }

        override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            turnIntoEndSpeechBtn()
            return false
        }

        // Once speech ends or voting starts, nothing is clickable, the end-speech button included.
        override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            hideAllButton()
            return false
        }

        override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
            hideAllButton()
            return false
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each button's space in the layout.
     */
    private fun hideAllButton() {
        contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_left).visibility = View.INVISIBLE
        contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_mid).visibility = View.INVISIBLE
        contentView.findViewById<ImageView>(R.id.btn_spy_room_operation_right).visibility = View.INVISIBLE
    }

    /**
     * Chooses between hiding everything during a game and rebuilding the role-based layout
     * otherwise.
     */
    private fun refreshUI() {
        if (SpyRoomConfig.isGaming()) {
            hideAllButton()
        } else {
            switchRole()
        }
    }

    override fun destroy() {

    }
}
