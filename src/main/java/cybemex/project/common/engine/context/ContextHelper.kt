/*
 * Static helpers for room screens: they style a room activity's window and a sex icon, tear down
 * the float window and the global socket engine, and reach the current room's contexts. Each
 * context getter goes through getRoomSocketContext, which reads the socket engine helper from
 * MainApplication. It then looks a context up by a string key and casts it, so every getter
 * returns null while no engine or room context exists.
 */
package cybemex.project.common.engine.context

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.R
import com.garteria.PLog

import cybemex.project.MainApplication
import cybemex.project.common.GlobalService
import cybemex.project.common.engine.RoomSocketEngine
import cybemex.project.common.floatwindow.FloatWindowCommander
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class ContextHelper {

    companion object {

        /**
         * A null activity or window does nothing. Otherwise the window may show over the keyguard
         * and turns the screen on, content is laid out behind the status bar, and the status bar
         * becomes transparent. Assigning systemUiVisibility replaces any flags set on the decor
         * view before.
         */
        fun decorateRoomWindow(activity: Activity?) {
            if (activity == null) {
                return
            }
            val window = activity.window
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.statusBarColor = Color.TRANSPARENT
            }
        }

        /**
         * -1 hides the view, 1 shows the male icon, anything else the female icon
         */
        fun decorateUserSex(view: View, sex: Int) {
            // For example, sex 0 or 2 both fall to else and show the female icon.
            when (sex) {
                -1 -> {
                    view.visibility = View.GONE
                }
                1 -> {
                    view.visibility = View.VISIBLE
                    view.setBackgroundResource(R.mipmap.ic_male)
                }
                else -> {
                    view.visibility = View.VISIBLE
                    view.setBackgroundResource(R.mipmap.ic_female)
                }
            }
        }

        /**
         * 退出房间的时候需要调用这个方法   释放掉所有的context
         */
        fun releaseAllAppResource(context: Context?) {
            if (context != null) {
                // The float window goes first, then the global socket engine. Any Throwable is
                // only printed, so a throw from the float window step skips the engine teardown. A
                // null context does nothing.
                try {
                    if (FloatWindowCommander.IsFloatWindowOpen()) {
                        FloatWindowCommander.DestroyFloatWindow(context) {

                        }
                    }
                    GlobalService.destroyGlobalSocketEngine(context)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        fun getCurRoomContext(): IRoomContext? {
            return getRoomSocketContext()?.getFirstContext()
        }

        fun getVoiceRoomContext(): IVoiceRoomContext? {
            val roomSocketContext = getRoomSocketContext()
            // The as IVoiceRoomContext? cast lets null through but throws if the "audio" entry is
            // some other type. getFMRoomContext and getWhisperRoomContext cast in the same way.
            return roomSocketContext?.getContext("audio") as IVoiceRoomContext?
        }

        fun getRoomSocketContext(): IRoomSocketContext? {
            return MainApplication.getInstance().getSocketEngineHelper()?.getRoomEngineContext()
        }

        /**
         * Returns the engine helper itself, not its room context.
         */
        fun getRoomSocketEngine(): RoomSocketEngine? {
            return MainApplication.getInstance().getSocketEngineHelper()
        }

        /**
         * 获取FM的context
         */
        fun getFMRoomContext(): IFMRoomContext? {
            val roomSocketContext = getRoomSocketContext()
            return roomSocketContext?.getContext("fm") as IFMRoomContext?
        }

        /**
         *  判断是否在语音房间或FM房间内
         */
        fun isInVoiceOrFM(userId: String?): Boolean {
            // With an FM context present, only its member list is checked. Otherwise the user
            // counts as in a voice room when the voice data source finds them and their id is
            // non-empty. So an FM context hides voice-room membership, and a null userId is always
            // false.
            if (userId == null) return false
            val context = getFMRoomContext()
            if (context != null) {
                return context.getRoomMember(userId) != null
            } else {
                //这里需要处理下 认为是语音房
                return VoiceRoomDataSourceManager.getInstance().findUserById(userId) != null && !TextUtils.isEmpty(VoiceRoomDataSourceManager.getInstance().findUserById(userId).id)
            }
        }

        /**
         * 获取悄悄话的context
         */
        fun getWhisperRoomContext(): IWhisperRoomContext? {
            val roomSocketContext = getRoomSocketContext()
            return roomSocketContext?.getContext("privacy_double") as IWhisperRoomContext?
        }

        /**
         * 判断是否在悄悄话房
         */
        fun isInWhisperRoom(): Boolean {
            // True whenever a "privacy_double" context exists, whoever the user is.
            return getWhisperRoomContext() != null
        }

        /**
         * 判断是否在抢唱房
         */
        fun isInRobSingRoom() : Boolean {
            val roomSocketContext = getRoomSocketContext()
            // Only checks that a "solo_sing" context exists; there is no cast, so a context of any
            // type counts.
            return roomSocketContext?.getContext("solo_sing") != null
        }

        fun printLog(info: String) {
            PLog.i("ContextHelper", info)
        }
    }
}
