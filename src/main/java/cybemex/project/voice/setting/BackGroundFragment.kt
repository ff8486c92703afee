/*
 * Lets the user choose a room background from custom uploads or a default list, and set or delete
 * a separate cover image. When the view is destroyed, it sends any change over the room socket.
 * onCreateView wires the click handlers, loads the room's background data from the server, fills
 * one Adapter for custom items and one for default items, and binds a picker callback that uploads
 * the picked file to Qiniu and then registers it with the server. mPickerType is set just before
 * each pick and decides whether that image is handled as the cover or as a custom background.
 * mCurUpLoadingItem allows one upload at a time, and mSelectItem is the single selection shared by
 * both grids.
 */
package cybemex.project.voice.setting

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.picture.GlideCallback
import com.garteria.view.ScreenUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.nornedex.GlobalUserState
import com.qiniu.android.storage.UploadOptions

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.ActionSheetDialog
import cybemex.project.decorateBackLeft
import cybemex.project.voice.api.VoiceApiManager
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.VoiceRoomCommander
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.VoiceRoomBackGroundApiResult
import cybemex.project.voice.model.VoiceRoomBackGroundItem
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.project.voice.utils.PositionHelper
import cybemex.thirdparty.qiniu.QiNiuManager

class BackGroundFragment : SafeFragment() {

    /**
     * The chosen background from either grid. Each grid click clears the other adapter, so only
     * one grid shows a selection. onDestroyView compares this with mOldImageImage to decide
     * whether to send an update.
     */
    private var mSelectItem: VoiceRoomBackGroundItem? = null
    /**
     * The upload in flight. While it is non-null, the cover and add-placeholder clicks show a
     * toast instead of opening the picker. It is cleared when an upload finishes or fails.
     */
    private var mCurUpLoadingItem: VoiceRoomBackGroundItem? = null

    /**
     * Server values captured when the data loads. isChangeCover and isChangeBackGround compare the
     * final state against them.
     */
    private var mOldCoverImage: VoiceRoomBackGroundApiResult.Cover? = null
    private var mOldImageImage: VoiceRoomBackGroundApiResult.CurImageItem? = null

    /**
     * Pixel size for every thumbnail load, converted from 80dp.
     */
    val mWidth = ScreenUtils.dip2px(80f)
    val mHeight = ScreenUtils.dip2px(80f)

    /**
     * URL and image id of the cover. Both are set together on load and on upload, and both are
     * reset on delete or failure. beginDeleteCover calls the server only when both are non-empty.
     */
    private var mCoverUri = ""
    private var mCoverId = ""

    private val mImagePicker = WrapImagePicker()

    /**
     * Starts true and becomes false once the data callback runs. onDestroyView sends an update
     * only when this is false, so leaving before the data arrives sends nothing.
     */
    private var mCanExit = true

    internal lateinit var mCoverView: ImageView
    private lateinit var mCoverLayout: ConstraintLayout
    internal var mCoverProgress: View? = null
    internal var mCoverProgressContainer: View? = null
    internal lateinit var mCoverAdd: TextView

    private lateinit var mCustomGridView: GridView
    private lateinit var mSystemGridView: GridView
    private lateinit var mBack: TextView

    private lateinit var mCustomAdapter: Adapter
    private lateinit var mSystemAdapter: Adapter
    /**
     * Either "cover" or "custom". It is read both when the picked image arrives and when the
     * upload completes, so the branch taken always follows the most recent pick.
     */
    private lateinit var mPickerType: String
    /**
     * Created only in the data callback. The grid handlers can call it directly because the grids
     * have no items until the adapters are built, which happens after this controller in the same
     * callback. The cover view has no such ordering, so its long-press checks isInitialized first.
     */
    private lateinit var mUpLoadTimeController: UpLoadTimeController

    /**
     * Set to the first custom image on load and to each item whose upload finishes.
     */
    private var mFirstCustomUpLoadItem: VoiceRoomBackGroundItem? = null

    /**
     * Returned by the upload's cancellation signal. onDestroyView sets it to true so that an
     * upload still in flight can stop.
     */
    private var mUpLoadCancel = false

    /**
     * One dialog shared by cover and photo deletion. Any dialog already showing is dismissed
     * before a new one is built, and onDestroyView dismisses it as well.
     */
    private var mActionSheetDialog: ActionSheetDialog? = null

