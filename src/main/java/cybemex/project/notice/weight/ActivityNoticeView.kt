/*
 * Shows one activity notice as a card with a background image, theme, time, participant count and
 * two buttons, and lets the user join or leave the activity and view or sign up for its
 * recruitment. The constructors inflate the layout and cache the child views, and initData then
 * binds a DocsBean and wires both click listeners. The bean is kept and changed in place after a
 * successful join toggle or sign-up, so the card follows it without a refetch. setContext must
 * give a VoiceRoomActivity or FMRoomActivity before recruit clicks can open a dialog, and destroy
 * clears it again.
 */
package cybemex.project.notice.weight

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable

import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.NotificationUtil
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.FMRoomActivity
import cybemex.project.notice.dialog.ApplyRecruitListDialogFragment
import cybemex.project.notice.dialog.SignUpRecruitDialogFragment
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.voice.activity.VoiceRoomActivity

class ActivityNoticeView : ConstraintLayout, Destroyable {

    companion object {
        /**
         * Action strings for ApiManager.applyOrCancelActivity: CANCEL is sent when the bean says
         * the user has already joined, APPLY otherwise.
         */
        const val APPLY = "apply"
        const val CANCEL = "cancel"
    }

    private var mActivityBgIv: AppCompatImageView? = null
    private var mActivityThemeTv: AppCompatTextView? = null
    private var mActivityTimeTv: AppCompatTextView? = null
    private var mPeopleNumberTv: AppCompatTextView? = null
    private var mViewRecruitBtn: AppCompatButton? = null
    private var mAddActivityBtn: AppCompatButton? = null
    private var mDocsBean: ActivityNoticeBean.DataBean.DocsBean? = null
    /**
     * When true, the user gets the creator's recruit-list access; set only by initData.
     */
    private var mViewRecruitAuth = false

    /**
     * Used only to find a FragmentManager for the recruit dialogs, kept apart from the view's own
     * context and cleared by destroy.
     */
    private var mContext: Context? = null

    constructor(context: Context) : this(context, null)

