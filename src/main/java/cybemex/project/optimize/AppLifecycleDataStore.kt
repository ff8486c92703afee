/*
 * Holds app-wide user display state in one singleton: a black list manager, a lazily loaded icon
 * font, and a map from user id to friend remark name. RefreshFriendsRemarkNameList swaps in the
 * whole map, and GetUserName and the DecorateUserName variants read it to show a remark instead
 * of, or beside, the original name. Until the first refresh the map is empty, so every lookup
 * falls back to the original name.
 */
package cybemex.project.optimize

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import com.R
import com.garteria.Environment

import cybemex.project.common.manager.BlackListManager
import cybemex.project.common.model.action.ReactFriendRemarkNameAction
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.VipNameView

object AppLifecycleDataStore {

    /*****************************BLACK LIST DATA***********************************************/
    val mAppBlackListManager: BlackListManager = BlackListManager.getInstance()

    /**
     * Only ever replaced as a whole, never merged; starts empty so names pass through unchanged.
     */
    private var mFriendsRemarkName: Map<String, String> = HashMap(1)

    /**
     * Read from assets on first access, so Environment.GetAppContext() must already return a
     * context by then.
     */
    val mIconFont: Typeface by lazy { Typeface.createFromAsset(Environment.GetAppContext().assets, "fonts/iconfont.ttf") }
    fun Init(context: Context) {
        mAppBlackListManager.init(context)
    }

    /**
     * A null action or a null list keeps the previous map.
     */
    fun RefreshFriendsRemarkNameList(action: ReactFriendRemarkNameAction?) {
        if (action == null) return
        if (action.list == null) return
        mFriendsRemarkName = action.list
    }

    fun DecorateUserName(view: TextView?, userId: String?, orgName: String?) {
        if (userId == null) return
        if (view == null) return
        if (orgName == null) return
        view.text = GetUserName(userId, orgName)
    }

    fun SetTextViewUseHtml(view: TextView, text: String?) {
        if (text == null) return
        // API 24 and up use the flags overload; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, null)
        } else {
            view.text = Html.fromHtml(text)
        }
    }

    /**
     * With remark "Boss" for a user named "Tom", shows "Boss" and "(Tom)"; without a remark, hides
     * the remark view and shows "Tom" in the real-name view.
     */
    fun DecorateUserName(remarkNameView: TextView?, realNameView: TextView?, userId: String?, orgName: String?) {
        if (userId == null) return
        if (remarkNameView == null) return
        if (realNameView == null) return
        if (orgName == null) return
        if (mFriendsRemarkName.containsKey(userId)) {
            remarkNameView.visibility = View.VISIBLE
            remarkNameView.text = GetUserName(userId, orgName)
            realNameView.text = "(${orgName})"
        } else {
            remarkNameView.visibility = View.GONE
            realNameView.text = orgName
        }
    }

    /**
     * Unlike the TextView variant, the remark view stays visible and holds the plain name when no
     * remark exists; only the real-name view is hidden.
     */
    fun DecorateUserNameNew(remarkNameView: VipNameView?, realNameView: VipNameView?, userId: String?, orgName: String?) {
        if (userId == null) return
        if (remarkNameView == null) return
        if (realNameView == null) return
        if (orgName == null) return
        if (mFriendsRemarkName.containsKey(userId)) {
            remarkNameView.text = GetUserName(userId, orgName)
            realNameView.visibility = View.VISIBLE
            realNameView.text = MessageUtils.getString(R.string.str_voice_deed_share_nickname, orgName)
        } else {
            remarkNameView.text = orgName
            realNameView.visibility = View.GONE
        }
    }

    /**
     * The !! throws when no remark exists and orgName is null; the callers above return early on a
     * null orgName.
     */
    fun GetUserName(userId: String?, orgName: String?): String = if (mFriendsRemarkName.containsKey(userId)) {
        mFriendsRemarkName[userId].toString()
    } else {
        orgName!!
    }

    fun Release() {

    }
}
