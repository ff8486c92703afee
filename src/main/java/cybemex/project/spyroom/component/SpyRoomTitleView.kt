/*
 * Renders the title bar of a spy-room game screen: room type and id, current stage label, lock and
 * network icons, a countdown timer, good/spy counts and a settings button. Every value is read
 * from the shared SpyRoomConfig and SpyRoomHelper state, and every view is looked up on
 * contentView each time it is touched. The init block sets defaults and then refreshes from that
 * state. Afterwards the observer object receives room messages and re-renders only the parts each
 * message affects. Call destroy when the view is torn down so a running countdown is stopped.
 */
package cybemex.project.spyroom.component

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.utils.CountDownView
import cybemex.project.common.utils.MessageUtils
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.SpyRoomContext
import cybemex.project.spyroom.SpyRoomOnlineFragment
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.dialog.SpyRoomSettingDialog
import cybemex.project.spyroom.dialog.SpyRoomVoteResultDialog
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.project.voice.model.VoiceSpyGuessWord
import cybemex.project.voice.model.VoiceSpyVoteResult

class SpyRoomTitleView(private var contentView: ViewGroup, private var spyRoomContext: SpyRoomContext) : Keepable, Destroyable {
    private val TAG = SpyRoomTitleView::class.java.simpleName

    init {
        // This runs before the initializers of countDownView and observer further down, so
        // countDownView is still null here and endTimer only hides the timer container.
        init()
    }

    private fun init() {
        // The stage label always starts at the prepare stage, and both role counts start at "0"
        // until refreshRoleNumber replaces them.
        contentView.findViewById<TextView>(R.id.tv_spy_room_type).text = MessageUtils.getString(R.string.str_spy_room_game_type, SpyRoomConfig.maxChair)
        contentView.findViewById<TextView>(R.id.tv_spy_room_id).text = MessageUtils.getString(R.string.room_room_id, SpyRoomConfig.roomId)
        contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.room_prepare_stage)

