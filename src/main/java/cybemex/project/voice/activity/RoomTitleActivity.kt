/*
 * Shows the room's online users in a list where each row's option button either opens a label
 * picker or clears that user's label, and lets the list be narrowed by name or uid. On creation
 * the list is filled once from VoiceRoomDataSourceManager's online users into mMembers. Typing in
 * the search field rebuilds mCheckMembers from mMembers and switches the adapter's data between
 * the two lists. Label changes arrive through mObserver, which is registered in initListener and
 * unregistered in onDestroy. It patches the matching entry in both lists so the filtered and full
 * views agree.
 */
package cybemex.project.voice.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.ToastToolKit
import com.cybemex.lib_tools.view.LEditText
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.EnterRoomResult.EnterRoomUserItem
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.Utils
import cybemex.project.voice.adapter.RoomTitleAdapter
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.dialog.LabelChoiceDialogFragment
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class RoomTitleActivity : BaseActivity() {

    companion object {
        /**
         * The context is nullable: with null the intent is still built, but nothing is started.
         */
        fun launch(context: Context?) {
            val intent = Intent(context, RoomTitleActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_title
    }


    private var mBackBtn: AppCompatImageButton? = null
    private var mSearchEt: LEditText? = null
    private var ivClear: View? = null
    private var mUserRv: RecyclerView? = null
    /**
     * Full snapshot of online users taken in initUserRv; after that only labels are changed in
     * place, and joins or leaves are not reflected.
     */
    private val mMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = ArrayList()
    /**
     * Subset of mMembers produced by filter; it holds the same item objects, so a label set on an
     * item is seen through either list.
     */
    private val mCheckMembers: MutableList<EnterRoomResult.EnterRoomUserItem> = ArrayList()
    private val mRoomTitleAdapter by lazy { RoomTitleAdapter() }

    override fun initView() {
        initWindow()
        Utils.setWindowStatusBarTheme(this, true)
        mBackBtn = findViewById(R.id.back_btn)
        mSearchEt = findViewById(R.id.et_search)
        ivClear = findViewById(R.id.iv_clear)
        mUserRv = findViewById(R.id.user_rv)

        // The adapter is filled before initListener attaches the search watcher, so filter always
        // has a populated mMembers to work from.
        initUserRv()
        initListener()
    }

    private fun initWindow() {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
        Utils.setWindowStatusBarTheme(this, true)
    }

    private fun initListener() {
        // Paired with unRegisterUIHandler in onDestroy, so label updates stop reaching this
        // activity once it is destroyed.
        VoiceServerMessageHandler.getInstance().registerUIHandler(mObserver)
        mBackBtn?.setOnClickListener { finish() }
        ivClear?.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides this button and restores the
            // full list through filter("").
            mSearchEt?.setText("")
            hideKeyBoard(mSearchEt)
        }
        mSearchEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                ivClear?.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                filter(s.toString())
            }
        })

        // The search key reruns the same filter already applied while typing and closes the
        // keyboard; returning true consumes that action, and any other action is left to default
        // handling.
        mSearchEt?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filter(mSearchEt?.editableText.toString())
                hideKeyBoard(mSearchEt)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun initUserRv() {
        mMembers.clear()
        val onLineUser = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
        mMembers.addAll(onLineUser)
        mUserRv?.layoutManager = WrapContentLinearLayoutManager(this)
        mUserRv?.adapter = mRoomTitleAdapter
        mRoomTitleAdapter.setNewData(mMembers)

        // An empty label means the user has none yet, so the picker opens with the user's id and
        // an empty initial label; otherwise the label is cleared by sending an empty label. Rows
        // change only when handleRoomLabelUpdate runs.
        mRoomTitleAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.opt_tv -> {
                    // A position no longer in the adapter data, or an item that is not an
                    // EnterRoomUserItem, throws here and is printed instead of ending the click
                    // handler abnormally.
                    try {
                        if (TextUtils.isEmpty((mRoomTitleAdapter.data[position] as EnterRoomUserItem).label)) {
                            val id = (mRoomTitleAdapter.data[position] as EnterRoomUserItem).id
                            val dialogFragment = LabelChoiceDialogFragment.newInstance(id, "")
                            dialogFragment.show(supportFragmentManager, "label_choice")
                        } else {
                            VoiceSocketHelper.setUserLabel(
                                (mRoomTitleAdapter.data[position] as EnterRoomUserItem).id, "", null
                            ) { data, err ->
                                ToastToolKit.showShort(err)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private val mObserver = object : AbstractSocketMessageHandler() {
        override fun handleRoomLabelUpdate(userInfo: EnterRoomUserItem?) {
            userInfo?.let { user ->
                mMembers.firstOrNull { TextUtils.equals(user.id, it.id) }?.let {
                    it.label = user.label
                }
                mCheckMembers.firstOrNull { TextUtils.equals(user.id, it.id) }?.let {
                    it.label = user.label
                }
                // A full refresh is used because the updated row's position in whichever list is
                // shown is not tracked.
                mRoomTitleAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Uses case-sensitive substring matching on the name or on the uid's string form, so "12"
     * matches uid 3125 and the name "A12". Empty text clears the subset and shows the full list
     * again.
     */
    private fun filter(txt: String) {
        if (!TextUtils.isEmpty(txt)) {
            mCheckMembers.clear()
            for (info in mMembers) {
                // An empty name skips the name test, but the uid test still applies.
                if ((!TextUtils.isEmpty(info.name) && info.name.contains(txt))
                    || info.uid.toString().contains(txt)
                ) {
                    mCheckMembers.add(info)
                }
            }
            mRoomTitleAdapter.setNewData(mCheckMembers)
        } else {
            mCheckMembers.clear()
            mRoomTitleAdapter.setNewData(mMembers)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mObserver)
    }
}
