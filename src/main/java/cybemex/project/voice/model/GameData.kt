/*
 * Read-only game record: icons, including the zhTw variants, plus url, type, ids and flags; beta,
 * createdAt and whiteList are typed Any, so their shape is not fixed here.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

data class GameData(
        val beta: Any,
        val createdAt: Any,
        val icon: String,
        val iconSmall: String,
        val id: Int,
        val opBar: Boolean,
        val roomLevel: Int,
        val screenList: String,
        val showType: Int,
        val speakLocation: String,
        val statusIcon: String,
        val type: String,
        val updatedAt: String,
        val url: String,
        val whiteList: Any,
        val zhTwIcon: String,
        val zhTwSmallIcon: String
) : Keepable
