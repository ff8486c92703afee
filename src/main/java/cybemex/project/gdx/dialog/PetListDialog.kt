/*
 * Shows a top-anchored dialog listing the user's pets and runs the action that fits the selected
 * pet's active count: cure at zero, feed while below the wake maximum, otherwise call the pet out.
 * The adapter loads pets itself and reports back through a load-finish listener, which shows
 * either the call button or an empty-state label and updates the labels for the current selection.
 * Server requests run as coroutines on the supplied lifecycle owner's scope through the shared
 * PetModel. After a cure or feed returns data, the list is fetched again. release() detaches the
 * adapter and drops the purchase-event subscription made at construction.
 */
package cybemex.project.gdx.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Action
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import cybemex.project.UserMonitor
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.listener.LoadFinishListener
import cybemex.project.common.model.PetCallApplyEvent
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.gdx.adapter.PetListAdapter
import cybemex.project.gdx.manifest.pet.api.PetModel
import cybemex.project.gdx.manifest.pet.download.GdxMainFestManager
import cybemex.project.gdx.model.PetFeedEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.network.RequestBuilder
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.TipsDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.utils.PositionHelper

/**
 * roomId is sent only by callPet, and lifeCycleOwner's scope runs every network request, so those
 * coroutines follow that owner's lifecycle rather than the dialog's.
 */
class PetListDialog(var mContext: Context, var roomId: String, var lifeCycleOwner: LifecycleOwner) : SafeDialog(mContext, R.style.DarkDialog) {

    /**
     * The adapter holds the selection index that the call button, the load listener and the row
     * taps all read through getCurrentSelect.
     */
    private val petListAdapter = PetListAdapter()
    /**
     * One PetModel serves callOutPet, doFeedPet and the pet-bag lookup.
     */
    var model: PetModel = PetModel()


    /**
     * Views are built during construction, so findViewById works in every method once the
     * constructor returns.
     */
    init {
        initView()
    }


    private fun initView() {
        setContentView(R.layout.layout_pet_list_dialog)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Writing the attributes back to the window is what applies the changed gravity offset and
        // size.
        window!!.run {
            setGravity(Gravity.TOP)
            attributes.run {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // The dialog is 90% of the screen width, so a 1080px screen gives 972px.
                width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
                y = ScreenUtils.dip2px(50f)

                window!!.attributes = attributes
            }
        }

        initPetList()

        // Until data loads, the warning shows a default of 10; changeText later replaces it with
        // the selected pet's wake.export.
        findViewById<TextView>(R.id.mPetCureTitle).text = MessageUtils.getString(R.string.pet_call_warn, 10)

        // A voice-room master may act if the room has no pet yet. An up-seated user also needs the
        // canUpSeatCallPet right. An FM-room user acts without these checks. In any other state,
        // the click does nothing.
        findViewById<TextView>(R.id.mCallPet).setOnClickListener {
            if (UserMonitor.isInVoiceRoom()) {
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    //房主操作
                    if (VoiceRoomDataSourceManager.getInstance().petInfo != null) {
                        ToastToolKit.showLong(findViewById<TextView>(R.id.mCallPet).context.getString(R.string.current_room_already_have_pet))
                        dismiss()
                        return@setOnClickListener
                    } else {
                        // If the adapter has no item at the current selection, the click is
                        // ignored.
                        val item = petListAdapter.getItem(petListAdapter.getCurrentSelect()) ?: return@setOnClickListener
                        action(item)
                    }

                } else if (PositionHelper.isUpSeat()) {
                    //上麦操作
                    if (VoiceRoomDataSourceManager.getInstance().petInfo != null) {
                        ToastToolKit.showLong(findViewById<TextView>(R.id.mCallPet).context.getString(R.string.current_room_already_have_pet))
                        dismiss()
                        return@setOnClickListener
                    } else {
                        // An up-seated user without the right gets a toast, and the dialog closes.
                        if (!VoiceRoomConfig.getRight().canUpSeatCallPet()) {
                            ToastToolKit.showLong(context.getString(R.string.call_pet_auth_update))
                            dismiss()
                        } else {
                            val item = petListAdapter.getItem(petListAdapter.getCurrentSelect()) ?: return@setOnClickListener
                            action(item)
                        }
                    }
                }
            } else if (UserMonitor.isInFMRoom()) {
                val item = petListAdapter.getItem(petListAdapter.getCurrentSelect()) ?: return@setOnClickListener
                action(item)
            }
        }

        findViewById<ImageView>(R.id.mClose).setOnClickListener {
            dismiss()
        }

