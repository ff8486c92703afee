/*
 * Gathers config, cover, current, the images and default_bg lists, and upload counters and limits
 * into one immutable data class whose fields are all non-null.
 */
package cybemex.project.roombg.bean

import com.mirezo.action.Keepable

/**
 * Backticks are needed because a plain Kotlin identifier cannot contain the $ in $init.
 */
data class RoomBgApiResultBean(val `$init`: Boolean,
                               val config: Config,
                               val cover: Cover,
                               val current: Current,
                               val day_index: Int,
                               val default_bg: List<String>,
                               val images: List<Image>,
                               val max_image: Int,
                               val page_type: Int,
                               val purchased: List<Any>,
                               val upload_limit: Int,
                               val upload_limit_by_level: Int,
                               val upload_times: Int) : Keepable {
    /**
     * These are the string constants cover, default, custom and blur_avatar, and they can be read
     * without an instance.
     */
    companion object {
        const val COVER = "cover"
        const val DEFAULT = "default"
        const val CUSTOM = "custom"
        const val BLUR_AVATAR = "blur_avatar"
    }
}
