/*
 * Shows and edits a room's billboard notice inside an activity styled as a dialog. On creation and
 * on each new intent it reads the current notice from the FM room context when one exists,
 * otherwise from the voice room data source, and fills the text and image views. Managers get an
 * edit layout, where typing updates the content field and picking a photo goes through
 * WrapImagePicker, whose upload callbacks set the image URL and id. Other users get one of three
 * read-only layouts, chosen by which parts of the notice are present. Saving or sending pushes
 * content, image id and URL through the room socket and then records a report event.
 */
package cybemex.project.common.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.cybemex.lib_tools.view.LEditText
import com.safedk.android.utils.Logger

import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.WrapImagePicker
import cybemex.project.common.utils.KtUtils
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.privateroom.PrivateRoomTools

/**
 * Registered as its own image picker observer in initView, so onPicked and the upload callbacks
 * below update the fields of this instance.
 */
class BillboardActivityDialog : BaseRoomActivity(), WrapImagePicker.ImagePickerObserver {

    /**
     * Set in initData before any listener can read them; content, imageUrl and imageId hold the
     * notice being edited and are what sendMessage sends.
     */
    private lateinit var roomId: String
    private lateinit var content: String
    private lateinit var imageUrl: String
    private lateinit var imageId: String
    /**
     * Read from the launch intent extra in onCreate and false unless the caller passes true.
     */
    private var canManage = false
    private var mImagePicker = WrapImagePicker()
    private var handler = SafeHandler()
    /**
     * Captured once when the activity object is built; initData picks its notice source by whether
     * this is null.
     */
    private var mFmContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    companion object {
        private const val IS_MANAGER = "manager"
        private const val TAG = "BillboardActivityDialog"

        // The manager flag decides in initData whether the edit layout or a read-only layout is
        // shown.
        fun launch(context: Context, canManage: Boolean) {
            val intent = Intent(context, BillboardActivityDialog::class.java)
            intent.putExtra(IS_MANAGER, canManage)
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Hides the three read-only layouts before initData, because initData only ever makes one
        // of them visible and never hides the others; without this, a layout from the previous
        // notice could stay shown next to the new one.
        findViewById<ConstraintLayout>(R.id.allLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.textLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.GONE
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        canManage = intent.getBooleanExtra(IS_MANAGER, false)
        roomId = VoiceRoomConfig.getRoomId()
        // Order matters: initView sets the content view that initData and initListener look up
        // views in, and initData fills content before any listener can read it.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<LEditText>(R.id.billboardText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text shows the hint and the limit message; otherwise the counter shows the
                // current length, so 12 characters gives already_input with "12".
                if (s?.isEmpty() == true) {
                    findViewById<TextView>(R.id.billboardTextHint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.billboardNotice).setText(R.string.can_input_limit)
                } else {
                    findViewById<TextView>(R.id.billboardTextHint).visibility = View.GONE
                    findViewById<TextView>(R.id.billboardNotice).text = "${getString(R.string.already_input, s?.length.toString())}"
                }
                // Keeps content in step with the edit box, so save and send use what is typed.
                content = s.toString()
                // The toast fires only when the length is exactly 1000, so it shows as the limit
                // is reached rather than on every edit.
                if (s?.length == 1000 && canManage) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.str_at_max_input, 1000))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Empty imageUrl and imageId make the next save or send go out without an image; the
        // placeholder background and upload prompt come back.
        findViewById<ImageView>(R.id.billboardClear).setOnClickListener {
            findViewById<ImageView>(R.id.billboardImage).setImageBitmap(null)
            findViewById<TextView>(R.id.billboardUploadText).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.billboardImage).setImageResource(R.drawable.drawable_bg_b7b3f5_8dp)
            imageUrl = ""
            imageId = ""
        }

        findViewById<ImageView>(R.id.billboardImage).setOnClickListener {
            selectPhoto()
        }

        findViewById<TextView>(R.id.billboardSave).setOnClickListener {
            // Rejects only when both text and image are empty; either one alone is enough.
            if (content.isEmpty() && imageUrl.isEmpty()) {
                ToastToolKit.showShort(R.string.tip_content_empty)
                return@setOnClickListener
            }
            // Save passes flag 1; the success callback in sendMessage still closes the activity
            // when the request succeeds.
            sendMessage(1)
            ToastToolKit.showShort(R.string.string_save_success)
        }

