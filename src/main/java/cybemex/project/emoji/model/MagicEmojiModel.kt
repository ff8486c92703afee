/*
 * Holds one group of emotions together with the group's thumbnail and its selected and new flags.
 */
package cybemex.project.emoji.model

import android.text.TextUtils

import cybemex.project.common.effect.emotion.EmotionManiFest.Emotion

data class MagicEmojiModel(val group: Int) {
    var thumb: String? = null
    var selected = false
    var datas = mutableListOf<Emotion>()
    /**
     * Takes the first non-empty group_thumb, and returns false with thumb unchanged when there is
     * none or datas is empty.
     */
    fun init(): Boolean {
        for (emotion in datas) {
            if (!TextUtils.isEmpty(emotion.group_thumb)) {
                thumb = emotion.group_thumb
                return true
            }
        }
        return false
    }

    var new = false
}
