package cybemex.project.voice.pk.bean

import com.mirezo.action.Keepable

/**
 * Both URLs are nullable; check before streaming.
 */
data class PKLiveURL(
    var user: String?,//个人的推流地址
    var room: String? //房间的拉流地址
) : Keepable
