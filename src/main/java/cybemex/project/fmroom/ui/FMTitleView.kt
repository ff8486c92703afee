/*
 * Drives the FM room title bar: share, settings, audio mode, notice, back and room-level buttons,
 * plus the title, level, Wi-Fi and owner-only views. The constructor wires the click handlers,
 * then bindData registers observers on the room context's values, then initListener wires the
 * level icon. refreshMediaType is shared by bindData and the audio-mode dialog callback and keeps
 * the media icon in line with the room's sound type and the stored GME type. destroy must be
 * called to dismiss and release a settings dialog that is still open.
 */
package cybemex.project.fmroom.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.R
import com.garteria.PLog
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.norvenex.transport.Constant
import com.mirezo.ClickProtector
import com.mirezo.action.Destroyable

import cybemex.project.ProjectConfig
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.share.PublicShareManager
import cybemex.project.common.share.ShareBridgeData
import cybemex.project.common.share.SharePoolManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.web.WebViewActivity
import cybemex.project.dialog.media.AudioTypeChangeDialog
import cybemex.project.fmroom.FMRoomActivity
import cybemex.project.fmroom.dialog.FMBottomSettingDialog
import cybemex.project.fmroom.dialog.FMNoticeDialog
import cybemex.project.notice.dialog.ActivityNoticeDialogFragment
import cybemex.project.store.StoreUtils
import cybemex.project.turnContextIntoActivity
import cybemex.project.voice.utils.VoiceRoomDecorate
import cybemex.share.CommonShareUtils

