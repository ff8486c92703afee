/*
 * Lets a user choose a voice room's background from three grids (a blurred avatar, custom uploaded
 * images and server-provided defaults), upload or delete custom images and an optional cover, and
 * send the result when leaving. onCreate fetches the room's current state from VoiceApiManager,
 * builds one Adapter per grid, and marks the item whose URL path matches the current background.
 * The three click listeners keep one selection across all grids through mSelectItem. A picked
 * image goes through an upload-token request, a Qiniu upload and then an add or replace API call,
 * while mCurUpLoadingItem marks the single upload in flight and mPickerType routes the result to
 * the cover or the custom grid. Leaving compares the selection and cover with the fetched
 * originals and sends an update over RoomSocketEngineHelper only when either differs.
 */
package cybemex.project.voice.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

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
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadOptions
import com.safedk.android.utils.Logger
import com.tbruyelle.rxpermissions.RxPermissions

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.ActionSheetDialog
import cybemex.project.common.view.TitleView
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.manager.VoiceRoomCommander
import cybemex.project.voice.model.VoiceRoomBackGroundApiResult
import cybemex.project.voice.model.VoiceRoomBackGroundItem
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.thirdparty.qiniu.QiNiuManager

/**
 * The three adapters and mUpLoadTimeController are lateinit and are assigned only in the success
 * branch of the room-data callback in onCreate, so no code path may read them before that callback
 * has run.
 */
class VoiceRoomBackGroundActivity : SafeActivity() {

    private lateinit var mTitle: TitleView
    private lateinit var mDefaultGridView: GridView
    private lateinit var mSystemGridView: GridView
    private lateinit var mCustomGridView: GridView
    private lateinit var mCoverView : ImageView
    private lateinit var mCoverAdd : TextView
    private lateinit var mCoverLayout : ConstraintLayout
    /**
     * The item chosen across all three grids; saveChange refuses to close while it is null, and
     * later matches in onCreate overwrite earlier ones.
     */
    private var mSelectItem: VoiceRoomBackGroundItem? = null

    /**
     * Room id from the "room_id" extra, passed to every background, token and delete request.
     */
    private var mRoomId: String? = ""
    /**
     * Built from the server's upload_limit and upload_times once the room data arrives; it gates
     * every grid and cover action.
     */
    private lateinit var mUpLoadTimeController : UpLoadTimeController
    private var mPermission: RxPermissions? = null
    private var mImagePicker = WrapImagePicker()
    /**
     * The one upload in flight; while it is non-null, taps on the cover and on the add placeholder
     * are refused. For a cover upload it is a detached item that is never put in any adapter.
     */
    private var mCurUpLoadingItem : VoiceRoomBackGroundItem? = null
    /**
     * Cover as fetched from the server; isChangeCover compares mCoverUri against it.
     */
    private var mOldCoverImage : VoiceRoomBackGroundApiResult.Cover? = null
    /**
     * Background as fetched from the server; isChangeBackGround compares mSelectItem's URL path
     * and type against it.
     */
    private var mOldImageImage : VoiceRoomBackGroundApiResult.CurImageItem? = null
    /**
     * Starts true so that back before the fetch returns simply closes; the fetch callback sets it
     * false, and after that back goes through saveChange.
     */
    private var mCanExit = true
    /**
     * Polled as the upload's cancellation signal, so setting it in closeActivity aborts a running
     * transfer.
     */
    private var mUpLoadCancel = false
    private var mRoomType: String? = ""
    private var mActionSheetDialog : ActionSheetDialog? = null

    /**
     * Head of the custom list. In replace rooms it is the image the next upload replaces on the
     * server, and the item a failed replace puts back.
     */
    private var mFirstCustomUpLoadItem : VoiceRoomBackGroundItem? = null
    private lateinit var mDefaultAdapter: Adapter
    private lateinit var mCustomAdapter: Adapter
    private lateinit var mSystemAdapter: Adapter

    private var mCoverProgress : View? = null
    private var mCoverProgressContainer : View? = null

    /**
     * Current cover URL; an empty string means no cover, and beginDeleteCover does nothing when it
     * or mCoverId is empty.
     */
    private var mCoverUri = ""
    /**
     * Current cover key, set from the upload response or the fetched cover and sent with mCoverUri
     * in saveChange.
     */
    private var mCoverId = ""
    /**
     * Set just before each pick. It decides whether the picked image goes to the cover or the
     * custom grid, and it is read again in the upload callbacks and in uploadItemFailed.
     */
    private var mPickerType = "custom"