    init {
        mPickerType = "custom"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The picker starts with long-background dimensions. The beginSelect methods switch the
        // size before each pick.
        mImagePicker.initImageConfig(PrivateRoomTools.LONG_BACKGROUND_WIDTH, PrivateRoomTools.LONG_BACKGROUND_HEIGHT)
        val view = inflater.inflate(R.layout.layout_fragment_room_background, container, false)
        mCustomGridView = view.findViewById(R.id.custom_bg_gridview)
        mSystemGridView = view.findViewById(R.id.backgroud_gridview)
        mBack = view.findViewById(R.id.back)
        decorateBackLeft(mBack)
        // Removing this fragment leads to onDestroyView, which is where any background change is
        // sent.
        mBack.setOnClickListener {
            fragmentManager?.apply {
                this.beginTransaction()
                        .remove(this@BackGroundFragment)
                        .commit()
            }
        }
        mCoverLayout = view.findViewById(R.id.layout_cover)
        mCoverProgress = view.findViewById(R.id.progress)
        mCoverProgressContainer = view.findViewById(R.id.progress_container)
        mCoverView = view.findViewById(R.id.item_cover_iv)
        // Checks run in a fixed order: room permission, then master position, then no upload in
        // flight. Each failed check shows its own toast.
        mCoverView.setOnClickListener {
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (null != mCurUpLoadingItem) {
                        ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                        return@setOnClickListener
                    }
                    beginSelectUpLoadCover()
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        }
        // Long-press offers to delete the cover. It returns true in every branch, which consumes
        // the event so no click follows.
        mCoverView.setOnLongClickListener {
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    // The cover view is clickable before the server data has created the
                    // controller, so initialization is checked here first.
                    if (!::mUpLoadTimeController.isInitialized || !mUpLoadTimeController.isPermission()) {
                        noActionPermission()
                        return@setOnLongClickListener true
                    }
                    beginDeleteCover(mCoverUri, mCoverId)
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }

            return@setOnLongClickListener true
        }
        mCoverAdd = view.findViewById(R.id.item_cover_add)
        mCoverAdd.setOnClickListener {
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (null != mCurUpLoadingItem) {
                        ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                        return@setOnClickListener
                    }
                    beginSelectUpLoadCover()
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        }
        // The selected custom image cannot be deleted. Items still loading and the add placeholder
        // are ignored without any message.
        mCustomGridView.setOnItemLongClickListener { _, _, position, _ ->
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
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
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
            return@setOnItemLongClickListener true
        }
        // A tap on an item that is loading does nothing. A tap on the add placeholder starts an
        // upload if the limit allows. Any other tap selects that item and clears the default
        // grid's selection.
        mCustomGridView.setOnItemClickListener { _, _, position, _ ->
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (!mUpLoadTimeController.isPermission()) {
                        noActionPermission()
                        return@setOnItemClickListener
                    }
                    val item = mCustomAdapter.getItem(position)
                    if (item.isLoading) {
                        return@setOnItemClickListener
                    }
                    if (item.isAddPlaceHolder) {
                        if (null != mCurUpLoadingItem) {
                            ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                            return@setOnItemClickListener
                        }
                        // For example, upload_limit 3 with upload_times 3 gives false and the
                        // limit toast. An upload_limit of -1 always allows the upload.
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
                    mSystemAdapter.clearSelected()
                } else {
                    ToastToolKit.showShort(R.string.str_no_permission_to_change)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        }
        // Mirrors the custom grid: selecting a default background clears any custom selection.
        mSystemGridView.setOnItemClickListener { _, _, position, _ ->
            if (canChangeBackGround()) {
                if (PositionHelper.isMaster()) {
                    if (!mUpLoadTimeController.isPermission()) {
                        noActionPermission()
                        return@setOnItemClickListener
                    }
                    mSystemAdapter.clearSelected()
                    mSystemAdapter.select(position)
                    mSelectItem = mSystemAdapter.getItem(position)
                    mCustomAdapter.clearSelected()
                } else {
                    ToastToolKit.showShort(R.string.str_no_permission_to_change)
                }
            } else {
                ToastToolKit.showShort(R.string.str_no_permission_to_change)
            }
        }
        // Fetches the room's current background, cover, image list, default list and upload quota.
        // The result is handled on the view's thread through post.
        VoiceApiManager.GetRoomBackGroundData(GlobalUserState.INSTANCE.curRoomId) { result, e ->
            post {
                // This is set even when the request fails. In that case mSelectItem stays null, so
                // onDestroyView still sends nothing.
                mCanExit = false
                if (e == null) {
                    mOldImageImage = result.current
                    mOldCoverImage = result.cover

                    // The cover image is shown only when both url and image_id are present. The
                    // Glide callbacks swap between the image and the add button, and returning
                    // false lets Glide still place the image into the view.
                    if (result.cover != null && result.cover.url != null && result.cover.image_id != null) {
                        mCoverId = result.cover.image_id
                        mCoverUri = result.cover.url
                        if (mCoverUri != "") {
                            PicassoUtils.loadImage(mCoverView.context, mCoverUri, mCoverView, mWidth, mHeight, object : GlideCallback {
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    mCoverView.visibility = View.VISIBLE
                                    mCoverAdd.visibility = View.GONE
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    mCoverView.visibility = View.GONE
                                    mCoverAdd.visibility = View.VISIBLE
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

                    // This is the URL that grid items are matched against. For a blurred current
                    // background the user's icon is used, otherwise the current image URL. If
                    // reading either one throws, the value stays unmatched.
                    var userIcon = ""
                    try {
                        userIcon = if (result.current.isBlur()) {
                            GlobalUserState.getGlobalState().userIcon
                        } else {
                            result.current.url
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                    // Built before the adapters, so that the grid handlers can rely on it.
                    mUpLoadTimeController = UpLoadTimeController(result.upload_limit, result.upload_times)

                    // Each uploaded image becomes a custom item. The item whose URL path matches
                    // the current background starts out selected and becomes mSelectItem.
                    val list = ArrayList<VoiceRoomBackGroundItem>()
                    if (result.images != null && result.images.size > 0) {
                        result.images.forEach {
                            val item = VoiceRoomBackGroundItem()
                            item.bgNeedBlur = false
                            item.url = it.url
                            item.id = it.image_id
                            item.type = "custom"
                            if (isSameBackGround(it.url, userIcon)) {
                                item.selected = true
                                mSelectItem = item
                            }
                            list.add(item)
                        }
                        mFirstCustomUpLoadItem = list[0]
                    }
                    // An add placeholder is appended here. The Adapter's reSizeData then either
                    // removes it or replaces it with one placed at the end, depending on
                    // max_image.
                    val item = VoiceRoomBackGroundItem()
                    item.isAddPlaceHolder = true
                    item.bgNeedBlur = false
                    item.type = "custom"
                    item.selected = false
                    item.url = ""
                    list.add(item)
                    // max_image caps the custom grid. For example, with max_image 3 and three
                    // images, reSizeData drops the placeholder, so no add tile appears.
                    mCustomAdapter = Adapter(context, list, result.max_image)
                    mCustomGridView.adapter = mCustomAdapter

                    // Default backgrounds are plain URLs with an empty id. They are processed
                    // after the custom list, so if both lists match, mSelectItem ends as the
                    // default item.
                    val list2 = ArrayList<VoiceRoomBackGroundItem>()
                    if (result.default_bg != null && result.default_bg.size > 0) {
                        result.default_bg.forEach {
                            val item = VoiceRoomBackGroundItem()
                            item.url = it
                            if (isSameBackGround(it, userIcon)) {
                                item.selected = true
                                mSelectItem = item
                            }
                            item.bgNeedBlur = false
                            item.id = ""
                            item.type = "default"
                            list2.add(item)
                        }
                    }
                    // A limit of -1 makes reSizeData return at once, so the default grid never
                    // gets an add placeholder.
                    mSystemAdapter = Adapter(context, list2, -1)
                    mSystemGridView.adapter = mSystemAdapter
                } else {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
        // Handles a picked image: it shows the image locally, fetches an upload token, uploads to
        // Qiniu, and for custom images registers the URL with the server. Each stage is posted
        // back before it touches the fields. An empty path ends the flow.
        mImagePicker.bindCallBack(object : WrapImagePicker.EmptyImagePickerObserver() {
            override fun onPicked(path: String?) {
                post {
                    if (TextUtils.isEmpty(path)) {
                        return@post
                    }
                    // For the cover, the local preview is loaded, and the progress overlay appears
                    // once that preview is ready.
                    if (mPickerType == "cover") {
                        PicassoUtils.loadImage(mCoverView.context, path, mCoverView, mWidth, mHeight, object : GlideCallback {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                mCoverProgress?.visibility = View.VISIBLE
                                mCoverProgressContainer?.visibility = View.VISIBLE
                                mCoverAdd.visibility = View.GONE
                                mCoverView.visibility = View.VISIBLE
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                return false
                            }
                        })
                        // The cover upload item is never added to an adapter. It exists only so
                        // that mCurUpLoadingItem blocks other uploads.
                        val item = VoiceRoomBackGroundItem().apply {
                            selected = false
                            localUrl = path!!
                            url = ""
                            type = "cover"
                            isLoading = true
                        }
                        mCurUpLoadingItem = item
                    } else {
                        val item = VoiceRoomBackGroundItem().apply {
                            selected = false
                            localUrl = path!!
                            url = ""
                            type = "custom"
                            isLoading = true
                        }
                        // The custom upload goes first in the grid with isLoading set, so it shows
                        // a progress overlay. reSizeData drops the add tile if this reaches
                        // max_image.
                        mCustomAdapter.addFirst(item)
                        mCurUpLoadingItem = item
                    }
                    var temp = ""
                    if (path!!.contains("file://")) {
                        temp = path.replace("file://", "")
                    }
                    val uploadPath = temp
                    // The token request supplies the token and an optional save key for the Qiniu
                    // upload that follows.
                    ApiManager.RefreshUpLoadToken(GlobalUserState.INSTANCE.curRoomId) { result, e ->
                        this@BackGroundFragment.post {
                            if (e == null) {
                                var key: String? = null
                                // The server's saveKey is used as the object key only when it is
                                // non-empty. Otherwise null is passed.
                                if (!TextUtils.isEmpty(result.saveKey)) {
                                    key = result.saveKey
                                }
                                QiNiuManager.UpLoadImage(uploadPath, key, result.token,
                                        { _, info, json ->
                                            this@BackGroundFragment.post {
                                                // A response counts as success only when the JSON
                                                // has both a url and a key. If either is missing,
                                                // the upload goes through uploadItemFailed.
                                                if (info != null && info.isOK) {
                                                    val url = json?.optString("url")
                                                    val key = json?.optString("key")
                                                    if (TextUtils.isEmpty(url)) {
                                                        ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                        uploadItemFailed()
                                                        mCurUpLoadingItem = null
                                                        return@post
                                                    }
                                                    if (TextUtils.isEmpty(key)) {
                                                        ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                        uploadItemFailed()
                                                        mCurUpLoadingItem = null
                                                        return@post
                                                    }
                                                    // A cover upload ends here without any server call.
                                                    // The new URL and id are sent only through the
                                                    // socket update in onDestroyView.
                                                    if (mPickerType == "cover") {
                                                        mCoverUri = url!!
                                                        mCoverId = key!!
                                                        mCoverProgress?.visibility = View.GONE
                                                        mCoverProgressContainer?.visibility = View.GONE
                                                        mCurUpLoadingItem = null
                                                    } else {
                                                        // The URL and id are written into the in-flight grid
                                                        // item before it is registered. Once the server
                                                        // accepts it, uploadItemFinish counts the upload and
                                                        // selects the item.
                                                        mCurUpLoadingItem!!.url = url!!
                                                        mCurUpLoadingItem!!.id = key!!
                                                        VoiceApiManager.AddBackGroundImage(GlobalUserState.INSTANCE.curRoomId, key, url) { _, e ->
                                                            post {
                                                                if (e == null) {
                                                                    ToastToolKit.showShort(R.string.room_upload_success)
                                                                    uploadItemFinish()
                                                                } else {
                                                                    ToastToolKit.showShort(e.message)
                                                                    uploadItemFailed()
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                    uploadItemFailed()
                                                }
                                            }
                                        }, UploadOptions(null, null, false,
                                        { _, _ ->

                                        }, {
                                    mUpLoadCancel
                                }))
                            } else {
                                ToastToolKit.showShort(e.message)
                                uploadItemFailed()
                            }
                        }
                    }
                }
            }
        })
        return view
    }


    /**
     * Switches the picker to cover dimensions and marks the pick as "cover". The type must be set
     * before startPick because the picker callback reads it.
     */
    private fun beginSelectUpLoadCover() {
        mImagePicker.updateImagePickSize(PrivateRoomTools.COVER_BACKGROUND_WIDHT, PrivateRoomTools.COVER_BACKGROUND_HEIGHT)
        mPickerType = "cover"
        mImagePicker.startPick(activity)
    }

    /**
     * Undoes an upload by the current mPickerType. A cover upload clears the cover URL and id and
     * hides the progress overlay. A custom upload removes its grid item, and reSizeData then
     * restores the add tile if one is needed.
     */
    private fun uploadItemFailed() {
        if (mPickerType == "cover") {
            mCoverUri = ""
            mCoverId = ""
            mCoverProgress?.visibility = View.GONE
            mCoverProgressContainer?.visibility = View.GONE
            mCurUpLoadingItem = null
        } else {
            if (null != mCurUpLoadingItem) {
                mCustomAdapter.remove(mCurUpLoadingItem!!)
                mCurUpLoadingItem = null
            }
        }
    }

    /**
     * Asks for confirmation before deleting the cover. If the cover URL or id is empty, choosing
     * delete does nothing. On success, the add button replaces the cover image and both fields are
     * cleared.
     */
    private fun beginDeleteCover(uri: String, id: String) {
        if (mActionSheetDialog?.isShowing == true) {
            mActionSheetDialog?.dismiss()
        }
        if (mActionSheetDialog != null) {
            if (mActionSheetDialog!!.isShowing) {
                mActionSheetDialog!!.dismiss()
            }
        }
        mActionSheetDialog = ActionSheetDialog(context)
                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue) {
                    if (uri != "" && id != "") {
                        VoiceApiManager.RemoveBackGroundImage(GlobalUserState.INSTANCE.curRoomId, id, uri) { _, e ->
                            post {
                                if (e == null) {
                                    mCoverAdd.visibility = View.VISIBLE
                                    mCoverView.visibility = View.GONE
                                    mCoverId = ""
                                    mCoverUri = ""
                                } else {
                                    ToastToolKit.showShort(e.message)
                                }
                            }
                        }
                    }
                }
        mActionSheetDialog?.show()
    }

    /**
     * Asks for confirmation, then removes the image on the server. The item leaves the grid only
     * if that call succeeds, otherwise the server's message is shown.
     */
    private fun beginDeletePhoto(item: VoiceRoomBackGroundItem) {
        if (mActionSheetDialog?.isShowing == true) {
            mActionSheetDialog?.dismiss()
        }
        if (mActionSheetDialog != null) {
            if (mActionSheetDialog!!.isShowing) {
                mActionSheetDialog!!.dismiss()
            }
        }
        mActionSheetDialog = ActionSheetDialog(context)
                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue) {
                    if (null != item) {
                        VoiceApiManager.RemoveBackGroundImage(GlobalUserState.INSTANCE.curRoomId, item.id, item.url) { _, e ->
                            post {
                                if (e == null) {
                                    mCustomAdapter.remove(item)
                                } else {
                                    ToastToolKit.showShort(e.message)
                                }
                            }
                        }
                    }
                }
        mActionSheetDialog?.show()
    }

    /**
     * Switches the picker back to long-background dimensions for a custom upload.
     */
    private fun beginSelectUpLoadPhoto() {
        mImagePicker.updateImagePickSize(PrivateRoomTools.LONG_BACKGROUND_WIDTH, PrivateRoomTools.LONG_BACKGROUND_HEIGHT)
        mPickerType = "custom"
        mImagePicker.startPick(activity)
    }

    private fun isSameBackGround(url1: String, url2: String): Boolean {
        return try {
            val uri1 = Uri.parse(url1)
            val uri2 = Uri.parse(url2)
            TextUtils.equals(uri1.path, uri2.path)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Counts the upload against the quota, clears the item's loading flag, and moves the single
     * selection to the new item, clearing both grids first.
     */
    private fun uploadItemFinish() {
        mUpLoadTimeController.upLoadSuccess()
        if (null != mCurUpLoadingItem) {
            mCustomAdapter.uploadDone(mCurUpLoadingItem)
            mSystemAdapter.clearSelected()
            mCustomAdapter.clearSelected()
            mCustomAdapter.select(mCurUpLoadingItem!!)
            mSelectItem = mCurUpLoadingItem!!
            mFirstCustomUpLoadItem = mCurUpLoadingItem
            mCurUpLoadingItem = null
        }
    }

    /**
     * Treats the background as changed when the URL path or the type differs from the loaded
     * state. For example, the same path with type "default" against an old type of "custom" still
     * counts as a change. Any exception gives false.
     */
    private fun isChangeBackGround(): Boolean {
        try {
            val oldUrl = Uri.parse(mOldImageImage?.url ?: "").path
            val newUrl = Uri.parse(mSelectItem?.url ?: "").path
            if (TextUtils.equals(oldUrl, newUrl) && TextUtils.equals(mOldImageImage?.type, mSelectItem?.type)) {
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Treats the cover as changed when its URL path differs from the cover that was loaded. A
     * deleted or failed cover compares as an empty URI.
     */
    private fun isChangeCover(): Boolean {
        return try {
            val oldCoverUrl = Uri.parse(mOldCoverImage?.url ?: "").path
            val newCoverUrl = Uri.parse(mCoverUri).path
            !TextUtils.equals(oldCoverUrl, newCoverUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun noActionPermission() {
        ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
    }

    /**
     * Because && binds tighter than ||, this allows a deed owner, a trusted user whose rights
     * allow all functions, or anyone whose rights let the host change the background.
     */
    private fun canChangeBackGround(): Boolean {
        return VoiceRoomConfig.isDeedOwner() || VoiceRoomDataSourceManager.getInstance().isTrustUser() && VoiceRoomConfig.getRight().trustCanUseAllFunction() || VoiceRoomConfig.getRight().canHostChangeBg()
    }

    /**
     * Passes the picker's activity result on so that it can deliver the path to onPicked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mImagePicker.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Sends one socket update if the data loaded, a background is selected, and either the
     * background or the cover differs from the loaded state. It then cancels any upload, dismisses
     * the dialog and releases the picker.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!mCanExit && (mSelectItem != null) && (isChangeBackGround() || isChangeCover())) {
            RoomSocketEngineHelper.sendUpdateBackGround(mSelectItem?.url, mSelectItem?.type, mSelectItem?.id, mCoverUri, mCoverId)
        }
        mUpLoadCancel = true
        if (mActionSheetDialog?.isShowing == true) {
            mActionSheetDialog?.dismiss()
        }
        mImagePicker.destroy()
    }

    // upload_limit: 0 means no permission, -1 means unlimited uploads
    class UpLoadTimeController(private var upload_limit: Int,
                               private var upload_times: Int) {
        /**
         * Called only after the server accepts a custom image, so canUpLoad sees the new count.
         */
        fun upLoadSuccess() {
            upload_times++
        }

        fun isPermission(): Boolean {
            return upload_limit != 0
        }

        /**
         * For example, upload_limit 5 with upload_times 4 returns true. After one more success,
         * upload_times reaches 5 and it returns false.
         */
        fun canUpLoad(): Boolean {
            if (upload_limit == -1) {
                return true
            } else {
                return upload_times < upload_limit
            }
        }
    }

    /**
     * Caches the row's child views on the row tag so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        var background: ImageView? = null
        var check: ImageView? = null
        var add: View? = null
        var progress: View? = null
        var progressContainer: View? = null
    }

    /**
     * Lists background items for one grid. A positive mMaxImage makes the list keep or drop a
     * trailing add tile. The selection and list methods each refresh the grid after changing it.
     */
    inner class Adapter(private var mContext: Context?, private var mData: MutableList<VoiceRoomBackGroundItem>, private var mMaxImage: Int) : BaseAdapter() {

        init {
            reSizeData()
        }

        /**
         * Keeps one add tile at the end while the number of real items is below mMaxImage, and
         * none at or above it. For example, with max 2, [A, +] becomes [A, +] again. After
         * addFirst(B) it becomes [B, A], because two real items reach the cap.
         */
        private fun reSizeData() {
            if (mMaxImage <= 0) {
                return
            }
            val realData = ArrayList<VoiceRoomBackGroundItem>()
            for (item in mData) {
                if (!item.isAddPlaceHolder) {
                    realData.add(item)
                }
            }
            if (realData.size >= mMaxImage) {
                var addItem = -1
                // Only the last placeholder's index is kept, so a single removeAt drops that one.
                for ((index, item) in mData.withIndex()) {
                    if (item.isAddPlaceHolder) {
                        addItem = index
                    }
                }
                if (addItem != -1) {
                    mData.removeAt(addItem)
                }
            } else {
                var addItem = -1
                for ((index, item) in mData.withIndex()) {
                    if (item.isAddPlaceHolder) {
                        addItem = index
                    }
                }
                if (addItem != -1) {
                    mData.removeAt(addItem)
                }
                mData.add(VoiceRoomBackGroundItem.createAddImageItem())
            }
        }

        /**
         * Does nothing if the item is already selected, which also skips the grid refresh.
         */
        fun select(position: Int) {
            if (mData[position].selected) {
                return
            }
            mData[position].selected = !mData[position].selected
            notifyDataSetChanged()
        }

        fun clearSelected() {
            for (item in mData) {
                item.selected = false
            }
            notifyDataSetChanged()
        }

        /**
         * Marks the given object directly, whether or not it is in this adapter's list.
         */
        fun select(item: VoiceRoomBackGroundItem) {
            item.selected = true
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
         * Clears the loading flag before removing, so the object is no longer shown as in flight
         * if it is still referenced elsewhere.
         */
        fun remove(item: VoiceRoomBackGroundItem) {
            item.isLoading = false
            mData.remove(item)
            reSizeData()
            notifyDataSetChanged()
        }

        /**
         * Clears the passed item's loading flag when any list entry has an equal id, and refreshes
         * the grid for each match. A null item is ignored.
         */
        fun uploadDone(item: VoiceRoomBackGroundItem?) {
            if (item == null) {
                return
            }
            for (i in mData) {
                if (TextUtils.equals(item.id, i.id)) {
                    item.isLoading = false
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Reuses a recycled row through its ViewHolder. The add placeholder shows only the add
         * view. For other items the source is chosen in order: resourceId if it is not -1,
         * otherwise localUrl if set (a picked file still uploading), otherwise the remote url,
         * blurred when bgNeedBlur is set.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val holder: ViewHolder
            var result: View? = null
            if (convertView == null) {
                result = View.inflate(mContext, R.layout.layout_voice_room_background_item, null)
                holder = ViewHolder()
                holder.background = result!!.findViewById<View>(R.id.item_background_iv) as ImageView
                holder.check = result.findViewById<View>(R.id.item_check) as ImageView
                holder.add = result.findViewById(R.id.item_add)
                holder.progress = result.findViewById<View>(R.id.progress)
                holder.progressContainer = result.findViewById<View>(R.id.progress_container)
                result.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                result = convertView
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

                if (item.resourceId == -1) {
                    if (TextUtils.isEmpty(item.localUrl)) {
                        if (item.bgNeedBlur) {
                            VoiceRoomCommander.BackGroundManager.BlurBackGround(item.url, holder.background!!, null, mWidth, mHeight)
                        } else {
                            PicassoUtils.loadImage(holder.background!!.context, item.url, holder.background!!, mWidth, mHeight)
                        }
                    } else {
                        PicassoUtils.loadImage(holder.background!!.context, item.localUrl, holder.background!!, mWidth, mHeight)
                    }
                } else {
                    if (item.bgNeedBlur) {
                        VoiceRoomCommander.BackGroundManager.BlurBackGround(item.resourceId, holder.background!!, null, mWidth, mHeight)
                    } else {
                        PicassoUtils.loadImage(holder.background!!.context, item.resourceId, holder.background!!, mWidth, mHeight)
                    }
                }
                // A loading item shows the progress overlay and hides the check mark. Otherwise
                // the check mark shows the selected or the unselected icon.
                if (item.isLoading) {
                    holder.progress!!.visibility = View.VISIBLE
                    holder.progressContainer!!.visibility = View.VISIBLE
                    holder.check!!.visibility = View.GONE
                } else {
                    holder.progress!!.visibility = View.GONE
                    holder.progressContainer!!.visibility = View.GONE
                    if (item.selected) {
                        holder.check!!.visibility = View.VISIBLE
                        holder.check!!.setImageResource(R.mipmap.ic_voice_bg_selected)
                    } else {
                        holder.check!!.visibility = View.VISIBLE
                        holder.check!!.setImageResource(R.mipmap.ic_voice_bg_unselect)
                    }
                }
            }
            return result
        }


        override fun getItem(position: Int): VoiceRoomBackGroundItem {
            return mData[position]
        }

        /**
         * Ids are positions, so they change whenever addFirst or remove shifts the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }
    }
}
