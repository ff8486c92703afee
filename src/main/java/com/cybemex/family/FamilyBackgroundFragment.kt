/*
 * Lets a family owner choose a background image from two grids: images the family has uploaded and
 * one system default. When the view is created it fetches the family's background data and builds
 * a custom adapter, which manages an add placeholder, and a system adapter, which does not. The
 * current choice is kept in mSelectItem. Tapping the placeholder opens the image picker, and each
 * picked image then goes through this chain: show as a loading item, fetch an upload token, upload
 * to Qiniu, register with the family API. Every step's callback is wrapped in post. Only one
 * upload runs at a time, gated by mCurUpLoadingItem, and the host reads isChangeBackground and
 * getSelectedItem to find out whether the choice differs from the background that was loaded.
 */
package com.cybemex.family

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.qiniu.android.storage.UploadOptions
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.model.FamilyBackgroundApiResult
import cybemex.project.common.family.model.FamilyBackgroundItem
import cybemex.project.common.manager.FamilyApiManager
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.ActionSheetDialog
import cybemex.project.voice.privateroom.PrivateRoomTools
import cybemex.thirdparty.qiniu.QiNiuManager

class FamilyBackgroundFragment : SafeFragment() {

    /**
     * Thumbnail size in pixels, 80dp square, passed to every image load in the adapter's getView.
     */
    val mWidth = ScreenUtils.dip2px(80f)
    val mHeight = ScreenUtils.dip2px(80f)

    private val mImagePicker = WrapImagePicker()
    private lateinit var mCustomGridView: GridView
    private lateinit var mSystemGridView: GridView
    /**
     * Read by the Qiniu cancellation signal built during upload. onDestroyView sets it true so an
     * upload still in flight is cancelled.
     */
    private var mUpLoadCancel = false
    private lateinit var mCustomAdapter: Adapter
    private lateinit var mSystemAdapter: Adapter
    private lateinit var familyId: String
    /**
     * Non-null while an upload is running. Taps on the placeholder are refused until it is cleared
     * on success or failure.
     */
    private var mCurUpLoadingItem: FamilyBackgroundItem? = null
    /**
     * Stays true until the background request answers, and it is set false even when that request
     * fails. isChangeBackground reports no change while it is true.
     */
    private var mCanExit = true
    private var mSelectItem: FamilyBackgroundItem? = null
    /**
     * Background that was current when the data loaded. It is the baseline for isChangeBackground.
     */
    private var mOldImageImage: FamilyBackgroundApiResult.ImageItem? = null

