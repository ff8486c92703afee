package cybemex.project.lottery

import android.content.Context
import android.content.Intent
import com.nornedex.GlobalUserState
import com.norvenex.transport.TransportConfig
import com.norvenex.transport.URLManager
import cybemex.project.common.web.TransWebViewActivity

/**
 * The room's lottery page, shown over the room in the transparent web view. egg=1 opens it on the
 * smash-golden-egg draw when the room has that draw switched on.
 */
class LotteryActivity : TransWebViewActivity() {

    companion object {

        fun Launch(context: Context, roomId: String?, smashGoldenEggOpen: Boolean) {
            val intent = Intent(context, LotteryActivity::class.java)
            intent.putExtra(TransWebViewActivity.LOAD_URL, getLotteryUrl(roomId, smashGoldenEggOpen))
            safedk_Context_startActivity(context, intent)
        }

        fun getLotteryUrl(roomId: String?, smashGoldenEggOpen: Boolean): String {
            return URLManager.GetDefaultURL() + "/lottery?room_id=" + (roomId ?: "") +
                    "&egg=" + (if (smashGoldenEggOpen) 1 else 0) +
                    "&access_token=" + GlobalUserState.getGlobalState().token + TransportConfig.getUrlAttrs1()
        }
    }
}
