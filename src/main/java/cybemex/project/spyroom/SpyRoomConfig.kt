/*
 * Process-wide singleton holding the current spy room's settings and game parameters, which other
 * code reads and writes directly. clearConfig resets room identity, seat limits and the two SW
 * flags, then calls clearGameConfig. clearGameConfig resets only the game rules, state flags,
 * words, counts, positions and durations to their declared defaults. lenShowTime is reset by
 * neither method.
 */
package cybemex.project.spyroom

import com.garteria.PLog
import com.mirezo.action.Keepable

object SpyRoomConfig : Keepable {
    var type: String = ""
    var roomId: String = ""
    var title: String = ""
    var password: String = ""//房间密码
    var background: String = "" //房间背景
    var maxChair: Int = 6
    var maxRealChair: Int = 6
    var hasGhost: Boolean = false //是否有鬼
    var canGuessWord: Boolean = true//是否可以猜词
    var moreSpy: Boolean = false //是否可以多卧底
    var canInsertMic: Boolean = false //是否可以插麦
    var gaming: Boolean = false //游戏状态
    /**
     * isGaming is a view over gaming. The JvmName annotations rename its accessors so the getter
     * does not clash at JVM level with the isGaming() function below, which has the same
     * signature.
     */
    var isGaming: Boolean
        @JvmName("isGamingValue") get() = gaming
        @JvmName("setGamingValue") set(value) { gaming = value }
    fun isGaming(): Boolean = gaming
    var configing: Boolean = false//配置状态
    var configed: Boolean = false //是否配置过参数

    var isFromSW: Boolean = false
    var isSupportSw: Boolean = false

    fun clearConfig() {
        PLog.e("SpyRoomConfig", "start clear room config...")
        type = ""
        roomId = ""
        title = ""
        password = ""
        background = ""
        maxChair = 6
        maxRealChair = 6

        isFromSW = false
        isSupportSw = false

        clearGameConfig()
    }

    /**
     * Leaves roomId, title, background, password, seat limits and SW flags untouched, so it can be
     * called on its own without clearConfig.
     */
    fun clearGameConfig() {
        hasGhost = false
        canGuessWord = true
        moreSpy = false
        canInsertMic = false
        // Goes through the isGaming setter, so this clears gaming.
        isGaming = false
        configing = false
        configed = false

        firstWord = ""
        secondWord = ""
        goodNumber = 0
        spyNumber = 1
        minChairPosition = 0
        masterPosition = 0
        voteDuration = 0
        startDuration = 0
        gameLen = 0
        speechPosition = 0
    }

    var firstWord: String = ""
    var secondWord: String = ""
    var goodNumber: Int = 0//好人数量
    var spyNumber: Int = 1 //卧底数量
    var minChairPosition: Int = 0
    var masterPosition: Int = 0//房主的位置

    var voteDuration: Int = 0//投票持续时间
    var startDuration: Int = 0//开始持续时间
    var gameLen: Int = 0//游戏时长设置
    /**
     * Three seconds in milliseconds (3 * 1000 = 3000). Neither clear method changes it.
     */
    var lenShowTime: Long = 3 * 1000L

    var speechPosition: Int = 0


}