        contentView.findViewById<TextView>(R.id.tv_spy_room_observer).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_spy_room_good_number).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_spy_room_spy_number).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_spy_room_good_number).text = 0.toString()
        contentView.findViewById<TextView>(R.id.tv_spy_room_spy_number).text = 0.toString()
        // The button is shown to a master who is also a player (see switchRole), but a click only
        // opens the settings dialog while no game is running. Otherwise it shows a toast.
        contentView.findViewById<ImageView>(R.id.iv_spy_room_setting).setOnClickListener {
            if (canSetting()) {
                SpyRoomSettingDialog(contentView.context).show()
            } else {
                ToastToolKit.showShort(R.string.str_spy_room_vote_no_op)
            }
        }
        // Opens the online user list
        contentView.findViewById<TextView>(R.id.tv_spy_room_observer).setOnClickListener {
            // This requires contentView's context to be an AppCompatActivity, or the cast throws.
            // The fragment replaces whatever is in rl_fragment_container and is pushed on the back
            // stack under its TAG so that Back pops it.
            val activity = contentView.context as AppCompatActivity
            val fragmentManager = activity.supportFragmentManager
            val onlineFragment = SpyRoomOnlineFragment()
            onlineFragment.setContext(spyRoomContext)
            fragmentManager.beginTransaction().replace(R.id.rl_fragment_container, onlineFragment, onlineFragment.TAG).addToBackStack(onlineFragment.TAG).commit()
        }
        // These bring a freshly built title bar in line with the current config: timer hidden,
        // settings visibility, lock icon and role counts.
        endTimer()
        switchRole()
        refreshLockState()
        refreshRoleNumber()
    }

    /**
     * 改变语音框的背景
     */
    fun changeStageBg() {
        // Only players get the game-started message background; observers keep the current one.
        // handleGameOver and handleRestore set the default background back.
        if (SpyRoomHelper.isPlayer()) {
            contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_message_bg).setBackgroundResource(R.mipmap.ic_spy_room_bg_message_start)
        }
    }

    /**
     * 切换对应的身份的显示状态
     */
    fun switchRole() {
        // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views do not
        // shift when the master changes.
        contentView.findViewById<ImageView>(R.id.iv_spy_room_setting).visibility = if (canShowSetting()) View.VISIBLE else View.INVISIBLE
    }

    private fun canShowSetting(): Boolean {
        return SpyRoomHelper.isMaster() && SpyRoomHelper.isPlayer()
    }

    /**
     * This is the same check as canShowSetting, plus a ban while a game is in progress.
     */
    private fun canSetting(): Boolean {
        return SpyRoomHelper.isMaster() && SpyRoomHelper.isPlayer() && !SpyRoomConfig.isGaming
    }

    fun onBack(onClickListener: View.OnClickListener) {
        // The caller supplies the back behaviour. Calling this again replaces the previous
        // listener.
        contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_back_container).setOnClickListener(onClickListener)
    }

    private var countDownView: CountDownView? = null

    /**
     * 开始计时
     */
    private fun startTimer(time: Int) {
        // Any earlier countdown is cancelled first so that two timers never write into the same
        // TextView. The finish callback hides the container when the count runs out.
        countDownView?.cancel()
        contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_timer_container).visibility = View.VISIBLE
        // The time is in seconds, because callers divide millisecond durations by 1000.
        countDownView = CountDownView(contentView.findViewById<TextView>(R.id.tv_spy_room_timer), time, CountDownView.CountDownFinish {
            contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_timer_container).visibility = View.GONE
        })
        countDownView?.start()
    }

    /**
     * 停止计时
     */
    private fun endTimer() {
        // This is safe to call when no timer exists: it only hides the container.
        countDownView?.cancel()
        contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_timer_container).visibility = View.GONE
    }

    /**
     * 网络状态的改变
     */
    fun refreshNetWifiState(connected: Boolean) {
        if (connected) {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_wifi).setImageResource(R.mipmap.ic_spy_room_tag_wifi_con)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_wifi).setImageResource(R.mipmap.ic_spy_room_tag_wifi_dis)
        }
    }

    /**
     * 刷新房间锁的状态
     */
    fun refreshLockState() {
        // TextUtils.isEmpty treats both null and "" as no password, so the lock icon is shown only
        // for a non-empty password.
        if (!TextUtils.isEmpty(SpyRoomConfig.password)) {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_lock).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_lock).visibility = View.INVISIBLE
        }
    }

    /**
     * 刷新角色的信息
     */
    fun refreshRoleNumber() {
        // Counts from SpyRoomConfig are shown only while a game runs. Outside a game both fields
        // read "0", whatever the config holds.
        if (SpyRoomConfig.isGaming) {
            contentView.findViewById<TextView>(R.id.tv_spy_room_good_number).setText(SpyRoomConfig.goodNumber.toString())
            contentView.findViewById<TextView>(R.id.tv_spy_room_spy_number).setText(SpyRoomConfig.spyNumber.toString())
        } else {
            contentView.findViewById<TextView>(R.id.tv_spy_room_good_number).setText(0.toString())
            contentView.findViewById<TextView>(R.id.tv_spy_room_spy_number).setText(0.toString())
        }
    }

    override fun destroy() {
        // This stops a running countdown so it no longer updates the timer view after teardown.
        countDownView?.cancel()

    }

    /**
     * Each handler re-renders only the affected parts of the title bar, and every one returns
     * false.
     */
    var observer: SpyRoomProcessable = object : SpyRoomProcessable() {
        /**
         * 其他用户加入
         */
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Joins can change who is master or player and can bring config changes, so settings
            // visibility and the lock icon are both refreshed.
            switchRole()
            refreshLockState()
            return false
        }

        /**
         * 观众加入
         */
        override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            refreshLockState()
            return false
        }

        /**
         * 上麦
         */
        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        /**
         * 下麦
         */
        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        /**
         * 更新配置
         */
        override fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshLockState()
            return false
        }

        /**
         * 游戏开始
         */
        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            // The stage first reads "game start". After SpyRoomConfig.startDuration milliseconds
            // it switches to the describe stage through postDelaySafely.
            contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_spy_room_game_start)

            postDelaySafely({
                contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_voice_moment_describe)
            }, SpyRoomConfig.startDuration.toLong())
            changeStageBg()
            refreshRoleNumber()
            return false
        }

        /**
         * 角色分配
         */
        override fun handleAssignRole(spyRoomMessenger: SpyRoomMessenger): Boolean {
            contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_voice_moment_describe)

            // When no personal data is available, the message text is left as it was.
            val bean = PersonalDataHelper.getPersonalData()
            if (null != bean) {
                contentView.findViewById<TextView>(R.id.tv_spy_room_message).text = bean.selfRole
            }
            return false
        }

        /**
         * 投票开始
         */
        override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
            contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_voice_moment_vote)
            // voteDuration is in milliseconds, and integer division truncates: 15500 becomes a
            // 15-second countdown.
            startTimer(SpyRoomConfig.voteDuration / 1000)
            PLog.e(TAG, "handleStartVote title: ${contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text},time = ${SpyRoomConfig.voteDuration}")
            return false
        }

        /**
         * 投票结果
         */
        override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val data = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyVoteResult::class.java)
            // Only a result of type "death" that is marked finished ends the vote stage. Any other
            // result leaves the stage label and the vote timer running.
            if (TextUtils.equals(data.type, "death") && data.finished) {
                contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_voice_moment_describe)
                endTimer()
            }
            return false
        }

        /**
         * 游戏终止
         */
        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            // These reset the bar to its pre-game look: default background, prepare stage, empty
            // role message, zero counts and no timer.
            contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_message_bg).setBackgroundResource(R.mipmap.ic_spy_room_message_bg)
            contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.room_prepare_stage)
            contentView.findViewById<TextView>(R.id.tv_spy_room_message).text = ""
            refreshRoleNumber()
            endTimer()
            return false
        }

        /**
         * 猜词
         */
        override fun handleGuessWord(spyRoomMessenger: SpyRoomMessenger): Boolean {
            contentView.findViewById<TextView>(R.id.tv_spy_room_stage).text = MessageUtils.getString(R.string.str_voice_bomb_word)
            val data = GsonHelper.parseJsonToBean<VoiceSpyGuessWord>(spyRoomMessenger.payload.toString(), VoiceSpyGuessWord::class.java)
            // Every client shows the guess countdown in the title. The duration in the payload is
            // in milliseconds, so 30000 becomes 30.
            startTimer(data.duration / 1000)
            // Only the guessing player gets the dialog. Its own count dismisses it at the end, and
            // only if it is still showing.
            if (SpyRoomHelper.isSelf(data.position)) {
                val dialog: SpyRoomVoteResultDialog = SpyRoomVoteResultDialog(contentView.context)
                dialog.showGuessWord()
                dialog.startCount(data.duration / 1000, {
                    if (dialog.isShowing)
                        dialog.dismiss()
                })
            }
            return false
        }

        /**
         * 切换房主
         */
        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchRole()
            return false
        }

        /**
         * 更新死人数据
         */
        override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Deaths change the good/spy counts, which are re-read from SpyRoomConfig.
            refreshRoleNumber()
            return false
        }

        /**
         * 密码更新
         */
        override fun handleChangeRoomPassword(spyRoomMessenger: SpyRoomMessenger): Boolean {
            refreshLockState()
            return false
        }

        /**
         * 恢复能力
         */
        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // This rebuilds the title bar from the current config. In a game it shows the player
            // background and own role; otherwise it clears them. The three shared refreshes then
            // run in either case.
            if (SpyRoomConfig.isGaming) {
                changeStageBg()
                val data = PersonalDataHelper.getPersonalData()
                if (null != data) {
                    contentView.findViewById<TextView>(R.id.tv_spy_room_message).text = data.selfRole
                }
            } else {
                contentView.findViewById<RelativeLayout>(R.id.ll_spy_room_message_bg).setBackgroundResource(R.mipmap.ic_spy_room_message_bg)
                contentView.findViewById<TextView>(R.id.tv_spy_room_message).text = ""
            }
            switchRole()
            refreshRoleNumber()
            refreshLockState()
            return false
        }
    }
}
