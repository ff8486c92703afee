/*
 * Shows the user's pets in a centered dialog and lets them pick one to send to a friend. Picking a
 * row relabels the bottom button, and pressing that button either cures, feeds or opens the friend
 * picker, based on the pet's active count against its wake limit. Cure and feed go through confirm
 * dialogs and then PetModel.doFeedPet. When that returns non-null, the adapter reloads, and its
 * load-finish callback redraws the empty text and the button label. The purchase event listener
 * registered in initView is removed in release.
 */
package cybemex.project.gdx.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.RxToolKit
import com.garteria.view.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nornedex.GlobalUserState
import com.mirezo.action.Action

import kotlinx.coroutines.launch

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.listener.LoadFinishListener
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.gdx.adapter.PetListAdapter
import cybemex.project.gdx.manifest.pet.api.PetModel
import cybemex.project.gdx.model.PetFeedEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.network.RequestBuilder

class PetListForSendDialog : BaseDialogFragment(R.style.DarkDialog, Gravity.CENTER) {

    override fun getLayoutId(): Int {
        return R.layout.layout_pet_send_list_dialog
    }

    companion object {
        /**
         * Also used as the fragment tag when the friend picker dialog is shown.
         */
        var TAG = "PetInfoDialog"
        /**
         * The room id rides in the arguments bundle so that nextChooseFriend can pass it on.
         */
        fun newInstance(roomId: String): PetListForSendDialog {
            val dialog = PetListForSendDialog()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            dialog.arguments = bundle
            return dialog
        }

    }

