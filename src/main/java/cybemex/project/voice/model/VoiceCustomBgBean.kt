/*
 * Serializable custom background entry with a path, an optional title and a clickable flag. Each
 * secondary constructor chains to the one above it, then sets the same fields again.
 */
package cybemex.project.voice.model

import android.text.TextUtils
import com.mirezo.action.Keepable
import java.io.Serializable

data class VoiceCustomBgBean(var path: String = "") : Serializable, Keepable {
    var title: String? = ""
    var clickable: Boolean = false

    constructor(title: String, path: String) : this(path) {
        this.title = title
        this.path = path
    }

    constructor(title: String, path: String, clickable: Boolean) : this(title, path) {
        this.title = title
        this.path = path
        this.clickable = clickable
    }

    /**
     * True when path is empty.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(path)
    }

    override fun toString(): String {
        return "VoiceCustomBgBean(path='$path', title=$title, clickable=$clickable"
    }
}
