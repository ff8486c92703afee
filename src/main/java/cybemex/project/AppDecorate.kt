/*
 * Holds app-wide top-level helpers. They return a default avatar, sync the current user's VIP
 * level from room data, and walk `ContextWrapper` chains to find a hosting activity. They also
 * size dialog windows against a fixed width cap, give windows a transparent fade style, load web
 * URLs with injected headers, and draw icon-font arrows. `show_role` and `werewolfBackGround` are
 * mutable globals that any caller can read or overwrite.
 */
package cybemex.project

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.R
import com.garteria.RxToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.norvenex.transport.GlobalDecorateManager

import java.util.HashMap
import java.util.Random

import cybemex.project.common.event.SmallWindowEvent
import cybemex.project.common.model.EnterRoomResult

var show_role = ""
val WEREWOLF_BACKGROUND_CLASSIC = "classic"
val WEREWOLF_BACKGROUND_MALE = "male"
val WEREWOLF_BACKGROUND_FEMALE = "female"
val WEREWOLF_BACKGROUND_CANTONESE = "cantonese"
/**
 * Starts as the classic background, one of the four constants above.
 */
var werewolfBackGround = WEREWOLF_BACKGROUND_CLASSIC
private val random = Random()
/**
 * Converted to pixels once, when the file's statics are first loaded.
 */
private val MAX_DIALOG_WIDTH = ScreenUtils.dip2px(320f)


@JvmOverloads
fun getDefaultUserHead(sex: Int = -1): Int {
    return R.mipmap.default_head
}

fun getDefaultUserHead(sex: String): Int {
    return R.mipmap.default_head
}

/** The default avatar, whatever the sex. */
@get:JvmName("defaultUserHead")
val defaultUserHead: Int get() = getDefaultUserHead()

/** 刷新自己当前数据 */
fun refreshUserDataInRoom(item: EnterRoomResult.EnterRoomUserItem?) {
    item ?: return
    // The master's avatar is broadcast to the small window whether or not the master is the
    // current user.
    if (item.is_master) {
        RxToolKit.Emit(SmallWindowEvent.NotifySWChangeHead(item.avatar))
    }
    // Only the current user's own entry changes the VIP level. A missing or inactive `vipInfo`
    // resets it to -1.
    if (TextUtils.equals(item.id, GlobalUserState.getGlobalState().getUserId())) {
        try {
            if (item.vipInfo != null && item.vipInfo.active) {
                GlobalUserState.getGlobalState().setVipLevel(item.vipInfo.lvl)
            } else {
                GlobalUserState.getGlobalState().setVipLevel(-1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun turnContextIntoFragmentActivity(context: Context?): FragmentActivity? {
    context ?: return null
    var fragmentActivity: FragmentActivity? = null
    var temp: Context? = context
    // Follows `baseContext` until it finds a `FragmentActivity` or leaves the wrapper chain. It
    // returns null for contexts such as the application, which wrap no activity.
    while (temp is ContextWrapper) {
        if (temp is FragmentActivity) {
            fragmentActivity = temp
            break
        } else {
            temp = temp.baseContext
        }
    }

    return fragmentActivity
}

fun turnContextIntoActivity(context: Context?): Activity? {
    context ?: return null
    var activity: Activity? = null
    var temp: Context? = context
    // Same unwrapping as above, but it stops at any `Activity`.
    while (temp is ContextWrapper) {
        if (temp is Activity) {
            activity = temp
            break
        } else {
            temp = temp.baseContext
        }
    }
    return activity
}

fun decorateDialog(dialogWindow: Window?) {
    dialogWindow ?: return
    try {
        val mLp = dialogWindow.attributes
        // Caps the width at 320dp. At density 3 that cap is 960px, so a 1080px screen gets 960,
        // while a 900px screen gets 900 × 0.9 = 810.
        if (ScreenUtils.getScreenWidth() > MAX_DIALOG_WIDTH)
            mLp.width = MAX_DIALOG_WIDTH
        else
            mLp.width = (ScreenUtils.getScreenWidth() * 0.9f).toInt()
        dialogWindow.attributes = mLp
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun decorateDialog(layoutParams: ViewGroup.LayoutParams?) {
    layoutParams ?: return
    if (ScreenUtils.getScreenWidth() > MAX_DIALOG_WIDTH) {
        layoutParams.width = MAX_DIALOG_WIDTH
    } else {
        // This variant falls back to 85% instead of 90%, so a 900px screen gets 765.
        layoutParams.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
    }
}

fun decorateDialog(window: Window?, width: Int, height: Int) {
    window ?: return
    try {
        val lp = window.attributes
        // Uses the given width and height as they are, with no cap.
        lp.width = width
        lp.height = height
        window.attributes = lp
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun decorateWindowAlphAnimation(window: Window?) {
    window ?: return
    try {
        window.statusBarColor = Color.TRANSPARENT
        window.setWindowAnimations(R.style.ActivityAlphaAnimation)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun webViewLoadUrl(webView: WebView?, url: String?) {
    // Null or blank URLs are dropped before any headers are built.
    if (url.isNullOrBlank()) {
        return
    }
    val headers = HashMap<String, String>()
    // When no header decorator is registered, the page loads with an empty header map.
    GlobalDecorateManager.getHeaderDecorate()?.decorateWebViewHeader(headers)
    webView?.loadUrl(url, headers)
}

fun decorateBackLeft(textView: TextView?) {
    if (textView == null) {
        return
    }
    // Reads the icon font from assets on every call. The string resource is a glyph in that font.
    textView.typeface = Typeface.createFromAsset(textView.context.assets, "fonts/iconfont.ttf")
    textView.text = textView.context.getString(R.string.string_common_back_left)
}

/**
 * The JVM name stops this extension from clashing with the static `decorateBackLeft(TextView)`
 * above, which compiles to the same signature.
 */
@JvmName("decorateBackLeftOf")
fun TextView.decorateBackLeft() = decorateBackLeft(this)

fun decorateBackRight(textView: TextView?) {
    if (textView == null) {
        return
    }
    textView.typeface = Typeface.createFromAsset(textView.context.assets, "fonts/iconfont.ttf")
    textView.text = textView.context.getString(R.string.string_common_arrow_right)
}
