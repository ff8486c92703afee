/*
 * Shows a family's summary page: the broadcast post and its poster, the introduction, a preview
 * grid of members with a count, and the honor badges. Data comes in either through setData before
 * the view exists, or through refreshUI afterwards. Both paths run the same steps in order: take
 * the group id, build a FamilyLightInfo, pass the result to FamilyMemo.UpdateMemo, fill the
 * member, badge and introduction views, then show the post. initView reads the intent extras,
 * wires the click handlers and sets up the two expandable texts before any data is applied. Every
 * resume emits a refresh event.
 */
package com.cybemex.family.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.garteria.RxToolKit
import com.garteria.view.ScreenUtils
import com.cybemex.family.FamilyBroadCastEditActivity
import com.cybemex.family.FamilyMembersActivity
import com.cybemex.family.R
import com.cybemex.family.adapter.FamilyInfoMemberListAdapter
import com.cybemex.family.event.FamilyEvent
import com.cybemex.family.render.FamilyHonorViewRenderData
import com.cybemex.family.view.FamilyHonorBriefView
import com.mirezo.ToolKit

import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.family.model.FamilyHonorBean
import cybemex.project.common.family.model.FamilyInfoApiResult
import cybemex.project.common.family.model.FamilyLightInfo
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils

/**
 * View fields are all nullable and used through safe calls. A refresh that arrives before initView
 * therefore updates no views, and does not crash.
 */
class FamilySynopsisFragment : BaseFragment() {

    /**
     * Starts from the FAMILY_ID intent extra and is replaced by group._id whenever data is
     * applied. It becomes null if the result has no group.
     */
    private var mFamilyId: String? = ""
    /**
     * Read from the intent only when FAMILY_ID is missing or empty.
     */
    private var mFamilyShortId: String? = ""
    /**
     * When true, the broadcast edit click does nothing and the edit button stays hidden. It is
     * also forwarded to the member list screen. Only an exact false lets the edit button show.
     */
    private var mUnityBlock: Boolean? = false

    private var mFamilyBroadCastEdit: View? = null
    private var mFamilyBroadCast: com.garteria.view.ExpandableTextView? = null
    private var honorBriefView: FamilyHonorBriefView? = null

    private var mFamilyBroadCastPoster: TextView? = null
    private var mFamilyIntroduce: com.garteria.view.ExpandableTextView? = null
    /**
     * The latest result. Every view-filling method reads from this field and not from a parameter.
     */
    private var mFamilyInfoResult: FamilyInfoApiResult? = null
    /**
     * Rebuilt as a new object on every apply, so it holds nothing from an earlier result.
     */
    private var mFamilyLightInfo: FamilyLightInfo? = null

    private var mFamilyMembersText: TextView? = null
    private var mFamilyMembersMore: TextView? = null
    private var mFamilyMembersShortList: GridView? = null
    private var mFamilyInfoShortListAdapter: FamilyInfoMemberListAdapter? = null

