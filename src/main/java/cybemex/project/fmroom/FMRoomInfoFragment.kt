/*
 * Shows the info panel of an FM voice room: background, title, owner, notice, room ID, likes,
 * popularity, visitor and online counts, top contributors and the latest activity notice.
 * onViewCreated binds the views and applies the current background. It then starts the network
 * loads and subscribes to the shared room context, mFmRoomContext, both through observe calls and
 * through a registered EmptyFMRoomObserver. onResume runs the same loads again, and each network
 * callback switches to post before it changes a view. The observer added in onViewCreated is
 * removed in onDestroyView, so those two steps must stay paired.
 */
package cybemex.project.fmroom

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.mirezo.TextToolKit

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.getDefaultUserHead
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.floatwindow.util.DensityUtil
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.notice.ActivityNoticeActivity
import cybemex.project.notice.entity.ActivityNoticeBean
import cybemex.project.notice.weight.ActivityNoticeView
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.model.RoomNotice
import cybemex.project.voice.model.VoicePopularBean

/**
 * mFmRoomContext comes from the base class and may be null. Every access here is null-safe, so
 * with no context the views keep their layout defaults or fall back to placeholders.
 */
class FMRoomInfoFragment : FMRoomBaseFragment() {

    companion object {
        const val TAG = "FMRoomInfoFragment"
    }

    /**
     * Kept as a field so onDestroyView can release it. updateMasterView looks the same view up
     * again by id instead of using this field.
     */
    private var blackViewLayout: View? = null

    private var mHeadImage: HeadDecorView? = null
    private var mTitleTv: TextView? = null
    private var mSystemNoticeTv: TextView? = null
    private var mVoiceRoomIdTv: TextView? = null
    private var mVoiceRoomTotalMemberTv: TextView? = null
    private var mVoiceRoomOwner: VipNameView? = null
    private var mLeftScreenIv: ImageView? = null
    //活动公告
    private var mActivityNoticeView: ActivityNoticeView? = null
    private var mActivityNoticeTv: AppCompatTextView? = null
    private var mLoadMoreTv: AppCompatTextView? = null

    /**
     * Holds the observer registered in onViewCreated so that onDestroyView can unregister that
     * same instance. It is null before the view exists and after the view is destroyed.
     */
    private var roomRightObserver:EmptyFMRoomObserver?=null

