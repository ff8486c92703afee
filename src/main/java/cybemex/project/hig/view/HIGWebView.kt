package cybemex.project.hig.view

import android.content.Context
import android.webkit.WebView

/**
 * The web view that runs a room's HIG game; it knows which game it shows.
 */
class HIGWebView(context: Context) : WebView(context) {

    var gameType: String? = null
        private set

    fun setCurGameType(gameType: String?) {
        this.gameType = gameType
    }
}
