/*
 * Lets the user add one or more songs to a playlist, or create a new playlist, on a screen that
 * hosts MusicAddListFragment. A Launch overload first stores the songs in TransportHelper under
 * FROM_LOCAL or FROM_REMOTE and then starts the activity. onCreate reads both keys and copies the
 * results, plus the source playlist id from the intent, into MusicViewModel. The fragment receives
 * that same view model, so the two share this state. EventBus events close the screen until it is
 * unregistered in onDestroy.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.R
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.dialog.MusicListDialog
import cybemex.project.music.fragment.MusicAddListFragment
import cybemex.project.music.viewmodel.MusicViewModel
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicListAddActivity : SafeActivity() {

    /**
     * Created lazily from this activity's ViewModelProviders scope, so the instance handed to the
     * fragment is the one this activity reads and writes.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(MusicViewModel::class.java)
    }

    private var ivBack: AppCompatImageView? = null
    private var mCreateSongListIv: AppCompatImageView? = null

    companion object {
        const val TAG = "MusicListAddActivity"
        /**
         * These are TransportHelper keys, not intent extra names. Each Launch overload writes only
         * one of them.
         */
        const val FROM_REMOTE = "FROM_REMOTE"
        const val FROM_LOCAL = "FROM_LOCAL"

        /**
         * @param musics 当前音乐
         */
        fun Launch(context: Context, musics: List<MusicInfo>, fromListID: Int) {
            val intent = Intent(context, MusicListAddActivity::class.java)
            // The song list travels through TransportHelper instead of the intent. Only the source
            // playlist id is put into the intent itself.
            TransportHelper.putTransportable(FROM_LOCAL, musics)
            IntentDataHelper.setFromMusicListId(intent, fromListID)
            context.startActivity(intent)
        }

        fun Launch(context: Context, music: MusicInfo) {
            val intent = Intent(context, MusicListAddActivity::class.java)
            TransportHelper.putTransportable(FROM_REMOTE, music)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_music_list_add_activity)
        // Both keys are read whichever Launch was used. mMusicOptItem is set for a single remote
        // song and mMusicOptItems for a local list.
        mViewModel.mMusicOptItem.value = TransportHelper.getTransport<MusicInfo>(MusicListAddActivity.FROM_REMOTE)
        mViewModel.mMusicOptItems.value = TransportHelper.getTransport<MutableList<MusicInfo>>(MusicListAddActivity.FROM_LOCAL)
        mViewModel.mAddFromPlistId = IntentDataHelper.getFromMusicListId(intent)
        initView()
        initWindow()
        initListener()
        // Registration comes after the views and listeners are set up, and it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        mCreateSongListIv = findViewById(R.id.create_song_list_iv)

         // The fragment gets mViewModel through its constructor. commitAllowingStateLoss lets the
         // commit go through even if state has already been saved.
         supportFragmentManager.beginTransaction()
            .add(R.id.fragment, MusicAddListFragment(mViewModel), TAG)
            .commitAllowingStateLoss()
    }

    private fun initWindow() {
        //点亮屏幕并解除锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        //设置沉浸式状态栏
        try {
            // Lays content out behind a transparent status bar. Any exception here is only
            // printed, so the screen still opens.
            val decoverView = window.decorView
            decoverView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        ivBack?.setOnClickListener {
            onBackPressed()
        }
        mCreateSongListIv?.let { it ->
            it.setOnClickListenerWithProtector {
                mViewModel.mMusicList.value?.play_lists?.let {
                    // Creation is refused only when more than 20 playlists are loaded. With
                    // exactly 20 the dialog still opens; with 21 a toast is shown and the click
                    // returns early. If the list is not loaded yet, the check is skipped.
                    if (it.size > 20) {
                        ToastToolKit.showShort(R.string.str_music_list_max)
                        return@setOnClickListenerWithProtector
                    }
                }
                val dialog = MusicListDialog(this@MusicListAddActivity)
                // The dialog gets a default name plus the names of all existing playlists from the
                // loaded list, or null if that list has not loaded yet.
                dialog.setTitles(R.string.str_new_music_list).setName(MessageUtils.getString(R.string.str_new_music_list), mViewModel.mMusicList.value?.play_lists?.map {
                    it.name
                })
                    .isEdit(false)
                    .setConfirm(R.string.confirm) {
                        // The name typed in the dialog is passed to createMusicList, and the
                        // dialog is dismissed right after, without waiting for the result.
                        mViewModel.createMusicList(dialog.listName)
                            .observe(this@MusicListAddActivity, Observer { })
                        dialog.dismiss()
                    }.setCancel(R.string.str_cancel) {
                        dialog.dismiss()
                    }.show()
            }
        }

        // The create button only becomes visible once mListFinish emits true; a false value
        // changes nothing.
        mViewModel.mListFinish.observe(this, Observer {
            if (it) {
                mCreateSongListIv?.visibility = View.VISIBLE
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault()
            .unregister(this)
    }

    /**
     * Both subscriptions finish this screen on the main thread when their event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicCloseEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishConversationEvent) {
        finish()
    }
}
