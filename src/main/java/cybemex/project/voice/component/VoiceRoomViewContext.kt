/*
 * Holds the shared state for a voice room screen: the selected pager, the connection flags, the
 * bullet switch and a data repository. Each change is pushed to a matching listener list. The
 * class is its own LifecycleOwner. It is moved to RESUMED at construction, so LiveData passed to
 * observe can deliver at once, and destroy moves it to DESTROYED and clears the pager, connect and
 * bullet listener lists. Assigning mAudioConnected, mSocketConnected or mBulletOpen notifies
 * listeners on every assignment, even when the value is unchanged.
 */
package cybemex.project.voice.component

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class VoiceRoomViewContext(private val mRootViewContainerContext: Context) : Destroyable, VoiceRoomSlide, LifecycleOwner {

    private val TAG = "VoiceRoomViewContext"

    private var mCurPage: Pager = Pager.MAIN
    private var mDataRepository = VoiceRoomDataRepository()
    private var mPagerSelectedListeners: MutableList<VoiceRoomPagerListener> = mutableListOf();
    private var mConnectListeners: MutableList<VoiceRoomConnectListener> = mutableListOf();
    private var mBulletSwitchListeners: MutableList<VoiceBulletSwitchListener> = mutableListOf()
    /**
     * The registry reports for this object and is driven by hand in init and destroy, not by any
     * Activity or Fragment.
     */
    private var mLifeCycleRegistry = LifecycleRegistry(this)

    override var mTouchSpeakingStatusListeners: MutableList<VoiceTouchSpeakingStatusListener> = mutableListOf()

    var mAudioConnected = false
        set(value) {
            field = value
            for (listener in mConnectListeners) {
                listener.onAudioConnected(field)
            }
        }
    var mSocketConnected = false
        set(value) {
            field = value
            for (listener in mConnectListeners) {
                listener.onSocketConnected(field)
            }
        }

    var mBulletOpen = false
        set(value) {
            field = value
            for (listener in mBulletSwitchListeners) {
                listener.onBulletSwitchChanged(field)
            }
        }

    init {
        // After these calls the owner is RESUMED, so observers added through observe are active
        // from the start; LiveData delivers only while its owner is at least STARTED.
        mLifeCycleRegistry.markState(Lifecycle.State.CREATED)
        mLifeCycleRegistry.markState(Lifecycle.State.STARTED)
        mLifeCycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    fun getSelectedPager(): Pager {
        return mCurPage
    }

    fun getRepository(): VoiceRoomDataRepository {
        return mDataRepository
    }

    fun getContext(): Context {
        return mRootViewContainerContext
    }

    fun getBulletOpen(): Boolean {
        return mBulletOpen
    }

    fun updateSelectedPager(pager: Pager) {
        // Listeners are notified before the pager is passed to VoiceRoomDataSourceManager.
        // Selecting the pager that is already current still notifies them.
        mCurPage = pager
        for (listener in mPagerSelectedListeners) {
            listener.onPagerSelected(mCurPage)
        }

        VoiceRoomDataSourceManager.getInstance().setVoiceRoomPager(pager)
        PLog.i(TAG, "updateSelectedPager ${pager}")
    }

    fun registerPagerListener(listener: VoiceRoomPagerListener?) {
        listener ?: return
        mPagerSelectedListeners.add(listener)
    }

    fun registerConnectedListener(listener: VoiceRoomConnectListener?) {
        // A new listener receives the current audio and socket flags right away, so it needs no
        // separate initial read; later changes come through the setters.
        listener ?: return
        listener.onAudioConnected(mAudioConnected)
        listener.onSocketConnected(mSocketConnected)
        mConnectListeners.add(listener)
    }

    fun unregisterPagerListener(listener: VoiceRoomPagerListener?) {
        listener ?: return
        mPagerSelectedListeners.remove(listener)
    }

    fun unregisterConnectedListener(listener: VoiceRoomConnectListener?) {
        listener ?: return
        mConnectListeners.remove(listener)
    }

    /**
     * 代理observe方法，来统一处理生命周期的问题
     */
    fun <T> observe(liveData: LiveData<T>?, observer: Observer<T>) {
        // A null LiveData is ignored. Observing with this owner ties the observer to destroy,
        // which removes it once the state becomes DESTROYED.
        liveData ?: return
        liveData.observe(this, observer)
    }

    fun registerBulletSwitchListener(listener: VoiceBulletSwitchListener?) {
        listener ?: return
        mBulletSwitchListeners.add(listener)
    }

    fun unregisterBulletSwitchListener(listener: VoiceBulletSwitchListener?) {
        listener ?: return
        mBulletSwitchListeners.remove(listener)
    }

    fun canManageBullet(): Boolean {
        // A barrage right of 1 lets anyone manage bullets, and 2 allows only users currently on a
        // seat. Example: with barrage 2 and self off seat, the method shows the disabled toast and
        // returns false. A null right or any other value gives the same toast and false, so the
        // caller gets the message as a side effect.
        if (VoiceRoomConfig.getRight() != null) {
            if (VoiceRoomConfig.getRight().detail.barrage == 1) {
                return true
            } else if (VoiceRoomConfig.getRight().detail.barrage == 2 && VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
                return true
            }
        }
        ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_room_bullet_disable))
        return false
    }

    override fun destroy() {
        mPagerSelectedListeners.clear()
        mConnectListeners.clear()
        mBulletSwitchListeners.clear()
        // Lowering the registry to DESTROYED removes every LiveData observer added through
        // observe.
        mLifeCycleRegistry.markState(Lifecycle.State.RESUMED)
        mLifeCycleRegistry.markState(Lifecycle.State.STARTED)
        mLifeCycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifeCycleRegistry
    }

    enum class Pager {
        PERSONAL, MAIN, NEW_MAIN, MESSAGE, HIG
    }

}