    private var mActionSheetDialog: ActionSheetDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mUpLoadCancel = false
        // A missing argument becomes the text "null" through Kotlin's toString on a null String.
        familyId = arguments?.getString("FAMILY_ID").toString()
        // Initial picker size. beginSelectUpLoadPhoto switches to the default dimensions before
        // each pick.
        mImagePicker.initImageConfig(PrivateRoomTools.LONG_BACKGROUND_WIDTH, PrivateRoomTools.LONG_BACKGROUND_HEIGHT)
        val view = inflater.inflate(R.layout.layout_fragment_family_background, container, false)
        mCustomGridView = view.findViewById(R.id.custom_bg_gridview) as GridView
        mSystemGridView = view.findViewById(R.id.backgroud_gridview) as GridView
        // Returning true consumes the long press, so no item click follows it. Non-owners get the
        // same consumed event with no action.
        mCustomGridView.setOnItemLongClickListener { parent, view, position, id ->
            if (canChangeBackground()) {
                val data = mCustomAdapter.getItem(position)
                // The image that is currently chosen cannot be deleted, so the selection never
                // points at a removed item.
                if (data.selected) {
                    ToastToolKit.showShort(R.string.str_private_room_background_selected_delete_error)
                    return@setOnItemLongClickListener true
                }
                // Items still uploading and the add placeholder are not offered for deletion.
                if (!data.isLoading && !data.isAddPlaceHolder) {
                    beginDeletePhoto(data)
                }
            }
            true
        }
        // Loading items ignore taps. The placeholder starts a pick only when no upload is running.
        // Any other item becomes the single selection across both grids.
        mCustomGridView.setOnItemClickListener { parent, view, position, id ->
            if (canChangeBackground()) {
                val data = mCustomAdapter.getItem(position)
                if (data.isLoading) {
                    return@setOnItemClickListener
                }
                if (data.isAddPlaceHolder) {
                    if (mCurUpLoadingItem != null) {
                        ToastToolKit.showShort(R.string.str_upload_cur_is_uploading)
                        return@setOnItemClickListener
                    }
                    beginSelectUpLoadPhoto()
                } else {
                    mCustomAdapter.clearSelected()
                    mCustomAdapter.select(position)
                    mSelectItem = mCustomAdapter.getItem(position)
                    mSystemAdapter.clearSelected()
                }
            }
        }
        // The system grid is also owner-only, and choosing there clears any custom choice.
        mSystemGridView.setOnItemClickListener { parent, view, position, id ->
            if (canChangeBackground()) {
                mSystemAdapter.clearSelected()
                mSystemAdapter.select(position)
                mSelectItem = mSystemAdapter.getItem(position)
                mCustomAdapter.clearSelected()
            }
        }
        FamilyApiManager.getFamilyBackgroundData(familyId) { result, e ->
            post {
                // Marks the data as loaded, which lets isChangeBackground start comparing.
                mCanExit = false
                if (e == null) {
                    mOldImageImage = result.current
                    // Each custom entry copies url, image_id and selected. When several are
                    // flagged selected, the last one processed ends up in mSelectItem.
                    var resultData = mutableListOf<FamilyBackgroundItem>()
                    var customImages = result.customs
                    if (customImages != null && customImages.size > 0) {
                        customImages.forEach {
                            var item = FamilyBackgroundItem()
                            item.url = it.url
                            item.id = it.image_id
                            item.selected = it.selected
                            if (it.selected) {
                                mSelectItem = item
                            }
                            resultData.add(item)
                        }
                    }
                    // The placeholder appended here is replaced or dropped by reSizeData in the
                    // Adapter constructor. For example, with max_image 3 and 3 customs it is
                    // removed, and with 2 customs a fresh placeholder ends up last.
                    var item = FamilyBackgroundItem()
                    item.isAddPlaceHolder = true
                    item.selected = false
                    item.url = ""
                    resultData.add(item)
                    // The adapters are created only in this success branch, and the click
                    // listeners and upload steps all reach them.
                    mCustomAdapter = Adapter(context, resultData, result.max_image)
                    mCustomGridView.adapter = mCustomAdapter
                    var systemResult = kotlin.collections.mutableListOf<FamilyBackgroundItem>()
                    // The system grid holds at most the default image. If the default is flagged
                    // selected it overrides a custom selection set above.
                    var defaultImage = result.default_image
                    if (defaultImage != null) {
                        var item = FamilyBackgroundItem()
                        item.url = defaultImage.url
                        item.id = defaultImage.image_id
                        item.selected = defaultImage.selected
                        if (defaultImage.selected) {
                            mSelectItem = item
                        }
                        systemResult.add(item)
                    }
                    // A limit of -1 makes reSizeData return at once, so this grid never gets a
                    // placeholder.
                    mSystemAdapter = Adapter(context, systemResult, -1)
                    mSystemGridView.adapter = mSystemAdapter
                } else {
                    ToastToolKit.showShort(e.message)
                }
            }
        }
        mImagePicker.bindCallBack(object : WrapImagePicker.EmptyImagePickerObserver() {
            override fun onPicked(path: String?) {
                post {
                    // A null or empty path means nothing was picked, so no item is added.
                    if (TextUtils.isEmpty(path)) {
                        return@post
                    }
                    var item = FamilyBackgroundItem()
                    item.selected = false
                    item.localUrl = path!!
                    item.url = ""
                    item.isLoading = true
                    // The new item goes to the front and shows from its local path with a progress
                    // overlay. addFirst resizes too, which may drop the placeholder once the limit
                    // is reached.
                    mCustomAdapter.addFirst(item)
                    mCurUpLoadingItem = item
                    var uploadPath = ""
                    if (path!!.contains("file://")) {
                        uploadPath = path.replace("file://", "")
                    }
                    FamilyApiManager.refreshFamilyUploadToken(familyId) { result, e ->
                        post {
                            if (e == null) {
                                // An empty key from the token response is passed as null.
                                var key = if (TextUtils.isEmpty(result.key)) null else result.key
                                QiNiuManager.UpLoadImage(uploadPath, key, result.token, { key, info, json ->
                                    post {
                                        // The upload response JSON must contain both "url" and
                                        // "key". If either is missing or empty, the item is
                                        // removed and the upload slot is freed.
                                        if (info != null && info.isOK) {
                                            var url = json?.optString("url")
                                            var id = json?.optString("key")
                                            if (url.isNullOrEmpty()) {
                                                ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                uploadItemFailed()
                                                mCurUpLoadingItem = null
                                                return@post
                                            }
                                            if (id.isNullOrEmpty()) {
                                                ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                                uploadItemFailed()
                                                mCurUpLoadingItem = null
                                                return@post
                                            }
                                            // url and id are stored on the loading item before the
                                            // family API call, because uploadDone later finds the
                                            // item by id.
                                            mCurUpLoadingItem!!.url = url
                                            mCurUpLoadingItem!!.id = id
                                            FamilyApiManager.addFamilyBackgroundImage(familyId, id, url) { result, e ->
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
                                        } else {
                                            ToastToolKit.showShort(R.string.string_family_image_upload_error)
                                            uploadItemFailed()
                                        }
                                    }
                                }, UploadOptions(null, null, false, { key, percent ->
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
     * adapter.remove clears the loading flag and resizes, so the placeholder can reappear when the
     * list drops below its limit.
     */
    private fun uploadItemFailed() {
        if (mCurUpLoadingItem != null) {
            mCustomAdapter.remove(mCurUpLoadingItem!!)
            mCurUpLoadingItem = null
        }
    }


    /**
     * Builds a one-entry action sheet. The item leaves the grid only after the server confirms the
     * deletion, and an error leaves it in place with a toast.
     */
    private fun beginDeletePhoto(data: FamilyBackgroundItem?) {
        if (mActionSheetDialog != null && mActionSheetDialog!!.isShowing) {
            mActionSheetDialog!!.dismiss()
        }
        if (mActionSheetDialog != null && mActionSheetDialog!!.isShowing) {
            mActionSheetDialog!!.dismiss()
        }
        mActionSheetDialog = ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(MessageUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue) {
                    if (data != null) {
                        FamilyApiManager.deleteFamilyBackgroundImage(familyId, data.id) { result, e ->
                            post {
                                if (e == null) {
                                    mCustomAdapter.remove(data)
                                } else {
                                    ToastToolKit.showShort(e.message)
                                }
                            }
                        }
                    }
                }
        mActionSheetDialog?.show()
    }

    private fun beginSelectUpLoadPhoto() {
        // Sets the crop or size target for this pick, overriding the long-background size set in
        // onCreateView.
        mImagePicker.updateImagePickSize(PrivateRoomTools.DEFAULT_BACKGROUND_WIDTH, PrivateRoomTools.DEFAULT_BACKGROUND_HEIGHT)
        mImagePicker.startPick(activity)
    }


    /**
     * Clears the loading flag and makes the new image the only selection across both grids, so it
     * becomes the candidate background.
     */
    private fun uploadItemFinish() {
        if (mCurUpLoadingItem != null) {
            mCustomAdapter.uploadDone(mCurUpLoadingItem)
            mSystemAdapter.clearSelected()
            mCustomAdapter.clearSelected()
            mCustomAdapter.select(mCurUpLoadingItem!!)
            mSelectItem = mCurUpLoadingItem
            mCurUpLoadingItem = null
        }
    }

    private fun noActionPermission() {
        ToastToolKit.showShort(R.string.str_private_room_custom_background_no_permission)
    }

    /**
     * Only the family owner may change backgrounds. Every grid listener checks this first.
     */
    private fun canChangeBackground(): Boolean {
        return FamilyMemo.iMemo.isOwner()
    }

    /**
     * Counts uploads against a limit, where -1 means unlimited and 0 means no permission. For
     * example, with limit 3 and 2 uploads canUpLoad is true, and after upLoadSuccess it is false.
     */
    class UpLoadTimeController(private var upload_limit: Int, private var upload_times: Int) {
        fun upLoadSuccess() {
            upload_times++
        }

        fun isPermission(): Boolean {
            return upload_limit != 0
        }

        fun canUpLoad(): Boolean {
            if (upload_limit == -1) {
                return true
            }
            return upload_times < upload_limit
        }
    }


    /**
     * The picker receives the activity result and reports the chosen path through onPicked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mImagePicker.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Raising the cancel flag makes the Qiniu cancellation signal report true for a running
     * upload. The dialog is dismissed so it does not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mUpLoadCancel = true
        if (mActionSheetDialog != null && mActionSheetDialog!!.isShowing) {
            mActionSheetDialog!!.dismiss()
        }
        mImagePicker.destroy()
    }

    /**
     * Cached in each row view's tag so that recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        var background: ImageView? = null
        var check: ImageView? = null
        var add: View? = null
        var progress: View? = null
        var progressContainer: View? = null
    }

    /**
     * Declared inner so getView can read the fragment's mWidth and mHeight. mMaxImage is the
     * custom image limit, and a value of 0 or below disables placeholder handling.
     */
    inner class Adapter(private val mContext: Context?, private var mData: MutableList<FamilyBackgroundItem>, private val mMaxImage: Int) : BaseAdapter() {

        init {
            reSizeData()

        }

        // With a positive limit, keeps one add-placeholder at the end only while below the limit
        private fun reSizeData() {
            if (mMaxImage <= 0) {
                return
            }
            // Counts real images, ignoring placeholders. For example, with limit 9 and 8 images,
            // the existing placeholder is removed and a new one is appended so it stays last, and
            // with 9 images it is removed only.
            var count = 0
            mData.forEach {
                if (!it.isAddPlaceHolder) {
                    count++
                }
            }
            if (count >= mMaxImage) {
                var index = -1
                mData.forEachIndexed { i, item ->
                    if (item.isAddPlaceHolder) {
                        index = i
                    }
                }
                if (index != -1) {
                    mData.removeAt(index)
                }
            } else {
                var index = -1
                mData.forEachIndexed { i, item ->
                    if (item.isAddPlaceHolder) {
                        index = i
                    }
                }
                if (index != -1) {
                    mData.removeAt(index)
                }
                mData.add(FamilyBackgroundItem.createAddImageItem())
            }
        }

        /**
         * An item that is already selected is left alone, so this only ever sets the flag true.
         * Callers run clearSelected first to keep a single selection.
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
         * Selects by reference and is used for the item that just finished uploading, whose
         * position may have shifted.
         */
        fun select(item: FamilyBackgroundItem) {
            item.selected = true
            notifyDataSetChanged()
        }

        fun addFirst(item: FamilyBackgroundItem) {
            mData.add(0, item)
            reSizeData()
            notifyDataSetChanged()
        }

        fun add(item: FamilyBackgroundItem) {
            mData.add(item)
            reSizeData()
            notifyDataSetChanged()
        }

        /**
         * The loading flag is cleared before removal, so the removed object no longer reads as
         * uploading.
         */
        fun remove(item: FamilyBackgroundItem) {
            item.isLoading = false
            mData.remove(item)
            reSizeData()
            notifyDataSetChanged()
        }


        /**
         * Looks for any row with the same id and clears the loading flag on the passed item
         * itself. notifyDataSetChanged runs once per match.
         */
        fun uploadDone(item: FamilyBackgroundItem?) {
            if (item == null) {
                return
            }
            mData.forEach {
                if (TextUtils.equals(item.id, it.id)) {
                    item.isLoading = false
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Reuses the recycled view and its holder when available, otherwise inflates a row and
         * attaches a new holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_voice_room_background_item, null)
                holder = ViewHolder()
                holder.background = convertView!!.findViewById(R.id.item_background_iv) as ImageView?
                holder.check = convertView.findViewById(R.id.item_check) as ImageView?
                holder.add = convertView.findViewById(R.id.item_add)
                holder.progress = convertView.findViewById(R.id.progress)
                holder.progressContainer = convertView.findViewById(R.id.progress_container)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val data = getItem(position)
            if (data.isAddPlaceHolder) {
                holder.check?.visibility = View.GONE
                holder.add?.visibility = View.VISIBLE
                holder.background?.visibility = View.GONE
                holder.progress?.visibility = View.GONE
                holder.progressContainer?.visibility = View.GONE
            } else {
                holder.check?.visibility = View.VISIBLE
                holder.add?.visibility = View.GONE
                holder.background?.visibility = View.VISIBLE
                // The local path wins when set, so an uploaded item keeps showing from disk.
                if (TextUtils.isEmpty(data.localUrl)) {
                    PicassoUtils.loadImage(holder.background!!.context, data.url, holder.background!!, mWidth, mHeight)
                } else {
                    PicassoUtils.loadImage(holder.background!!.context, data.localUrl, holder.background!!, mWidth, mHeight)
                }
                // While an item uploads, the progress overlay replaces the checkmark. Afterwards
                // the checkmark shows only for the selected item.
                if (data.isLoading) {
                    holder.progress!!.visibility = View.VISIBLE
                    holder.progressContainer!!.visibility = View.VISIBLE
                    holder.check!!.visibility = View.GONE
                } else {
                    holder.progress!!.visibility = View.GONE
                    holder.progressContainer!!.visibility = View.GONE
                    holder.check!!.visibility = if (data.selected) View.VISIBLE else View.GONE
                }
            }
            return convertView!!
        }

        override fun getItem(position: Int): FamilyBackgroundItem {
            return mData[position]
        }

        override fun getCount(): Int {
            return mData.size
        }

        /**
         * The list position doubles as the row id, so ids change when items are inserted at the
         * front.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    fun isChangeBackground(): Boolean {
        if (!mCanExit && mSelectItem != null) {
            var oldUrl = if (mOldImageImage?.url == null) {
                ""
            } else {
                mOldImageImage?.url
            }
            var oldUrlPath = Uri.parse(oldUrl).path

            var newUrlPath = Uri.parse(mSelectItem?.url ?: "").path

            if (!TextUtils.equals(oldUrlPath, newUrlPath)) {
                return true
            }
        }
        return false
    }

    /**
     * Null until the data loads, and also when nothing was marked selected.
     */
    fun getSelectedItem(): FamilyBackgroundItem? {
        return mSelectItem
    }
}