    /**
     * Both constructors end here, so the child views are cached before initData can run.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    fun setContext(context: Context?) {
        mContext = context
    }


    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_activity_notice, this, true)
        mActivityBgIv = view.findViewById(R.id.activity_bg_iv)
        mActivityThemeTv = view.findViewById(R.id.activity_theme_tv)
        mActivityTimeTv = view.findViewById(R.id.activity_time_tv)
        mPeopleNumberTv = view.findViewById(R.id.people_number_tv)
        mViewRecruitBtn = view.findViewById(R.id.view_recruit_btn)
        mAddActivityBtn = view.findViewById(R.id.add_activity_btn)
    }

    /**
     * Listeners read mDocsBean when clicked, so calling this again with a new bean retargets
     * clicks on the old listeners too.
     */
    fun initData(bean: ActivityNoticeBean.DataBean.DocsBean, viewRecruitAuth: Boolean) {
        mDocsBean = bean
        this.mViewRecruitAuth = viewRecruitAuth

        // A missing background becomes an empty path, and a missing time or join total becomes 0.
        PicassoUtils.loadImage(bean.background ?: "", mActivityBgIv)
        mActivityThemeTv?.text = mDocsBean?.theme ?: ""
        mActivityTimeTv?.text = Utils.formatTimeInMillis(mDocsBean?.time ?: 0, "yyyy-MM-dd HH: mm")
        mPeopleNumberTv?.text = MessageUtils.getString(R.string.add_activity_person_num, mDocsBean?.join_total
                ?: 0)
        // A recruit status of 0 makes the button INVISIBLE, so it keeps its space; any other
        // status, null included, shows it.
        if (mDocsBean?.recruit_info?.status == 0) {
            mViewRecruitBtn?.visibility = View.INVISIBLE
        } else {
            mViewRecruitBtn?.visibility = View.VISIBLE
            // The smaller size is used for the already-signed-up state.
            mViewRecruitBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (mDocsBean?.user_recruit?.status == 1) 15f else 17f)
            // The creator or a user with viewRecruitAuth always gets the view-recruitment label,
            // whatever their own sign-up status. Others get a label chosen by user_recruit status,
            // and "--" for any other value, null included.
            mViewRecruitBtn?.text = if (GlobalUserState.INSTANCE.getUserId() == mDocsBean?.from_user_info?.user_id
                    ?: "" || mViewRecruitAuth) {//创建人或者管理员
                mViewRecruitBtn?.context?.getString(R.string.view_recruitment) ?: ""
            } else {
                when (mDocsBean?.user_recruit?.status) {
                    0 -> {
                        mViewRecruitBtn?.context?.getString(R.string.sign_up_recruit) ?: ""
                    }
                    1 -> {
                        mViewRecruitBtn?.context?.getString(R.string.already_sign_up_recruit)
                                ?: ""
                    }
                    else -> {
                        "--"
                    }
                }
            }
            // Clicks follow the same order as the label: creator or authorised user opens the
            // recruit list, status 0 opens sign-up, and any other status does nothing.
            mViewRecruitBtn?.setOnClickListener {
                if (GlobalUserState.INSTANCE.getUserId() == mDocsBean?.from_user_info?.user_id
                                ?: "" || mViewRecruitAuth) {//创建人或者管理员查看招募列表
                    val activityId = mDocsBean?.id
                    activityId?.let {
                        launchApplyListDialogFragment(it)
                    }
                } else if (mDocsBean?.user_recruit?.status == 0) {//报名
                    mDocsBean?.let {
                        val activityId = it.id
                        val list = it.recruit_info?.type
                        // Sign-up needs an id and at least one recruit type; otherwise the click
                        // is ignored.
                        if (activityId != null && list != null && list.size > 0) {
                            launchSignUpRecruitDialogFragment(activityId, list, it.from_user_info!!)
                        }
                    }
                }
            }
        }
        // Only the creator has the join button hidden.
        mAddActivityBtn?.visibility = if (GlobalUserState.INSTANCE.getUserId() == mDocsBean?.from_user_info?.user_id
                        ?: "") {
            View.INVISIBLE //创建人不展示添加活动按钮
        } else {
            View.VISIBLE
        }
        // Colours and label follow isIs_join, so this runs again after every change to it.
        initAddActivityStatus()
        mAddActivityBtn?.setOnClickListener {
            mDocsBean?.let { bean ->
                val activityId = bean.id
                if (activityId != null) {
                    // The result comes back in a callback; UIActuator.post runs the view updates
                    // on the UI thread.
                    ApiManager.applyOrCancelActivity(activityId, if (bean.isIs_join) CANCEL else APPLY) { response, exception ->
                        UIActuator.post {
                            if (response != null && exception == null) {
                                bean.run {
                                    // The bean changes only after a non-null response with no
                                    // exception; a failure leaves the state and button as they
                                    // were. For example, a joined user with a total of 5 sends
                                    // CANCEL, then isIs_join becomes false and the total becomes
                                    // 4.
                                    isIs_join = !isIs_join!!
                                    join_total = if (isIs_join!!) join_total!! + 1 else join_total!! - 1
                                }
                                // Only the shown count is clamped at 0. The bean keeps its raw
                                // value, so a cancel from 0 shows 0 but stores -1.
                                mPeopleNumberTv?.text = MessageUtils.getString(R.string.add_activity_person_num, if (bean.join_total!! < 0) 0 else bean.join_total!!)
                                initAddActivityStatus()
                                // After each successful toggle, a toast asks the user to turn on
                                // notifications if they are off.
                                if (context != null && !NotificationUtil.isNotifyEnabled(context)) {
                                    ToastToolKit.showShort(R.string.str_notification_tips)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initAddActivityStatus() {
        // A null bean or a null flag counts as not joined.
        val isJoin = mDocsBean?.isIs_join == true
        mAddActivityBtn?.apply {
            background = ContextCompat.getDrawable(this@ActivityNoticeView.context, if (isJoin) R.drawable.drawable_common_f4f1ff_8dp else R.drawable.drawable_common_8464ff_8dp)
            setTextColor(ContextCompat.getColor(this@ActivityNoticeView.context, if (isJoin) R.color.color_6236FF else R.color.color_FFFFFF))
            text = this@ActivityNoticeView.context.getString(if (isJoin) R.string.cancel_add else R.string.add_activity)
        }
    }

    /**
     * Only VoiceRoomActivity and FMRoomActivity hosts are handled. Any other or a null mContext
     * makes this do nothing, with no message.
     */
    private fun launchApplyListDialogFragment(activityId: String) {
        val activity = when (mContext) {
            is VoiceRoomActivity -> {
                mContext as VoiceRoomActivity
            }
            is FMRoomActivity -> {
                mContext as FMRoomActivity
            }
            else -> {
                null
            }
        }
        if (activity != null) {
            val fragment = ApplyRecruitListDialogFragment.newInstance(activityId)
            val fm = activity.supportFragmentManager
            fragment.show(fm, "ApplyListDialogFragment")
        }
    }

    private fun launchSignUpRecruitDialogFragment(activityId: String, recruitTypes: ArrayList<String>, fromUser: ActivityNoticeBean.DataBean.DocsBean.FromUserInfoBean) {
        // Same host rule as launchApplyListDialogFragment.
        val activity = when (mContext) {
            is VoiceRoomActivity -> {
                mContext as VoiceRoomActivity
            }
            is FMRoomActivity -> {
                mContext as FMRoomActivity
            }
            else -> {
                null
            }
        }
        if (activity != null) {
            // On success, the local bean and the button switch to the already-signed-up state
            // without a refetch; onFail leaves everything unchanged.
            val fragment = SignUpRecruitDialogFragment.newInstance(activityId, recruitTypes, fromUser, object : SignUpRecruitDialogFragment.SignUpRecruitListener {
                override fun onSuccess() {
                    mDocsBean?.user_recruit?.status = 1
                    mViewRecruitBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (mDocsBean?.user_recruit?.status == 1) 15f else 17f)
                    mViewRecruitBtn?.text = mViewRecruitBtn?.context?.getString(R.string.already_sign_up_recruit)
                }

                override fun onFail() {

                }

            })
            val fm = activity.supportFragmentManager
            fragment.show(fm, "SignUpRecruitDialogFragment")
        }
    }

    /**
     * After this, recruit clicks find no host and do nothing; the bean and the listeners stay in
     * place.
     */
    override fun destroy() {
        mContext = null
    }


}
