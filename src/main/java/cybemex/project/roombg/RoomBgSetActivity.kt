/*
 * Lets the user set a room's cover image and its background screens, and sends the result to the
 * room when the page closes. On start it fetches the room's background data. From that response it
 * fills the cover, a grid of uploaded images with an add cell, the list of system default
 * backgrounds and the four screen slots (one single screen and three side screens), then shows
 * single or three-screen mode. Picked images are uploaded to Qiniu with a fresh token, and grid
 * images are then registered with the server before their cell is final. mPickerType, mIsUpLoadIng
 * and the adapter's first cell are shared by the picker, progress and completion callbacks. Screen
 * choices come back from RoomBgChoiceActivity through onActivityResult and are held in the four
 * bean fields until onDestroy sends them.
 */
package cybemex.project.roombg

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.picture.GlideCallback
import com.garteria.view.ScreenUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.nornedex.GlobalUserState
import com.google.android.material.imageview.ShapeableImageView
import com.qiniu.android.storage.UploadOptions
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.GridSpacingItemDecoration
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.view.ActionSheetDialog
import cybemex.project.common.view.RoundProgressBar
import cybemex.project.common.view.ThreeScreenDoubtDialogFragment
import cybemex.project.roombg.adapter.UpLoadBgAdapter
import cybemex.project.roombg.bean.Image
import cybemex.project.roombg.bean.RoomBgApiResultBean
import cybemex.project.roombg.bean.RoomBgBean
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.project.voice.utils.PositionHelper
import cybemex.thirdparty.qiniu.QiNiuManager
import org.json.JSONObject

class RoomBgSetActivity : BaseActivity() {


    companion object {
        /**
         * Request code for RoomBgChoiceActivity; onActivityResult hands any other request code to
         * the image picker.
         */
        const val REQUEST_CODE = 0

        const val ROOM_TYPE_KEY = "room_type"
        const val ROOM_ID_KEY = "room_id"
        const val VOICE_ROOM_TYPE = "voice_room"
        const val FM_ROOM_TYPE = "fm_room"

        const val TAG = "RoomBgSetActivity"

        /**
         * Screen slot ids. Each is passed to RoomBgChoiceActivity as the slot being chosen and
         * comes back as the resultCode. Each value is also the index of that slot's default in
         * mSystemBgList: 0 single, 1 left, 2 middle, 3 right.
         */
        const val DEFAULT_SCREEN = 0
        const val LEFT_SCREEN = 1
        const val MID_SCREEN = 2
        const val RIGHT_SCREEN = 3

        /**
         * roomType is expected to be VOICE_ROOM_TYPE or FM_ROOM_TYPE, because the cover click
         * ignores any other value; a null roomId becomes an empty string in initIntentData.
         */
        fun launch(context: Context, roomType: String, roomId: String?) {

            val intent = Intent(context, RoomBgSetActivity::class.java)
            intent.putExtra(ROOM_TYPE_KEY, roomType)
            intent.putExtra(ROOM_ID_KEY, roomId)
            context.startActivity(intent)
        }
    }

    private var mBackBtn: AppCompatImageButton? = null
    private var mTitleTv: AppCompatTextView? = null
    private var mCoverUploadIv: ShapeableImageView? = null
    private var mDefaultScreenIv: ShapeableImageView? = null
    private var mLeftScreenIv: ShapeableImageView? = null
    private var mMidScreenIv: ShapeableImageView? = null
    private var mRightScreenIv: ShapeableImageView? = null
    private var mSingPicTv: AppCompatTextView? = null
    private var mThreePicTv: AppCompatTextView? = null
    private var mUpLoadDoubtIv: AppCompatImageView? = null
    private var mSingScreenGroup: Group? = null
    private var mLeftScreenGroup: Group? = null
    private var mMidScreenGroup: Group? = null
    private var mRightScreenGroup: Group? = null
    private var mCoverProgress: RoundProgressBar? = null
    private var mUpLoadBgRv: RecyclerView? = null
    /**
     * Backs the upload grid; after initUpLoadBgRv, every later add, remove and progress change
     * goes through the adapter's data, not through mUpLoadList.
     */
    private val mUpLoadBgAdapter: UpLoadBgAdapter by lazy { UpLoadBgAdapter() }
    /**
     * Null until the background data arrives; while it is null, the checks written as `== false`
     * block nothing.
     */
    private var mUpLoadTimeController: UpLoadTimeController? = null

    /**
     * Upload cells built once from the server response, plus at most one trailing placeholder
     * cell, then handed to the adapter.
     */
    private val mUpLoadList = mutableListOf<RoomBgBean>()
    /**
     * System default backgrounds in server order; entry n is the fallback url for screen slot n.
     */
    private val mSystemBgList = mutableListOf<RoomBgBean>()

    private var mSheetDialog: ActionSheetDialog? = null
    private var mImagePicker: WrapImagePicker = WrapImagePicker()
    /**
     * Either "custom" (grid image) or "cover"; it is set just before each pick and read by the
     * pick, progress and result callbacks to decide which part of the page an upload updates.
     */
    private var mPickerType = "custom"

    /**
     * Set once the upload token arrives and cleared when the upload result is handled; both upload
     * entry points refuse a new pick while it is true.
     */
    private var mIsUpLoadIng = false
    /**
     * Returned by the cancellation check given to Qiniu's UploadOptions; onDestroy sets it so that
     * a running upload is told to stop.
     */
    private var mIsCancelUpLoad = false