        findViewById<TextView>(R.id.billboardSend).setOnClickListener {
            if (content.isEmpty() && imageUrl.isEmpty()) {
                ToastToolKit.showShort(R.string.tip_content_empty)
                return@setOnClickListener
            }
            // Send passes flag 0 and finishes right away, without waiting for the socket result.
            sendMessage(0)
            finish()
        }
    }

    /**
     * Success finishes the activity and failure toasts the returned message. The report in
     * billboardSend runs straight after the request is issued, whatever its outcome.
     */
    private fun sendMessage(flag: Int) {
        RoomSocketEngineHelper.sendBillboard(content, imageId, imageUrl, flag, { _, _ ->
            finish()
        }, { _, message ->
            ToastToolKit.showShort(message)
        })
        billboardSend()
    }

    private fun billboardSend() {
        // Each value below branches on isVoiceRoom: voice rooms read VoiceRoomConfig and KtUtils,
        // other rooms read mFmContext, where a null context leaves the password check false and
        // the seat count null.
        val roomType = VoiceRoomDataSourceManager.getInstance().let {
            if (it.isVoiceRoom()) "语音房" else "FM房"
        }
        val roomTheme = VoiceRoomDataSourceManager.getInstance().let {
            if (it.isVoiceRoom()) {
                KtUtils.getRoomTopic()
            } else {
                ""
            }
        }
        val isLocked = VoiceRoomDataSourceManager.getInstance().let {
            if (it.isVoiceRoom()) {
                !TextUtils.isEmpty(VoiceRoomConfig.getPsw())
            } else {
                !TextUtils.isEmpty(mFmContext?.getRoomPassword()?.value)
            }
        }
        val seatNum = VoiceRoomDataSourceManager.getInstance().let {
            if (it.isVoiceRoom()) {
                VoiceRoomConfig.getMaxChairNumber()
            } else {
                mFmContext?.getAllSeatNumber()
            }
        }
        // A null seat count, which arises only when mFmContext is null, is reported as 0.
        ReportUtils.billboardSend(VoiceRoomConfig.getRoomId(), roomType, roomTheme, isLocked, seatNum ?: 0)
    }

    private fun selectPhoto() {
        mImagePicker.startPick(this)
    }

    private fun initData() {
        // An FM room context wins when present; otherwise the voice room config's pub_notice is
        // used. A null notice leaves all three fields empty.
        val notice: EnterRoomResult.PubNotice? = if (mFmContext == null) {
            VoiceRoomDataSourceManager.getInstance().getRoomConfig()?.room_info?.pub_notice
        } else {
            mFmContext?.getRoomConfigInfo()?.pub_notice
        }

        content = notice?.content ?: ""
        imageUrl = notice?.img_url ?: ""
        imageId = notice?.img_id ?: ""

        // The same text and image go into the edit, text-only and combined layouts, so whichever
        // one is made visible below already holds the notice.
        findViewById<LEditText>(R.id.billboardText).setText(content)
        findViewById<LEditText>(R.id.textBillboardText).setText(content)
        findViewById<LEditText>(R.id.allBillboardText).setText(content)
        PicassoUtils.loadCornerImage(imageUrl, findViewById<ImageView>(R.id.billboardImage))
        PicassoUtils.loadCornerImage(imageUrl, findViewById<ImageView>(R.id.imageBillboardImage))
        PicassoUtils.loadCornerImage(imageUrl, findViewById<ImageView>(R.id.allBillboardImage))

        // The counter is set only for non-empty text; an empty notice keeps the layout's default
        // notice text.
        if (content.isNotEmpty()) {
            findViewById<TextView>(R.id.billboardNotice).text = getString(R.string.already_input, content.length.toString())
        }

        val hasContent = !TextUtils.isEmpty(content)
        val hasImage = !TextUtils.isEmpty(imageUrl)
        // Managers see the edit layout; others see exactly one read-only layout, e.g. text with no
        // image picks textLayout, and with neither text nor image none is shown.
        if (canManage) {
            findViewById<ConstraintLayout>(R.id.editLayout).visibility = View.VISIBLE
            if (TextUtils.isEmpty(content)) {
                findViewById<TextView>(R.id.billboardTextHint).visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                findViewById<TextView>(R.id.billboardUploadText).visibility = View.GONE
            }
        } else {
            if (hasContent && hasImage) {
                findViewById<ConstraintLayout>(R.id.allLayout).visibility = View.VISIBLE
            } else if (hasContent && !hasImage) {
                findViewById<ConstraintLayout>(R.id.textLayout).visibility = View.VISIBLE
            } else if (!hasContent && hasImage) {
                findViewById<ConstraintLayout>(R.id.imageLayout).visibility = View.VISIBLE
            }
        }

    }

    private fun initView() {
        setContentView(R.layout.dialog_billboard)
        // Both dimensions use the same width constant, so the picker is set up for a square image.
        mImagePicker.initImageConfig(PrivateRoomTools.COVER_BACKGROUND_WIDHT, PrivateRoomTools.COVER_BACKGROUND_WIDHT)
        mImagePicker.bindCallBack(this)
        Utils.setWindowStatusBarColor(this, R.color.color_99222222)
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
    }

    override fun onPicked(path: String?) {
        // Uploads the picked file for this room; results come back through onUploadSuccess or
        // onUploadError.
        mImagePicker.startUpLoad(roomId, path, handler)
        runOnUiThreadSafely {
            ToastToolKit.showShort(R.string.upload_ing)
        }
    }

    override fun onUploadSuccess(path: String?, key: String?, url: String?) {
        // A null URL is ignored, leaving the previous image and fields as they were; a null key
        // becomes an empty image id.
        url?.let {
            findViewById<TextView>(R.id.billboardUploadText).visibility = View.GONE
            PicassoUtils.loadCornerImage(it, findViewById<ImageView>(R.id.billboardImage))
            imageUrl = url
            imageId = key ?: ""
        }
    }

    override fun onUploadError(path: String?, e: Exception?) {
        ToastToolKit.showShort(R.string.network_is_unavailable)
    }

    override fun onUploadStart(path: String?) {
    }

    override fun onUploadProgress(path: String?, percent: Double) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mImagePicker.destroy()
    }

    /**
     * Forwards results so the picker can handle the photo selection it started in selectPhoto.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun singleton(): Boolean {
        return true
    }

    override fun onActivityWindowInitFinish() {
    }

    override fun getActivityName(): String {
        return TAG
    }
}
