/*
 * Fills its views once in init from the mini game context, the game-over data and the score data,
 * and chooses which buttons to show by whether the opponent left. While the dialog is open,
 * updateState, updateNotify and turnIntoChangeGame rewrite the hint or show a change-game
 * proposal. Button actions either go through the context or close the dialog and emit an RxToolKit
 * event. After release the context is gone, so clicks do nothing.
 */
package cybemex.project.minigame.dialog

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.RxToolKit
import com.nornedex.GlobalUserState
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.common.utils.MessageUtils
import cybemex.project.getDefaultUserHead
import cybemex.project.minigame.MiniGameContext
import cybemex.project.minigame.event.MiniGameChangeGameEvent
import cybemex.project.minigame.event.MiniGameDialogFinishEvent
import cybemex.project.minigame.event.MiniGameFinishEvent
import cybemex.project.minigame.model.MiniGameNotify
import cybemex.project.minigame.model.MiniGameOver
import cybemex.project.minigame.model.MiniGameReplay
import cybemex.project.minigame.view.MiniGameChangeGameView

/**
 * Result dialog after an online mini game: win, lose or tie, the score between the two players
 * and what comes next: another round, another opponent, another game, a chat with the opponent,
 * or back. The opponent's requests (a rematch, a game change) show up here too.
 */
