/*
 * Builds a non-cancelable result dialog for a finished mini-game, filling it in entirely in the
 * constructor. It shows the current user's avatar and name, then takes one of two paths. When
 * isNone() is true, it shows a score or an elapsed time and reports the record, filling in the
 * rank when the report answers. Otherwise it shows win, lose or draw and updates the stored AI
 * record. The return button asks the game context to force-destroy, and the replay button sends a
 * replay message whose payload follows the same isNone() split.
 */
package cybemex.project.minigame.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.sytarex.support.GsonHelper
import com.R
import com.garteria.PicassoUtils
import com.nornedex.GlobalUserState
import com.mirezo.MathToolKit
import cybemex.project.MainApplication
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.getDefaultUserHead
import cybemex.project.minigame.MiniGameContext
import cybemex.project.minigame.model.MiniGameOverForConsole
import cybemex.project.minigame.utils.MiniGameUtils

class MiniGameConsoleFinishDialog(mMiniGameContext: MiniGameContext, miniGameOverForConsole: MiniGameOverForConsole, timeCost: Long) :
    SafeDialog(mMiniGameContext.context, R.style.DarkDialogAllowDismiss), View.OnClickListener {

    /**
     * This is a nullable copy of the context used by onClick through safe calls. Inside init, the
     * same name refers to the non-null constructor parameter, which shadows this property.
     */
    private var mMiniGameContext: MiniGameContext? = mMiniGameContext
    private val miniGameOverForConsole = miniGameOverForConsole

    private lateinit var mUserHead: ImageView
    private lateinit var mUserText: TextView
    private lateinit var mScore: TextView
    private lateinit var mPlaceHolder1: View
    private lateinit var mRange: TextView
    private lateinit var mPlaceHolder2: View
    private lateinit var mReturn: View
    private lateinit var mReplay: View

    init {
        setContentView(R.layout.layout_minigame_dialog_console_game_finish)
        mUserHead = findViewById(R.id.user_head)
        mUserText = findViewById(R.id.user_name)
        mScore = findViewById(R.id.user_score)
        mPlaceHolder1 = findViewById(R.id.placeholder1)
        mRange = findViewById(R.id.user_range)
        mPlaceHolder2 = findViewById(R.id.placeholder2)

        mReturn = findViewById(R.id.action_return)
        mReturn.setOnClickListener(this)

        mReplay = findViewById(R.id.action_again)
        mReplay.setOnClickListener(this)

        // The avatar falls back to a default image chosen from the user's sex.
        PicassoUtils.loadImage(
            mUserHead.context,
            GlobalUserState.getGlobalState().userIcon,
            mUserHead,
            getDefaultUserHead(GlobalUserState.getGlobalState().getUserSex())
        )

        mUserText?.text = (GlobalUserState.getGlobalState().userName)

        var game_result = miniGameOverForConsole.game_result
        var game_result_value = miniGameOverForConsole.game_result_value
        val score_mode = miniGameOverForConsole.score_mode

        if (miniGameOverForConsole.isNone()) {
            // In time mode, both the shown score and the reported result value become timeCost
            // instead of game_result_value.
            if (TextUtils.equals(score_mode, "time")) {
                mScore.text = MessageUtils.getString(
                    R.string.string_mini_game_console_score_time, MathToolKit.twoDigitsAfterDecimalPoint(
                        timeCost
                    )
                )
                game_result_value = timeCost
            } else {
                mScore?.text = MessageUtils.getString(R.string.string_mini_game_console_score, game_result)
            }

            // The counting text stays until the report callback replaces it with the rank. If the
            // report fails, the counting text is left unchanged.
            mRange?.text = MessageUtils.getString(R.string.string_mini_game_console_range_counting)

            MiniGameUtils.reportMiniGameRecord(
                GlobalUserState.getGlobalState().userId,
                mMiniGameContext.getMiniGameLaunch()?.getType(),
                game_result_value,
                timeCost
            ) { rank, e ->
                if (e == null) {
                    runSafely {
                        mRange?.text = MessageUtils.getString(R.string.string_mini_game_console_range, rank.toString())
                    }
                }
            }
        } else {
            // Only this branch sets the placeholders: the first is shown and the second removed.
            // The other branch leaves their layout defaults.
            mPlaceHolder1.visibility = View.VISIBLE
            mPlaceHolder2.visibility = View.GONE

            // The three checks are independent. If none is true, the score text keeps its layout
            // default.
            if (miniGameOverForConsole.isWin()) {
                mScore.text = MessageUtils.getString(R.string.string_mini_game_console_score, MessageUtils.getString(R.string.user_temp_dialog_win))
            }
            if (miniGameOverForConsole.isLose()) {
                mScore.text = MessageUtils.getString(R.string.string_mini_game_console_score, MessageUtils.getString(R.string.user_temp_dialog_lose))
            }
            if (miniGameOverForConsole.isPeace()) {
                mScore.text = MessageUtils.getString(R.string.string_mini_game_console_score, MessageUtils.getString(R.string.string_mini_game_console_peace))
            }

            val miniGameAIRecordHelper = MainApplication.getInstance().getMiniGameAIRecordDaoHelper()
            // The stored level is ai_level_change when isAiLevelChange() is true, otherwise
            // ai_level. The update is skipped when the helper is null.
            var ai_level = miniGameOverForConsole.ai_level
            if (miniGameOverForConsole.isAiLevelChange()) {
                ai_level = miniGameOverForConsole.ai_level_change
            }
            if (miniGameAIRecordHelper != null) {
                miniGameAIRecordHelper.updateAiRecord(
                    GlobalUserState.getGlobalState().userId,
                    mMiniGameContext.getMiniGameLaunch()?.getType(),
                    ai_level,
                    miniGameOverForConsole.winning_streak_change)
            }
        }

        resizeDialog(-1, -1)
        // Back presses do not close the dialog; only the two buttons act.
        setCancelable(false)
    }

    override fun release() {

    }

    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id) {
            R.id.action_return -> {
                // Return passes an empty string to forceDestroy and does not dismiss the dialog
                // itself.
                mMiniGameContext?.forceDestroy("")
            }
            R.id.action_again -> {
                // With isNone(), replay sends an empty JSON object. Otherwise it sends the stored
                // AI record for this game type as JSON.
                if (miniGameOverForConsole.isNone()) {
                    //开启再来一局
                    mMiniGameContext?.sendMiniGameMessage("replay", "{}")
                } else {
                    // If no AI record exists for the game type, the tap does nothing.
                    val miniGameAiRecord = MiniGameUtils.getMiniGameAiRecord(mMiniGameContext?.getMiniGameLaunch()?.getType()) ?: return
                    mMiniGameContext?.sendMiniGameMessage("replay", GsonHelper.getGson().toJson(miniGameAiRecord))
                }
            }
        }
    }
}
