/*
 * Shows one pet's profile in a dialog and offers feed, gift, recall and hide actions for that pet.
 * initView reads the arguments that newInstance stored, creates a PetModel, observes its pet data
 * and asks it to fetch by pet id. Each delivery goes to setPetData, which stores it in petResult
 * and fills the views inside a post on the head view. The button handlers then read petResult
 * together with fromType and fromHome. A not-enough-money purchase event opens recharge and closes
 * the dialog, and release drops the observer and the event subscription.
 */
package cybemex.project.gdx.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.norvenex.transport.URLManager

import kotlinx.coroutines.launch

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.view.PetHeadView
import cybemex.project.common.web.WebViewActivity
import cybemex.project.gdx.manifest.pet.api.PetModel
import cybemex.project.gdx.model.PetFeedEntity
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.network.RequestBuilder

class PetInfoDialog(mThemeResId: Int, mGravity: Int) : BaseDialogFragment(mThemeResId, mGravity) {
    /**
     * The framework recreates fragments through a public no-argument constructor, so this one
     * supplies the dark theme and centred gravity; a recreated dialog therefore uses these rather
     * than the values given to newInstance.
     */
    constructor() : this(R.style.DarkDialog, Gravity.CENTER)

    /**
     * Width is 85% of the screen width, for example 1080 px gives 918 px, and height wraps the
     * content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        val window = d.window
        val lp = window?.attributes
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        }
        if (lp != null) {
            lp.width = (ScreenUtils.getScreenWidth() * 0.85).toInt() // 宽度
        }
        window?.attributes = lp
        return d
    }

    companion object {
        var TAG = "PetInfoDialog"
        /**
         * Every value goes into the arguments bundle so initView can read it back after
         * recreation; roomId defaults to empty and fromHome to false.
         */
        fun newInstance(
                petId: String,
                isPetOwner: Boolean,
                roomType: String,
                fromType: String,
                roomId: String = "",
                fromHome: Boolean = false,
                themeResId: Int, gravity: Int
        ): PetInfoDialog {
            val args = Bundle()
            args.putString("petId", petId)
            args.putBoolean("isPetOwner", isPetOwner)
            args.putString("roomType", roomType)
            args.putString("fromType", fromType)
            args.putString("roomId", roomId)
            args.putBoolean("fromHome", fromHome)
            val fragment = PetInfoDialog(themeResId, gravity)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_pet_info_dialog
    }