class MiniGameFinishDialog(
    mMiniGameContext: MiniGameContext,
    miniGameOver: MiniGameOver?,
    scoreData: MiniGameOver.ScoreData?,
    oppoLeave: Boolean
) : SafeDialog(mMiniGameContext.context, R.style.DarkDialogAllowDismiss), View.OnClickListener {

    /**
     * A nullable copy of the constructor argument, so release can drop it; onClick and the accept
     * callback both check it.
     */
    private var mMiniGameContext: MiniGameContext? = mMiniGameContext
    private val mHint: TextView
    private val mAgain: View
    private val mChangeGame: View
    private var mChangeGameView: MiniGameChangeGameView? = null

    init {
        setContentView(R.layout.layout_minigame_dialog_game_finish)
        mHint = findViewById(R.id.game_hint)
        mAgain = findViewById(R.id.action_again)
        mChangeGame = findViewById(R.id.action_change_game)
        // The five actions share this dialog as their listener, and onClick tells them apart by
        // id.
        for (id in intArrayOf(R.id.action_return, R.id.action_again, R.id.action_change_user, R.id.action_change_game, R.id.action_chat)) {
            findViewById<View>(id).setOnClickListener(this)
        }

        val selfId = GlobalUserState.getGlobalState().userId
        val opponent = mMiniGameContext.getOpponent()
        PicassoUtils.loadImage(context, GlobalUserState.getGlobalState().userIcon, findViewById<ImageView>(R.id.user_head),
            getDefaultUserHead(GlobalUserState.getGlobalState().userSex))
        PicassoUtils.loadImage(context, opponent?.avatar, findViewById<ImageView>(R.id.oppo_head), getDefaultUserHead())

        findViewById<TextView>(R.id.game_result).setText(when {
            // Missing game-over data shows as a tie, and a tie is checked before a win.
            miniGameOver == null || miniGameOver.isTie() -> R.string.string_mini_game_console_peace
            miniGameOver.isWin(selfId) -> R.string.user_temp_dialog_win
            else -> R.string.user_temp_dialog_lose
        })
        // Without history data the score line keeps the layout's own text.
        if (miniGameOver != null && miniGameOver.history_data != null) {
            findViewById<TextView>(R.id.game_score).text = MessageUtils.getString(R.string.mini_game_finish_score,
                miniGameOver.getScoreFromHistory(selfId), miniGameOver.getScoreFromHistory(opponent?.id))
        }
        val reason = miniGameOver?.overReason()
        // A non-empty game-over reason is shown first; otherwise scoreData.msg, and otherwise an
        // empty string. Example: a null reason and a msg of "timeout" show "timeout".
        findViewById<TextView>(R.id.game_reason).text = if (!TextUtils.isEmpty(reason)) reason else scoreData?.msg ?: ""

        // Without the opponent there is no other round and no game to change to together.
        if (oppoLeave) {
            opponentLeft()
        } else {
            // The again button follows the context's isAgainAble; the change-game button stays as
            // the layout sets it.
            mAgain.visibility = if (mMiniGameContext.isAgainAble) View.VISIBLE else View.GONE
        }
        resizeDialog(-1, -1)
        // Back and outside taps do not close the dialog; of the buttons, only return and chat
        // dismiss it.
        setCancelable(false)
    }

    private fun opponentLeft() {
        mAgain.visibility = View.GONE
        mChangeGame.visibility = View.GONE
        mHint.setText(R.string.mini_game_finish_oppo_leave)
    }

    /** The opponent asked for another round. */
    fun updateState(replay: MiniGameReplay?) {
        // A replay that carries the user's own id leaves the hint unchanged.
        if (replay != null && !TextUtils.equals(replay.user_id, GlobalUserState.getGlobalState().userId)) {
            mHint.setText(R.string.mini_game_finish_oppo_replay)
        }
    }

    fun updateNotify(notify: MiniGameNotify?) {
        // An empty message keeps the current hint.
        if (notify != null && !TextUtils.isEmpty(notify.msg)) {
            mHint.text = notify.msg
        }
    }

    /** The opponent proposes another game; accepting changes to it. */
    fun turnIntoChangeGame(gameIcon: String?, gameName: String?, gameType: String?, fromUser: String?) {
        // One change-game view is created on first use and then reused. Each proposal refills it
        // and sets a new observer, so accepting uses the gameType of the latest proposal.
        val changeGameView = mChangeGameView ?: MiniGameChangeGameView(context).also { mChangeGameView = it }
        changeGameView.fillData(gameIcon, gameName)
        changeGameView.setObserver(object : MiniGameChangeGameView.MiniGameChangeGameViewObserver {
            override fun onAccept() {
                changeGameView.dismiss()
                // A null gameType only closes the view; nothing is sent either once release has
                // cleared the context.
                gameType?.let { mMiniGameContext?.changeGameAtGameOver(it) }
            }
        })
        changeGameView.show(mChangeGame, findViewById<ViewGroup>(R.id.container))
    }

    override fun onClick(v: View?) {
        // Returns early once release has cleared the context.
        val context = mMiniGameContext ?: return
        when (v?.id) {
            R.id.action_return -> {
                // Return and chat both dismiss the dialog first and then emit their event.
                dismiss()
                RxToolKit.Emit(MiniGameFinishEvent())
            }
            R.id.action_again -> {
                // The dialog stays open and switches to the waiting hint; the payload is an empty
                // JSON object.
                context.sendMiniGameMessage("replay", "{}")
                mHint.setText(R.string.mini_game_finish_wait_replay)
            }
            R.id.action_change_user -> context.changeOppoAtGameOver()
            // Opens the game picker over this dialog; a picked game is passed by its type to
            // changeGameAtGameOver.
            R.id.action_change_game -> MiniGameChangeGameDialog(getContext(), object : MiniGameChangeGameDialog.MiniGameChangeGameObserver {
                override fun onSelectGame(miniGameItem: MiniGameItem) {
                    context.changeGameAtGameOver(miniGameItem.type)
                }
            }).show()
            R.id.action_chat -> {
                dismiss()
                RxToolKit.Emit(MiniGameChangeGameEvent())
            }
        }
    }

    override fun release() {
        // Release closes the change-game view, drops the context and announces the end of the
        // dialog with an event.
        mChangeGameView?.dismiss()
        mMiniGameContext = null
        RxToolKit.Emit(MiniGameDialogFinishEvent())
    }
}
