/*
 * Base dialog fragment that builds a titleless, screen-width dialog with the theme and gravity
 * given to the constructor, inflates the subclass layout once and hands it to initView. From
 * construction it holds a SafeHandler on the main looper and an RxToolKit subscription under its
 * own key that dismisses it on VoiceEvent.AnonymousRolesChange. dismiss and onDestroy both run
 * destroy, which tears these down, and a later show builds them again.
 */
package cybemex.project.common.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.share.ShareBridgeData
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.event.VoiceEvent

abstract class BaseDialogFragment(private val mThemeResId: Int, private val mGravity: Int) : DialogFragment() {

    companion object {
        const val TAG = "BaseDialogFragment"
    }

    protected var mContext: Context? = null
    private var mHandler: SafeHandler? = null
    /**
     * Guards destroy, which both dismiss and onDestroy call; show resets it.
     */
    private var mIsDestroy = false
    /**
     * Computed once at construction, so register, the re-registration in show and UnRegister all
     * use the same key.
     */
    private val mKey = hashCode().toString()
    private var mRootView: View? = null

    /**
     * If mHandler is null the runnable is dropped.
     */
    protected fun runSafely(runnable: Runnable, delay: Long) {
        mHandler?.postDelaySafely(runnable, delay)
    }

    protected fun runSafely(runnable: Runnable) {
        runSafely(runnable, 0L)
    }


    /**
     * Runs in the constructor, so the handler and subscription exist before the first show.
     */
    init {
        init()
    }

    private fun init() {
        mHandler = SafeHandler(Looper.getMainLooper())
        // Close the dialog whenever the anonymous roles change
        RxToolKit.Build(mKey, VoiceEvent.AnonymousRolesChange::class.java)
            .action { runSafely(Runnable { dismiss() }) }
            .register()
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initView(view: View)
    private fun destroy() {
        if (mIsDestroy) {
            return
        }
        mHandler?.release()
        release()
        mIsDestroy = true
        RxToolKit.UnRegister(mKey)
    }

    protected abstract fun release()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, mThemeResId)
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(getLayoutId())
            dialog.setCanceledOnTouchOutside(true)

            val window = dialog.window
            window?.let {
                val lp = it.attributes
                lp.gravity = mGravity
                // Width spans the screen, while the constructor's gravity decides where the dialog
                // sits.
                lp.width = ScreenUtils.getScreenWidth()
                it.attributes = lp
            }
        } catch (e: Exception) {
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PLog.i(TAG, "onCreate")
        if (mContext == null) {
            mContext = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PLog.i(TAG, "onCreateView")
        // The root view is inflated only once and reused when the view is recreated; it is then
        // removed from any previous parent so it can be attached again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PLog.i(TAG, "onViewCreated")
        initView(view)
    }

    open fun showSafe(manager: FragmentManager?, tag: String?) {
        manager?.let {
            show(manager, tag)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A fresh handler on each show, since destroy may have released the previous one.
            mHandler = SafeHandler(Looper.getMainLooper())
            // Re-registers only after a destroy, so a first show adds no second subscription next
            // to the one made in init.
            if (mIsDestroy) {
                mIsDestroy = false
                RxToolKit.Build(mKey, VoiceEvent.AnonymousRolesChange::class.java)
                    .action { runSafely(Runnable { dismiss() }) }
                    .register()
            }
            // If this dialog is already added, or a fragment already has this tag, it is removed
            // first so the add below does not duplicate it.
            if (isAdded || manager.findFragmentByTag(tag) != null) {
                manager.beginTransaction().remove(this).commit()
            }
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            manager.executePendingTransactions()
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy()
        ShareBridgeData.clearShareScreen()
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even if super.dismiss threw; the guard makes the later onDestroy call do nothing.
        destroy()
        ShareBridgeData.clearShareScreen()
    }

}