    /**
     * The cancel flag is set before finishing so that an upload still running sees it and stops;
     * the activity is also removed from VoiceRoomCommander's registry.
     */
    fun closeActivity() {
        mUpLoadCancel = true
        VoiceRoomCommander.ActivityManager.UnRegisterActivity(this)
        this.finish()
    }

    /**
     * Before the room data has loaded this closes directly. After that saveChange decides, and it
     * stays open with a toast when nothing is selected.
     */
    private fun goBack() {
        if (mCanExit) {
            closeActivity()
        } else {
            saveChange()
        }
    }

    // Private rooms keep a single custom background that gets replaced instead of appended
    private fun isNeedReplaceRoom() : Boolean {
        return TextUtils.equals(mRoomType, "privacy_double")
                || TextUtils.equals(mRoomType, "privacy")
    }

    /**
     * Exact negation of isNeedReplaceRoom. The cover section is only made visible for other room
     * types, and is never hidden here otherwise, so its default comes from the layout.
     */
    private fun isNeedCover() : Boolean {
        return !TextUtils.equals(mRoomType, "privacy_double")
                && !TextUtils.equals(mRoomType, "privacy")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPermission = RxPermissions(this)
        VoiceRoomCommander.ActivityManager.RegisterActivity(this)
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF)
        // Sets the default background crop size; beginSelectUpLoadPhoto and beginSelectUpLoadCover
        // reset the size before each pick.
        mImagePicker.initImageConfig(UPLOAD_WIDTH, UPLOAD_HEIGHT)
        // Extra keys must match those written by Launch.
        mRoomId = intent.getStringExtra("room_id")
        mRoomType = intent.getStringExtra("type")
        setContentView(R.layout.layout_private_room_background)
        mTitle = findViewById(R.id.title)
        mTitle.setTitle(R.string.str_private_room_background_title)
        mTitle.setActionBack { goBack() }
        mDefaultGridView = findViewById(R.id.default_gridview)
        mCustomGridView = findViewById(R.id.custom_bg_gridview)
        mSystemGridView = findViewById(R.id.backgroud_gridview)
        mCoverLayout = findViewById(R.id.layout_cover)
        if (isNeedCover()) {
            mCoverLayout.visibility = View.VISIBLE
        }
        mCoverProgress = findViewById(R.id.progress)
        mCoverProgressContainer = findViewById(R.id.progress_container)
        mCoverView = findViewById(R.id.item_cover_iv)
        // A tap is refused while any upload is running, including a custom-grid upload, because
        // both kinds share mCurUpLoadingItem.
        mCoverView.setOnClickListener {
            if (mCurUpLoadingItem != null) {
                ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                return@setOnClickListener
            }
            beginSelectUpLoadCover()
        }
        // Long press needs upload permission and offers deletion of the current cover using the
        // stored uri and id.
        mCoverView.setOnLongClickListener {
            if (!mUpLoadTimeController.isPermission()) {
                noActionPermission()
                return@setOnLongClickListener true
            }
            beginDeleteCover(mCoverUri, mCoverId)
            return@setOnLongClickListener true
        }
        mCoverAdd = findViewById(R.id.item_cover_add)
        mCoverAdd.setOnClickListener {
            if (mCurUpLoadingItem != null) {
                ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                return@setOnClickListener
            }
            beginSelectUpLoadCover()
        }
        // The default grid holds only the blur-avatar item, so selecting it and clearing the other
        // two grids leaves one selection in total.
        mDefaultGridView.setOnItemClickListener { _, _, position, _ ->
            if (!mUpLoadTimeController.isPermission()) {
                noActionPermission()
                return@setOnItemClickListener
            }
            mDefaultAdapter.select(position)
            mSelectItem = mDefaultAdapter.getItem(position)
            mCustomAdapter.clearSelected()
            mSystemAdapter.clearSelected()
        }
        // A selected image cannot be deleted, so mSelectItem never points at a removed item;
        // loading items and the add placeholder ignore long presses.
        mCustomGridView.setOnItemLongClickListener { _, _, position, _ ->
            if (!mUpLoadTimeController.isPermission()) {
                noActionPermission()
                return@setOnItemLongClickListener true
            }
            val item = mCustomAdapter.getItem(position)
            if (item.selected) {
                ToastToolKit.showShort(R.string.str_private_room_background_selected_delete_error)
                return@setOnItemLongClickListener true
            }
            if (!item.isLoading && !item.isAddPlaceHolder) {
                beginDeletePhoto(item)
            }
            return@setOnItemLongClickListener true
        }
        // Loading items ignore taps, the placeholder starts a pick if the quota allows, and any
        // other item becomes the only selection.
        mCustomGridView.setOnItemClickListener { _, _, position, _ ->
            if (!mUpLoadTimeController.isPermission()) {
                noActionPermission()
                return@setOnItemClickListener
            }
            val item = mCustomAdapter.getItem(position)
            if (item.isLoading) {
                return@setOnItemClickListener
            }
            if (item.isAddPlaceHolder) {
                if (mCurUpLoadingItem != null) {
                    ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                    return@setOnItemClickListener
                }
                // With limit 3 and 3 uploads already counted, canUpLoad is false and only the
                // limit toast shows; with limit -1 it is always true.
                if (mUpLoadTimeController.canUpLoad()) {
                    beginSelectUpLoadPhoto()
                } else {
                    ToastToolKit.showShort(R.string.str_upload_time_limit)
                }
                return@setOnItemClickListener
            }
            mCustomAdapter.clearSelected()
            mCustomAdapter.select(position)
            mSelectItem = mCustomAdapter.getItem(position)
            mDefaultAdapter.clearSelected()
            mSystemAdapter.clearSelected()
        }
        mSystemGridView.setOnItemClickListener { _, _, position, _ ->
            if (!mUpLoadTimeController.isPermission()) {
                noActionPermission()
                return@setOnItemClickListener
            }
            mSystemAdapter.clearSelected()
            mSystemAdapter.select(position)
            mSelectItem = mSystemAdapter.getItem(position)
            mDefaultAdapter.clearSelected()
            mCustomAdapter.clearSelected()
        }

