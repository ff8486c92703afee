/*
 * Switches the room's chair map between the dating layout and the regular seat layout, and reseats
 * users who sat in the first nine positions. switchoverDating takes users down, then calls
 * initDatingChairs or initChairs to rebuild the shared SparseArray in place. It then reseats the
 * saved users by position and gives the UI the new chair count. Both builders look up view ids by
 * name through reflection on R.id.
 */
package cybemex.project.voice.dating

import android.util.SparseArray
import android.view.ViewGroup

import com.R

import java.lang.reflect.Field

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.voice.component.VoiceMainViewUINew
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.element.RoomChair
import cybemex.project.voice.element.VoiceChairNew

class DatingUtils() {

    /**
     * Does nothing unless the dating UI is enabled. It assumes at least 9 chairs.
     */
    fun switchoverDating(isshow: Boolean, voiceChairs: SparseArray<RoomChair>, voiceMainViewUI: VoiceMainViewUINew) {
        if (VoiceRoomConfig.needDatingUI()) {
            val mutableMap = hashMapOf<Int, EnterRoomResult.EnterRoomUserItem>()
            // keyAt(i) walks by index in ascending key order, so this loop covers the nine lowest
            // keys. Users are stored under data.position so each one can go back to the same
            // position.
            for (i in 0 until 9) {
                val key = voiceChairs.keyAt(i)
                val oldMic = voiceChairs[key]
                // Seated users in the first 9 chairs are taken down and remembered by position.
                // Those in chairs 9 and above are taken down and not put back.
                if (oldMic.isSated) {
                    val data = voiceChairs.get(key).getUpSeat()
                    mutableMap.put(data.position, data);
                    oldMic.down(data.position)
                }
            }

            if (voiceChairs.size() > 9) {
                for (i in 9 until voiceChairs.size()) {
                    val key = voiceChairs.keyAt(i)
                    val oldMic = voiceChairs[key]
                    if (oldMic.isSated) {
                        val data = voiceChairs.get(key).getUpSeat()
                        oldMic.downSeat(data.position)
                    }
                }
            }
            // put replaces the chair at each key: the dating set rebuilds keys 0 to 8, and the
            // regular set rebuilds keys 0 to 16.
            if (isshow) {
                initDatingChairs(voiceChairs, voiceMainViewUI)
            } else {
                initChairs(voiceChairs, voiceMainViewUI)
            }
            // Position becomes the lookup key, so a user taken from position 3 goes onto the new
            // chair at key 3.
            mutableMap.forEach { map ->
                val member = map.value
                val id = member.position
                val chair = voiceChairs.get(id)
                chair.up(member)
            }
            voiceMainViewUI.updateChairNumber(isshow)
        }
    }

    fun initDatingChairs(voiceChairs: SparseArray<RoomChair>, voiceMainViewUI: VoiceMainViewUINew) {
        var group = voiceMainViewUI.findChairUIById(R.id.voice_member0)
        voiceChairs.put(0, VoiceChairNew(group, 0))
        var flVoiceDating: Field? = null;
        for (i in 1 until 9) {
            try {
                // A missing R.id field throws NoSuchFieldException, which is only logged, and the
                // chair at that key keeps its previous value.
                flVoiceDating = R.id::class.java.getField("fl_voice_dating_$i")
                val resId = flVoiceDating.getInt(null)
                group = voiceMainViewUI.findDatingById(resId)
                voiceChairs.put(i, VoiceChairNew(group, i))
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
        }
    }

    fun initChairs(voiceChairs: SparseArray<RoomChair>, voiceMainViewUI: VoiceMainViewUINew) {
        var group: ViewGroup
        var fieldMeetingIcM01: Field? = null;
        // Builds 17 regular chairs, from voice_member0 to voice_member16; a missing id is handled
        // the same way as in initDatingChairs.
        for (i in 0 until 17) {
            try {
                fieldMeetingIcM01 = R.id::class.java.getField("voice_member$i")
                group = voiceMainViewUI.findChairUIById(fieldMeetingIcM01.getInt(null))
                voiceChairs.put(i, VoiceChairNew(group, i))
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }
        }
    }
}
