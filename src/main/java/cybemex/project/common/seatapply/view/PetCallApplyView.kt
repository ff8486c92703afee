/*
 * Floating voice-room panel that shows a pending pet call application with a cancel button. Its
 * one- and two-argument constructors register it with EventBus. The first show inflates the
 * layout, and each show records the application in VoiceRoomDataSourceManager, animates the panel
 * in and may start the countdown. Result, cancel, auth-update, restore and countdown-end events
 * arrive on the main thread and end in hide, which stops the countdown and clears the stored
 * application. destroy must run when the panel is discarded so EventBus releases it.
 */
package cybemex.project.common.seatapply.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.model.PetCallApplyEvent
import cybemex.project.common.seatapply.model.PetCallApplyResult
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PetCallApplyView : ConstraintLayout {

    /**
     * One AnimatorSet is reused for every show, and destroy cancels it.
     */
    private val mAnimatorSet = AnimatorSet()

    private lateinit var mView: View

    /**
     * Read once at construction, so a later change in screen width is not picked up.
     */
    private val screenWidth = ScreenUtils.getScreenWidth().toFloat()

    private var mPetId = ""
    private var mPetType = ""

    /**
     * Most handlers check this flag, so events that arrive while the panel is hidden do nothing
     * and hide runs its cleanup only once per show.
     */
    private var mIsShow = false
    /**
     * mView and mCancelBtn are lateinit and are set only on the first show, so touching them
     * before that throws UninitializedPropertyAccessException.
     */
    private var mIsInit = false

    private lateinit var mCancelBtn: AppCompatButton

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        EventBus.getDefault().register(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)


    private fun initView(context: Context) {
        // With attachToRoot set to true, inflate returns the parent, so mView is this view itself
        // and the "expandWidth" animator calls setExpandWidth below.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_pet_call_apply, this, true)
        mCancelBtn = mView.findViewById(R.id.cancel_btn)
    }

    private fun initListener() {
        mCancelBtn.setOnClickListener {
            VoiceSocketHelper.sendPetCallApplyCancel(mPetId, mPetType)
        }
    }

    /**
     * ObjectAnimator uses this as the setter for the "expandWidth" property and converts the float
     * to whole pixels.
     */
    fun setExpandWidth(width: Float) {
        val params = mView.layoutParams
        params.width = width.toInt()
        mView.layoutParams = params
    }

    fun show(isReenterRoom: Boolean, petId: String, petType: String) {
        if (mIsInit.not()) {
            initView(context)
            initListener()
            mIsInit = true
        }
        mPetId = petId
        mPetType = petType
        savePetCallApply(petId, petType)
        visibility = View.VISIBLE
        mIsShow = true
        // Example: on a 1080 px screen where 170 dp is 510 px, x starts at 570, and the width
        // animates from 570 to 1080 over 1500 ms while alpha goes from 0 to 1.
        mView.x = screenWidth - ScreenUtils.dip2px(170f)
        val valueAnimatorWidth = ObjectAnimator.ofFloat(mView, "expandWidth", screenWidth - ScreenUtils.dip2px(170f), screenWidth)
        val valueAnimatorAlpha = ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f)
        mAnimatorSet.duration = 1500
        mAnimatorSet.playTogether(valueAnimatorWidth, valueAnimatorAlpha)
        mAnimatorSet.start()

        // On re-entry the countdown is not started here.
        if (isReenterRoom.not()) {
            VoiceRoomDataSourceManager.getInstance().startPetCallApplyCountDown()
        }
    }

    private fun hide() {
        if (mIsShow) {
            mIsShow = false
            visibility = View.GONE
            VoiceRoomDataSourceManager.getInstance().endPetCallApplyCountDown()
            removePetCallApply()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent) {
        // Stops any running countdown before show starts a new one, because show is called with
        // false.
        VoiceRoomDataSourceManager.getInstance().endPetCallApplyCountDown()
        val petId = event.petId
        val petType = event.petType
        show(false, petId, petType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallApplyResultEvent) {
        if (mIsShow) {
            val message = if (event.isAccept) {
                mView.context.getString(R.string.apply_already_agree)
            } else {
                mView.context.getString(R.string.apply_already_refuse)
            }
            ToastToolKit.showLong(message)
            hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallApplyCancelResultEvent) {
        if (mIsShow) {
            // An empty message skips the toast, but the panel still hides.
            if (TextUtils.isEmpty(event.message).not()) {
                ToastToolKit.showLong(event.message)
            }
            hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.SendPetCallApplyCancelEvent) {
        // Only sends the cancel request and leaves the panel up; it hides when a later event
        // arrives, such as the cancel result.
        if (mIsShow) {
            VoiceSocketHelper.sendPetCallApplyCancel(mPetId, mPetType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallAuthUpdateEvent) {
        if (mIsShow) {
            ToastToolKit.showLong(mView.context.getString(R.string.call_pet_auth_update))
            hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallApplyRestoreEvent) {
        if (mIsShow) {
            ToastToolKit.showLong(mView.context.getString(R.string.apply_already_cancel))
            // Unlike the handler above, this one sends the cancel and hides at once without
            // waiting for a result.
            VoiceSocketHelper.sendPetCallApplyCancel(mPetId, mPetType)
            hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallApplyCountDownEndEvent) {
        // The toast has no mIsShow check, so it appears even when the panel is hidden, while hide
        // then does nothing.
        ToastToolKit.showShort(R.string.apply_already_expired)
        hide()
    }

    private fun savePetCallApply(petId: String, petType: String) {
        val result = PetCallApplyResult().apply {
            this.pet_id = petId
            this.pet_type = petType
        }
        VoiceRoomDataSourceManager.getInstance().setPetCallApply(result)
    }

    private fun removePetCallApply() {
        // Skips the write when no application is stored.
        VoiceRoomDataSourceManager.getInstance().petCallApplyResult ?: return
        VoiceRoomDataSourceManager.getInstance().setPetCallApply(null)
    }


    fun destroy() {
        // Stops event delivery; without this, EventBus keeps a reference to the view.
        EventBus.getDefault().unregister(this)
        mAnimatorSet.removeAllListeners()
        mAnimatorSet.cancel()
    }
}