        // Every step of the callback runs on the UI thread through runOnUiThreadSafely, because it
        // touches views and adapters.
        VoiceApiManager.GetRoomBackGroundData(mRoomId) { result, ex ->
            runOnUiThreadSafely {
                // Cleared on failure too, but the failure branch closes the activity straight
                // away.
                mCanExit = false
                if (ex == null) {
                    mOldImageImage = result.current
                    mOldCoverImage = result.cover
                    // The cover image is shown only when both url and image_id are present and the
                    // url is non-empty; a Glide load failure falls back to the add button.
                    if (result.cover != null && result.cover.url != null && result.cover.image_id != null) {
                        mCoverId = result.cover.image_id!!
                        mCoverUri = result.cover.url!!
                        if (mCoverUri != "") {
                            PicassoUtils.loadImage(mCoverView.context, mCoverUri, mCoverView, mWidth, mHeight, object : GlideCallback {
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    mCoverView.visibility = View.GONE
                                    mCoverAdd.visibility = View.VISIBLE
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    mCoverView.visibility = View.VISIBLE
                                    mCoverAdd.visibility = View.GONE
                                    return false
                                }

                            })
                        } else {
                            mCoverView.visibility = View.GONE
                            mCoverAdd.visibility = View.VISIBLE
                        }
                    } else {
                        mCoverView.visibility = View.GONE
                        mCoverAdd.visibility = View.VISIBLE
                    }
                    // A blurred current background is stored as the avatar, so the comparison URL
                    // becomes the user's icon. Any null hit by the !! ends in the catch and yields
                    // an empty string.
                    val oldUrl: String = try {
                        if (result.current.isBlur) GlobalUserState.getGlobalState().userIcon!! else result.current.url!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    mUpLoadTimeController = UpLoadTimeController(result.upload_limit, result.upload_times)
                    // The default grid always gets exactly one item: the user's avatar, blurred,
                    // typed "blur_avatar".
                    val defaultList = mutableListOf<VoiceRoomBackGroundItem>()
                    val item = VoiceRoomBackGroundItem()
                    item.bgNeedBlur = true
                    item.url = GlobalUserState.getGlobalState().userIcon
                    if (isSameBackGround(item.url, oldUrl)) {
                        item.selected = true
                        mSelectItem = item
                    }
                    item.type = "blur_avatar"
                    defaultList.add(item)
                    mDefaultAdapter =
                            Adapter(mRoomType, this, defaultList, -1)
                    mDefaultGridView.adapter = mDefaultAdapter
                    val customList = mutableListOf<VoiceRoomBackGroundItem>()
                    if (result.images != null && result.images.size > 0) {
                        result.images.forEach {
                            val image = VoiceRoomBackGroundItem()
                            image.bgNeedBlur = false
                            image.url = it.url
                            image.id = it.image_id
                            image.type = "custom"
                            if (isSameBackGround(it.url, oldUrl)) {
                                image.selected = true
                                mSelectItem = image
                            }
                            customList.add(image)
                        }
                        // The newest server image, at index 0, becomes the head that replace rooms
                        // overwrite.
                        mFirstCustomUpLoadItem = customList[0]
                    }
                    // The placeholder is appended by hand; for non-replace rooms with a positive
                    // max_image, the Adapter's reSizeData then drops it or swaps it for a fresh
                    // one.
                    val image = VoiceRoomBackGroundItem()
                    image.isAddPlaceHolder = true
                    image.bgNeedBlur = false
                    image.type = "custom"
                    image.selected = false
                    image.url = ""
                    customList.add(image)
                    mCustomAdapter = Adapter(
                            mRoomType, this, customList, result.max_image)
                    mCustomGridView.adapter = mCustomAdapter
                    val systemList = mutableListOf<VoiceRoomBackGroundItem>()
                    if (result.default_bg != null && result.default_bg.size > 0) {
                        result.default_bg.forEach {
                            val sysItem = VoiceRoomBackGroundItem()
                            sysItem.url = it
                            if (isSameBackGround(it, oldUrl)) {
                                sysItem.selected = true
                                mSelectItem = sysItem
                            }
                            sysItem.bgNeedBlur = false
                            sysItem.id = ""
                            sysItem.type = "default"
                            systemList.add(sysItem)
                        }
                    }
                    // A max of -1 turns off placeholder handling for this grid.
                    mSystemAdapter = Adapter(mRoomType, this, systemList, -1)
                    mSystemGridView.adapter = mSystemAdapter
                } else {
                    ToastToolKit.showShort(ex.message)
                    this.closeActivity()
                }
            }
        }
        // The picker result is handled on the UI thread, and an empty path ends the flow with no
        // state changed.
        mImagePicker.bindCallBack(object : WrapImagePicker.EmptyImagePickerObserver() {
            override fun onPicked(path: String?) {
                runOnUiThreadSafely {
                    if (TextUtils.isEmpty(path)) return@runOnUiThreadSafely
                    // The cover branch shows a local preview first; the progress overlay appears
                    // only once that preview has loaded.
                    if (mPickerType == "cover") {
                        PicassoUtils.loadImage(mCoverView.context, path, mCoverView, mWidth, mHeight, object : GlideCallback {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                mCoverProgress?.visibility = View.VISIBLE
                                mCoverProgressContainer?.visibility = View.VISIBLE
                                mCoverAdd.visibility = View.GONE
                                mCoverView.visibility = View.VISIBLE
                                return false
                            }
                        })
                        // A detached marker item whose only effect is to block further picks until
                        // the cover upload ends.
                        mCurUpLoadingItem = VoiceRoomBackGroundItem()
                        mCurUpLoadingItem!!.selected = false
                        mCurUpLoadingItem!!.localUrl = path!!
                        mCurUpLoadingItem!!.url = ""
                        mCurUpLoadingItem!!.type = "cover"
                        mCurUpLoadingItem!!.isLoading = true
                    } else {
                        val item = VoiceRoomBackGroundItem()
                        item.selected = false
                        item.localUrl = path!!
                        item.url = ""
                        item.type = "custom"
                        item.isLoading = true
                        // Replace rooms swap index 0 in place, keeping one custom image. Other
                        // rooms insert at the front, where reSizeData may then drop the
                        // placeholder if the limit is reached.
                        if (isNeedReplaceRoom() && mFirstCustomUpLoadItem != null) {
                            mCustomAdapter.replaceFirst(item)
                        } else {
                            mCustomAdapter.addFirst(item)
                        }
                        mCurUpLoadingItem = item
                    }

                    var uploadPath = ""
                    if (path.contains("file://")) {
                        uploadPath = path.replace("file://", "")
                    }
                    // A fresh token and optional save key are requested for each upload.
                    ApiManager.RefreshUpLoadToken(mRoomId) { result, ex ->
                        runOnUiThreadSafely {
                            if (ex == null) {
                                // An empty saveKey is passed as null rather than as an empty key.
                                val key = if (!TextUtils.isEmpty(result.saveKey)) result.saveKey else null
                                // The last UploadOptions argument is the cancellation signal,
                                // which returns mUpLoadCancel, so closing the activity aborts the
                                // transfer; the progress callback ignores its values.
                                QiNiuManager.UpLoadImage(
                                        uploadPath,
                                        key,
                                        result.token,
                                        UpCompletionHandler { _, info, res ->
                                            runOnUiThreadSafely {
                                                // Success needs info.isOK and both "url" and "key"
                                                // in the response JSON; optString returns "" for a
                                                // missing field, so the isEmpty checks catch absent
                                                // fields as well as blank ones.
                                                if (info != null && info.isOK) {
                                                    val imageUrl = res?.optString("url")
                                                    val imageId = res?.optString("key")
                                                    printLog("upload finish url=$imageUrl key=$imageId")
                                                    if (TextUtils.isEmpty(imageUrl)) {
                                                        ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                        uploadItemFailed()
                                                        mCurUpLoadingItem = null
                                                        return@runOnUiThreadSafely
                                                    }
                                                    if (TextUtils.isEmpty(imageId)) {
                                                        ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                        uploadItemFailed()
                                                        mCurUpLoadingItem = null
                                                        return@runOnUiThreadSafely
                                                    }
                                                    // A finished cover upload only updates the local
                                                    // fields; the server learns of the new cover when
                                                    // saveChange sends it.
                                                    if (mPickerType == "cover") {
                                                        mCoverUri = imageUrl!!
                                                        mCoverId = imageId!!
                                                        mCoverProgress?.visibility = View.GONE
                                                        mCoverProgressContainer?.visibility = View.GONE
                                                        mCurUpLoadingItem = null
                                                    } else {
                                                        mCurUpLoadingItem!!.url = imageUrl!!
                                                        mCurUpLoadingItem!!.id = imageId!!
                                                        // With an existing head in a replace room, the
                                                        // server swaps that image's id for the new one;
                                                        // otherwise the image is added.
                                                        if (isNeedReplaceRoom() && mFirstCustomUpLoadItem != null) {
                                                            VoiceApiManager.ReplaceBackGroundImage(mRoomId, mFirstCustomUpLoadItem!!.id, imageUrl, imageId) { _, error ->
                                                                runOnUiThreadSafely {
                                                                    if (error == null) {
                                                                        ToastToolKit.showShort(R.string.room_upload_success)
                                                                        uploadItemFinish()
                                                                    } else {
                                                                        ToastToolKit.showShort(error.message)
                                                                        uploadItemFailed()
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            VoiceApiManager.AddBackGroundImage(mRoomId, imageId, imageUrl, { _, error ->
                                                                runOnUiThreadSafely {
                                                                    if (error == null) {
                                                                        ToastToolKit.showShort(R.string.room_upload_success)
                                                                        uploadItemFinish()
                                                                    } else {
                                                                        ToastToolKit.showShort(error.message)
                                                                        uploadItemFailed()
                                                                    }
                                                                }
                                                            })
                                                        }
                                                    }
                                                } else {
                                                    // Reached when the uploader reports a failed or
                                                    // cancelled transfer.
                                                    ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                    uploadItemFailed()
                                                }
                                            }
                                        },
                                        UploadOptions(
                                                null,
                                                null,
                                                false,
                                                { _, _ -> },
                                                { mUpLoadCancel }
                                        )
                                )
                            } else {
                                // The token request failed, so the placeholder item inserted above
                                // is rolled back.
                                ToastToolKit.showShort(ex.message)
                                uploadItemFailed()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs only after a custom image has been registered with the server: it counts toward the
     * quota, becomes the only selection and the new head. Cover uploads never reach it, so they do
     * not count.
     */
    fun uploadItemFinish() {
        mUpLoadTimeController.upLoadSuccess()
        if (mCurUpLoadingItem != null) {
            // The new item is already in the list with its id just set, so the id match clears its
            // loading flag.
            mCustomAdapter.uploadDone(mCurUpLoadingItem)
            mSystemAdapter.clearSelected()
            mCustomAdapter.clearSelected()
            mDefaultAdapter.clearSelected()
            mCustomAdapter.select(mCurUpLoadingItem!!)
            mSelectItem = mCurUpLoadingItem
            mFirstCustomUpLoadItem = mCurUpLoadingItem
            mCurUpLoadingItem = null
        }
    }

    /**
     * Rolls back after a failed upload. For the cover, the uri and id are emptied and the overlay
     * is hidden; for a custom image in a replace room the previous head is put back and
     * reselected; otherwise the loading item is removed.
     */
    fun uploadItemFailed() {
        if (mPickerType == "cover") {
            mCoverUri = ""
            mCoverId = ""
            mCoverProgress?.visibility = View.GONE
            mCoverProgressContainer?.visibility = View.GONE
            mCurUpLoadingItem = null
        } else {
            if (mCurUpLoadingItem != null) {
                if (isNeedReplaceRoom() && mFirstCustomUpLoadItem != null) {
                    mCustomAdapter.replaceFirst(mFirstCustomUpLoadItem!!)
                    mSystemAdapter.clearSelected()
                    mCustomAdapter.clearSelected()
                    mDefaultAdapter.clearSelected()
                    mCustomAdapter.select(mFirstCustomUpLoadItem!!)
                    mSelectItem = mFirstCustomUpLoadItem
                } else {
                    mCustomAdapter.remove(mCurUpLoadingItem!!)
                }
                mCurUpLoadingItem = null
            }
        }
    }

    /**
     * Compares only the path parts of two URLs; any parse error counts as different.
     */
    private fun isSameBackGround(url1: String?, url2: String?): Boolean {
        try {
            val path1 = Uri.parse(url1).path
            val path2 = Uri.parse(url2).path
            return TextUtils.equals(path1, path2)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * The background counts as changed when the URI path or the type string ("blur_avatar",
     * "custom" or "default") differs. The same image chosen under another type still counts as a
     * change.
     */
    private fun isChangeBackGround(): Boolean {
        return try {
            val res = !TextUtils.equals(
                    Uri.parse(
                            if (mOldImageImage == null) "" else if (mOldImageImage!!.url == null) "" else mOldImageImage!!.url
                    ).path, Uri.parse(mSelectItem?.url ?: "").path
            ) || !TextUtils.equals(mOldImageImage?.type, mSelectItem?.type)
            res
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * A missing old cover compares as an empty path, so an empty mCoverUri against no old cover
     * counts as unchanged.
     */
    private fun isChangeCover(): Boolean {
        try {
            val res = !TextUtils.equals(
                    Uri.parse(
                            when (mOldCoverImage?.url) {
                                null -> ""
                                else -> mOldCoverImage?.url
                            }
                    ).path, Uri.parse(mCoverUri).path
            )
            return res
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * A selection is required. When the background or the cover changed, both are sent together in
     * one update; the activity then closes either way.
     */
    private fun saveChange() {
        val item = mSelectItem
        if (item != null) {
            if (isChangeBackGround() || isChangeCover()) {
                RoomSocketEngineHelper.sendUpdateBackGround(item.url, item.type, item.id, mCoverUri, mCoverId)
            }
            closeActivity()
            return
        }
        ToastToolKit.showShort(R.string.str_private_room_background_need_selected)
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onActivityWindowInitFinish() {
    }

    /**
     * After finishing, a dialog still showing is dismissed so it does not outlive the window, and
     * the picker's resources are released.
     */
    override fun finish() {
        super.finish()
        if (mActionSheetDialog?.isShowing ?: false) {
            mActionSheetDialog?.dismiss()
        }
        mImagePicker.destroy()
    }

    /**
     * Any showing sheet is dismissed before a new one is built. The server call runs only if the
     * user taps delete, and on success the item leaves the grid. A deleted head is forgotten so a
     * later replace starts from an empty slot.
     */
    private fun beginDeletePhoto(data: VoiceRoomBackGroundItem) {
        if (mActionSheetDialog?.isShowing ?: false) {
            mActionSheetDialog?.dismiss()
        }
        if (mActionSheetDialog != null) {
            if (mActionSheetDialog!!.isShowing) {
                mActionSheetDialog!!.dismiss()
            }
        }
        mActionSheetDialog = ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue
                ) {
                    VoiceApiManager.RemoveBackGroundImage(mRoomId, data.id, data.url) { _, ex ->
                        runOnUiThreadSafely {
                            if (ex == null) {
                                if (mFirstCustomUpLoadItem === data) mFirstCustomUpLoadItem = null
                                mCustomAdapter.remove(data)
                            } else {
                                ToastToolKit.showShort(ex.message)
                            }
                        }
                    }
                }
        mActionSheetDialog?.show()
    }

    /**
     * The delete option does nothing when the cover uri or id is empty; on success the cover
     * fields are emptied and the add button returns.
     */
    private fun beginDeleteCover(url : String , id : String) {
        if (mActionSheetDialog?.isShowing ?: false) {
            mActionSheetDialog?.dismiss()
        }
        if (mActionSheetDialog != null) {
            if (mActionSheetDialog!!.isShowing) {
                mActionSheetDialog!!.dismiss()
            }
        }
        mActionSheetDialog = ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue
                ) {
                    if (url != "" && id != "") {
                        VoiceApiManager.RemoveBackGroundImage(mRoomId, id, url) { _, ex ->
                            runOnUiThreadSafely {
                                if (ex == null) {
                                    mCoverAdd.visibility = View.VISIBLE
                                    mCoverView.visibility = View.GONE
                                    mCoverId = ""
                                    mCoverUri = ""
                                } else {
                                    ToastToolKit.showShort(ex.message)
                                }
                            }
                        }
                    }
                }
        mActionSheetDialog?.show()
    }

    /**
     * Custom backgrounds are cropped to the background size, and mPickerType is set before the
     * picker opens.
     */
    private fun beginSelectUpLoadPhoto() {
        mImagePicker.updateImagePickSize(PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH, PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT)
        mPickerType = "custom"
        mImagePicker.startPick(this)
    }

    /**
     * Covers use their own crop size from PrivateRoomTools.
     */
    private fun beginSelectUpLoadCover() {
        mImagePicker.updateImagePickSize(PrivateRoomTools.COVER_BACKGROUND_WIDHT, PrivateRoomTools.COVER_BACKGROUND_HEIGHT)
        mPickerType = "cover"
        mImagePicker.startPick(this)
    }

    /**
     * The picker gets every activity result so it can finish its pick or crop flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Inner class, so reSizeData uses the activity's isNeedReplaceRoom rather than its own
     * mRoomType. mMaxImage of zero or less turns placeholder handling off.
     */
    inner class Adapter constructor(private val mRoomType : String?,
                                    private val mContext: Context,
                                    private val mData: MutableList<VoiceRoomBackGroundItem>,
                                    private val mMaxImage: Int)
        : BaseAdapter() {

        init {
            reSizeData()
        }

        // Keeps exactly one "add" placeholder at the end while below the image limit, none once it is reached
        private fun reSizeData() {
            if (isNeedReplaceRoom()) return
            if (mMaxImage <= 0) return
            val size = mData.filter {
                    it -> !it.isAddPlaceHolder
            }.size
            if (size >= mMaxImage) {
                // Finds the index of the last placeholder, or -1 when there is none: for [img,
                // img, add] the fold returns 2.
                val index = mData.foldIndexed(-1) {
                        index, acc, n -> if (n.isAddPlaceHolder) index else acc
                }
                if (index != -1) {
                    mData.removeAt(index)
                }
            } else {
                // Below the limit the old placeholder is removed and a new one appended, so it
                // stays last after addFirst. For max 5 and [new, a, b, add], the count 3 is below
                // 5, giving [new, a, b, add'].
                val index = mData.foldIndexed(-1) {
                        index, acc, n -> if (n.isAddPlaceHolder) index else acc
                }
                if (index != -1) {
                   mData.removeAt(index)
                }
                mData.add(VoiceRoomBackGroundItem.createAddImageItem())
            }
        }

        /**
         * Only ever sets the flag, and returns early when it is already set; callers clear the
         * other items first.
         */
        fun select(position: Int) {
            if (mData[position].selected) return
            mData[position].selected = !mData[position].selected
            notifyDataSetChanged()
        }

        fun clearSelected() {
            mData.forEach {
                it.selected = false
            }
            notifyDataSetChanged()
        }

        /**
         * Sets the flag on the object itself, whether or not it is at a known position, and
         * redraws.
         */
        fun select(item: VoiceRoomBackGroundItem) {
            item.selected = true
            notifyDataSetChanged()
        }

        /**
         * Overwrites index 0 without running reSizeData, so the list length and placeholder stay
         * as they were; the list must not be empty.
         */
        fun replaceFirst(item : VoiceRoomBackGroundItem) {
            mData[0] = item
            notifyDataSetChanged()
        }

        fun addFirst(item: VoiceRoomBackGroundItem) {
            mData.add(0, item)
            reSizeData()
            notifyDataSetChanged()
        }

        fun add(item: VoiceRoomBackGroundItem) {
            mData.add(item)
            reSizeData()
            notifyDataSetChanged()
        }

        /**
         * The loading flag is cleared before removal, and reSizeData may then add the placeholder
         * back once the count drops below the limit.
         */
        fun remove(item: VoiceRoomBackGroundItem) {
            item.isLoading = false
            mData.remove(item)
            reSizeData()
            notifyDataSetChanged()
        }

        /**
         * Clears the loading flag of the given item when any entry shares its id; a null item is
         * ignored.
         */
        fun uploadDone(item: VoiceRoomBackGroundItem?) {
            item ?: return
            mData.forEach {
                if (TextUtils.equals(item.id, it.id)) {
                    item.isLoading = false
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every visibility and icon is set on
         * each call to avoid showing a recycled row's old state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = View.inflate(mContext, R.layout.layout_private_room_background_item, null)
                holder = ViewHolder()
                holder.background = view.findViewById<View>(R.id.item_background_iv) as ImageView
                holder.check = view.findViewById<View>(R.id.item_check) as ImageView
                holder.add = view.findViewById(R.id.item_add)
                holder.progress = view.findViewById(R.id.progress)
                holder.progressContainer = view.findViewById(R.id.progress_container)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val item = getItem(position)
            if (item.isAddPlaceHolder) {
                holder.check?.visibility = View.GONE
                holder.add?.visibility = View.VISIBLE
                holder.background?.visibility = View.GONE
                holder.progress?.visibility = View.GONE
                holder.progressContainer?.visibility = View.GONE
            } else {
                holder.check?.visibility = View.VISIBLE
                holder.add?.visibility = View.GONE
                holder.background?.visibility = View.VISIBLE
                // A resourceId of -1 means the image comes from a URL. A pending local file is
                // shown before the remote url, and blurred items are drawn through
                // BackGroundManager.
                if (item.resourceId == -1) {
                    if (TextUtils.isEmpty(item.localUrl)) {
                        if (item.bgNeedBlur) {
                            VoiceRoomCommander.BackGroundManager.BlurBackGround(
                                    item.url,
                                    holder.background!!, null, mWidth, mHeight)
                        } else {
                            PicassoUtils.loadImage(holder.background!!.context,
                                    item.url,
                                    holder.background!!, mWidth, mHeight)
                        }
                    } else {
                        PicassoUtils.loadImage(holder.background!!.context, item.localUrl,
                                holder.background!!, mWidth, mHeight)
                    }
                } else {
                    if (item.bgNeedBlur) {
                        VoiceRoomCommander.BackGroundManager.BlurBackGround(
                                item.resourceId,
                                holder.background!!, null, mWidth, mHeight)
                    } else {
                        PicassoUtils.loadImage(holder.background!!.context, item.resourceId,
                                holder.background!!, mWidth, mHeight)
                    }
                }
                // A loading row shows the progress overlay and the unchecked icon whatever its
                // selected flag says.
                if (item.isLoading) {
                    holder.progress!!.visibility = View.VISIBLE
                    holder.progressContainer!!.visibility = View.VISIBLE
                    holder.check!!.setImageResource(R.drawable.ico_private_room_check_false)
                } else {
                    holder.progress!!.visibility = View.GONE
                    holder.progressContainer!!.visibility = View.GONE
                    if (item.selected) {
                        holder.check!!.setImageResource(R.drawable.ico_private_room_check_true)
                    } else {
                        holder.check!!.setImageResource(R.drawable.ico_private_room_check_false)
                    }
                }
            }
            return view
        }

        override fun getItem(position: Int): VoiceRoomBackGroundItem {
            return mData[position]
        }

        override fun getCount(): Int {
            return mData.size
        }

        /**
         * Ids are positions, so they change whenever items are inserted or removed.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    /**
     * Caches one row's child views so getView avoids repeated lookups on recycled rows.
     */
    private class ViewHolder {
        var background: ImageView? = null
        var check: ImageView? = null
        var add: View? = null
        var progress: View? = null
        var progressContainer: View? = null
    }

    // uploadLimit: 0 means no permission, -1 means unlimited uploads
    class UpLoadTimeController(upload_limit: Int, upload_times: Int) {
        /**
         * Counts start from the server's values; only upLoadSuccess changes the count, by one per
         * finished custom upload.
         */
        private var uploadLimit = upload_limit;
        private var uploadTimes = upload_times
        fun upLoadSuccess() {
            uploadTimes++
        }

        /**
         * Any limit other than 0, including -1, allows the grid and cover actions.
         */
        fun isPermission(): Boolean {
            return uploadLimit != 0
        }

        /**
         * With limit 3, 2 uploads gives true; after one more success the count is 3 and it returns
         * false.
         */
        fun canUpLoad(): Boolean {
            if (uploadLimit == -1) return true
            return uploadTimes < uploadLimit;
        }
    }

     /**
      * Logs under the activity's class name as tag.
      */
     fun printLog(info : String?) {
        PLog.i("VoiceRoomBackGroundActivity",info)
    }

    private fun noActionPermission() {
        ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
    }

    companion object {

        /**
         * Thumbnail size of 80dp, used for the cover preview and every grid cell.
         */
        val mWidth = ScreenUtils.dip2px(80f)
        val mHeight = ScreenUtils.dip2px(80f)

        /**
         * Both the room id and the type are required; if either is empty nothing is launched and
         * no error is shown.
         */
        fun Launch(context: Context, roomId: String, roomType: String) {
            if (TextUtils.isEmpty(roomId)) return
            if (TextUtils.isEmpty(roomType)) return
            val intent = Intent(context, VoiceRoomBackGroundActivity::class.java)
            intent.putExtra("room_id", roomId)
            intent.putExtra("type", roomType)
            safedk_Context_startActivity(context, intent)
        }

        @JvmStatic
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }

        /**
         * Initial crop size for the picker, equal to the custom background size.
         */
        val UPLOAD_WIDTH = PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH
        val UPLOAD_HEIGHT = PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT

    }
}