    /**
     * Reassigned to "weak" in setPetData when the active count is low; no shown code sets it back.
     */
    internal var mPetHeadView: PetHeadView? = null
    private var mPetNameTv: TextView? = null
    private var mPetSignature: TextView? = null
    internal lateinit var model: PetModel
    /**
     * When non-empty, setPetData shows this avatar instead of looking up the owner's user info.
     */
    var ownerAvatar: String? = null
    var petResult: PetInfoEntity? = null
    private var petId = ""
    private var roomId = ""
    var fromType = "";
    var currentAnim = "await_01"
    /**
     * The observer is attached before fetchPetData is called, with this dialog as lifecycle owner.
     */
    override fun initView(view: View) {
        mPetHeadView = view.findViewById(R.id.petHeadView)
        mPetNameTv = view.findViewById(R.id.mPetName)
        mPetSignature = view.findViewById(R.id.mPetSignature)
        petId = arguments?.getString("petId") ?: ""
        roomId = arguments?.getString("roomId") ?: ""
        val isPetOwner = arguments?.getBoolean("isPetOwner") ?: false
        fromType = arguments?.getString("fromType") ?: ""
        val roomType = arguments?.getString("roomType") ?: ""
        val fromHome = arguments?.getBoolean("fromHome") ?: false
        model = PetModel()
        model.getPetData().observe(this) {
            setPetData(it)
        }
        model.fetchPetData(petId, this)
        // Only owners see the recall button, but its text below is set for every caller.
        if (isPetOwner) requireView().findViewById<AppCompatTextView>(R.id.mPetRecall).visibility = View.VISIBLE
        // The text chosen here matches the click handler further down: main page with fromHome
        // shows the close text and calls showConfirm, main page otherwise shows the cancel text
        // and calls cancelShow, and any other source shows recall and calls recall.
        if (fromType == "FROM_MAIN_PAGE") {
            if (fromHome) {
                requireView().findViewById<AppCompatTextView>(R.id.mPetRecall).setText(R.string.pet_close_show)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.mPetRecall).setText(R.string.pet_cancel_show)
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.mPetRecall).setText(R.string.str_recall)
        }
        requireView().findViewById<AppCompatTextView>(R.id.mPetFeed).let { petFeed ->
            petFeed.setOnClickListenerWithProtector {
                showFeedOrCure()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.mTouchIt).let { mTouchIt ->
            mTouchIt.setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.mPetGift).let { mPetGift ->
            mPetGift.setOnClickListenerWithProtector {
                // The dialog closes after the call even when sendGift only shows the tourist
                // toast.
                sendGift(fromType, roomType)
                dismiss()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.mPetRecall).let { mPetRecall ->
            mPetRecall.setOnClickListenerWithProtector {
                if (fromType == "FROM_MAIN_PAGE") {
                    if (fromHome) {
                        showConfirm()
                    } else {
                        cancelShow()
                    }
                } else {
                    recall()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.petIntro).let { petIntro ->
            petIntro.setOnClickListenerWithProtector {
                WebViewActivity.load(context, "${URLManager.GetDefaultURL()}/hl/pet/instruction")
            }

        }

        // The subscription is registered under this dialog, which is the key release passes to
        // UnRegister.
        RxToolKit.Build(this, ActivityEvent.PurchaseNotEnoughMoney::class.java)
                .action { action ->
                    if (action is ActivityEvent.PurchaseNotEnoughMoney) {
                        RechargeActivity.Launch(context)
                        dismiss()
                    }
                }.register()
    }

    /**
     * The dialog is added only when the manager exists, this fragment is not yet added and no
     * fragment already holds the tag, which stops a second copy opening. Pending transactions are
     * flushed before the commit. commitAllowingStateLoss lets the add go through after state is
     * saved. Any exception is printed and swallowed, so the dialog silently does not appear.
     */
    override fun showSafe(manager: FragmentManager?, tag: String?) {
        try {
            if (manager != null && !isAdded && manager.findFragmentByTag(tag) == null) {
                val beginTransaction = manager.beginTransaction()
                beginTransaction.add(this, tag)
                manager.executePendingTransactions()
                beginTransaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showFeedOrCure() {
        // An active count of exactly zero picks cure; with no data or no active block the
        // comparison is null == 0, which is false, so feed is chosen.
        if (petResult?.active?.count == 0) {
            showCure()
        } else {
            showFeed()
        }

    }

    private fun showCure() {
    }

    private fun showFeed() {
        // Missing values default to max 100 and count 0. For example, max 100 and count 100 give
        // 0, so the full toast is shown and the dialog closes; with no data the surplus is 100.
        val surplus = (petResult?.active?.max ?: 100) - (petResult?.active?.count ?: 0)
        if (surplus <= 0) {
            ToastToolKit.showShort(R.string.pet_full)
            dismiss()
            return
        }
        lifecycleScope.launch {
            var dim = 0
            var gold = 0
            // For each of the two skin types, the last bag entry of that type sets its count.
            model.apiManager.getPetBag(GlobalUserState.INSTANCE.userId)?.data?.let {
                for (pet in it) {
                    if (pet.skin_type == "dim") {
                        dim = pet.count
                    } else if (pet.skin_type == "gold") {
                        gold = pet.count
                    }
                }
            }
        }
    }

    /**
     * petResult is set at once so the buttons see the new data, while view updates wait for the
     * posted block. Any exception there is printed and stops the rest of the fill.
     */
    fun setPetData(data: PetInfoEntity?) {
        petResult = data
        Log.i(TAG, "setPetData: $data")
        mPetHeadView?.post {
            data?.let {
                try {
                    mPetHeadView?.setPetHeadView(it.image)
                    it.profile?.let { profile ->
                        mPetNameTv?.text = profile.name
                        mPetHeadView?.setPetGender(profile.gender)
                        mPetSignature?.text = profile.signature
                    }
                    it.gift?.let { gift ->
                        requireView().findViewById<TextView>(R.id.mPetGiftAmount).text = if (gift.count.isEmpty()) "0" else gift.count
                        requireView().findViewById<TextView>(R.id.mPetPopularAmount).text = if (gift.popular.isEmpty()) "0" else gift.popular
                    }
                    requireView().findViewById<TextView>(R.id.mPetId).text = "ID: ${it.pid}"

                    it.level?.let { level ->
                        var levelMax = level.max - level.min
                        if (levelMax == 0) {
                            levelMax = 100
                        }
                        requireView().findViewById<ProgressBar>(R.id.expProgress).progress = (100 * (it.experience - level.min) / levelMax).toInt()
                        requireView().findViewById<TextView>(R.id.expProgressText).text = "${it.experience - level.min}/$levelMax"
                        requireView().findViewById<TextView>(R.id.mPetLevel).text = "Lv ${level.level}"
                    }
                    // A missing or zero max also falls back to 100, so 30 active out of that gives
                    // progress 30 and the text "30/100".
                    var hpMax = it.active?.max ?: 0
                    if (hpMax == 0) hpMax = 100
                    requireView().findViewById<ProgressBar>(R.id.hpProgress).progress = (100 * (it.active?.count ?: 0) / hpMax).toInt()
                    requireView().findViewById<TextView>(R.id.hpProgressText).text = "${it.active?.count ?: 0}/${hpMax}"
                    // The weak bar uses wake.max with a default of 20, but the weak animation
                    // below defaults to 30. With no wake data, a count of 25 keeps the normal bar
                    // yet sets currentAnim to "weak".
                    if ((it.active?.count ?: 0) < (it.wake?.max ?: 20)) {
                        requireView().findViewById<ProgressBar>(R.id.hpProgress).progressDrawable =
                                mContext?.resources?.getDrawable(R.drawable.drawable_pet_hp_layer_item_weak_progress)
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.hpProgress).progressDrawable =
                                mContext?.resources?.getDrawable(R.drawable.drawable_pet_hp_layer_item_progress)
                    }
                    if ((it.active?.count ?: 0) < (it.wake?.max ?: 30)) {
                        currentAnim = "weak"
                    }
                    if (!TextUtils.isEmpty(ownerAvatar)) {
                        mPetHeadView?.setOwnerHeadView(ownerAvatar)
                    } else {
                        // With no preset avatar, the owner's image is fetched by owner_id, and an
                        // empty string is passed when the lookup returns nothing or an empty
                        // image.
                        lifecycleScope.launch {
                            var userImg = model.getUserInfo(it.owner_id)
                            if (userImg != null && userImg.image.isNotEmpty()) {
                                mPetHeadView?.setOwnerHeadView(userImg.image)
                            } else {
                                mPetHeadView?.setOwnerHeadView("")
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun setPetOwnerHead(ownerAvatar: String?) {
        // Null is stored as "", which setPetData treats the same as no avatar.
        this.ownerAvatar = ownerAvatar ?: ""
    }

    private fun cancelShow() {
        lifecycleScope.launch {
            // The dialog stays open after this request; nothing here dismisses it.
            model.changePetShowStatus("")
        }
    }

    private fun recall() {
        lifecycleScope.launch {
            var result = model.recallPet(petId)
            // Only the result code 1000 closes the dialog; any other value leaves it open without
            // a message.
            if (result == 1000) {
                dismiss()
            }
        }
    }


    /**
     * Sends the pet id, count and wealth type as strings. On a non-null result it copies the
     * current wake data onto the result, closes the dialog and shows the success toast only for
     * the main-page source.
     */
    private fun doFeed(feedPetEntity: PetFeedEntity) {
        lifecycleScope.launch {
            var params = RequestBuilder()
                    .set("pet_id", feedPetEntity.pet_id)
                    .set("count", feedPetEntity.count.toString())
                    .set("wealth_type", feedPetEntity.wealth_type)
            val result = model.doFeedPet(params)
            if (result != null) {
                result.wake = petResult?.wake
                dismiss()
                if (fromType == "FROM_MAIN_PAGE") {
                    ToastToolKit.showShort(R.string.feed_success)
                }
            }
        }
    }

    /**
     * Uses the same feed request with save set to true and the pet's _id, or an empty id when no
     * data has arrived.
     */
    private fun doSave() {
        lifecycleScope.launch {
            var params = RequestBuilder()
                    .set("save", true)
                    .set("pet_id", petResult?._id ?: "")
            val result = model.doFeedPet(params)
            if (result != null) {
                result.wake = petResult?.wake
                dismiss()
                if (fromType == "FROM_MAIN_PAGE") {
                    ToastToolKit.showShort(R.string.feed_success)
                }
            }
        }
    }

    private fun sendGift(fromType: String, roomType: String) {
        if (GlobalUserState.getGlobalState().isTourist) {
            ToastToolKit.showShort(R.string.gifts_preset_from_tourist)
        } else {
            // Nothing opens if the pet data has not arrived yet; a missing profile sends an empty
            // name and gender 0.
            petResult?.let {
                ExhibitionsActivity.startActivityForPet(roomId, roomType, fromType, mContext, petId, it.profile?.name ?: "", it.profile?.gender ?: 0, it.image)
            }
        }
    }

    override fun release() {
        // initView might not have run, so the lateinit model is checked before its observers are
        // removed.
        if (this::model.isInitialized) {
            model.getPetData().removeObservers(this)
        }
        RxToolKit.UnRegister(this)
    }

    private fun showConfirm() {
    }

}