class FMTitleView(
        private var mActivity: Activity?,
        private val contentView: View,
        private val mFMRoomContext: IFMRoomContext,
        private val mParentView: View
) : Destroyable {

    private val TAG = "FMTitleView"

    private val ivBack = contentView.findViewById<View>(R.id.iv_back)
    private val ivWifi = contentView.findViewById<ImageView>(R.id.iv_wifi)
    private val ivShare = contentView.findViewById<View>(R.id.iv_share)
    private val mRoomLevelIv = contentView.findViewById<AppCompatImageView>(R.id.room_level_iv)


    private val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
    private val ivSetting = contentView.findViewById<ImageView>(R.id.iv_setting)
    private val ivMedia = contentView.findViewById<ImageView>(R.id.iv_media)
    private val ivNotice = contentView.findViewById<ImageView>(R.id.iv_notice)
    /**
     * This is a string-template snapshot, so a null value becomes the text "null". The title
     * observer overwrites it only with non-empty titles.
     */
    private var title: String = "${mFMRoomContext.getRoomTitle().value}"
    private var password: String = "${mFMRoomContext.getRoomPassword().value}"

    private var mSettingDialog: FMBottomSettingDialog? = null

    init {

        // If a room share config exists, a screenshot of the activity's content view is stored
        // under "fm_content_view" before the share provider is invoked. Without a config, the
        // provider is called with no screenshot stored.
        ivShare.setOnClickListenerWithProtector {
            //分享
            val shareBridgeData = ShareBridgeData("share_from_fm")
            shareBridgeData.userName = GlobalUserState.getGlobalState().userName
            shareBridgeData.roomId = mFMRoomContext.getRoomId()
            shareBridgeData.password = mFMRoomContext.getRoomPassword().value

            val FMRoomShareContent = PublicShareManager.getFMRoomShareContent()
            if (FMRoomShareContent != null) {
                val currentActivity = turnContextIntoActivity(contentView.context)
                val screenBitmapShare = CommonShareUtils.screenBitmapShare(currentActivity?.findViewById(android.R.id.content), FMRoomShareContent.jump_screen)
                if (screenBitmapShare != null) {
                    TransportHelper.putTransportable("fm_content_view", screenBitmapShare)
                }
            }
            SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onFMRoomShare(contentView.context, shareBridgeData)
        }

        // Each click builds a new settings dialog and replaces the reference, so destroy only ever
        // sees the latest one.
        ivSetting.setOnClickListenerWithProtector {
            //设置
            mSettingDialog = FMBottomSettingDialog(ivSetting.context, mFMRoomContext)
            if (mSettingDialog != null) {
                mSettingDialog!!.show()
            }
        }

        val protector = object : ClickProtector() {
            override fun onClickWithProtector(v: View) {
                // With stored GME type 0, media mode follows the room sound type, e.g. sound type
                // 1 gives true. With any other stored type, the stored media flag decides.
                var isMedia = (StoreUtils.getGmeType() == 0 && mFMRoomContext.getSoundType() == 1) or (StoreUtils.getGmeType() != 0 && StoreUtils.gmeIsMedia())
                // The callback acts only when the choice differs. It then sets sound type 1 for
                // media or 0 otherwise, re-enters the same TMG room with true and redraws the
                // icon.
                AudioTypeChangeDialog(contentView.context, isMedia) { it ->
                    if (it != isMedia) {
                        mFMRoomContext.setSoundType(if (it) 1 else 0)
                        mFMRoomContext.enterTMGRoom(mFMRoomContext.getTMGRoomId(), true)
                        refreshMediaType()
                    }
                }.show()
            }
        }

        // Adds a 3000 ms time intercept to the protector guarding the audio-mode button.
        protector.addIntercept(ClickProtector.ClickTimeIntercept(3000))
        ivMedia.setOnClickListener(protector)

        ivNotice.setOnClickListener {
            //公告
            launchNoticeDialog()
        }
        bindData()
        initListener()
    }

    private fun initListener() {
        mRoomLevelIv.setOnClickListener {
            // For room id 42 this gives HTTP_URL + "/room_grade_instruction?room_id=42".
            val url = Constant.HTTP_URL + "/room_grade_instruction" + "?" + "room_id" + "=" + mFMRoomContext.getRoomId()
            WebViewActivity.loadWithTransparentTitle(contentView.context, url)
        }
    }

    private fun bindData() {
        // If any registration throws, the exception is logged, and the observers after it and
        // refreshMediaType are skipped.
        try {
            mFMRoomContext.observe(mFMRoomContext.getRoomTitle(), {
                // Empty or null titles are ignored, so the previous title stays on screen.
                if (!TextUtils.isEmpty(it)) {
                    tvTitle.text = it
                    title = it ?: ""
                }
            })
            mFMRoomContext.observe(mFMRoomContext.getRoomLevel(), {
                var levelIcon = VoiceRoomDecorate.getRoomLevelIcon(it)
                // Levels with no icon (id not above 0) keep whatever image was shown before.
                if (levelIcon > 0) {
                    mRoomLevelIv.setImageResource(levelIcon)
                }
            })
            mFMRoomContext.observe(mFMRoomContext.getRoomMaster(), {
                //房主
                if (TextUtils.equals(it?.id, mFMRoomContext.getSelfUserId())) {
                    ivSetting.visibility = View.VISIBLE
                } else {
                    ivSetting.visibility = View.GONE
                }
            })
            mFMRoomContext.observe(mFMRoomContext.getRoomWifiState(), {
                if (it != null) {
                    if (it) {
                        ivWifi.setImageResource(R.mipmap.wifi_connect)
                    } else {
                        // While the room is in silence, a lost connection leaves the current Wi-Fi
                        // icon unchanged.
                        if (!mFMRoomContext.isSilence()) {
                            ivWifi.setImageResource(R.mipmap.wifi_disconnect)
                        }
                    }
                }
            })
            refreshMediaType()
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(TAG, "error occur when bindData, error is ${e.message}")
        }
    }

    /**
     * Each call replaces the back button's listener, so only the latest callback runs.
     */
    fun pressBack(func: () -> Unit) {
        ivBack.setOnClickListener {
            func()
        }
    }

    private fun refreshMediaType() {
        // The media button is shown only when the GME room type is 1.
        if (mFMRoomContext.getGmeRoomType() != 1) {
            ivMedia.visibility = View.GONE
        } else {
            if (StoreUtils.getGmeType() == 0) {
                // With no stored GME type, the icon follows the room sound type and writes a
                // stored type: 2 for sound type 1, 1 otherwise.
                if (mFMRoomContext.getSoundType() == 1) {
                    ivMedia.setImageResource(R.drawable.ic_set_media)
                    StoreUtils.setGmeTypeToMedia(2)
                } else {
                    ivMedia.setImageResource(R.drawable.ic_set_call)
                    StoreUtils.setGmeTypeToMedia(1)
                }
            } else {
                if (StoreUtils.gmeIsMedia()) {
                    ivMedia.setImageResource(R.drawable.ic_set_media)
                } else {
                    ivMedia.setImageResource(R.drawable.ic_set_call)
                }
            }
            ivMedia.visibility = View.VISIBLE
        }
    }

    /**
     * Only the settings dialog is tracked. It is dismissed if showing and the reference is dropped
     * either way.
     */
    override fun destroy() {
        if (mSettingDialog != null) {
            if (mSettingDialog!!.isShowing)
                mSettingDialog!!.dismiss()
            mSettingDialog = null
        }
    }

    private fun launchNoticeDialog() {
        val type = mFMRoomContext.getMultiScreen().value
        if (type != null) {
            // In multi-screen type 1 the activity notice fragment is used, and only when the host
            // is an FMRoomActivity. Otherwise nothing is shown, because the method returns in both
            // cases.
            if (type == 1) {
                val activity = mActivity
                if (activity is FMRoomActivity) {
                    // && binds tighter than ||, so this reads as (deed owner and room master) or
                    // admin.
                    val isManager = mFMRoomContext.selfIsDeedOwner() && mFMRoomContext.selfIsRoomMaster() || mFMRoomContext.selfIsAdmin()
                    val showSetting = mFMRoomContext.selfIsDeedOwner() || mFMRoomContext.selfIsAdmin()
                    val dialog = ActivityNoticeDialogFragment.newInstance(isManager, showSetting)
                    dialog.show(activity.supportFragmentManager, "activity_notice")
                }
                return
            }
        }
        // Reached when the multi-screen value is null or not 1.
        FMNoticeDialog(contentView.context, mFMRoomContext.selfIsManager(), mFMRoomContext.getRoomId()).show()
    }
}
