/*
 * Sets up the FM room's second page. onInit resolves the FM room context, binds the decoration
 * view to it, restores the decoration saved in the global user state and registers an observer for
 * later open and close events, which keep the view, the global room_decor_using value and the
 * FunctionBoxManager close flag in step. onViewCreated builds an FMMultiUIWatcher only when both
 * the activity and mFmRoomContext exist, so it relies on onInit having set the context first. If
 * it has not, fmUIWatcher stays null and the resume, result and padding calls do nothing.
 */
package cybemex.project.fmroom

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.R
import com.garteria.RxToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.functionbox.FunctionBoxManager
import cybemex.project.voice.component.VoiceRoomSlide
import cybemex.project.voice.view.VoiceRoomDecorateView

class FMRoomSecondFragment : FMRoomBaseFragment(), Destroyable {
    private var fmUIWatcher: FMMultiUIWatcher? = null
    val TAG = "FMRoomSecondFragment"
    private var vioceDecot: VoiceRoomDecorateView? = null

    override fun onInit(view: View) {
        mFmRoomContext = FMRoomContextWrapper.getFMRoomContext(context)
        val viewC = view.findViewById<ViewGroup>(R.id.gdx_container)

        activity?.let { Log.e("FMGuestView", "onInit: finish") }
        vioceDecot = view.findViewById(R.id.vioce_decot)
        // The cast throws if the context is null or does not implement VoiceRoomSlide.
        vioceDecot?.setViewContext(mFmRoomContext as VoiceRoomSlide)
        // A decoration is restored only when global state exists and holds a non-empty decoration
        // type; otherwise the close flag is left unchanged.
        if (GlobalUserState.getGlobalState() != null
                && !TextUtils.isEmpty(GlobalUserState.getGlobalState().room_decor_using)
        ) {
            vioceDecot?.initData(GlobalUserState.getGlobalState().room_decor_using)
            FunctionBoxManager.setRoomDecorateClose(false)
        }
        // Throws if getFMRoomContext returned null.
        mFmRoomContext!!.addObserver(object : EmptyFMRoomObserver() {
            override fun onCloseRoomDecor() {
                vioceDecot?.clean()
                GlobalUserState.getGlobalState().room_decor_using = ""
                FunctionBoxManager.setRoomDecorateClose(true)
            }

            override fun onOpenRoomDecor(decorType: String) {
                vioceDecot?.initData(decorType)
                GlobalUserState.getGlobalState().room_decor_using = decorType
                FunctionBoxManager.setRoomDecorateClose(false)
            }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            mFmRoomContext?.let { context ->
                fmUIWatcher = FMMultiUIWatcher(it, view, context)
                fmUIWatcher?.onBackPress { it.onBackPressed() }
                // The guest view follows this fragment's lifecycle until onDestroy removes it
                // again.
                fmUIWatcher?.fmGuestView?.let { fmLuckBagView ->
                    lifecycle.addObserver(fmLuckBagView)
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fm_second_fragment

    }

    fun initRoomViewBottomPadding() {
        fmUIWatcher?.initRoomViewBottomPadding()
    }


    override fun destroy() {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (fmUIWatcher != null) {
            // The guest view observer is detached before the watcher that owns the view is
            // destroyed.
            fmUIWatcher?.fmGuestView?.let { lifecycle.removeObserver(it) }
            fmUIWatcher!!.destroy()
        }
        vioceDecot?.clean()
        // Removes this fragment's registrations with RxToolKit.
        RxToolKit.UnRegister(this)
    }

    override fun onResume() {
        // The watcher is resumed before the base fragment's onResume.
        fmUIWatcher?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fmUIWatcher?.onActivityResult(requestCode, resultCode, data)
    }

}
