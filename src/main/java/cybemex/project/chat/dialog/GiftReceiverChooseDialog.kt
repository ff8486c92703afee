/*
 * Shows a centered dialog that lists family members and lets the user filter them by name or uid.
 * Tapping a member opens the exhibition screen and closes the dialog. All views are inflated once
 * in init, and every later step looks them up in that content view. Typing filters the list at
 * each change, and clearing the text restores the full list.
 */
package cybemex.project.chat.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.norvenex.transport.RequestTask

import cybemex.project.chat.adapter.FamilyMemberChooseAdapter
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.family.model.FamilyMemberInfo
import cybemex.project.common.tool.WrapContentLinearLayoutManager

/**
 * allFamilyMemberList is the list that restoreData puts back. The adapter itself may be showing a
 * filtered subset.
 */
class GiftReceiverChooseDialog(context: Context, var mFamilyId: String, var allFamilyMemberList: ArrayList<FamilyMemberInfo>) : SafeDialog(context, R.style.DarkDialog) {
    private var mFindTask: RequestTask? = null
    private lateinit var familyMemberChooseAdapter: FamilyMemberChooseAdapter
    /**
     * Each of these getters calls findViewById on every access, so none of them works before
     * setContentView has run in initView.
     */
    private val receiverListView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.receiverListView)
    private val receiverSearch: android.widget.EditText get() = findViewById(R.id.receiverSearch)
    private val container: View get() = findViewById(R.id.container)
    private val ivClear: View get() = findViewById(R.id.ivClear)
    private val cancelButton: View get() = findViewById(R.id.cancelButton)


    /**
     * initView must run first, because the views looked up by initData and
     * initListener resolve against the inflated content view.
     */
    init {
        initView()
        initWindow()
        initData()
        initListener()
    }

    private fun initWindow() {
        val window = getWindow()!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        // The width is 80% of the screen width, so a 1080 px screen gives a dialog 864 px wide.
        layoutParams.width = (ScreenUtils.getScreenWidth() * 0.80F).toInt()
        window.attributes = layoutParams
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_gift_receiver_choose_dialog, null))
    }

    private fun initData() {
        receiverListView.layoutManager = WrapContentLinearLayoutManager(context)
        familyMemberChooseAdapter = FamilyMemberChooseAdapter(mFamilyId)
        familyMemberChooseAdapter.bindToRecyclerView(receiverListView)
        familyMemberChooseAdapter.setNewData(allFamilyMemberList)
        // The member is read from the adapter's current data, so the position indexes the filtered
        // list while a search is active.
        familyMemberChooseAdapter.setOnItemClickListener { _, _, position ->
            val mAudienceBean = familyMemberChooseAdapter.getData()[position]
            startExhibition(mAudienceBean)
            dismiss()
        }

    }

    private fun startExhibition(item: FamilyMemberInfo) {
        val id = item.id
        val name = item.name
        val sex = item.sex
        var headImg = item.image
        // The source tag and the family id go along with the member's id, name, sex and image.
        ExhibitionsActivity.startActivityFromChat(context, id, name, sex, headImg, "FROM_FAMILY_CHAT", mFamilyId)
    }

    private fun startSearchTask(queryString: String) {
        // An empty query returns without touching the list.
        if (queryString.length == 0) {
            return
        }
        var searchToList = ArrayList<FamilyMemberInfo>()
        // Fall back to whatever the adapter currently shows when no full list was given
        if (allFamilyMemberList.isEmpty()) {
            // The adapter's current data is adopted as the full list, and restoreData later
            // restores this list.
            allFamilyMemberList = familyMemberChooseAdapter.data as ArrayList<FamilyMemberInfo>
        }

        for (info in allFamilyMemberList) {
            var shouldAdd = false
            if (!TextUtils.isEmpty(info.name)) {
                // The match is a case-sensitive substring test. For example, the query "12"
                // matches the name "A12" or the uid "9123".
                shouldAdd = info.name.contains(queryString)
            }
            // A null uid becomes "", and "" never contains the non-empty query. Such a member can
            // only match by name.
            var userIdFiled = info.uid ?: ""
            var userIdContains = userIdFiled.contains(queryString)
            if (shouldAdd || userIdContains) {
                searchToList.add(info)
            }
        }
        familyMemberChooseAdapter.setNewData(searchToList)
        if (searchToList.isEmpty()) {
            ToastToolKit.showShort(R.string.str_no_data)
        }
    }

    private fun restoreData() {
        familyMemberChooseAdapter?.setNewData(allFamilyMemberList)
    }

    private fun initListener() {
        container.setOnClickListener {
            receiverSearch.requestFocus()
            showKeyboard(receiverSearch)
        }

        receiverSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This fires on every keystroke. Empty text hides the clear icon and restores the full
            // list, and any other text shows the icon and filters with the untrimmed text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ivClear.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.visibility = View.GONE
                    restoreData()
                } else {
                    ivClear.visibility = View.VISIBLE
                    startSearchTask(s.toString())
                }
            }

        })

        ivClear.setOnClickListener() {
            // Setting empty text also fires onTextChanged, and that call restores the full list as
            // well.
            receiverSearch.setText("")
            restoreData()
        }
        cancelButton.setOnClickListener {
            dismiss()
        }

        receiverSearch.setOnEditorActionListener { _, actionId, _ ->
            // 3 is the IME search action
            if (3 == actionId) {
                var mInfoStr = receiverSearch.text
                // The search action filters with trimmed text, while typing filters with the text
                // as it stands.
                startSearchTask(mInfoStr.trim().toString())
                hideKeyboard(receiverSearch)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Cancels the stored request task, if there is one, and drops the reference.
     */
    override fun release() {
        mFindTask?.cancel()
        mFindTask = null
    }


}
