/*
 * A centered dialog fragment lists the user's friends, filters them by search text, and opens the
 * exhibition screen for one chosen friend, passing along the pet and room details. newInstance
 * stores petId, roomId, fromType and roomType in the arguments bundle, and the rest of the class
 * reads them back with an empty-string fallback. FriendListManager fills allFriendList, and the
 * adapter shows either that list or the filtered currentFriendList. The adapter's selected
 * position indexes whichever list it currently shows, so every new filter clears the selection.
 */
package cybemex.project.gdx.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LEditText

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.model.FriendItem
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.FriendListManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.gdx.adapter.FriendListAdapter
import cybemex.project.gdx.manifest.pet.api.PetModel

class FriendListForPetDialog : BaseDialogFragment(R.style.DarkDialog, Gravity.CENTER) {

    companion object {
        var TAG = "FriendListForPetDialog"
        fun newInstance(
            petId: String,
            roomId: String,
            fromType: String,
            roomType: String
        ): FriendListForPetDialog {
            val bundle = Bundle()
            bundle.putString("petId", petId)
            bundle.putString("roomId", roomId)
            bundle.putString("fromType", fromType)
            bundle.putString("roomType", roomType)
            val dialog = FriendListForPetDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * allFriendList holds every loaded friend, and currentFriendList holds the latest search
     * matches; filterFriends decides which one the adapter displays.
     */
    private val allFriendList = ArrayList<FriendItem> ()
    private val currentFriendList = ArrayList<FriendItem> ()

    private val friendAdapter = FriendListAdapter()

    var mInt: Int = 0
    var model: PetModel = PetModel()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        var window = dialog.window
        var lp = window?.attributes
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The width is 90% of the screen, so a 1080 px screen gives 972 px, while the height
        // follows the content.
        lp?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
        window?.attributes = lp
        return dialog
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_friend_list_dialog
    }

    override fun initView(view: View) {
        this.view!!.findViewById<ImageView>(R.id.mCloseBg).setOnClickListener { dismiss() }
        initListener()
        initUserList()
        initSearch()
    }


    private fun initSearch() {
        view!!.findViewById<LEditText>(R.id.mFriendSearch).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit shows the clear icon only while text is present, then re-filters using the
            // full current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                view!!.findViewById<ImageView>(R.id.ivClear).visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                filterFriends(s.toString())
            }


        })
    }

    /**
     * Matching is a case-sensitive substring test on the name, the remark, or the uid written as
     * text, so key "12" matches uid 5123. Nothing happens until the friend list has loaded.
     */
    private fun filterFriends(key: String) {

        if (allFriendList.isNullOrEmpty()) {
            return
        }

        // The selection is reset because any old position would point into the list that is about
        // to be replaced.
        friendAdapter.setCurrentSelect(-1)
        if (!TextUtils.isEmpty(key)) {
            currentFriendList.clear()
            for (item in allFriendList) {
                //匹配名字
                if ((!TextUtils.isEmpty(item.name) && item.name.contains(key))
                    || (!TextUtils.isEmpty(item.remark) && item.remark.contains(key))
                    || item.uid?.toString()?.contains(key) == true
                ) {
                    currentFriendList.add(item)
                }
            }
            friendAdapter.setNewData(currentFriendList)
            // The no-result label appears only when a non-empty key matches nobody.
            view!!.findViewById<TextView>(R.id.mNoResult).visibility =
                if (currentFriendList.size > 0) View.GONE else View.VISIBLE
        } else {
            // An empty key, including one set by the clear icon, restores the full list and hides
            // the no-result label.
            friendAdapter.setNewData(allFriendList)
            view!!.findViewById<TextView>(R.id.mNoResult).visibility = View.GONE
        }
    }

    private fun initListener() {
        val petId = arguments?.getString("petId") ?: ""
        // When a PurchaseNotEnoughMoney event arrives, the recharge screen is opened.
        RxToolKit.Build(this, ActivityEvent.PurchaseNotEnoughMoney().javaClass).action {
            RechargeActivity.Launch(context)
        }.register()
        val fromType = arguments?.getString("fromType") ?: ""
        val roomType = arguments?.getString("roomType") ?: ""
        view!!.findViewById<TextView>(R.id.mNext).setOnClickListenerWithProtector {
            if (friendAdapter.data.isNullOrEmpty()) return@setOnClickListenerWithProtector
            // The selection is a position in the list the adapter is currently showing, either the
            // full list or the search matches.
            if (friendAdapter.getCurrentSelect() == -1) {
                ToastToolKit.showShort(R.string.choose_friend_first)
                return@setOnClickListenerWithProtector
            }
            // sendGift receives this friend's id, name, sex and image.
            val friendItem = friendAdapter.data[friendAdapter.getCurrentSelect()]
            sendGift(fromType, roomType, petId, friendItem)
        }
        // Setting empty text fires onTextChanged, which hides this icon and restores the full
        // list.
        view!!.findViewById<ImageView>(R.id.ivClear).setOnClickListenerWithProtector { view!!.findViewById<LEditText>(R.id.mFriendSearch).setText("") }
    }

    private fun sendGift(
        fromType: String,
        roomType: String,
        petId: String,
        friendItem: FriendItem
    ) {
        // Tourists only get a toast, and both branches then close the dialog.
        if (GlobalUserState.getGlobalState().isTourist) {
            ToastToolKit.showShort(R.string.gifts_preset_from_tourist)
        } else {
            val roomId = arguments?.getString("roomId") ?: ""
            ExhibitionsActivity.startActivityFromPetForPerson(roomId,roomType,fromType,mContext, petId, friendItem.id, friendItem.name, friendItem.sex, friendItem.image)
        }
        dismiss()
    }


    private fun initUserList() {
        view!!.findViewById<RecyclerView>(R.id.friendListView).layoutManager =
            WrapContentLinearLayoutManager(context)
        friendAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.friendListView))
        // Tapping the already selected row leaves it selected; a different row becomes the
        // selection.
        friendAdapter.setOnItemClickListener { adapter, view, position ->
            if (position != friendAdapter.getCurrentSelect()) {
                friendAdapter.setCurrentSelect(position)
            }
        }
        FriendListManager.getFriendList {
            runSafely {
                // An empty result shows the no-friend-online text in the same label that search
                // uses for no matches.
                if (it.isNullOrEmpty()) {
                    view!!.findViewById<TextView>(R.id.mNoResult)?.setText(R.string.no_friend_online)
                    view!!.findViewById<TextView>(R.id.mNoResult)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<TextView>(R.id.mNoResult)?.visibility = View.GONE
                }
                // The loaded friends are appended to allFriendList, which the adapter then shows.
                allFriendList.addAll(it)
                friendAdapter.setNewData(allFriendList)
            }
        }
    }

    override fun release() {
        FriendListManager.release()
    }

}