    var model = PetModel()
    val petListAdapter = PetListAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Changes to the window attributes only apply once the object is assigned back, which the
        // reassignment below does; for example, a 1080-pixel-wide screen gives a 972-pixel-wide
        // dialog.
        dialog.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
        dialog.window?.attributes = dialog.window?.attributes
        return dialog
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.mCloseBg).setOnClickListener {
            dismiss()
        }
        // Opens the recharge screen whenever a purchase fails for lack of money; release
        // unregisters this listener.
        RxToolKit.Build(this, ActivityEvent.PurchaseNotEnoughMoney().javaClass)
            .action(object : Action<ActivityEvent.PurchaseNotEnoughMoney> {
                override fun func(money: ActivityEvent.PurchaseNotEnoughMoney?) {
                    RechargeActivity.Launch(context)
                }
            }).register()
        val next = requireView().findViewById<TextView>(R.id.mNext)
        next.setOnClickListenerWithProtector {
            // Nothing is selectable while the list is empty, so the click is ignored.
            if (petListAdapter.data.isEmpty()) {
                return@setOnClickListenerWithProtector
            }
            // The current selection index is used directly into the adapter data, so it must be in
            // range whenever the data is non-empty.
            action(petListAdapter.data[petListAdapter.getCurrentSelect()] as PetInfoEntity)
        }
        initPetList()
    }

    private fun initPetList() {
        val petListView = requireView().findViewById<RecyclerView>(R.id.petListView)
        petListView.layoutManager = WrapContentLinearLayoutManager(context)
        petListAdapter.bindToRecyclerView(petListView)
        petListAdapter.setLoadFinishListener(object : LoadFinishListener<PetInfoEntity> {
            override fun loadFinish(data: List<PetInfoEntity>) {
                if (data.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.emptyText).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.emptyText).visibility = View.GONE
                }
                // getItem can return null, and changeText then leaves the label as it was; this
                // also runs after each reload from doSave or doFeed.
                changeText(petListAdapter.getItem(petListAdapter.getCurrentSelect()))
            }
        })
        petListAdapter.startFetchDataAuto(0)
        petListAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (position == petListAdapter.getCurrentSelect()) {
                    return@OnItemClickListener
                }
                petListAdapter.setCurrentSelect(position)
                changeText(petListAdapter.getItem(position))
            }
    }

    private fun changeText(item: PetInfoEntity?) {
        if (item == null) {
            return
        }
        val active = item.active?.count
        // The range includes 0, so a pet needing a cure also shows the feed label. A null count is
        // never in the range and shows next step. With a wake max of 10, a count of 4 gives feed
        // and a count of 10 gives next step.
        if (active in (0 until (item.wake?.max ?: 20))) {
            requireView().findViewById<TextView>(R.id.mNext).setText(R.string.str_feed)
        } else {
            requireView().findViewById<TextView>(R.id.mNext).setText(R.string.next_step)
        }
    }

    // A count of 0 needs curing, counts below the wake limit need feeding, others can be sent
    private fun action(item: PetInfoEntity) {
        val active = item.active?.count
        when {
            active == 0 -> {
                showCure(item)
            }
            // A missing wake max falls back to 20, the same limit changeText uses, so the label
            // and the action agree; a null count falls through to the friend picker.
            active in (1 until (item.wake?.max ?: 20)) -> {
                showFeed(item)
            }
            else -> {
                nextChooseFriend(item)
            }
        }
    }

    private fun nextChooseFriend(item: PetInfoEntity) {
        val fragmentManager = fragmentManager
        // Without a fragment manager, neither dialog is shown and this one stays open.
        if (fragmentManager != null) {
            // A missing room id is passed as an empty string; this dialog is dismissed after the
            // next one is shown.
            FriendListForPetDialog.newInstance(item._id, arguments?.getString("roomId") ?: "", "FROM_GAME", "audio").show(fragmentManager, TAG)
            dismiss()
        }
    }

    private fun showCure(item: PetInfoEntity) {
        // The cost shown is the pet's save_cost, or 30 when none is given.
        val dialog = PetCureDialog(requireContext(), (item.wake?.save_cost ?: 30).toString())
        dialog.onConfirm = { doSave(item) }
        dialog.show()
    }

    private fun doSave(item: PetInfoEntity) {
        lifecycleScope.launch {
            val param = RequestBuilder().set("save", "true").set("pet_id", item._id)
            // Only a non-null result reloads the list, which then relabels the button.
            if (model.doFeedPet(param) != null) {
                petListAdapter.startFetchDataAuto(0)
            }
        }
    }

    private fun showFeed(item: PetInfoEntity) {
        lifecycleScope.launch {
            var dim = 0
            var gold = 0
            val response = model.apiManager.getPetBag(GlobalUserState.INSTANCE.userId)
            val data = response?.data
            // Only the dim and gold entries are read; if one is missing it stays 0, and if it
            // repeats the last count wins.
            data?.forEach {
                when (it.skin_type) {
                    "dim" -> {
                        dim = it.count
                    }
                    "gold" -> {
                        gold = it.count
                    }
                }
            }
            val max = (item.active?.max ?: 0)
            val current = item.active?.count ?: 0
            // The amount of food needed to reach the wake limit; for example, a wake max of 10 and
            // a count of 4 give 6.
            val need = (item.wake?.max ?: 0) - (item.active?.count ?: 0)
            val dialog = PetFeedDialog(requireContext(), item._id, need, dim, gold)
            dialog.onConfirm = { doFeed(it) }
            dialog.show()
        }
    }

    /**
     * The feed dialog supplies the pet, amount and currency, and a non-null result reloads the
     * list.
     */
    fun doFeed(entity: PetFeedEntity) {
        lifecycleScope.launch {
            val param = RequestBuilder()
                .set("pet_id", entity.pet_id)
                .set("count", entity.count.toString())
                .set("wealth_type", entity.wealth_type)
            if (model.doFeedPet(param) != null) {
                petListAdapter.startFetchDataAuto(0)
            }
        }
    }

    override fun release() {
        // Detaches the adapter from the list view before the view goes away; when the room screen
        // closes with the list open, the view is already gone.
        view?.findViewById<RecyclerView>(R.id.petListView)?.adapter = null
        // Matches the registration made in initView.
        RxToolKit.UnRegister(this)
    }
}