    private var mPopularNumberTv:AppCompatTextView?=null
    private var mLikeNumberTv:AppCompatTextView?=null
    private var mOnLineNumberTv:AppCompatTextView?=null
    override fun getLayoutId(): Int {
        return R.layout.fragment_fm_info_pager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initLeftScreenBg()
        loadData()
        mActivityNoticeView?.setContext(activity)
        blackViewLayout = view.findViewById(R.id.fm_room_info_black_list_layout)
        val managerPermission = view.findViewById<View>(R.id.fm_room_info_manager_list_layout)
        // The manager-permission entry is shown only when the room allows changing up-seat
        // permission and the user is also room master. The same condition is repeated in both
        // observer callbacks below, so change all three together.
        if (mFmRoomContext?.canChangeUpSeatPermission() == true && (mFmRoomContext?.selfIsRoomMaster() == true)) {
            managerPermission.visibility = View.VISIBLE
        } else {
            managerPermission.visibility = View.GONE
        }

        // Lets a long notice scroll inside its TextView instead of being cut off.
        mSystemNoticeTv?.movementMethod = ScrollingMovementMethod.getInstance()



        // Initial like count, read from the context and set to 0 without one. onReceiveLike and
        // onResume overwrite it later.
        mLikeNumberTv?.text = TextToolKit.formatPopularCount(mFmRoomContext?.getRoomLike() ?: 0)
        mVoiceRoomIdTv?.text = getString(R.string.str_voice_room_info_ID, mFmRoomContext?.getRoomId())
        mHeadImage?.setOnClickListener {
            // The profile opens only when an owner ID is known, so tapping the head while no owner
            // is set does nothing.
            if (!TextUtils.isEmpty(mFmRoomContext?.getRoomOwner())) {
                PersonalInfoActivity.Launch(context, mFmRoomContext?.getRoomOwner())
            }
        }
        view.findViewById<View>(R.id.fm_room_info_top_layout).setOnClickListener {
            context?.let {
                FMRoomRankActivity.launch(it)
            }
        }
        blackViewLayout?.let {
            it.setOnClickListener(View.OnClickListener {
                // A non-master sees a toast instead of the black list. updateMasterView also hides
                // this entry for non-masters, so this branch matters mostly while the entry is
                // still visible.
                if (mFmRoomContext?.selfIsRoomMaster() == true) {
                    FMBlackActivity.launch(context, 1)
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }

            })
        }
        managerPermission.setOnClickListener {
            FmMicPermissionActivity.launch(context)
        }

        // Each lambda runs when the matching context value changes. A master change goes through
        // updateMasterView, which also refetches the owner profile.
        mFmRoomContext?.apply {
            observe(getRoomBackGround()) {
                initBackGround(it)
            }
            observe(getRoomTitle()) {
                it?.let {
                    mTitleTv?.text = it
                }
            }
            observe(getRoomPopular()) {
                mPopularNumberTv?.text = TextToolKit.formatPopularCount(it ?: 0)
            }
            observe(getRoomMaster()) {
                updateMasterView(view)
            }
            observe(getEnterUserStatistics()) {
                mVoiceRoomTotalMemberTv?.text = MessageUtils.getString(R.string.str_voice_room_info_visitor, it)
            }
        }

        // Both permission callbacks ignore their arguments and re-read the condition from the
        // context, so the result depends only on the context's current state.
        roomRightObserver=object :EmptyFMRoomObserver(){

            override fun onReceiveLike(likeConfig: VoiceEvent.LikeConfig) {
                mLikeNumberTv?.text = TextToolKit.formatPopularCount(likeConfig.likeCount)
            }

            override fun onRoomUpSeatRightUpdate(upSeat: Int, subUpSeat: Int) {
                managerPermission.visibility = if (mFmRoomContext?.canChangeUpSeatPermission() == true && mFmRoomContext?.selfIsRoomMaster() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun onRoomRightUpdate(roomRight: EnterRoomResult.RoomRight?) {
                managerPermission.visibility = if (mFmRoomContext?.canChangeUpSeatPermission() == true && mFmRoomContext?.selfIsRoomMaster() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }.also {
            // The observer is registered only when a context exists, which matches the null-safe
            // removal in onDestroyView.
            mFmRoomContext?.addObserver(it)
        }

    }

    private fun initView(view: View) {
        mLeftScreenIv = view.findViewById<ImageView>(R.id.left_screen_iv)
        // The left background image is sized to the full real screen, not to this fragment's
        // bounds.
        mLeftScreenIv?.layoutParams = ConstraintLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
        mTitleTv = view.findViewById(R.id.tv_title)
        mSystemNoticeTv = view.findViewById(R.id.tv_system_notice)
        mVoiceRoomIdTv = view.findViewById(R.id.tv_voice_room_id)
        mHeadImage = view.findViewById(R.id.head_image)
        mVoiceRoomTotalMemberTv = view.findViewById(R.id.tv_voice_room_total_member)
        mVoiceRoomOwner = view.findViewById(R.id.tv_voice_room_owner)

        mLikeNumberTv=view.findViewById(R.id.like_number_tv)
        mPopularNumberTv=view.findViewById(R.id.popular_number_tv)
        mOnLineNumberTv=view.findViewById(R.id.online_number_tv)
        //活动
        mActivityNoticeTv = view.findViewById(R.id.activity_notice_tv)
        mLoadMoreTv = view.findViewById(R.id.load_more_tv)
        mActivityNoticeView = view.findViewById(R.id.activity_notice_view)
    }


    private fun initLeftScreenBg() {
        // Reads the value the background holder has right now, so the image is set before the
        // observer first fires. A missing value hides the image.
        val roomBackGround = mFmRoomContext?.getRoomBackGround()
        val value = roomBackGround?.value
        initBackGround(value)
    }

    /**
     * Only bg_type 3 shows the image. Null or any other type hides it. An empty left URL shows the
     * bundled ico_fm_bg, and otherwise the URL is loaded with ico_fm_bg as the fallback.
     */
    private fun initBackGround(backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?) {
        if (backGround == null) {
            mLeftScreenIv?.visibility = View.GONE
            return
        }
        if (backGround.bg_type == 3) {
            mLeftScreenIv?.visibility = View.VISIBLE
            if (TextUtils.isEmpty(backGround.left.url)) {
                mLeftScreenIv?.setImageResource(R.mipmap.ico_fm_bg)
            }else {
                mLeftScreenIv?.let {
                    ImageLoader.offsetTopCorner(activity, backGround.left.url, mLeftScreenIv, 48, R.mipmap.ico_fm_bg)
                }
            }
        } else {
            mLeftScreenIv?.visibility = View.GONE
        }
    }

    /**
     * Starts five independent requests in no guaranteed order, and each result updates its own
     * views. Because onViewCreated and onResume both call this, a first display normally runs
     * every request twice, and later results simply overwrite earlier ones.
     */
    private fun loadData() {
        loadRoomOwnerInfo(mFmRoomContext?.getRoomOwner())
        loadNoticeData()
        loadContribute()
        loadTotalOnline()
        loadActivityList(mFmRoomContext?.getRoomId())
    }

    override fun onResume() {
        super.onResume()
        loadData()
        // Likes are re-read from the context on each resume, which covers changes missed while the
        // fragment was paused.
        mLikeNumberTv?.text = TextToolKit.formatPopularCount(mFmRoomContext?.getRoomLike() ?: 0)
    }

    /**
     * Black-list visibility follows master status, then the owner info is reloaded because the
     * owner may have changed along with the master.
     */
    private fun updateMasterView(view: View) {
        view.findViewById<View>(R.id.fm_room_info_black_list_layout).visibility =
                if (mFmRoomContext?.selfIsRoomMaster() == true) View.VISIBLE else View.GONE
        loadRoomOwnerInfo(mFmRoomContext?.getRoomOwner())
    }

    /**
     * A null or empty notice becomes a tip, with one text for the master and another for everyone
     * else. With no context, the text is set to null.
     */
    private fun updateNotice(notice: String?) {
        mSystemNoticeTv?.text = if (TextUtils.isEmpty(notice)) {
            context?.run {
                getString(if (mFmRoomContext?.selfIsRoomMaster() == true) R.string.str_voice_notice_empty_master_tip else R.string.str_voice_notice_empty_common_tip)
            }
        } else {
            notice
        }
    }

    private fun loadNoticeData() {
        // The room ID here comes from VoiceRoomConfig, not from mFmRoomContext. A parse failure is
        // only printed and a null parse result leaves the old text, while a request error is shown
        // as a toast.
        VoiceApiManager.GetRoomNotice(VoiceRoomConfig.getRoomId()) { notice, exception ->
            post {
                if (exception == null) {
                    try {
                        val roomNotice = GsonHelper.parseJsonToBean(notice, RoomNotice::class.java)
                        if (roomNotice != null) {
                            val text = roomNotice.text
                            updateNotice(text)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastToolKit.showShort(exception.message)
                }
            }
        }
    }

    private fun loadRoomOwnerInfo(roomOwner: String?) {
        if (!TextUtils.isEmpty(roomOwner)) {
            // The callback's second argument is ignored, and whatever result arrives is passed to
            // updateRoomInfo on the UI queue.
            ApiManager.GetUserInfoApi("dialog", roomOwner) { result, _ ->
                post {
                    updateRoomInfo(result)
                }
            }
        } else {
            // With no owner ID, no request is made and the placeholder owner display is applied at
            // once.
            updateRoomInfo(null)
        }
    }

    private fun updateRoomInfo(result: UserInfoResult?) {
        // A null result shows the "no" string in white and the default head, and clears any head
        // decoration left from an earlier owner.
        if (result == null) {
            mVoiceRoomOwner?.text = MessageUtils.getString(R.string.str_no)
            mVoiceRoomOwner?.setTextColor(Color.WHITE)
            mHeadImage?.setImageResource(getDefaultUserHead())
            mHeadImage?.clearHeadDecorate()
        } else {
            mVoiceRoomOwner?.text = result.name
            mVoiceRoomOwner?.handleVipInfo(result.vipInfo)
            mVoiceRoomOwner?.setNameEffect(result.name_effect)
            // The default head chosen by the owner's sex is used as the placeholder while the
            // avatar loads.
            PicassoUtils.loadImage(context, result.image, mHeadImage?.getRealHeadImage(), getDefaultUserHead(result.sex))
            mHeadImage?.setHeadDecorate(result.avatar_box)
        }
    }

    private fun loadContribute() {
        // Asks for page 0 of the popularity list. Errors thrown while building the avatars are
        // logged with TAG, and a request error is shown as a toast.
        VoiceApiManager.getRoomPopularityList(VoiceRoomConfig.getRoomId(), 0) { datas, exception ->
            post {
                if (null == exception) {
                    try {
                        updateContribute(datas.getDatas())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        PLog.e(TAG, "error occur when loadRightData, error is ${e.message}")
                    }
                } else ToastToolKit.showShort(exception.message)
            }
        }
    }

    private fun loadTotalOnline() {
        VoiceApiManager.getRoomTotalOnline(mFmRoomContext?.getRoomId()) { data, exception ->
            post {
                if(exception == null) {
                    // The online count comes from total.user_sp and shows 1 when any part is
                    // missing. On error the text is left as it was.
                    mOnLineNumberTv?.text = (data?.total?.user_sp?:1).toString()
                }
            }
        }
    }

    private fun  loadActivityList(room_id : String?) {
        // Errors are dropped silently, and only a successful response is posted to the UI.
        ApiManager.getActivityList(1, 10, room_id, 1) { noticeBean, e ->
            if(e == null) {
                post { initActivityNoticeView(noticeBean) }
            }
        }
    }

    private fun initActivityNoticeView(noticeBean: ActivityNoticeBean.DataBean?) {
        // A null or empty list hides the notice view and shows the "no activity" text. Otherwise
        // only docs[0] is shown, and its second argument is true for a deed owner or an admin.
        if (noticeBean == null || noticeBean!!.docs.isEmpty()) {
            mActivityNoticeView?.visibility = View.GONE
            mLoadMoreTv?.text =  mLoadMoreTv?.context?.getString(R.string.no_activity)
        } else {
            mActivityNoticeView?.visibility = View.VISIBLE
            mLoadMoreTv?.text =  mLoadMoreTv?.context?.getString(R.string.str_lobby_look_more)
            mActivityNoticeView?.let { it.initData(noticeBean!!.docs.get(0), mFmRoomContext?.selfIsDeedOwner() == true || mFmRoomContext?.selfIsAdmin() == true)}
        }
        // The click listener is set again on every result, empty or not, so the full activity list
        // can open even when nothing is previewed.
        mActivityNoticeTv?.setOnClickListener {
            val context = it.context
            ActivityNoticeActivity.launch(
                context, mFmRoomContext?.getRoomId(), ((mFmRoomContext?.selfIsDeedOwner() == true && mFmRoomContext?.selfIsRoomMaster()?: false) || mFmRoomContext?.selfIsAdmin() ?: false), mFmRoomContext?.selfIsDeedOwner() == true || mFmRoomContext?.selfIsAdmin() == true)        }
    }

    private fun updateContribute(mData: List<VoicePopularBean>) {
        // The container is cleared first so repeated loads from onResume do not stack avatars.
        requireView().findViewById<LinearLayout>(R.id.ll_user_container).removeAllViews()
        mData.let {
            for (position in it.indices) {
                val imageView = CircleImageView(context)
                // Each avatar is a 30dp circle with a 5dp end margin.
                val layoutParams = LinearLayout.LayoutParams(DensityUtil.dip2px(context, 30.0f),
                        DensityUtil.dip2px(context, 30.0f))
                layoutParams.marginEnd = DensityUtil.dip2px(context, 5.0f)
                imageView.layoutParams = layoutParams
                // A null or blank image URL shows default_head directly, and otherwise
                // default_head is the loading fallback.
                if (it[position].image.isNullOrBlank()) {
                    imageView?.setImageResource(R.mipmap.default_head)
                } else {
                    PicassoUtils.loadImage(context, it[position].image, imageView, R.mipmap.default_head, null)
                }
                requireView().findViewById<LinearLayout>(R.id.ll_user_container).addView(imageView)
                // The loop stops after index 3, so at most four avatars appear. With ten entries,
                // indices 0 to 3 are added; with two, both are added and the loop just ends.
                if (position == 3) {
                    break
                }
            }
        }

    }

    override fun destroy() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        blackViewLayout = null
        // Unregistering stops the context from calling into views of a destroyed view hierarchy.
        // Clearing the field afterwards keeps a second pass from trying to remove it again.
        roomRightObserver?.let {
            mFmRoomContext?.removeObserver(it)
        }
        roomRightObserver=null
    }
}