        // This subscription is tied to this dialog and opens recharge whenever a not-enough-money
        // event arrives; release() unregisters it.
        RxToolKit.Build(this, ActivityEvent.PurchaseNotEnoughMoney().javaClass)
                .action(object : Action<ActivityEvent.PurchaseNotEnoughMoney> {
                    override fun func(money: ActivityEvent.PurchaseNotEnoughMoney?) {
                        RechargeActivity.Launch(context)
                    }
                }).register()
    }

    private fun initPetList() {
        findViewById<RecyclerView>(R.id.petListView).layoutManager = WrapContentLinearLayoutManager(context)
        petListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.petListView))
        // The same call is repeated after a cure or feed succeeds, so the list and the selected
        // pet's counts are reloaded.
        petListAdapter.startFetchDataAuto(0)
        // A tap on the row that is already selected is ignored; any other tap moves the selection
        // and refreshes the warning and button label.
        petListAdapter.setOnItemClickListener { _, view, position ->
            if (position == petListAdapter.getCurrentSelect()) {
                return@setOnItemClickListener
            }
            petListAdapter.setCurrentSelect(position)
            changeText(petListAdapter.getItem(position))

        }
        //用于底部高度修正
        val moreView = TextView(context).apply {
            // The footer keeps at least 20dp below the last row.
            minHeight = ScreenUtils.dip2px(20f)
        }
        petListAdapter.addFooterView(moreView)

        petListAdapter.setLoadFinishListener(object : LoadFinishListener<PetInfoEntity> {
            override fun loadFinish(data: List<PetInfoEntity>) {
                // The call button is made visible only when at least one pet loads; an empty
                // result shows the no-result label instead.
                if (data.isEmpty()) {
                    //暂无数据
                    findViewById<TextView>(R.id.mNoResult).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.mCallPet).visibility = View.VISIBLE
                    changeText(petListAdapter.getItem(petListAdapter.getCurrentSelect()))
                }
            }
        })
    }

    /**
     * A null item leaves the labels unchanged. Counts from 0 to wake.max minus 1 show the feed
     * label, and anything else shows the call label. A missing wake.max is treated as 20, so a
     * count of 5 shows feed and 20 shows call.
     */
    private fun changeText(item: PetInfoEntity?) {
        item ?: return
        findViewById<TextView>(R.id.mPetCureTitle).text = MessageUtils.getString(R.string.pet_call_warn, item.wake?.export ?: 10)

        // A null count matches neither 0 nor the range, so it falls to the call label.
        when (item.active?.count) {
            0 -> findViewById<TextView>(R.id.mCallPet).setText(R.string.str_feed)
            in 1 until (item.wake?.max ?: 20) -> findViewById<TextView>(R.id.mCallPet).setText(R.string.str_feed)
            else -> findViewById<TextView>(R.id.mCallPet).setText(R.string.pet_call)
        }
    }

    /**
     * Count 0 opens cure, 1 to wake.max minus 1 opens feed, and a count at or above the maximum,
     * or a null count, goes to calling. For example, with wake.max 20, a count of 19 feeds and 20
     * calls.
     */
    private fun action(item: PetInfoEntity) {
        when (item.active?.count) {
            0 -> {
                //治疗操作
                showCure(item)
            }
            in 1 until (item.wake?.max ?: 20) -> {
                //喂养
                showFeed(item)
            }
            else -> {
                //召唤
                checkPetCallState(item)
            }
        }
    }

    /**
     * Masters and users outside a voice room call directly. An up-seated non-master closes this
     * dialog and is offered a tips dialog to apply instead. A voice-room user who is neither gets
     * no action.
     */
    private fun checkPetCallState(item: PetInfoEntity) {
        if (UserMonitor.isInVoiceRoom()) {
            if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                //我是房主,直接召唤
                callPet(item)
            } else if (PositionHelper.isUpSeat()) {
                dismiss()
                //我不是房主,且是上麦用户,判断是否授权
                val tipsDialog = TipsDialog(mContext)
                tipsDialog.setTips(R.string.pet_apply_call_tips)
                        .setConfirm(R.string.pet_apply_call) {
                            // Room pet and rights are checked again on confirm, because they are
                            // read anew when the user accepts the tips dialog.
                            if (VoiceRoomDataSourceManager.getInstance().petInfo != null) {
                                ToastToolKit.showLong(findViewById<TextView>(R.id.mCallPet).context.getString(R.string.current_room_already_have_pet))
                                tipsDialog.dismiss()
                                return@setConfirm
                            }
                            if (!VoiceRoomConfig.getRight().canUpSeatCallPet()) {
                                ToastToolKit.showLong(context.getString(R.string.call_pet_auth_update))
                                tipsDialog.dismiss()
                            } else {
                                // The apply request carries the pet id, the type and the manifest
                                // name, and the same id and type are posted locally as a
                                // PetCallApplyEvent.
                                VoiceSocketHelper.sendPetCallApply(item._id, item.type, findPetNameByPetType(item))
                                EventBus.getDefault().post(PetCallApplyEvent(item._id, item.type))
                                tipsDialog.dismiss()
                            }
                        }
                        .setCancel(R.string.str_cancel) {
                            tipsDialog.dismiss()
                        }
                        .show()
            }
        } else {
            //不在语音房间,直接召唤
            callPet(item)
        }
    }

    private fun callPet(item: PetInfoEntity) {
        lifeCycleOwner.lifecycleScope.launch {
            // Only result 1000 closes the dialog; any other result leaves it open.
            when (model.callOutPet(item._id, roomId)) {
                1000 -> {
                    dismiss()
                }
            }
        }
    }

    private fun showCure(item: PetInfoEntity) {
        // The cure cost comes from wake.save_cost, defaulting to 30, and is passed as text.
        val dialog = PetCureDialog(context, (item.wake?.save_cost
                ?: 30).toString())
        dialog.onConfirm = { doSave(item) }
        dialog.show()
    }

    /**
     * 修复操作
     */
    private fun doSave(item: PetInfoEntity) {
        lifeCycleOwner.lifecycleScope.launch {
            // A cure uses the feed endpoint with save set to true; a non-null result triggers a
            // list reload.
            val builder = RequestBuilder().set("save", "true").set("pet_id", item._id)
            val data = model.doFeedPet(builder)
            data?.run {
                //刷新宠物
                petListAdapter.startFetchDataAuto(0)
            }
        }
    }

    /**
     * 显示饲料面板
     */
    private fun showFeed(item: PetInfoEntity) {
        val max = item.active?.max
        val count = item.active?.count
        // leftTime is wake.max minus active.count, with missing values taken as 0, so a maximum of
        // 20 and a count of 5 give 15.
        val leftTime = (item.wake?.max ?: 0) - (item.active?.count ?: 0)

        lifeCycleOwner.lifecycleScope.launch {
            //从我的宠物背包种获得各种钱币
            val response = model.apiManager.getPetBag(GlobalUserState.INSTANCE.userId)
            var dimCount = 0
            var goldCount = 0
            // Only dim and gold bag entries count; a later entry of the same type overwrites an
            // earlier one, and a missing bag leaves both at 0.
            response?.data?.forEach {
                when (it.skin_type) {
                    "dim" -> dimCount = it.count
                    "gold" -> goldCount = it.count
                }
            }
            val dialog = PetFeedDialog(context, item._id, leftTime, dimCount, goldCount)
            // The feed dialog hands its chosen PetFeedEntity to doFeed.
            dialog.onConfirm = { doFeed(item, it) }
            dialog.show()
        }
    }

    /**
     * 投喂
     */
    fun doFeed(currentPet: PetInfoEntity, entity: PetFeedEntity) {
        lifeCycleOwner.lifecycleScope.launch {
            // The pet id, amount and wealth type all come from the feed dialog's entity; a
            // non-null result reloads the list.
            val builder = RequestBuilder().set("pet_id", entity.pet_id).set("count", entity.count.toString()).set("wealth_type", entity.wealth_type)
            val data = model.doFeedPet(builder)
            data?.run {
                petListAdapter.startFetchDataAuto(0)
            }
        }
    }

    override fun release() {
        // Detaching the adapter and unregistering the event action undo what the constructor set
        // up.
        findViewById<RecyclerView>(R.id.petListView).adapter = null
        RxToolKit.UnRegister(this)
    }


    private fun findPetNameByPetType(petInfoEntity: PetInfoEntity): String {
        var result = ""
        // The first manifest pet whose pet_type equals the entity's type supplies the name; a
        // missing or empty manifest, or no match, returns the initial result.
        val petInfoBeans = GdxMainFestManager.aManager.getPetManifest()?.pets ?: return result
        if (petInfoBeans.size == 0) return result
        for (bean in petInfoBeans) {
            if (TextUtils.equals(bean.pet_type, petInfoEntity.type)) {
                result = bean.name
                break
            }
        }
        return result
    }

}
