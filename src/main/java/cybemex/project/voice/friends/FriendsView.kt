/*
 * Lets the user pick friends from a list that arrives over a bridge, filter it by name or uid, and
 * confirm the picks. onCreate binds the views and wires the adapter's check callback, the search
 * box and the buttons. It then registers a handler for the friend list and sends the request that
 * fills it. allFriends holds the whole list and friends holds the filtered subset the adapter
 * shows; both lists hold the same FriendItem objects, so a hasCheck flag set in one is seen in the
 * other and survives filtering. Confirm either sends the checked uids as trusted users or posts
 * the checked items on EventBus, then finishes the activity.
 */
package cybemex.project.voice.friends

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit

import cybemex.project.common.model.FriendItem
import cybemex.project.common.model.FriendsResult
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.SpaceItemDecoration
import cybemex.project.getDefaultUserHead
import cybemex.project.view.NativeDecorView
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.manager.VoiceTopicManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

import org.greenrobot.eventbus.EventBus

class FriendsView(val activity: Activity) : NativeDecorView(activity) {
    val TAG = "FriendsView"
    private lateinit var ivBack: ImageView
    private lateinit var txtSearch: EditText
    private lateinit var tvConfirm: TextView
    private lateinit var ivSearchDelete: ImageView
    private lateinit var llEmptyView: View
    private lateinit var hsAtFriends: HorizontalScrollView
    private lateinit var flChooseFriends: LinearLayout
    private lateinit var recyclerViewAllFriends: RecyclerView

