/*
 * Lets the user switch one MusicInfo's share status between public and private with two radio
 * buttons, then sends the choice to the server. The constructor builds the view, sizes the window
 * and then attaches listeners. initView seeds isPublic from music.share.status, and the radio
 * handlers keep isPublic and both buttons in step. On Sure, MusicCompanyApi.changeSongState gets
 * the chosen flag and the dialog closes at once. The server's result is later written back to the
 * music object, the DAO helper and MusicStock, and an FMDownLoadEvent carrying position and tag is
 * posted.
 */
package cybemex.project.fmroom.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RadioButton

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.MainApplication
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.api.MusicCompanyApi

import org.greenrobot.eventbus.EventBus

class FMChangeSongStateDialog(context: Context,
                              private var music: MusicInfo?,
                              private var position: Int,
                              private var tag: String)
    : SafeDialog(context, R.style.radius_dialog_material) {

    private lateinit var btnSure: Button
    private lateinit var btnCancel: Button
    private lateinit var rbPublic: RadioButton
    private lateinit var rbPrivate: RadioButton

    /**
     * Starts false, so a null music opens with Private selected.
     */
    private var isPublic: Boolean = false

    init {
        init();
    }

    /**
     * initListener must follow initView, because the lateinit buttons only exist once the layout
     * is inflated.
     */
    private fun init() {
        initView()
        initWindow()
        initListener()
    }

    private fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_fm_dialog_change_song_state, null))
        rbPublic = findViewById<RadioButton>(R.id.rb_public)
        rbPrivate = findViewById<RadioButton>(R.id.rb_private)
        btnSure = findViewById<Button>(R.id.btn_sure)
        btnCancel = findViewById<Button>(R.id.btn_cancel)
        music?.share?.let {
            isPublic = it.status
        }
        // Sets the radio buttons directly here because their check-change listeners are not
        // attached yet.
        if (isPublic) {
            setPublic()
        } else if (!isPublic) {
            setPrivate()
        }
    }

    private fun initWindow() {
        // Uses 360dp unless that leaves no more than a quarter of the screen spare. Example: on a
        // 1080px screen where 360dp is 1080px, 0 > 270 is false, so the width becomes 1026px.
        val width = ScreenUtils.dip2px(360f)
        val window = getWindow()!!
        val attr = window.attributes
        val min = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if (ScreenUtils.getScreenWidth() - width > min) {
            attr.width = width
        } else {
            attr.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window.attributes = attr
    }

    private fun initListener() {
        btnSure.setOnClickListener {
            if (canChangeSeat()) {
                if (judgeSocketConnect()) {
                    music?.let {
                        // The stored status comes from the callback's result, not the local flag,
                        // and dismiss below runs without waiting for it; a null music just
                        // dismisses.
                        MusicCompanyApi.changeSongState(it.id, isPublic) { result, ex ->
                            refreshMusicInfo(result)
                        }
                    }
                    dismiss()
                } else {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.socket_disconnect))
                }
            } else {
                dismiss()
            }
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        rbPublic.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setPublic()
            }
        }
        rbPrivate.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setPrivate();
            }
        }
    }

    /**
     * The parameter shadows the field of the same name and carries the server's answer.
     */
    private fun refreshMusicInfo(isPublic: Boolean) {
        music?.let {
            it.share.status = isPublic
            MainApplication.getInstance().getMusicInfoDaoHelper().updateShareStatus(it.obtainOnlyId(), it.share)
            MusicStock.refreshMusicShareState(it.obtainOnlyId(), isPublic)
            // Listeners use position and tag to tell which list row to refresh.
            EventBus.getDefault().post(FMEvent.FMDownLoadEvent(it, position, tag))
        }
    }

    /**
     * Unchecking rbPrivate fires its listener with isChecked false, which is ignored, so the two
     * handlers do not call each other in a loop.
     */
    private fun setPublic() {
        rbPublic.isChecked = true
        rbPrivate.isChecked = false
        isPublic = true
    }

    private fun setPrivate() {
        rbPublic.isChecked = false
        rbPrivate.isChecked = true
        isPublic = false
    }

    private fun canChangeSeat(): Boolean {
        return true
    }

    private fun judgeSocketConnect(): Boolean {
        return true
    }

    override fun release() {

    }
}
