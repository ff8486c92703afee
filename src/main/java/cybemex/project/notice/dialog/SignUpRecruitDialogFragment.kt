/*
 * Shows a centred dialog where the user picks one recruit role from up to four types passed in the
 * arguments, writes a message and submits a sign-up. After the views are bound, initRecruitType
 * labels the checkboxes by their position in the type list and hides the unused ones, and
 * initListener wires the buttons and checkboxes. A user press on a checkbox makes it the only
 * checked one and sets a role-specific hint. On confirm, the checked box's position is mapped back
 * to the type list, the input is checked, and the view model request is observed. Code 1000
 * notifies the listener, dismisses the dialog and may open a chat.
 */
package cybemex.project.notice.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.R
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import cybemex.project.GlobalConversationHelper
import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.viewmodel.ActivityNoticeViewModel

/*
 * 报名招募对话框
 * */
class SignUpRecruitDialogFragment constructor(
    private val mRecruitListener: SignUpRecruitListener?
) : BaseDialogFragment(R.style.DialogCenterBlackMask, Gravity.CENTER) {

    /**
     * Bundle keys used by newInstance and read back later, plus the recruit type values that
     * setTextByType recognizes.
     */
    companion object {
        const val TAG = "SignUpRecruitDialogFragment"
        private const val ACTIVITY_ID = "activity_id"
        private const val RECRUIT_TYPE_LIST = "recruit_type_list"
        private const val FROM_USER_ID = "from_user_id"
        private const val FROM_USER_NAME = "from_user_name"
        private const val FROM_USER_IMAGE = "from_user_image"

        /**
         * Any type value other than these four gets the base_null label.
         */
        private const val SPONSOR = "sponsor"//发起人
        private const val PARTNER = "partner"//搭档
        private const val HOST = "host"//主持人
        private const val GRAPHER = "grapher"//摄影师

        /**
         * The sender is stored as three separate strings, which are read back only when a
         * one-to-one chat is opened after a successful sign-up.
         */
        fun newInstance(
            activityId: String,
            recruitTypes: ArrayList<String>,
            fromUser: ActivityNoticeBean.DataBean.DocsBean.FromUserInfoBean,
            recruitListener: SignUpRecruitListener
        ): SignUpRecruitDialogFragment {
            // The activity id, type list and user go in the arguments so they survive
            // re-creation. The listener goes through the constructor and does not.
            val args = Bundle()
            args.putString(ACTIVITY_ID, activityId)
            args.putStringArrayList(RECRUIT_TYPE_LIST, recruitTypes)
            args.putString(FROM_USER_ID, fromUser.user_id)
            args.putString(FROM_USER_NAME, fromUser.name)
            args.putString(FROM_USER_IMAGE, fromUser.image)
            val fragment = SignUpRecruitDialogFragment(recruitListener)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Used when the framework re-creates the fragment. The listener is then null, while the
     * activity id, type list and user still come back from the arguments.
     */
    constructor() : this(null)

    /**
     * Lazy, so the view model is first fetched, scoped to this fragment, when signUpRecruit sends
     * a request.
     */
    private val mViewModel: ActivityNoticeViewModel by lazy {
        ViewModelProviders.of(this).get(ActivityNoticeViewModel::class.java)
    }

    /**
     * The four boxes are positional: left, right, right2 and right3 stand for indices 0 to 3 of
     * mRecruitTypeList.
     */
    private lateinit var mLeftCb: AppCompatCheckBox
    private lateinit var mRightCb: AppCompatCheckBox
    private lateinit var mRightCb2: AppCompatCheckBox
    private lateinit var mRightCb3: AppCompatCheckBox
    private lateinit var mCommentEt: AppCompatEditText
    private lateinit var mCancelBtn: AppCompatButton
    private lateinit var mConfirmBtn: AppCompatButton
    /**
     * Kept after initRecruitType so that signUpRecruit can turn a checked box's position back into
     * its type string.
     */
    private var mRecruitTypeList: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_sign_up_recruit
    }

    override fun initView(view: View) {
        mLeftCb = view.findViewById(R.id.left_cb)
        mRightCb = view.findViewById(R.id.right_cb)
        mRightCb2 = view.findViewById(R.id.right_cb2)
        mRightCb3 = view.findViewById(R.id.right_cb3)
        mCommentEt = view.findViewById(R.id.comment_et)
        mCancelBtn = view.findViewById(R.id.cancel_btn)
        mConfirmBtn = view.findViewById(R.id.confirm_btn)
        initRecruitType()
        initListener()
    }

    /**
     * No branch matches a list size of 0 or more than 4, so then all four boxes stay visible with
     * their layout text. For example, ["host", "grapher"] gives the left box the host label and
     * the right box the grapher label, and hides the other two.
     */
    private fun initRecruitType() {
        mRecruitTypeList = arguments?.getStringArrayList(RECRUIT_TYPE_LIST)
        mRecruitTypeList?.run {
            when (this.size) {
                1 -> {
                    setTextByType(this[0], mLeftCb)
                    mRightCb.visibility = View.GONE
                    mRightCb2.visibility = View.GONE
                    mRightCb3.visibility = View.GONE
                }
                2 -> {
                    setTextByType(this[0], mLeftCb)
                    setTextByType(this[1], mRightCb)
                    mRightCb2.visibility = View.GONE
                    mRightCb3.visibility = View.GONE
                }
                3 -> {
                    setTextByType(this[0], mLeftCb)
                    setTextByType(this[1], mRightCb)
                    setTextByType(this[2], mRightCb2)
                    mRightCb3.visibility = View.GONE
                }
                4 -> {
                    setTextByType(this[0], mLeftCb)
                    setTextByType(this[1], mRightCb)
                    setTextByType(this[2], mRightCb2)
                    setTextByType(this[3], mRightCb3)
                }
            }
        }
    }

    private fun setTextByType(type: String, tv: AppCompatCheckBox) {
        tv.text = when (type) {
            SPONSOR -> getString(R.string.sponsor)
            PARTNER -> getString(R.string.partner)
            HOST -> getString(R.string.host)
            GRAPHER -> getString(R.string.grapher)
            else -> getString(R.string.base_null)
        }
    }

    private fun initListener() {
        mCancelBtn.setOnClickListener {
            dismiss()
        }
        mConfirmBtn.setOnClickListener {
            signUpRecruit()
        }
        initCbListener(mLeftCb)
        initCbListener(mRightCb)
        initCbListener(mRightCb2)
        initCbListener(mRightCb3)
    }

    /**
     * The isPressed check limits the reaction to user touches. The isChecked changes made in
     * setCommentText therefore do not re-run the hint logic.
     */
    private fun initCbListener(checkBox: AppCompatCheckBox) {
        checkBox.setOnCheckedChangeListener { button, isChecked ->
            if (button.isPressed) {
                if (isChecked) {
                    setCommentText(checkBox)
                } else {
                    checkAndSetDefaultComment()
                }
            }
        }
    }

    /*
     * 选择的类型都没有的，设置默认的留言内容提示
     */
    private fun checkAndSetDefaultComment() {
        // The default hint comes back only when all four boxes are unchecked. Under single choice,
        // that happens when the user unchecks the one box that was checked.
        if (!mLeftCb.isChecked) {
            if (!mRightCb.isChecked) {
                if (!mRightCb2.isChecked) {
                    if (!mRightCb3.isChecked) {
                        mCommentEt.hint = getString(R.string.input_limit_30)
                    }
                }
            }
        }
    }

    /**
     * Matches on the box's visible label rather than the type string. A label that is none of
     * sponsor, partner or grapher, which includes host and the base_null label, gets the host
     * hint. It then unchecks every box and re-checks the chosen one, so at most one box stays
     * checked.
     */
    fun setCommentText(checkBox: AppCompatCheckBox) {
        val text = checkBox.text
        if (TextUtils.equals(text, getString(R.string.sponsor))) {
            mCommentEt.hint = getString(R.string.sponsor_copywriting)
        } else if (TextUtils.equals(text, getString(R.string.partner))) {
            mCommentEt.hint = getString(R.string.partner_copywriting)
        } else if (TextUtils.equals(text, getString(R.string.grapher))) {
            mCommentEt.hint = getString(R.string.grapher_copywriting)
        } else {
            mCommentEt.hint = getString(R.string.host_copywriting)
        }
        mLeftCb.isChecked = false
        mRightCb.isChecked = false
        mRightCb2.isChecked = false
        mRightCb3.isChecked = false
        checkBox.isChecked = true
    }

    private fun signUpRecruit() {
        // The first checked box, in left-to-right order, decides the type. If the list is shorter
        // than that box's index, get throws and the catch turns the result into "". If the list is
        // null, the result is null.
        val recruitType = try {
            when {
                mLeftCb.isChecked -> {
                    mRecruitTypeList?.get(0)
                }
                mRightCb.isChecked -> {
                    mRecruitTypeList?.get(1)
                }
                mRightCb2.isChecked -> {
                    mRecruitTypeList?.get(2)
                }
                mRightCb3.isChecked -> {
                    mRecruitTypeList?.get(3)
                }
                else -> {
                    ""
                }
            }
        } catch (exception: Exception) {
            ""
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a missing list or no selection
        // both lead to this prompt.
        if (TextUtils.isEmpty(recruitType)) {
            ToastToolKit.showLong(getString(R.string.choice_recruit_type))
            return
        }
        // Trimming makes a message of only spaces count as empty.
        val comment = mCommentEt.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(comment)) {
            ToastToolKit.showLong(getString(R.string.input_leaving_message))
            return
        }
        // If the arguments hold no activity id, confirm does nothing and shows no message.
        arguments?.getString(ACTIVITY_ID)?.let { activityId ->
            mViewModel.signUpRecruit(activityId, comment, recruitType ?: "").observe(this, Observer {
                it?.let {
                    // A null response is ignored. Only code 1000 counts as success, and every
                    // other code takes the failure branch.
                    if (it.code == 1000) {
                        mRecruitListener?.onSuccess()
                        dismiss()
                        ToastToolKit.showLong(getString(R.string.sign_up_recruit_success))
                        // When jump_chat is 1, a one-to-one conversation with the user from the
                        // arguments is opened and chat_msg is passed along.
                        if (it.data != null && it.data.jump_chat == 1) {
                            // The peer comes from the sender stored in the arguments, and the
                            // current user comes from GlobalUserState. The server's chat_msg is
                            // passed through.
                            GlobalConversationHelper.LaunchP2PConversation(
                                activity as Context?, "",
                                arguments?.getString(FROM_USER_ID),
                                arguments?.getString(FROM_USER_NAME),
                                1,
                                arguments?.getString(FROM_USER_IMAGE),
                                GlobalUserState.getGlobalState().userId,
                                GlobalUserState.getGlobalState().userName,
                                GlobalUserState.getGlobalState().userSex,
                                GlobalUserState.getGlobalState().userIcon,
                                it.data.chat_msg
                            )
                        }
                    } else {
                        // On failure the dialog stays open with the selection and message intact,
                        // so the user can confirm again.
                        mRecruitListener?.onFail()
                        ToastToolKit.showLong(getString(R.string.sign_up_recruit_fail))
                    }
                }
            })
        }
    }

    /**
     * Nothing is released here, since the views and the observer belong to this fragment.
     */
    override fun release() {

    }

    /**
     * The caller gets these callbacks only when the instance came from newInstance. After
     * re-creation the listener is null, and the ?. calls skip them.
     */
    interface SignUpRecruitListener {
        fun onFail()

        fun onSuccess()
    }
}