    // 是否展示最新提醒
    private var mFamilyNewNotice: View? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_family_fragment_synopsis
    }

    /**
     * Only stores the result. The views are filled at the end of initView, so data set after
     * initView stays hidden until refreshUI is called.
     */
    fun setData(data: FamilyInfoApiResult) {
        this.mFamilyInfoResult = data
    }

    /**
     * Emitted on every resume, including the first, over RxToolKit.
     */
    override fun onResume() {
        super.onResume()
        RxToolKit.Emit(FamilyEvent.RefreshFamilyInfoEvent())
    }

    /**
     * Repeats the tail of initView for data that arrives later. The null check always passes
     * because the parameter is non-null.
     */
    fun refreshUI(data: FamilyInfoApiResult) {
        this.mFamilyInfoResult = data
        if (this.mFamilyInfoResult != null) {
            mFamilyId = mFamilyInfoResult?.group?._id
            transFamilyLightInfo()
            FamilyMemo.UpdateMemo(mFamilyInfoResult)
            handleFamilyInfoResult()
            displayFamilyPost()
        }
    }

    override fun initView(view: View) {
        // The activity's intent supplies the id and the click block flag. With no activity
        // attached, both become null.
        mFamilyId = activity?.intent?.getStringExtra("FAMILY_ID")
        mUnityBlock = activity?.intent?.getBooleanExtra("FAMILY_CLICK_BLOCK", false)
        if (TextUtils.isEmpty(mFamilyId)) {
            mFamilyShortId = activity?.intent?.getStringExtra("FAMILY_SHORT_ID")
        }
        mFamilyBroadCastEdit = view.findViewById(R.id.id_family_edit_broadcast)

        // If the current group has a post, the editor opens with that post's text. A post whose
        // text is null opens the editor with an empty string, not the default. With no broadcast
        // or no post, the default action string is used.
        mFamilyBroadCastEdit?.setOnClickListener {
            if (mUnityBlock == true) {
                // 统一限制点击事件
                return@setOnClickListener
            }
            val broadcast = mFamilyInfoResult?.group?.broadcast
            var post: FamilyInfoApiResult.FamilyInfoBroadCastPost? = null
            if (broadcast != null) {
                // 之前有广播，用旧的
                post = mFamilyInfoResult?.group?.broadcast?.post
            }
            if (post != null) {
                activity?.let { it1 ->
                    FamilyBroadCastEditActivity.Launch(it1,
                            mFamilyInfoResult?.group?.broadcast?.post?.text ?: "")
                }
            } else {
                activity?.let { it1 ->
                    FamilyBroadCastEditActivity.Launch(it1, getString(R.string.str_family_action_default))
                }
            }
        }

        mFamilyBroadCast = view.findViewById(R.id.id_family_square)
        mFamilyIntroduce = view.findViewById(R.id.id_family_info_introduce)
        // Hidden until handleFamilyInfoResult decides whether this user may edit.
        mFamilyBroadCastEdit?.visibility = View.GONE

        mFamilyBroadCastPoster = view.findViewById(R.id.id_family_square_poster)
        mFamilyIntroduce = view.findViewById(R.id.id_family_info_introduce)
        honorBriefView = view.findViewById(R.id.family_honor_brief_view)
        
        mFamilyMembersText = view.findViewById(R.id.id_family_info_members)
        mFamilyMembersMore = view.findViewById(R.id.id_family_info_want_more)
        mFamilyMembersShortList = view.findViewById(R.id.id_family_info_members_short_list)
        mFamilyInfoShortListAdapter = FamilyInfoMemberListAdapter()
        WrapContentLinearLayoutManager(activity as Context?).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        mFamilyNewNotice = view.findViewById(R.id.id_family_info_new_notice)

        // The id is read from the current result at click time, so it is null if no data has
        // arrived yet. Launch failures are printed and swallowed.
        mFamilyMembersMore?.setOnClickListener {
            try {
                FamilyMembersActivity.LaunchForMemberDetails(activity,
                        mFamilyInfoResult?.group?._id, mUnityBlock ?: false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mFamilyMembersShortList?.adapter = mFamilyInfoShortListAdapter
        // Uses the adapter's item at the tapped position. A null member passes a null user id.
        mFamilyMembersShortList?.setOnItemClickListener { _, _, position, _ ->
            val member = mFamilyInfoShortListAdapter?.getItem(position)
            PersonalInfoActivity.Launch(activity as Context?, member?.user_id, false, false)
        }

        // Runs before any setOriginalText call, so the first text set already uses the width, line
        // limit and fold suffixes.
        initFamilySquareAndIntroduceText()
        if (mFamilyInfoResult != null) {
            mFamilyId = mFamilyInfoResult?.group?._id
            transFamilyLightInfo()
            FamilyMemo.UpdateMemo(mFamilyInfoResult)
            handleFamilyInfoResult()
            displayFamilyPost()
        }
    }

    /**
     * Sets up both expandable texts the same way: at most 5 lines, no animation, fold labels on
     * their own line with spaces around them, and a shared highlight color.
     */
    private fun initFamilySquareAndIntroduceText() {
        val foldUpBuilder = StringBuilder()
        foldUpBuilder.append(" ")
                .append(MessageUtils.getString(R.string.string_family_text_folder_up))
                .append(" ")
        val foldDownBuilder = StringBuilder()
        foldDownBuilder.append(" ")
                .append(MessageUtils.getString(R.string.string_family_text_folder_down))
                .append(" ")
        // The text width is the screen width minus a 15dp margin on each side. For example, on a
        // 1080px screen where dip2px(15f) is 45, the width is 1080 − 90 = 990px.
        val broadCastWidth = ScreenUtils.getCurrentScreenWidth() -
                ScreenUtils.dip2px(15f) * 2
        mFamilyBroadCast?.setMaxLines(5)
        mFamilyBroadCast?.initWidth(broadCastWidth)
        mFamilyBroadCast?.setHasAnimation(false)
        mFamilyBroadCast?.setCloseInNewLine(true)
        mFamilyBroadCast?.setOpenInNewLine(true)
        mFamilyBroadCast?.setOpenSuffix(foldUpBuilder.toString())
        mFamilyBroadCast?.setCloseSuffix(foldDownBuilder.toString())
        // Suffix colors are only set when the activity's base context is available. Otherwise the
        // view keeps its own colors.
        activity?.baseContext?.let {
            val broadCastColor = ContextCompat.getColor(it, R.color.color_FFC568)
            mFamilyBroadCast?.setOpenSuffixColor(broadCastColor)
            mFamilyBroadCast?.setCloseSuffixColor(broadCastColor)
            mFamilyIntroduce?.setOpenSuffixColor(broadCastColor)
            mFamilyIntroduce?.setCloseSuffixColor(broadCastColor)
        }
        mFamilyIntroduce?.setMaxLines(5)
        mFamilyIntroduce?.initWidth(broadCastWidth)
        mFamilyIntroduce?.setHasAnimation(false)
        mFamilyIntroduce?.setCloseInNewLine(true)
        mFamilyIntroduce?.setOpenSuffix(foldUpBuilder.toString())
        mFamilyIntroduce?.setOpenInNewLine(true)
        mFamilyIntroduce?.setCloseSuffix(foldDownBuilder.toString())
    }

    /**
     * There are three cases. A post with text shows that text. A post with empty text shows the
     * default action string. No broadcast or no post shows the default through setText and hides
     * the poster line.
     */
    private fun displayFamilyPost() {
        if (this.mFamilyInfoResult?.group?.broadcast != null
                && this.mFamilyInfoResult?.group?.broadcast?.post != null) {
            if (TextUtils.isEmpty(this.mFamilyInfoResult?.group?.broadcast?.post?.text)) {
                mFamilyBroadCast?.setOriginalText(MessageUtils.getString(R.string.str_family_action_default))
            } else {
                mFamilyBroadCast?.setOriginalText(this.mFamilyInfoResult?.group?.broadcast?.post?.text)
            }
            if (mFamilyInfoResult?.group?.broadcast?.post?.poster_info != null) {
                mFamilyBroadCastPoster?.visibility = View.VISIBLE
                // The poster line is an en dash followed by the poster's title name, a space, and
                // then the name.
                mFamilyBroadCastPoster?.text = "\u2013" + mFamilyInfoResult?.group?.broadcast?.post?.poster_info?.title_name + " " +
                        mFamilyInfoResult?.group?.broadcast?.post?.poster_info?.name
            } else {
                mFamilyBroadCastPoster?.visibility = View.GONE
            }
        } else {
            mFamilyBroadCast?.setText(R.string.str_family_action_default)
            mFamilyBroadCastPoster?.visibility = View.GONE
        }
    }

    /**
     * Does nothing beyond allocating the object when there is no result or no group.
     */
    private fun transFamilyLightInfo() {
        mFamilyLightInfo = FamilyLightInfo()
        if (mFamilyInfoResult != null && mFamilyInfoResult?.group != null) {
            with(receiver = mFamilyLightInfo!!) {
                this.familyId = mFamilyInfoResult?.group?._id
                this.familyShortId = mFamilyInfoResult?.group?.gid
                this.familyName = mFamilyInfoResult?.group?.name
                this.familyDesc = mFamilyInfoResult?.group?.desc
                this.familyShortName = mFamilyInfoResult?.group?.short_name
                this.familyImage = mFamilyInfoResult?.group?.image
                // Missing join policy values default to 0, and min_pop is widened to Long.
                this.familyJoinPolicyType = mFamilyInfoResult?.group?.setting?.join_policy?.p_type ?: 0
                this.familyJoinPolicyMinPop = mFamilyInfoResult?.group?.setting?.join_policy?.min_pop?.toLong() ?: 0L
                this.familyJoinPolicyMinLevel = mFamilyInfoResult?.group?.setting?.join_policy?.min_level ?: 0
                this.attached_rooms=mFamilyInfoResult?.group?.attached_rooms_info
                // 获取所有的称号
                mFamilyInfoResult?.group?.has_title_types?.let {
                    // Each title_type from has_title_types is appended to the new object's
                    // familyTitles. If that list is null, the titles are dropped.
                    if (!ToolKit.isEmpty(it.datas)) {
                        for (item in it.datas) {
                            familyTitles?.add(item.title_type)
                        }
                    }
                }
                // 当前称号
                this.familyTitleType = mFamilyInfoResult?.group?.current_title_type
                this.familyTitle = mFamilyInfoResult?.group?.titleTypeName
            }
        }
    }

    /**
     * The introduction is only replaced when desc is non-empty, so an empty desc leaves the
     * earlier text in place. Edit rights depend on FamilyTools.CanEditFamilyBroadCast(group.title)
     * and on mUnityBlock being exactly false.
     */
    private fun handleFamilyInfoResult() {
        handleFamilyMember()
        handleFamilyBadge()

        if (!TextUtils.isEmpty(mFamilyInfoResult?.group?.desc)) {
            mFamilyIntroduce?.setOriginalText(mFamilyInfoResult?.group?.desc)
        }
        if (FamilyTools.CanEditFamilyBroadCast(mFamilyInfoResult?.group?.title)
                && mUnityBlock == false) {
            mFamilyBroadCastEdit?.visibility = View.VISIBLE
        } else {
            mFamilyBroadCastEdit?.visibility = View.GONE
        }
    }

    private fun handleFamilyMember() {
        // The adapter and the "more" link are only touched when a members list is present. A
        // missing list leaves them in their previous state.
        if (mFamilyInfoResult?.group?.members != null) {
            mFamilyInfoShortListAdapter?.updateData(mFamilyInfoResult?.group?.members)
            mFamilyMembersMore?.visibility = View.VISIBLE
            // The elvis operator binds tighter than the comparison. A require_count of 3 shows the
            // notice, while null or 0 hides it.
            if (mFamilyInfoResult?.group?.require_count != null &&
                    mFamilyInfoResult?.group?.require_count ?: 0 > 0) {
                mFamilyNewNotice?.visibility = View.VISIBLE
            } else {
                mFamilyNewNotice?.visibility = View.GONE
            }
        }
        // The count text is set only when member_count is above 0. For example, 12 members with
        // max_members 50 passes "12" and "50" to the format string. A count of 0 leaves the text
        // unchanged.
        val memberCounts = mFamilyInfoResult?.group?.member_count ?: 0
        val limitMember = mFamilyInfoResult?.group?.max_members ?: 0
        if (memberCounts > 0) {
            mFamilyMembersText?.text = MessageUtils.getString(
                    R.string.string_family_detail_members,
                    memberCounts.toString(),
                    limitMember.toString())
            mFamilyMembersText?.visibility = View.VISIBLE
        }
    }

    // 处理家族勋章，点击跳转到家族详情页面
    private fun handleFamilyBadge() {
        // Each badge's img and name are copied into an inner bean. For the user's own family the
        // view is always shown and rendered, even with no badges. For other families it is hidden
        // when the list is empty. Any exception is printed and the view keeps its prior state.
        try {
            val badges = ArrayList<FamilyHonorBean.FamilyHonorInnerBean>()
            this.mFamilyInfoResult?.group?.badges?.let { _badges ->
                run {
                    for (item in _badges.datas) {
                        val familyHonorInnerBean = FamilyHonorBean.FamilyHonorInnerBean()
                        familyHonorInnerBean.imgeUrl = item.img
                        familyHonorInnerBean.name = item.name
                        badges.add(familyHonorInnerBean)
                    }
                }
            }
            val isMeFamily = FamilyMemo.IsMyFamily(mFamilyId)
            // The badge active point, defaulting to 0, is passed along with the family id to the
            // view's detail click setup.
            val rank = mFamilyInfoResult?.group?.badge_active_point ?: 0L
            if(isMeFamily){
                // 如果是自己的家族
                honorBriefView?.visibility = View.VISIBLE
                honorBriefView?.setH5DetailOnclick(mFamilyId,rank)
                honorBriefView?.render(FamilyHonorViewRenderData.FamilyHonorListRenderData(FamilyHonorBean(badges)))
            }else {
                if(ToolKit.isEmpty(badges)){
                    honorBriefView?.visibility = View.GONE
                }else{
                    honorBriefView?.visibility = View.VISIBLE
                    honorBriefView?.setH5DetailOnclick(mFamilyId,rank)
                    honorBriefView?.render(FamilyHonorViewRenderData.FamilyHonorListRenderData(FamilyHonorBean(badges)))
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