    /**
     * Maximum number of uploaded images; the grid keeps a placeholder cell only while it holds
     * fewer images than this. It stays 0 until the response arrives.
     */
    private var mMaxImages = 0
    /**
     * 1 means single-screen mode and 3 means three-screen mode; initScreen may also store another
     * bg_type from the server.
     */
    private var mBgType = 1
    private var mCoverUrl = ""
    private var mCoverId = ""
    private var mDefaultScreenBgBean: RoomBgBean? = null
    private var mLeftScreenBgBean: RoomBgBean? = null
    private var mMidScreenBgBean: RoomBgBean? = null
    private var mRightScreenBgBean: RoomBgBean? = null
    private var mCheckedPicUrl: String? = null
    /**
     * Room level needed to switch from single to three-screen mode; replaced by the server's
     * min_type_3_level.
     */
    private var mThreePicLevel = 4

    private var mRoomType = ""
    private var mRoomId = ""
    /**
     * Guards the save in onDestroy, so nothing is sent when the background data never loaded.
     */
    private var mIsBgLoaded = false


    override fun getLayoutId(): Int {

        return R.layout.activity_room_bg_set
    }

    /**
     * Views are bound and the intent is read before getRoomBackGroundData, so the request uses the
     * room id from the launch intent.
     */
    override fun initView() {

        initWindow()
        Utils.setWindowStatusBarTheme(this, true)
        mBackBtn = findViewById(R.id.back_btn)
        mTitleTv = findViewById(R.id.title_tv)
        mCoverUploadIv = findViewById(R.id.cover_upload_iv)
        mDefaultScreenIv = findViewById(R.id.default_screen_iv)
        mLeftScreenIv = findViewById(R.id.left_screen_iv)
        mMidScreenIv = findViewById(R.id.mid_screen_iv)
        mRightScreenIv = findViewById(R.id.right_screen_iv)
        mSingPicTv = findViewById(R.id.sing_pic_tv)
        mThreePicTv = findViewById(R.id.three_pic_tv)
        mUpLoadDoubtIv = findViewById(R.id.upload_doubt_iv)

        mCoverProgress = findViewById(R.id.cover_upload_progress)
        mSingScreenGroup = findViewById(R.id.sing_screen_group)
        mLeftScreenGroup = findViewById(R.id.left_screen_group)
        mMidScreenGroup = findViewById(R.id.mid_screen_group)
        mRightScreenGroup = findViewById(R.id.right_screen_group)

        mUpLoadBgRv = findViewById(R.id.upload_bg_rv)

        initIntentData()
        initTitleBar()
        getRoomBackGroundData()
        initImagePicker()
        initListener()
    }

    /**
     * 设置窗口标志与StatusBar颜色，并刷新StatusBar文字颜色
     */
    private fun initWindow() {

        // Asks the system to dismiss the keyguard and turn the screen on while this window is
        // shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
        Utils.setWindowStatusBarTheme(this, true)
    }

    /**
     * 初始化intent传值
     */
    private fun initIntentData() {

        mRoomType = intent.getStringExtra(ROOM_TYPE_KEY) ?: ""
        mRoomId = intent.getStringExtra(ROOM_ID_KEY) ?: ""
    }

    /**
     * 初始化TitleBar
     */
    private fun initTitleBar() {

        mTitleTv?.text = getString(R.string.str_voice_change_background)
        mTitleTv?.setTextColor(ContextCompat.getColor(this, R.color.color_3F3F3F))
    }

    private fun initListener() {

        mBackBtn?.setOnClickListener { finish() }
        mCoverUploadIv?.setOnClickListener { upLoadCoverClick() }
        mCoverUploadIv?.setOnLongClickListener { coverLongClick() }
        mDefaultScreenIv?.setOnClickListenerWithProtector { launchRoomBgChoiceActivity(DEFAULT_SCREEN) }
        mLeftScreenIv?.setOnClickListenerWithProtector { launchRoomBgChoiceActivity(LEFT_SCREEN) }
        mMidScreenIv?.setOnClickListenerWithProtector { launchRoomBgChoiceActivity(MID_SCREEN) }
        mRightScreenIv?.setOnClickListenerWithProtector { launchRoomBgChoiceActivity(RIGHT_SCREEN) }
        mSingPicTv?.setOnClickListener { bgTypeSwitch(1) }
        mThreePicTv?.setOnClickListener { bgTypeSwitch(3) }
        mUpLoadDoubtIv?.setOnClickListener { launchDoubtDialogFragment() }
    }

