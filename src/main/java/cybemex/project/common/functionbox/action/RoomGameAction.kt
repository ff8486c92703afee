/*
 * Box item built from an image URL; clicking it only asks the data source manager to show the
 * current room's game.
 */
package cybemex.project.common.functionbox.action

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class RoomGameAction(imageUrl: String) : BoxAction(imageUrl) {
    override fun onClick() {
        VoiceRoomDataSourceManager.getInstance().showCurRoomGameIntent()
    }
}
