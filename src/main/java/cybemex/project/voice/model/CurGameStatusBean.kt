/*
 * Pairs a GameData with whether that game is playing.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

data class CurGameStatusBean(
        val gameData: GameData,
        val playing: Boolean
) : Keepable