    /**
     * 请求房间背景数据
     */
    private fun getRoomBackGroundData() {

        // The order in the success branch matters. mMaxImages must be set before initUpLoadBgRv
        // decides on the placeholder cell, and mSystemBgList must be filled before initBgType
        // reads its fallbacks. mIsBgLoaded is set last, so onDestroy saves only after every slot
        // has been filled.
        VoiceApiManager.getRoomBackGround(mRoomId) { result, e ->
            runOnUiThreadSafely {
                if (e == null) {
                    mThreePicLevel = result.config.min_type_3_level
                    mMaxImages = result.max_image
                    mUpLoadTimeController = UpLoadTimeController(result.upload_limit, result.upload_times)
                    initCover(result)
                    initUpLoadBgRv(result.images)
                    initSystemBgList(result.default_bg)
                    initCheckedBg(result)
                    initBgType(result)
                    mIsBgLoaded = true
                } else {
                    // On failure the slots stay null and mIsBgLoaded stays false, so onDestroy
                    // sends nothing.
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    /**
     * 初始化当前多画面数据
     */
    private fun initBgType(result: RoomBgApiResultBean) {

        // bgTypeSwitch runs while mBgType still holds its old value (1 on first load). A saved
        // bg_type of 1 therefore returns early, and a saved 3 goes through the level check.
        // initScreen then sets mBgType from the response.
        bgTypeSwitch(result.current.bg_type)
        initScreen(result)
    }

    /**
     * 初始化当前多画面数据
     */
    private fun initScreen(result: RoomBgApiResultBean) {

        // In single mode, the single screen has no fallback and the side screens fall back to
        // system backgrounds 1 to 3. In any other mode, the single screen falls back to system
        // background 0 and the side screens have none. Example: bg_type 1, an empty left url and
        // five system backgrounds give left = mSystemBgList[1].url.
        if (result.current.bg_type == 1) {
            mBgType = 1
            var sing = ""
            if (TextUtils.isEmpty(result.current.url).not()) {
                sing = result.current.url
            }
            PicassoUtils.loadImage(sing, mDefaultScreenIv, R.mipmap.ic_bg_voice)
            mDefaultScreenBgBean = RoomBgBean(url = sing, type = result.current.type)

            var left = ""
            if (TextUtils.isEmpty(result.current.left.url).not()) {
                left = result.current.left.url
            } else if (mSystemBgList.size > 1) {
                left = mSystemBgList[1].url
            }
            PicassoUtils.loadImage(left, mLeftScreenIv, R.mipmap.ic_bg_voice)
            // The type comes from the response's left entry even when the url is the system
            // fallback.
            mLeftScreenBgBean = RoomBgBean(url = left, type = result.current.left.type)

            var mid = ""
            if (TextUtils.isEmpty(result.current.center.url).not()) {
                mid = result.current.center.url
            } else if (mSystemBgList.size > 2) {
                mid = mSystemBgList[2].url
            }
            PicassoUtils.loadImage(mid, mMidScreenIv, R.mipmap.ic_bg_voice)
            mMidScreenBgBean = RoomBgBean(url = mid, type = result.current.center.type)

            var right = ""
            if (TextUtils.isEmpty(result.current.right.url).not()) {
                right = result.current.right.url
            } else if (mSystemBgList.size > 3) {
                right = mSystemBgList[3].url
            }
            PicassoUtils.loadImage(right, mRightScreenIv, R.mipmap.ic_bg_voice)
            mRightScreenBgBean = RoomBgBean(url = right, type = result.current.right.type)
        } else {
            // Any bg_type other than 1 is stored as the server sent it.
            mBgType = result.current.bg_type

            var sing = ""
            if (TextUtils.isEmpty(result.current.url).not()) {
                sing = result.current.url
            } else if (mSystemBgList.isNotEmpty()) {
                sing = mSystemBgList[0].url
            }
            PicassoUtils.loadImage(sing, mDefaultScreenIv, R.mipmap.ic_bg_voice)
            mDefaultScreenBgBean = RoomBgBean(url = sing, type = result.current.type)

            var left = ""
            if (TextUtils.isEmpty(result.current.left.url).not()) {
                left = result.current.left.url
            }
            PicassoUtils.loadImage(left, mLeftScreenIv, R.mipmap.ic_bg_voice)
            mLeftScreenBgBean = RoomBgBean(url = left, type = result.current.left.type)

            var mid = ""
            if (TextUtils.isEmpty(result.current.center.url).not()) {
                mid = result.current.center.url
            }
            PicassoUtils.loadImage(mid, mMidScreenIv, R.mipmap.ic_bg_voice)
            mMidScreenBgBean = RoomBgBean(url = mid, type = result.current.center.type)

            var right = ""
            if (TextUtils.isEmpty(result.current.right.url).not()) {
                right = result.current.right.url
            }
            PicassoUtils.loadImage(right, mRightScreenIv, R.mipmap.ic_bg_voice)
            mRightScreenBgBean = RoomBgBean(url = right, type = result.current.right.type)
        }
    }

    /**
     * 多画面切换
     */
    private fun bgTypeSwitch(type: Int) {
        // 切换屏模式
        if (mBgType == type) {
            return
        }

        // The level limit applies only to the switch from 1 to 3; switching back to 1 is never
        // limited. Example: a voice room at level 2 with mThreePicLevel 4 gets the toast and stays
        // in single mode.
        if (mRoomType == VOICE_ROOM_TYPE && VoiceRoomConfig.getRoomLevel() < mThreePicLevel && mBgType == 1 && type == 3) {
            // 语音房有等级限制
            ToastToolKit.showLong(MessageUtils.getString(R.string.continue_pic_limit, mThreePicLevel))
            return
        }

        // Elvis binds tighter than `<`, so a missing FM context or level counts as 0, and the
        // switch is then refused whenever mThreePicLevel is above 0.
        if (mRoomType == FM_ROOM_TYPE && ContextHelper.getFMRoomContext()?.getRoomLevel()?.value ?: 0 < mThreePicLevel && mBgType == 1 && type == 3) {
            // FM房有等级限制
            ToastToolKit.showLong(MessageUtils.getString(R.string.continue_pic_limit, mThreePicLevel))
            return
        }

        // Any type other than 3 is styled as single mode.
        mBgType = type
        // 修改TextView文字颜色
        mSingPicTv?.setTextColor(ContextCompat.getColor(this, if (type == 3) R.color.color_FFFFFF else R.color.color_8464FF))
        mThreePicTv?.setTextColor(ContextCompat.getColor(this, if (type == 3) R.color.color_8464FF else R.color.color_FFFFFF))
        // 修改TextView背景
        mSingPicTv?.background = if (type == 3) null else ContextCompat.getDrawable(this, R.drawable.drawable_white_radius_10)
        mThreePicTv?.background = if (type == 3) ContextCompat.getDrawable(this, R.drawable.drawable_white_radius_10) else null
        // 修改展示图片
        mSingScreenGroup?.visibility = if (type == 3) View.GONE else View.VISIBLE
        mLeftScreenGroup?.visibility = if (type == 3) View.VISIBLE else View.INVISIBLE
        mMidScreenGroup?.visibility = if (type == 3) View.VISIBLE else View.INVISIBLE
        mRightScreenGroup?.visibility = if (type == 3) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 唤起提示DialogFragment
     */
    private fun launchDoubtDialogFragment() {
        try {
            // The help dialog gets the system background list, the same list used for slot
            // fallbacks.
            val fragment = ThreeScreenDoubtDialogFragment.newInstance(mSystemBgList as ArrayList<RoomBgBean>)
            fragment.show(supportFragmentManager, TAG)

        } catch (e: Exception) {

        }
    }

    /**
     * 跳转到对应画面的背景选择页
     */
    private fun launchRoomBgChoiceActivity(type: Int) {
        // While VoiceRoomConfig.getDating() is true, no slot can be changed in either room type.
        if (VoiceRoomConfig.getDating()) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.voice_dating_hint_theater_bg))
        } else {
            // The system background at the slot's index is sent as that slot's default; it is null
            // when the list is too short.
            val defaultBg = when (type) {
                DEFAULT_SCREEN -> if (mSystemBgList.isNotEmpty()) mSystemBgList[0] else null
                LEFT_SCREEN -> if (mSystemBgList.size > 1) mSystemBgList[1] else null
                MID_SCREEN -> if (mSystemBgList.size > 2) mSystemBgList[2] else null
                RIGHT_SCREEN -> if (mSystemBgList.size > 3) mSystemBgList[3] else null
                else -> null
            }

            // The slot's current url lets the choice page mark the current selection; an unset
            // slot sends an empty string.
            val checkedPicUrl = when (type) {
                DEFAULT_SCREEN -> mDefaultScreenBgBean?.url ?: ""
                LEFT_SCREEN -> mLeftScreenBgBean?.url ?: ""
                MID_SCREEN -> mMidScreenBgBean?.url ?: ""
                RIGHT_SCREEN -> mRightScreenBgBean?.url ?: ""
                else -> ""
            }

            try {
                // Only image cells are offered: the placeholder (imgResId != 0), empty urls and
                // cells mid-upload are filtered out. Example: progress 45 is excluded, while 0 or
                // 100 pass. filterTo fills a new ArrayList, so the choice page gets a separate
                // list.
                val upLoadData = mUpLoadList.filterTo(ArrayList()) { bean -> bean.imgResId == 0 && bean.url.isNotEmpty() && (bean.progress == 0 || bean.progress == 100) }
                RoomBgChoiceActivity.launch(this, REQUEST_CODE, type, upLoadData, defaultBg, checkedPicUrl)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Voice rooms need background rights and the master position before a cover pick, and FM rooms
     * only check for a running upload. Any other room type ignores the click. Unlike grid uploads,
     * the cover does not consult UpLoadTimeController.
     */
    private fun upLoadCoverClick() {

        if (mRoomType == VOICE_ROOM_TYPE) {
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (mIsUpLoadIng) {
                        ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                    } else {
                        upLoadCover()
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        } else if (mRoomType == FM_ROOM_TYPE) {
            if (mIsUpLoadIng) {
                ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
            } else {
                upLoadCover()
            }
        }
    }

    /**
     * Removes the cover after the room checks and the upload-permission check; an upload_limit of
     * 0 blocks it. It returns true in every case, so the long press is consumed and no click
     * follows it.
     */
    private fun coverLongClick(): Boolean {

        // 没有封面
        if (TextUtils.isEmpty(mCoverUrl)) {
            return true
        }
        if (mRoomType == VOICE_ROOM_TYPE) {
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (mUpLoadTimeController?.isPermission() == false) {
                        ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
                    } else {
                        deleteCover(mCoverUrl, mCoverId)
                    }
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        } else {
            // Every non-voice room type takes this branch.
            if (mUpLoadTimeController?.isPermission() == false) {
                ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
            } else {
                deleteCover(mCoverUrl, mCoverId)
            }
        }

        return true
    }


    /**
     * The checks run in a fixed order, and the first one that fails shows its toast: running
     * upload, upload count, permission, then (for voice rooms) background rights and master
     * position. Example: upload_limit 0 gives canUpLoad false (0 < 0 fails), so the time-limit
     * toast shows rather than the permission one.
     */
    private fun upLoadBackGround() {

        if (mIsUpLoadIng) {
            ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
            return
        }
        if (mUpLoadTimeController?.canUpLoad() == false) {
            ToastToolKit.showShort(R.string.str_upload_time_limit)
            return
        }
        if (mUpLoadTimeController?.isPermission() == false) {
            ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
            return
        }
        if (mRoomType == VOICE_ROOM_TYPE && canChangeBackGround().not()) {
            ToastToolKit.showShort(R.string.str_no_permission_to_change)
            return
        }
        if (mRoomType == VOICE_ROOM_TYPE && PositionHelper.isMaster().not()) {
            ToastToolKit.showShort(R.string.str_no_permission_to_change)
            return
        }

        // The pick size is reset here because a cover pick changes it to the cover size.
        mImagePicker.updateImagePickSize(PrivateRoomTools.LONG_BACKGROUND_WIDTH, PrivateRoomTools.LONG_BACKGROUND_HEIGHT)
        mPickerType = "custom"
        mImagePicker.startPick(this)
    }

    /**
     * `&&` binds tighter than `||`, so the first test reads: deed owner, or a trusted user whose
     * rights allow all functions. Anyone else depends on canHostChangeBg.
     */
    private fun canChangeBackGround(): Boolean {

        // 房主--房管--厅主
        return if (VoiceRoomConfig.isDeedOwner() || VoiceRoomDataSourceManager.getInstance().isTrustUser() && VoiceRoomConfig.getRight().trustCanUseAllFunction()) {
            true
        } else {
            VoiceRoomConfig.getRight().canHostChangeBg()
        }
    }

    /**
     * 上传房间封面
     */
    private fun upLoadCover() {

        // mPickerType must be set before startPick because the picker callback reads it.
        mImagePicker.updateImagePickSize(PrivateRoomTools.COVER_BACKGROUND_WIDHT, PrivateRoomTools.COVER_BACKGROUND_HEIGHT)
        mPickerType = "cover"
        mImagePicker.startPick(this)
    }

    /**
     * Opens a one-item action sheet. The delete request is sent only when both uri and imageId are
     * non-empty, and it uses the room id from GlobalUserState rather than mRoomId. On success the
     * cover fields are cleared and the upload icon is shown again.
     */
    private fun deleteCover(uri: String, imageId: String) {

        // A sheet that is still showing is dismissed before mSheetDialog is replaced.
        if (mSheetDialog?.isShowing == true) {
            mSheetDialog?.dismiss()
        }
        if (mSheetDialog?.let { it.isShowing } == true) {
            mSheetDialog?.dismiss()
        }
        mSheetDialog = ActionSheetDialog(this)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue) {
                if (uri != "" && imageId != "") {
                    VoiceApiManager.RemoveBackGroundImage(GlobalUserState.INSTANCE.getCurRoomId(), imageId, uri) { _, e ->
                        runOnUiThreadSafely {
                            if (e == null) {
                                mCoverId = ""
                                mCoverUrl = ""
                                mCoverUploadIv?.setImageResource(R.drawable.ic_room_bg_upload)
                            } else {
                                ToastToolKit.showShort(e.message)
                            }
                        }
                    }
                }
            }
        mSheetDialog?.show()
    }

    /**
     * Refused when the image is used by any of the page's four slots or by the room's live
     * background (see isChecked), or when its upload is between 1 and 99 percent. The live
     * background comes from VoiceRoomConfig for voice rooms and from the FM room context
     * otherwise, where it may be null.
     */
    private fun deleteBg(position: Int) {

        val bean = mUpLoadBgAdapter.data[position]
        val url = bean.url
        val roomBackGround = if (mRoomType == VOICE_ROOM_TYPE) VoiceRoomConfig.getRoomBackGround() else ContextHelper.getFMRoomContext()?.getRoomBackGround()?.value
        if (isChecked(url, roomBackGround)) {
            ToastToolKit.showLong(getString(R.string.is_use_bg_not_delete))
            return
        }
        if (bean.progress > 0 && bean.progress < 100) {
            ToastToolKit.showLong(getString(R.string.is_up_load_bg_not_delete))
            return
        }
        if (mSheetDialog?.isShowing == true) {
            mSheetDialog?.dismiss()
        }
        if (mSheetDialog?.let { it.isShowing } == true) {
            mSheetDialog?.dismiss()
        }
        mSheetDialog = ActionSheetDialog(this)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue) {
                if (bean != null) {
                    // The request carries the bean captured at long-press time, its server id and
                    // url, not the grid position.
                    VoiceApiManager.RemoveBackGroundImage(GlobalUserState.INSTANCE.getCurRoomId(), bean.id, bean.url) { _, e ->
                        runOnUiThreadSafely {
                            if (e == null) {
                                // The item chosen at long-press time is looked up again when the
                                // server answers, and is removed only if it is still in the list.
                                val index = mUpLoadBgAdapter.data.indexOfFirst { it === bean }
                                if (index >= 0) {
                                    mUpLoadBgAdapter.remove(index)
                                }
                                // A placeholder is a cell with a drawable and no url. Example:
                                // with mMaxImages 6 and six images the grid has no placeholder,
                                // and deleting one leaves five images, so one is appended at the
                                // end.
                                val o = mUpLoadBgAdapter.data.firstOrNull { it.imgResId != 0 && it.url.isEmpty() }
                                // If no placeholder cell is left in the adapter, a placeholder is
                                // appended to the adapter's list.
                                if (o == null) {
                                    mUpLoadBgAdapter.addData(mUpLoadBgAdapter.data.size, RoomBgBean("", "", "", R.drawable.ic_room_bg_upload, false, 0))
                                }
                            } else {
                                ToastToolKit.showShort(e.message)
                            }
                        }
                    }
                }
            }
        mSheetDialog?.show()
    }

    /**
     * The cover is shown only when both image_id and url are present; otherwise the cover fields
     * stay empty.
     */
    private fun initCover(result: RoomBgApiResultBean) {

        if (!TextUtils.isEmpty(result.cover.image_id) && !TextUtils.isEmpty(result.cover.url)) {
            mCoverId = result.cover.image_id
            mCoverUrl = result.cover.url
            PicassoUtils.loadImage(mCoverUploadIv?.context, mCoverUrl, mCoverUploadIv)
        }
    }

    /**
     * Each server image becomes a "custom" cell with imgResId 0, and a placeholder is appended
     * while the count is below mMaxImages. Example: mMaxImages 6 with 4 images gives 5 cells; with
     * 6 images it gives 6 cells and no placeholder.
     */
    private fun initUpLoadBgRv(data: List<Image>?) {

        if (data != null && data.isNotEmpty()) {
            for (bean in data) {
                mUpLoadList.add(RoomBgBean(bean.image_id, bean.url, "custom", 0, false, 0))
            }
        }
        if (mUpLoadList.size < mMaxImages) {
            mUpLoadList.add(RoomBgBean("", "", "", R.drawable.ic_room_bg_upload, false, 0))
        }
        val manager = GridLayoutManager(this, 3)
        mUpLoadBgRv?.layoutManager = manager
        // The grid has 3 columns with 10dp spacing and no item animator.
        mUpLoadBgRv?.itemAnimator = null
        mUpLoadBgRv?.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(10.0f), false))
        mUpLoadBgRv?.adapter = mUpLoadBgAdapter
        mUpLoadBgAdapter.setNewData(mUpLoadList)
        // Tapping the placeholder starts an upload; taps on image cells do nothing.
        mUpLoadBgAdapter.setOnItemClickListener { _, _, position ->
            val bean = mUpLoadBgAdapter.data[position]
            if (bean.imgResId != 0 && bean.url.isEmpty()) {
                upLoadBackGround()
            }
        }
        // Only image cells with a url react to a long press; the placeholder returns false,
        // leaving the event unhandled.
        mUpLoadBgAdapter.setOnItemLongClickListener { _, _, position ->
            val bean = mUpLoadBgAdapter.data[position]

            if (bean.imgResId == 0 && bean.url.isNotEmpty()) {
                deleteBg(position)
                true
            } else {
                false
            }
        }
    }

    /**
     * Each url becomes a "default" bean with an empty id; a null or empty list leaves no
     * fallbacks, so unset slots keep empty urls.
     */
    private fun initSystemBgList(data: List<String>?) {

        if (data != null && data.isNotEmpty()) {
            for (url in data) {
                mSystemBgList.add(RoomBgBean("", url, "default", 0, false, 0))
            }
        }
    }

    /**
     * For the "blur_avatar" type, the checked picture is the user's own icon rather than the room
     * url.
     */
    private fun initCheckedBg(result: RoomBgApiResultBean) {
        mCheckedPicUrl = if (TextUtils.equals("blur_avatar", result.current.type)) {
            GlobalUserState.getGlobalState().getUserIcon()
        } else {
            result.current.url
        }
    }

    /**
     * Both kinds of pick end in this callback, in this order: show the local image, fetch an
     * upload token, upload to Qiniu, then for grid images register the result through
     * sendUpLoadImgData.
     */
    private fun initImagePicker() {
        mImagePicker.initImageConfig(PrivateRoomTools.LONG_BACKGROUND_WIDTH, PrivateRoomTools.LONG_BACKGROUND_HEIGHT)
        mImagePicker.bindCallBack(object : WrapImagePicker.EmptyImagePickerObserver() {
            override fun onPicked(path: String?) {
                if (TextUtils.isEmpty(path)) {
                    return
                }
                runOnUiThreadSafely {
                    if (mPickerType == "cover") {
                        // Returning false from both Glide callbacks leaves Glide's default
                        // handling in place; a failed preview only adds a toast.
                        PicassoUtils.loadImage(mCoverUploadIv?.context, path, mCoverUploadIv, object : GlideCallback {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {

                                ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {

                                return false
                            }
                        })
                    } else {
                        // A grid pick is shown at once as cell 0 with its local path. Later
                        // progress and results always address index 0, so this cell must stay
                        // first until its upload ends.
                        mUpLoadBgAdapter.addData(0, RoomBgBean("", path ?: "", "custom", 0, false, 0))
                        val size = mUpLoadBgAdapter.data.size
                        // The placeholder is dropped when the new cell fills the grid. Example:
                        // mMaxImages 6 with 5 images and a placeholder makes 7 cells after the
                        // insert; 7 == 6 + 1 and the last cell is the placeholder, so it is
                        // removed.
                        if (size > 0 && size == mMaxImages + 1 && mUpLoadBgAdapter.data[size - 1].url.isEmpty() && mUpLoadBgAdapter.data[size - 1].imgResId != 0) {
                            mUpLoadBgAdapter.remove(size - 1)
                        }
                    }

                    var uploadPath = ""
                    if (path!!.contains("file://")) {
                        uploadPath = path.replace("file://", "")
                    }


                    ApiManager.RefreshUpLoadToken(GlobalUserState.INSTANCE.getCurRoomId()) { result, e ->
                        runOnUiThreadSafely {
                            if (e == null) {
                                // An empty saveKey is passed to the upload as a null key.
                                val key = if (TextUtils.isEmpty(result.saveKey).not()) {
                                    result.saveKey
                                } else {
                                    null
                                }
                                // From here until the upload result is handled, both upload entry
                                // points refuse a new pick.
                                mIsUpLoadIng = true
                                QiNiuManager.UpLoadImage(uploadPath, key, result.token, { _, info, response ->
                                    runOnUiThreadSafely {
                                        // The key and url are read from Qiniu's response JSON. A
                                        // cover needs both before its fields are set and the
                                        // progress ring is hidden. A grid image keeps mIsUpLoadIng
                                        // set until sendUpLoadImgData gets the server's answer.
                                        if (info.isOK) {
                                            // 成功
                                            val resultKey = response.optString("key")
                                            val resultUrl = response.optString("url")

                                            if (mPickerType == "cover") {
                                                if (!TextUtils.isEmpty(resultKey) && !TextUtils.isEmpty(resultUrl)) {
                                                    mCoverId = resultKey
                                                    mCoverUrl = resultUrl
                                                    mCoverProgress?.visibility = View.GONE
                                                } else {
                                                    mCoverId = ""
                                                    mCoverUrl = ""
                                                    ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                }
                                                mIsUpLoadIng = false
                                            } else {
                                                sendUpLoadImgData(resultKey, resultUrl)
                                            }
                                        } else {
                                            // On failure the cover goes back to the upload icon,
                                            // or the pending grid cell at index 0 is removed when
                                            // it is an image cell with a url.
                                            mIsUpLoadIng = false
                                            if (mPickerType == "cover") {
                                                mCoverId = ""
                                                mCoverUrl = ""
                                                mCoverUploadIv?.setImageResource(R.drawable.ic_room_bg_upload)
                                            } else {
                                                if (mUpLoadBgAdapter.data.size > 0 && mUpLoadBgAdapter.data[0].imgResId == 0 && mUpLoadBgAdapter.data[0].url.isNotEmpty()) {
                                                    mUpLoadBgAdapter.remove(0)
                                                }
                                            }
                                            ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                        }
                                    }
                                }, UploadOptions(null, null, false, { _, percent ->
                                    val progress = (percent * 100).toInt()
                                    PLog.i(TAG, "图片上传进度: $progress")
                                    if (mPickerType == "cover") {
                                        mCoverProgress?.visibility = View.VISIBLE
                                        mCoverProgress?.setProgress(progress)
                                    } else {
                                        if (progress <= 99) {
                                            mUpLoadBgAdapter.data[0].progress = progress
                                            mUpLoadBgAdapter.notifyItemChanged(0)
                                        }
                                    }
                                }, { mIsCancelUpLoad }))
                            } else {
                                // A token failure drops the pending grid cell the same way an
                                // upload failure does; a cover keeps its local preview.
                                if (mPickerType != "cover" && mUpLoadBgAdapter.data.size > 0 && mUpLoadBgAdapter.data[0].imgResId == 0 && mUpLoadBgAdapter.data[0].url.isNotEmpty()) {
                                    mUpLoadBgAdapter.remove(0)
                                }
                                ToastToolKit.showShort(e.message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Registers the uploaded key and url with the server. On success, cell 0 gets the key as its
     * id, the remote url in place of the local path and progress 100, and the upload count goes up
     * by one. On failure, cell 0 is removed if it is an image cell.
     */
    private fun sendUpLoadImgData(resultKey: String, resultUrl: String) {

        VoiceApiManager.AddBackGroundImage(GlobalUserState.INSTANCE.getCurRoomId(), resultKey, resultUrl) { _, e ->
            runOnUiThreadSafely {
                if (e == null) {
                    mIsUpLoadIng = false
                    ToastToolKit.showShort(R.string.room_upload_success)
                    mUpLoadTimeController?.upLoadSuccess()
                    mUpLoadBgAdapter.data[0].id = resultKey
                    mUpLoadBgAdapter.data[0].url = resultUrl
                    mUpLoadBgAdapter.data[0].progress = 100
                    mUpLoadBgAdapter.notifyItemChanged(0)
                } else {
                    ToastToolKit.showShort(e.message)
                    if (mUpLoadBgAdapter.data.size > 0 && mUpLoadBgAdapter.data[0].imgResId == 0 && mUpLoadBgAdapter.data[0].url.isNotEmpty()) {
                        mUpLoadBgAdapter.remove(0)
                    }
                }
            }
        }
    }

    /**
     * The cover and the three side screens are sent as JSON objects; the single screen's url, type
     * and id are passed as separate arguments along with mBgType. org.json's put drops a key whose
     * value is null, so an unset side slot sends an object without that key.
     */
    private fun sendUpdateBackGround() {
        val cover = JSONObject()
        cover.put("url", mCoverUrl)
        cover.put("image_id", mCoverId)
        val left = JSONObject()
        left.put("type", mLeftScreenBgBean?.type)
        left.put("url", mLeftScreenBgBean?.url)
        val mid = JSONObject()
        mid.put("type", mMidScreenBgBean?.type)
        mid.put("url", mMidScreenBgBean?.url)
        val right = JSONObject()
        right.put("type", mRightScreenBgBean?.type)
        right.put("url", mRightScreenBgBean?.url)
        RoomSocketEngineHelper.sendRoomUpdateBackGround(mBgType, mDefaultScreenBgBean?.url, mDefaultScreenBgBean?.type, mDefaultScreenBgBean?.id, left, mid, right, cover)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before the save so that a Qiniu upload still running sees the cancel flag on its
        // next check.
        mIsCancelUpLoad = true
        // The chosen screens and cover are pushed to the room over the socket only here, when the
        // page is destroyed, and only if the room background was loaded. Selections made on this
        // page have no effect on the room until then.
        if (mIsBgLoaded) {
            sendUpdateBackGround()
        }
    }

    /**
     * 接受跳转后选择背景的结果
     */
    private fun checkedBgResult(type: Int, bgBean: RoomBgBean) {
        // The bean from the choice page replaces the slot's bean whole, so its url and type are
        // what onDestroy sends; an unknown type is ignored.
        when (type) {
            DEFAULT_SCREEN -> {
                mDefaultScreenBgBean = bgBean
                PicassoUtils.loadImage(bgBean.url, mDefaultScreenIv)
            }
            LEFT_SCREEN -> {
                mLeftScreenBgBean = bgBean
                PicassoUtils.loadImage(bgBean.url, mLeftScreenIv)
            }
            MID_SCREEN -> {
                mMidScreenBgBean = bgBean
                PicassoUtils.loadImage(bgBean.url, mMidScreenIv)
            }
            RIGHT_SCREEN -> {
                mRightScreenBgBean = bgBean
                PicassoUtils.loadImage(bgBean.url, mRightScreenIv)
            }
        }
    }

    /**
     * 判断当前选中背景是否被使用，如果使用则不允许删除
     */
    private fun isChecked(url: String, backGround: EnterRoomResult.RoomConfigRoomInfoBackGround?): Boolean {

        // Every url goes through Utils.getIndexOfStr with "?" before comparing, so the results of
        // that call are compared, not the raw urls. A null slot or background is replaced by an
        // empty string before that call. The image counts as in use when it matches any of the
        // page's four slots or the live room's four screens.
        val deleteUrl = Utils.getIndexOfStr(url, "?")

        val url0 = Utils.getIndexOfStr(mDefaultScreenBgBean?.url ?: "", "?")
        val url1 = Utils.getIndexOfStr(mLeftScreenBgBean?.url ?: "", "?")
        val url2 = Utils.getIndexOfStr(mMidScreenBgBean?.url ?: "", "?")
        val url3 = Utils.getIndexOfStr(mRightScreenBgBean?.url ?: "", "?")

        val voiceUrl0 = Utils.getIndexOfStr(backGround?.url ?: "", "?")
        val voiceUrl1 = Utils.getIndexOfStr(backGround?.left?.url ?: "", "?")
        val voiceUrl2 = Utils.getIndexOfStr(backGround?.center?.url ?: "", "?")
        val voiceUrl3 = Utils.getIndexOfStr(backGround?.right?.url ?: "", "?")

        return (TextUtils.equals(deleteUrl, url0) || TextUtils.equals(deleteUrl, url1)
                || TextUtils.equals(deleteUrl, url2) || TextUtils.equals(deleteUrl, url3)
                || TextUtils.equals(deleteUrl, voiceUrl0) || TextUtils.equals(deleteUrl, voiceUrl1)
                || TextUtils.equals(deleteUrl, voiceUrl2) || TextUtils.equals(deleteUrl, voiceUrl3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For the choice page, resultCode carries the screen slot constant and the extras hold the
        // chosen RoomBgBean under "checked_bg"; when data or its extras are null, nothing changes.
        if (requestCode == REQUEST_CODE) {
            data?.extras?.let { extras ->
                val bgBean = extras.get("checked_bg")
                checkedBgResult(resultCode, bgBean as RoomBgBean)
            }
        } else {
            // Every other request code belongs to the image picker, whose result ends in the
            // onPicked callback.
            mImagePicker.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    /**
     * 上传次数控制器
     */
    inner class UpLoadTimeController(private var upLoadLimit: Int, private var upLoadTimes: Int) {

        fun upLoadSuccess() {
            upLoadTimes++
        }

        /**
         * Only a limit of exactly 0 denies permission; negative limits such as -1 grant it.
         */
        fun isPermission(): Boolean {
            return if (upLoadLimit == 0) {
                false
            } else {
                true
            }
        }

        /**
         * With limit 0 the test 0 < 0 is false, so uploading is refused here as well.
         */
        fun canUpLoad(): Boolean {
            return if (upLoadLimit == -1) {
                true
            } else {
                upLoadTimes < upLoadLimit
            }
        }
    }
}
