/*
 * Lists the pending pet-call applications held in RoomTempManager and lets the user accept or
 * reject each one over VoiceSocketHelper. The list is loaded once when the view is built. After
 * that it is replaced whenever a PetCallApplyUpdateEvent arrives on EventBus, which is registered
 * in initView and unregistered in onDestroy. If the room decoration view is showing, an accept
 * goes through a TipsDialog first, and only the room master can confirm it. The back button
 * removes this fragment, and the close button finishes the hosting activity and resets
 * RoomTempManager state.
 */
package cybemex.project.common.seatapply.fragment

import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState

import cybemex.project.common.base.BaseFragment
import cybemex.project.common.model.PetCallApplyEvent
import cybemex.project.common.seatapply.model.PetCallApplyResult
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.adapter.PetCallApplyListAdapter
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.msg.RoomTempManager
import cybemex.project.voice.view.VoiceRoomDecorateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PetCallApplyListFragment() : BaseFragment() {

    private var mBackBtn: AppCompatImageButton? = null;
    private var mCloseBtn: AppCompatImageButton? = null;
    private var mApplyListRv: RecyclerView? = null;
    private var mApplyListAdapter: PetCallApplyListAdapter? = null;

    override fun getLayoutId(): Int {
        return R.layout.fragment_pet_call_apply_list
    }

    override fun initView(view: View) {
        // EventBus throws when an object is registered twice, and initView can run again for a
        // recreated view while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mBackBtn = view.findViewById<AppCompatImageButton>(R.id.back_btn);
        mCloseBtn = view.findViewById<AppCompatImageButton>(R.id.close_btn);
        mApplyListRv = view.findViewById<RecyclerView>(R.id.apply_list_rv);
        initApplyRv();
        initListener();
    }

    private fun initApplyRv() {
        mApplyListAdapter = PetCallApplyListAdapter();
        mApplyListRv?.setLayoutManager(WrapContentLinearLayoutManager(mApplyListRv?.context))
        mApplyListRv?.adapter = mApplyListAdapter
        // This is a snapshot of the current list; later changes arrive only through onEvent.
        mApplyListAdapter?.setNewData(RoomTempManager.getPetCallApplyList())
        mApplyListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var model: PetCallApplyResult? = mApplyListAdapter?.data?.get(position);
            model?.let {
                when (view.id) {
                    R.id.no_btn -> {
                        // The list is not edited here; a handled entry only disappears once an
                        // update event reloads the data.
                        VoiceSocketHelper.sendHandlePetCallApply(it.user_id, false);
                    }
                    R.id.yes_btn -> {
                        // Accepting while the room decoration is shown requires closing it first
                        if (VoiceRoomDecorateView.getIsShow()) {
                            // When mContext is null no dialog is built, so the accept is never
                            // sent.
                            val decoratePreDialog = mContext?.let { TipsDialog(it) }
                            decoratePreDialog?.setTitles(R.string.dialog_hint)?.setTips(R.string.room_decorate_pre)
                                    ?.setConfirm(R.string.confirm) {
                                        // A non-master only gets a toast and nothing is sent; the
                                        // dialog closes in both cases.
                                        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                                            // The decoration is closed before the acceptance is
                                            // sent.
                                            VoiceSocketHelper.closeDecrate()
                                            VoiceSocketHelper.sendHandlePetCallApply(it.user_id, true);
                                        } else {
                                            ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                                        }
                                        decoratePreDialog?.dismiss()
                                    }?.setCancel(R.string.str_cancel) {
                                        decoratePreDialog?.dismiss()
                                    }?.show()
                        } else {
                            VoiceSocketHelper.sendHandlePetCallApply(it.user_id, true);
                        }
                    }
                }
            }
        };
    }

    private fun initListener() {
        mBackBtn?.setOnClickListener {
            // Because the removal goes on the back stack, popping it adds the fragment back;
            // commitAllowingStateLoss lets the commit go through even after the host state is
            // saved.
            var transaction: FragmentTransaction? = fragmentManager?.beginTransaction()
            transaction?.remove(this);
            transaction?.addToBackStack(null)
            transaction?.commitAllowingStateLoss()
        }
        mCloseBtn?.setOnClickListener {
            activity?.finish();
            // These run after finish() is requested; they clear the stored position for the
            // conversation list and update the unread count for the current room and user.
            RoomTempManager.clearPosition(RoomTempManager.IN_CONVERSATION_LIST)
            RoomTempManager.updateUnReadCount(GlobalUserState.getGlobalState().curRoomId, GlobalUserState.getGlobalState().userId)
        }
    }

    /**
     * MAIN delivery lets the adapter be updated on the UI thread; the event's content is ignored
     * and the whole list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PetCallApplyEvent.PetCallApplyUpdateEvent) {
        mApplyListAdapter?.setNewData(RoomTempManager.getPetCallApplyList())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy rather than onDestroyView keeps the subscription across view
        // recreation, which is why initView checks before registering.
        EventBus.getDefault().unregister(this);
    }
}
