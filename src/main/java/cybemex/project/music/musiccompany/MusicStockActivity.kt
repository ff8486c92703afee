/*
 * Shows the KTV song library on two ViewPager2 pages: the library list and the list of ordered
 * songs. Each page has a tab text view that gets the selected background. While the activity
 * lives, it listens to the voice server socket. A confirm-sing message opens a start-sing dialog,
 * and a title update closes the screen once the room is no longer in KTV mode. A
 * FinishConversationEvent from RxToolKit also closes it. onCreate registers with EventBus, the
 * socket handler and RxToolKit, and onDestroy removes each of these registrations.
 */
package cybemex.project.music.musiccompany

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit

import cybemex.project.common.PersonalDataHelper
import cybemex.project.music.musiccompany.adapter.MusicStockFragmentAdapter
import cybemex.project.music.musiccompany.dialog.MusicStartSingDialog
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.fragment.MusicOrderedFragment
import cybemex.project.music.musiccompany.fragment.MusicStockFragment
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 *  ktv 曲库
 */
class MusicStockActivity : AppCompatActivity() {

    companion object {

        const val TAG = "MusicStockActivity"

        /**
         * Opens the activity with a plain explicit intent that carries no extras.
         */
        fun Launch(context: Context) {
            val aimIntent = Intent(context, MusicStockActivity::class.java)
            context.startActivity(aimIntent)
        }
    }

    private var mBack: ImageView? = null
    private var mResource: AppCompatTextView? = null
    private var mLocal: AppCompatTextView? = null
    private var viewPager: ViewPager2? = null
    /**
     * At most one start-sing dialog is kept; every path that closes the screen dismisses it first.
     */
    private var musicStartSingDialog: MusicStartSingDialog? = null

    /**
     * Registered in onCreate and removed in onDestroy; its empty destroy means removal needs no
     * cleanup of its own.
     */
    private val observer = object : AbstractSocketMessageHandler() {

        override fun destroy() {

        }

        override fun handleConfirmSing(messageBean: VoiceMessageBean) {
            val duration = messageBean.payload.optInt("duration")
            // Any earlier dialog is dismissed before it is replaced, so two dialogs are never open
            // at once. The value from the payload is divided by 1000 with integer division (15500
            // becomes 15).
            musicStartSingDialog?.dismiss()
            musicStartSingDialog = null
            musicStartSingDialog = MusicStartSingDialog(this@MusicStockActivity, duration / 1000, PersonalDataHelper.personalData.selfPosition)
            musicStartSingDialog?.show()
        }

        // Checks the room config on every title update and leaves the screen only when the room
        // has stopped being KTV.
        override fun handleUpdateTitle(messageBean: VoiceMessageBean?) {
            if (!VoiceRoomConfig.isIsKTV()) {
                musicStartSingDialog?.dismiss()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_music_activity_stock)

        // Registration happens before the views are looked up; the socket callbacks use only the
        // dialog field, not the views.
        EventBus.getDefault().register(this)
        VoiceServerMessageHandler.getInstance().registerUIHandler(observer)

        initView()
        initWindow()
        initViewPager()
        initListener()
    }

    private fun initView() {
        mBack = findViewById(R.id.iv_back)
        mResource = findViewById(R.id.resource_lib_tv)
        mLocal = findViewById(R.id.song_lib_tv)
        viewPager = findViewById(R.id.vp_music_stock_view_pager)
    }

    private fun initWindow() {
        // Lets the screen show over the keyguard and turns the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        try {
            val decorView = window.decorView
            // Lays the content out under the status bar, which is then made transparent. Any
            // exception from these window calls is caught and only printed, so the screen still
            // opens.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves the pager to the given page and puts the selected background on the matching tab: 0 is
     * the library tab and 1 is the ordered tab. Any other value removes the background from both.
     */
    private fun initTab(position: Int) {
        viewPager?.setCurrentItem(position)
        mResource?.background = if (position == 0) ContextCompat.getDrawable(this, R.drawable.bg_tab_select) else null
        mLocal?.background = if (position == 1) ContextCompat.getDrawable(this, R.drawable.bg_tab_select) else null
    }

    private fun initListener() {
        mBack?.setOnClickListener {
            onBackPressed()
        }

        mResource?.setOnClickListener {
            initTab(0)
        }

        mLocal?.setOnClickListener {
            initTab(1)
        }

        // The action is wrapped in runOnUiThread, so the dialog is dismissed and the activity
        // finished on the main thread whatever thread delivers the event.
        RxToolKit.Build(this, FinishConversationEvent::class.java)
                .action {
                    runOnUiThread {
                        musicStartSingDialog?.dismiss()
                        finish()
                    }
                }.register()
    }

    private fun initViewPager() {
        // The list order fixes the tab mapping: index 0, the library fragment, goes with
        // mResource, and index 1, the ordered fragment, goes with mLocal.
        val fragments = listOf(MusicStockFragment(), MusicOrderedFragment())
        viewPager?.adapter = MusicStockFragmentAdapter(this, fragments)
        // Swipes also go through initTab, so the tab highlight follows the page whether it was
        // changed by a swipe or a tab tap.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                initTab(position)
            }
        })
    }

    /**
     * Removes the EventBus, RxToolKit and socket registrations made during onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        RxToolKit.UnRegister(this)
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(observer)
    }

    /**
     * Only logs the ordered song, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicEvent.MusicOrderEvent) {
        val song = event.orderSong
        PLog.e(TAG, "send order song: $song")
    }
}