    /**
     * Full list from the last result; check counts, the chip row and confirm all read from it,
     * whatever filter is active.
     */
    private val allFriends = arrayListOf<FriendItem>()
    /**
     * Subset currently shown; the adapter is built over this list, so callback positions index
     * into it, not into allFriends.
     */
    private var friends: ArrayList<FriendItem> = arrayListOf()
    private var adapter: FriendsAdapter = FriendsAdapter(friends)
    /**
     * Read once, when the view is built: the current topic's feed limit, or 100 when the topic or
     * feed is null.
     */
    var maxAtCount = VoiceTopicManager.getInstance().getTopic()?.feed?.at_limit ?: 100
    /**
     * Chooses which branch confirm() takes.
     */
    var isTrust = false
    /**
     * Ids that start checked when the friend list arrives.
     */
    var idsAdded = arrayListOf<String>()
    /**
     * With a null result the lists stay as they were and only the empty view is updated. Otherwise
     * both lists are replaced, so any filter is dropped even though the search text stays in the
     * box.
     */
    private fun inflateData(result: FriendsResult?) {
        result?.let {
            allFriends.clear()
            allFriends.addAll(it.list)
            friends.clear()
            friends.addAll(allFriends)
            adapter.refreshData(friends)
        }
        if (allFriends.isEmpty()) {
            llEmptyView.visibility = View.VISIBLE
        } else {
            llEmptyView.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the chip row from scratch, in allFriends order, with one chip per checked item.
     * Each chip is tagged with its item id so that tapping it can uncheck that item. The scroll to
     * the right end is posted with a delay so it runs after the chips added here, keeping the
     * newest chip in view.
     */
    private fun refreshCheckedFriends() {
        flChooseFriends.removeAllViews()
        allFriends.forEach { item ->
            if (item.hasCheck) {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_layout_friend_checked, null)
                view.tag = item.id
                val ivHead = view.findViewById<ImageView>(R.id.iv_head)
                flChooseFriends.addView(view)
                PicassoUtils.loadImageByDefault(activity, item.image, ivHead, getDefaultUserHead(item.sex))
                view.setOnClickListener {
                    flChooseFriends.removeView(view)
                    unCheckedFriend(view.tag as String)
                }
            }
        }
        postDelayed({
            hsAtFriends.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
        }, 100)
        refreshChooseCount()
    }

    /**
     * Keeps items whose name or uid string contains the keyword; the match is a plain,
     * case-sensitive substring test, so "12" matches uid 3124. An empty keyword restores the full
     * list. The toast for no results only appears when needTips is set.
     */
    private fun filterFriends(keyword: CharSequence?, needTips: Boolean = false) {
        if (TextUtils.isEmpty(keyword)) {
            friends.clear()
            friends.addAll(allFriends)
            adapter.refreshData(friends)
        } else {
            val key = keyword.toString()
            val temp = arrayListOf<FriendItem>()
            allFriends.forEach {
                val hasNameResult = !TextUtils.isEmpty(it.name) && it.name.contains(key)
                val hasUidResult = it.uid.toString().contains(key)
                if (hasNameResult || hasUidResult) {
                    temp.add(it)
                }
            }
            friends.clear()
            friends.addAll(temp)
            adapter.refreshData(friends)
            if (needTips && friends.isEmpty()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_no_result_for_search, keyword))
            }
        }
    }

    /**
     * The caller has already removed the chip, so the chip row is not rebuilt here. The flag is
     * cleared by id in both lists and the adapter and label are refreshed. A null id only
     * refreshes the label.
     */
    private fun unCheckedFriend(s: String?) {
        s?.let {
            friends.forEach {
                if (TextUtils.equals(s, it.id)) {
                    it.hasCheck = false
                }
            }
            allFriends.forEach {
                if (TextUtils.equals(s, it.id)) {
                    it.hasCheck = false
                }
            }
            adapter.refreshData(friends)
        }
        refreshChooseCount()
    }

    /**
     * Both branches collect checked items from allFriends, so picks hidden by the current filter
     * are still included.
     */
    private fun confirm() {
        if (isTrust) {
            val tempList = arrayListOf<String>()
            allFriends.forEach { item ->
                if (item.hasCheck) {
                    tempList.add(item.uid)
                }
            }
            VoiceSocketHelper.sendAddTrustUser(tempList)
            activity.finish()
        } else {
            val tempList = arrayListOf<FriendItem>()
            allFriends.forEach { item ->
                if (item.hasCheck) {
                    tempList.add(item)
                }
            }
            EventBus.getDefault().post(FriendEvent.ChooseFriendsEvent().apply {
                this.friendIDS = tempList
            })
            activity.finish()
        }
    }

    /**
     * Counts the checked items; for example, 3 checked gives the counted confirm string formatted
     * with 3, and 0 gives the plain confirm text.
     */
    private fun refreshChooseCount() {
        var count = 0
        allFriends.forEach { item ->
            if (item.hasCheck) {
                count++
            }
        }
        if (count > 0) {
            tvConfirm.text = MessageUtils.getString(R.string.string_confirm_with_count_down_ruler, count)
        } else {
            tvConfirm.text = MessageUtils.getString(R.string.confirm)
        }
    }

    private fun hideKeyBoard() {
        val imm: InputMethodManager = txtSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(txtSearch.windowToken, 0) //强制隐藏键盘
    }

    override fun onStart() {

    }

    override fun onCreate() {
        setContentView(R.layout.activity_friends)
        ivBack = findViewById(R.id.iv_back)
        txtSearch = findViewById(R.id.txt_search_friends_name)
        tvConfirm = findViewById(R.id.tv_confirm)
        ivSearchDelete = findViewById(R.id.iv_search_delete)
        llEmptyView = findViewById(R.id.ll_empty_view)
        hsAtFriends = findViewById(R.id.hs_at_friends)
        flChooseFriends = findViewById(R.id.fl_choose_friends)
        recyclerViewAllFriends = findViewById(R.id.recycler_view_all_friends)
        recyclerViewAllFriends.layoutManager = WrapContentLinearLayoutManager(activity)
        recyclerViewAllFriends.addItemDecoration(SpaceItemDecoration(1))
        // Toggles the tapped item in the filtered list. The limit is checked against the chip
        // count, which matches the checked count because every change rebuilds or trims the chips.
        // For example, with maxAtCount 5 and 5 chips, a sixth check only shows a toast, while
        // unchecking still works.
        adapter.onItemChecked { position ->
            if (position in friends.indices) {
                if (friends[position].hasCheck) {
                    friends[position].hasCheck = false
                } else {
                    if (flChooseFriends.childCount < maxAtCount) {
                        friends[position].hasCheck = true
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.str_at_max, maxAtCount))
                    }
                }
                adapter.notifyDataSetChanged()
                refreshCheckedFriends()
            }
        }
        recyclerViewAllFriends.adapter = adapter
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvConfirm.setOnClickListener {
            confirm()
        }
        ivSearchDelete.setOnClickListener {
            // Clearing the text restores the full list with no toast.
            txtSearch.setText("")
            filterFriends(txtSearch.text, false)
        }

        txtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Filters on every keystroke without the empty-result toast.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterFriends(s)
            }
        })
        // The search key filters with the toast and hides the keyboard, and returning true
        // consumes the action; any other action returns false.
        txtSearch.setOnEditorActionListener { v, actionId, event ->
            //点击搜索按钮
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    filterFriends(txtSearch.text, true)
                    PLog.e(TAG, "do search from friends")
                    hideKeyBoard()
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        // Registered before the request below is sent, so the handler is in place when the reply
        // arrives.
        UnifiedBridge.RegisterHandler(this, "ACTION_ALL_FRIENDS_LIST") {
            Utils.runSafely {
                val myData = it.model?.params
                myData?.let {
                    val str = it.toString()
                    // The params are turned into a string and parsed as JSON. Flags are set from
                    // idsAdded before inflateData copies the list, so pre-added friends show as
                    // checked and get chips. The list is also pushed to the shared data source.
                    if (!TextUtils.isEmpty(str)) {
                        val result = GsonHelper.getGson().fromJson<FriendsResult>(str, FriendsResult::class.java)
                        PLog.e(TAG, "friends: = $result")
                        result?.let {
                            VoiceRoomDataSourceManager.getInstance().refreshFriends(it.list)
                            it.list?.forEach { item ->
                                item.hasCheck = idsAdded.contains(item.id)
                            }
                        }
                        inflateData(result)
                        refreshCheckedFriends()
                        refreshChooseCount()
                    }
                }
            }
        }
        //发送信令获取所有好友
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_ALL_FRIENDS_LIST", true);
    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onStop() {

    }

    /**
     * Removes the bridge handler registered in onCreate.
     */
    override fun onDestroy() {
        UnifiedBridge.UnRegisterHandler(this);
    }

    /**
     * Leaves without sending or posting any selection.
     */
    override fun onBackPressed() {
        activity.finish()
    }
}
