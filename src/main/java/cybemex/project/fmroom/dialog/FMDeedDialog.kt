/*
 * Shows a dialog pinned near the top of the screen that either buys the current FM room's deed
 * (APPLY_DEED) or hands it to another online member (any other type). It reads the room id, the
 * deed price and the online members from the FM room context supplied by ContextHelper, and
 * initData and the member scans dereference that context with !!. The spinner lists every online
 * member except the user themself. In change mode the selected member is checked against the live
 * member list before handOverRoomContract is called; if that member has left, the list is rebuilt
 * and a toast is shown instead. Each confirmed action is also reported through ReportUtils.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.voice.adapter.VoiceSpinnerAdapter
import cybemex.project.voice.model.VoiceSimpleUserBean
import cybemex.project.voice.utils.PositionHelper

class FMDeedDialog(private val mContext: Context, private val type: Int) : SafeDialog(mContext, R.style.radius_dialog) {

    /**
     * initData and the Sure listener test only for APPLY_DEED, so any other value, not just
     * CHANGE_DEED, selects change mode.
     */
    companion object {
        val APPLY_DEED: Int = 10001
        val CHANGE_DEED: Int = 10002
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private var llSpendContainer: View? = null
    private lateinit var tvSpend: TextView
    private lateinit var llSpinnerContainer: View
    private lateinit var spinner: Spinner
    private lateinit var btnSure: View
    private lateinit var btnCancel: View

    private lateinit var beans: MutableList<VoiceSimpleUserBean>
    private lateinit var adapter: VoiceSpinnerAdapter

    private val mFMContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    init {
        // Back presses and outside touches do not close the dialog; only the two buttons do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // initView must run before initData and initListener, because they use its lateinit views.
        initView()
        initWindow()
        initData()
        initListener()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_deed, null)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        setContentView(view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        llSpendContainer = view.findViewById(R.id.ll_spend_container)
        tvSpend = view.findViewById(R.id.tv_spend)
        llSpinnerContainer = view.findViewById(R.id.ll_spinner_container)
        spinner = view.findViewById(R.id.spinner_deed)
        btnSure = view.findViewById(R.id.btn_sure)
        btnCancel = view.findViewById(R.id.btn_cancel)
        spinner.dropDownVerticalOffset = ScreenUtils.dip2px(50f)

    }

    /**
     * Uses the same width rule as the song-state dialog, with a 380dp base, then anchors the
     * window to the top, 30dp down.
     */
    private fun initWindow() {
        val width = ScreenUtils.dip2px(380f)
        val window = this.window!!
        val attr = window.attributes
        val min = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - width > min) {
            attr.width = width
        } else {
            attr.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        attr.gravity = Gravity.TOP
        attr.y = ScreenUtils.dip2px(30f)
        window.attributes = attr
    }

    private fun initData() {
        val roomId = mFMContext!!.getRoomId()
        if (type == APPLY_DEED) {
            tvTitle.text = MessageUtils.getString(R.string.str_voice_apply_deed)
            tvContent.text = Html.fromHtml(MessageUtils.getString(R.string.str_voice_apply_deed_content, roomId))
            llSpinnerContainer.visibility = View.GONE
        } else {
            tvTitle.text = MessageUtils.getString(R.string.str_voice_change_deed)
            tvContent.text = Html.fromHtml(MessageUtils.getString(R.string.str_voice_change_deed_content, roomId))
            llSpinnerContainer.visibility = View.VISIBLE
        }
        // The price line is filled in both modes; only the spinner container is toggled.
        tvSpend.text = MessageUtils.getString(R.string.str_voice_number_deed_spend, mFMContext.getContextRoomConfig().roomContractPrice)
        initSpinner()

    }

    /**
     * The spinner is filled even in apply mode, where its container is hidden, so the Sure
     * handling and destroy always have beans and an adapter.
     */
    private fun initSpinner() {
        beans = ArrayList()
        updateBeans()
        adapter = VoiceSpinnerAdapter(beans, mContext)
        spinner.adapter = adapter
    }

    /**
     * A fresh adapter is built on the refreshed list so the spinner drops members who have left.
     */
    private fun syncData() {
        updateBeans()
        adapter = VoiceSpinnerAdapter(beans, mContext)
        spinner.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * The list is cleared and refilled from the live members, skipping the one entry
     * PositionHelper.isSelf matches. Example: three online members including self gives two
     * spinner entries.
     */
    private fun updateBeans() {
        beans.clear()
        for (item in mFMContext!!.getObservableRoomOnlineMembers()) {
            if (!PositionHelper.isSelf(item.id)) {
                beans.add(VoiceSimpleUserBean(item.id, item.uid, item.name, item.avatar, item.position))
            }
        }
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            if (type == APPLY_DEED) {
                buyDeed()
                // Reporting and dismissal run right after the purchase request starts, without
                // waiting for the purchase callbacks.
                ReportUtils.applyForDeed(mFMContext?.getRoomId() ?: "", "FM房", "FM房")
                dismiss()
            } else {
                changeDeed()
            }
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun buyDeed() {
        mFMContext?.purchaseRoom({ code, msg ->

        }, { code, msg ->

        })
    }

    private fun changeDeed() {
        // selectedItemPosition is negative when nothing is selected, as with an empty list, so the
        // range check then closes the dialog without a handover.
        val position = spinner.selectedItemPosition
        if (position >= 0 && position < beans.size) {
            val item = beans[position]
            val userId = item.userId
            // beans is a snapshot taken when the dialog opened, so the chosen member is checked
            // against the current room members first.
            if (beansContainsUser(userId)) {
                mFMContext?.handOverRoomContract(userId)
                ReportUtils.transferDeed(mFMContext?.getRoomId() ?: "", "FM房", "FM房", userId)
                dismiss()
            } else {
                syncData()
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_voice_already_leave))
            }
        } else {
            dismiss()
        }
    }

    /**
     * Compares against item.id, the same field stored as userId in updateBeans; TextUtils.equals
     * treats two nulls as equal.
     */
    private fun beansContainsUser(userId: String): Boolean {
        for (item in mFMContext!!.getObservableRoomOnlineMembers()) {
            if (TextUtils.equals(userId, item.id)) {
                return true
            }
        }

        return false
    }

    /**
     * Callers must invoke this themselves; it relies on the adapter built in the constructor.
     */
    fun destroy() {
        RxToolKit.UnRegister(this)
        beans.clear()
        adapter.destroy()
    }

    override fun release() {
    }


}
