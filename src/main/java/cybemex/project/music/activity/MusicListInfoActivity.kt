/*
 * Shows one music list and its songs. The MusicListInfo arrives through TransportHelper under TAG
 * and is stored in MusicListViewModel, and MusicListInfoFragment draws the rows. Two LiveData
 * observers drive the header: mListInfo sets the icon, name, count and option-menu actions, and
 * mMusicList sets whether the play-all, settings and download-all controls show and recomputes the
 * downLoadFirst flag. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so download, count, refresh and reset events can change the view model and rows on
 * the main thread. Bulk download marks songs as waiting, posts one event per song and hands the
 * batch to DownLoadAllController.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.NetworkUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.dialog.MusicListDialog
import cybemex.project.music.dialog.MusicOptBottomDialog
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.fragment.MusicListInfoFragment
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.music.viewmodel.MusicListViewModel
import cybemex.project.voice.dialog.TipsDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicListInfoActivity : SafeActivity() {
    companion object {
        const val TAG = "MusicListInfoActivity"
        /**
         * The list is passed through TransportHelper keyed by TAG instead of intent extras, and
         * onCreate reads it back with the same key, so it is stored before the activity starts.
         * When context is null the list is still stored but no activity is started.
         */
        fun Launch(context: Context?, musicList: MusicListInfo?) {
            val intent = Intent(context, MusicListInfoActivity::class.java)
            TransportHelper.putTransportable(TAG, musicList)
            context?.startActivity(intent)
        }
    }

    /**
     * Created once in initView and hosted in the R.id.fragment container; onEvent also calls
     * refreshItem on it when a song's download state changes.
     */
    var mListInfoFragment: MusicListInfoFragment?=null
    private val mViewListModel:MusicListViewModel by lazy { ViewModelProviders.of(this).get(MusicListViewModel::class.java) }

    private var back : ImageView?=null
    private var musicIcon : ImageView?=null
    private var musicListName:TextView?=null
    private var musicListCount: TextView?=null
    private var playAll:TextView?=null
    private var musicSetting : ImageView?=null
    /**
     * True when no song is in STATE_DOWN_FINISH or STATE_DOWN_RANKED, including when the list is
     * empty; it makes play-all show a toast instead of queueing songs. It is recomputed by the
     * mMusicList observer and by the download-event handler.
     */
    private var downLoadFirst = false
    private var downloadAll:TextView?=null
    /**
     * Rebuilt on each settings tap; the option actions read this field when clicked, so they
     * always dismiss the dialog that is currently showing.
     */
    private  var musicOptBottomDialog : MusicOptBottomDialog?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so download events posted while the screen is set up are
        // not missed; onDestroy undoes this.
        EventBus.getDefault().register(this)
        MusicStock.clearTempMusicList()
        val transport = TransportHelper.getTransport<MusicListInfo>(TAG)
        // The list info is set with setValue before initListener attaches observers, so those
        // observers receive it once the activity is active. setValue is allowed here because
        // onCreate runs on the main thread.
        mViewListModel?.mListInfo?.value = transport
        initWindow()
        initView()
        initListener()
        // Started after the views and observers exist, so any state changes it causes have a
        // screen to land on.
        DownLoadAllController.startDownLoad()
    }

    private fun initWindow() {
        // These flags let the screen show over the keyguard and turn the display on. The layout
        // flags let the content draw behind the status bar, which is then made transparent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        try {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.statusBarColor = Color.TRANSPARENT
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    private fun initView() {
        setContentView(R.layout.layout_activity_music_list)
        back = findViewById(R.id.iv_back)
        musicIcon = findViewById(R.id.list_icon)
        musicListName = findViewById(R.id.list_name)
        musicListCount = findViewById(R.id.list_count)
        musicSetting = findViewById(R.id.setting)
        downloadAll = findViewById(R.id.download_all)
        playAll = findViewById(R.id.play_all)
        // The null check reuses a fragment already held by this instance, and the view model is
        // passed in so the fragment and the activity share the same list data.
        if (mListInfoFragment == null) {
            mListInfoFragment = MusicListInfoFragment(mViewListModel)
        }
        mListInfoFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, it, TAG).commitAllowingStateLoss()
        }
    }


    private fun initListener() {
        back?.setOnClickListener { onBackPressed() }
        // The options come from mMusicOptAction, which the mListInfo observer rebuilds each time
        // the list info changes.
        musicSetting?.setOnClickListenerWithProtector {
            musicOptBottomDialog = MusicOptBottomDialog(this)
            musicOptBottomDialog?.let {
                it.initOptions(mViewListModel.mMusicOptAction)
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
        // Plays only songs that are downloaded, ranked, or in a state at or above STATE_PLAY_NON.
        // If mMusicList has no value, addRank receives null. Example: when every song is
        // STATE_DOWN_NON, downLoadFirst is true and only the toast appears.
        playAll?.setOnClickListenerWithProtector {
            if (downLoadFirst) {
                ToastToolKit.showShort(R.string.str_music_download_first)
            } else {
                MusicStock.addRank(mViewListModel.mMusicList.value?.filter {
                    it.state == MusicState.STATE_DOWN_FINISH || it.state == MusicState.STATE_DOWN_RANKED || it.state >= MusicState.STATE_PLAY_NON
                })
                mViewListModel.mClearSearch.postValue(true)
            }
        }

        // The network check comes first. The search-clear request is posted before the mobile-data
        // check, so it happens even if the user then cancels the mobile-data dialog.
        downloadAll?.setOnClickListenerWithProtector {
            if (!NetworkUtils.isConnected()) {
                ToastToolKit.showShort(getString(R.string.str_network_not_connect))
                return@setOnClickListenerWithProtector
            }
            mViewListModel?.mClearSearch?.postValue(true)
            // On mobile data the download starts only after the user confirms the tips dialog; on
            // other connections it starts at once.
            if (NetworkUtils.isMobileData()) {
                val mobileDownLoadDialog = TipsDialog(this)
                mobileDownLoadDialog.setTitles(R.string.dialog_hint)
                    .setTips(getString(R.string.str_mobile_network_download_tips))
                    .setConfirm(R.string.confirm) {
                        allDownLoad()
                        mobileDownLoadDialog.dismiss()
                    }.setCancel(R.string.str_cancel) {
                        mobileDownLoadDialog.dismiss()
                    }.show()
            } else {
                allDownLoad()
            }

        }

        // Runs on the first delivery and again whenever the same object is posted back after an
        // edit or a count change, so the option actions, icon, name and count stay current.
        mViewListModel?.mListInfo?.observe(this, Observer {
            it?.let {
                mViewListModel?.mMusicOptAction = createMusicOptAction(it)
                // A list with plist_id 0 never shows the settings button; the mMusicList observer
                // applies the same rule.
                if(it.plist_id==0){
                    musicSetting?.visibility=View.GONE
                }
                // List id 1000 is the favourite list
                if (it.plist_id == 1000) {
                    musicIcon?.setImageResource(R.drawable.ic_my_favorite_music)
                } else {
                    musicIcon?.setImageResource(it.imageRes)
                }
                musicListName?.text = it.name
                musicListCount?.text =
                    MessageUtils.getString(R.string.str_music_list_count, it.count)
                // Pushes the current header data into MusicStock each time it changes.
                MusicStock.editMusicList(it)
            }
        })

        // Every time a new song list value arrives, the header controls are recomputed from the
        // states of its songs.
        mViewListModel?.mMusicList?.observe(this, Observer {
            it?.let {
                try {
                    PLog.i(TAG, "MusicList：" + it)
                    // Play-all shows only for a non-empty list whose loading has ended.
                    playAll?.visibility = if (it.isEmpty() || !mViewListModel.isLoadEnd()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    musicSetting?.visibility = if (mViewListModel.mListInfo.value?.plist_id==0||
                        !mViewListModel.isLoadEnd()
                    ) View.GONE else View.VISIBLE

                    // isLoadEnd and plist_id != 0 are checked inside the any, so if either fails,
                    // the download button is hidden whatever the song states are. Example: states
                    // [DOWN_WAIT, DOWN_FINISH], loading ended, plist_id 5 gives a visible button
                    // that is disabled and shows the in-progress text, because no song is
                    // DOWN_NON. An empty list leaves the button as it was.
                    if (!it.isNullOrEmpty()) {
                        if (it.any {
                                (it.state == MusicState.STATE_DOWN_NON ||
                                        it.state == MusicState.STATE_DOWN_ING ||
                                        it.state == MusicState.STATE_DOWN_WAIT)
                                        && mViewListModel.isLoadEnd()
                                        && mViewListModel.mListInfo.value?.plist_id != 0
                            }) {
                            //如果存在未下载的Item就显示
                            downloadAll?.visibility = View.VISIBLE
                            // Enabled while some item has not been queued for download yet
                            if (it.any { it.state == MusicState.STATE_DOWN_NON }) {
                                downloadAll?.isEnabled = true
                                downloadAll?.text = getString(R.string.str_music_download_all)
                            } else {
                                downloadAll?.isEnabled = false
                                downloadAll?.text = getString(R.string.str_conduct_ing)
                            }
                        } else {
                            // Nothing left to download
                            downloadAll?.visibility = View.GONE
                        }
                    }

                    //歌曲中不存在已经下载的歌曲就继续屏蔽点歌
                    downLoadFirst = !it.any {
                        it.state == MusicState.STATE_DOWN_FINISH || it.state == MusicState.STATE_DOWN_RANKED
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Lists with plist_id above 1000 get four actions: add, edit, manage and delete. Every other
     * id, including 1000 and 0, gets only add and manage. Each listener reads the view model at
     * click time, not when the action is built.
     */
    private fun createMusicOptAction(musicList: MusicListInfo): java.util.ArrayList<MusicOptBottomDialog.MusicOptAction> {
        var musicOptActions = ArrayList<MusicOptBottomDialog.MusicOptAction>()
        if (musicList.plist_id > 1000) {
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_add,
                    R.string.str_add_music,
                    View.OnClickListener {
                        // The launch runs only while musicOptBottomDialog is set; plist_id falls
                        // back to 0 if the list info has no value.
                        musicOptBottomDialog?.let {
                            MusicAddToListActivity.launch(
                                this,
                                mViewListModel?.mListInfo?.value?.plist_id ?: 0,
                                mViewListModel.mMusicList?.value
                            )
                            it.dismiss()
                        }
                    })
            )
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_edit,
                    R.string.str_edit_music_list,
                    View.OnClickListener {
                        // The name dialog gets the current name and every list name in
                        // MusicStock.musicList, presumably so it can check the new name against
                        // them.
                        val musicListDialog = MusicListDialog(this)
                        musicListDialog.setTitles(R.string.str_edit_music_list).isEdit(true)
                            .setName(
                                musicList.name,
                                MusicStock.musicList.map { it.name })
                            .setConfirm(R.string.confirm) {
                                // The edit dialog is dismissed straight away. The server result
                                // arrives later through the LiveData returned by editMusicList and
                                // is handled in the observer below.
                                mViewListModel?.editMusicList(musicList.plist_id, musicListDialog.getListName())
                                    ?.observe(this@MusicListInfoActivity, Observer {
                                        // When the server reports success, the name is changed in
                                        // place and the same object posted again, so the list info
                                        // observer runs again and redraws the title.
                                        it?.let {
                                            if (it.success) {
                                                mViewListModel?.mListInfo?.value?.name = musicListDialog.getListName()
                                                mViewListModel?.mListInfo?.postValue(mViewListModel?.mListInfo?.value)
                                            }
                                        }
                                    })
                                musicListDialog.dismiss()
                            }
                            .setCancel(R.string.str_cancel) {
                                musicListDialog.dismiss()
                            }
                            .show()
                        musicOptBottomDialog?.dismiss()
                    })
            )
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_setting,
                    R.string.str_setting_music_list,
                    View.OnClickListener {
                        musicOptBottomDialog?.let {
                            MusicListManagerActivity.launch(
                                this@MusicListInfoActivity,
                                mViewListModel.mListInfo?.value
                            )
                            it.dismiss()
                        }
                    })
            )
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_delete,
                    R.string.str_delete_music_list,
                    View.OnClickListener {
                        // Deleting needs a confirmation. When the LiveData returned by
                        // deleteMusicList reports success, the activity finishes because its list
                        // no longer exists.
                        var tipsDialog = TipsDialog(this@MusicListInfoActivity)
                        tipsDialog.setTitles(R.string.str_delete_music_list)
                            .setTips(R.string.str_music_delete_list)
                            .setConfirm(R.string.confirm) {
                                mViewListModel?.deleteMusicList(musicList.plist_id)
                                    ?.observe(this@MusicListInfoActivity, Observer {
                                        it?.let {
                                            if (it.success) {
                                                finish()
                                            }
                                        }
                                    })
                                tipsDialog.dismiss()
                            }
                            .setCancel(R.string.str_cancel) {
                                tipsDialog.dismiss()
                            }
                            .show()
                        musicOptBottomDialog?.dismiss()
                    })
            )
        } else {
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_add,
                    R.string.str_add_music,
                    View.OnClickListener {
                        musicOptBottomDialog?.let {
                            MusicAddToListActivity.launch(
                                this,
                                mViewListModel?.mListInfo?.value?.plist_id ?: 0,
                                mViewListModel.mMusicList?.value
                            )
                            it.dismiss()
                        }
                    })
            )
            musicOptActions.add(
                MusicOptBottomDialog.MusicOptAction(
                    R.drawable.ico_music_dialog_setting,
                    R.string.str_setting_music_list,
                    View.OnClickListener {
                        musicOptBottomDialog?.let {
                            MusicListManagerActivity.launch(
                                this@MusicListInfoActivity,
                                mViewListModel.mListInfo?.value
                            )
                            it.dismiss()
                        }
                    })
            )
        }
        return musicOptActions
    }

    private fun allDownLoad() {
        // The button is disabled first so repeated taps cannot queue the same songs twice. Because
        // let is inline, the early return leaves allDownLoad itself.
        downloadAll?.isEnabled = false
        mViewListModel.mMusicList?.value?.let {
            mViewListModel?.mListInfo?.value?.let { musicList ->
                val downloadList = it.filter { it.state == MusicState.STATE_DOWN_NON }
                if (downloadList.isNullOrEmpty()) {
                    return
                }
                downloadList.forEach {
                    // The state is changed on the existing song objects. This activity is also a
                    // subscriber to FMDownLoadEvent, so each post reaches onEvent here too.
                    it.state = MusicState.STATE_DOWN_WAIT
                    EventBus.getDefault().post(FMEvent.FMDownLoadEvent(it, 0, ""))
                }
                // The batch is keyed by the list's plist_id as a string.
                DownLoadAllController.putData(musicList.plist_id.toString(), downloadList.toMutableList())
            }
        }
    }

    /**
     * When an event is not a delete, the changed row is refreshed. Song states can be changed in
     * place without a new list value, so the download-button and downLoadFirst rules from the
     * mMusicList observer are repeated here on the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.FMDownLoadEvent) {
        if (event.delete()) {
            PLog.i(TAG, "deleteItem " + event)
            // A delete event removes the item at event.position from the view model.
            mViewListModel?.deleteItem(event.position)
        } else {
            event.data?.let {
                PLog.i(TAG, "updateItem " + it)
                mListInfoFragment?.refreshItem(it)
                mViewListModel?.mMusicList?.value?.let {
                    if (!it.isNullOrEmpty()) {
                        if (it.any {
                                (it.state == MusicState.STATE_DOWN_NON ||
                                        it.state == MusicState.STATE_DOWN_ING ||
                                        it.state == MusicState.STATE_DOWN_WAIT)
                                        && mViewListModel.isLoadEnd()
                                        && mViewListModel.mListInfo.value?.plist_id != 0
                            }) {
                            //如果存在未下载的Item就显示
                            downloadAll?.visibility = View.VISIBLE
                            // Enabled while some item has not been queued for download yet
                            if (it.any { it.state == MusicState.STATE_DOWN_NON }) {
                                downloadAll?.isEnabled = true
                                downloadAll?.text = getString(R.string.str_music_download_all)
                            } else {
                                downloadAll?.isEnabled = false
                                downloadAll?.text = getString(R.string.str_conduct_ing)
                            }
                        } else {
                            // Nothing left to download
                            downloadAll?.visibility = View.GONE
                        }
                    }

                    downLoadFirst = !it.any {
                        it.state == MusicState.STATE_DOWN_FINISH || it.state == MusicState.STATE_DOWN_RANKED
                    }

                }
            }
            // A single-song rank shows a plain toast. A rank-all event with a positive position
            // passes that position as the argument of the success message.
            if (event.rank()) {
                showToastTips(MessageUtils.getString(R.string.str_music_ranked))
            }
            if (event.rankAll() && event.position > 0) {
                showToastTips(MessageUtils.getString(R.string.str_music_rank_success, event.position))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicCountUpdate) {
        // Passes the new count and update time to the view model, which owns the list info.
        mViewListModel?.updateMusicCountAndUpdateTime(
            event.count,
            event.updateTime
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicRefreshDownLoaded) {
        // Only a list with plist_id 0 takes its count from this event. The same object is posted
        // again so the mListInfo observer redraws the count text.
        mViewListModel?.mListInfo?.value?.let {
            if (it.plist_id == 0) {
                it.count = event.size
                mViewListModel?.mListInfo?.postValue(mViewListModel?.mListInfo?.value)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FMEvent.MusicDownLoadReset) {
        // Resetting is left to the view model; any new list value it posts reaches the mMusicList
        // observer.
        mViewListModel?.resetMusic()
    }

    /**
     * Shows a short, centered toast with a custom layout, writing the message into its toast_tv
     * text view.
     */
    private fun showToastTips(message: String) {
        ToastToolKit.build(
            ToastToolKit.ToastBuilder()
                .setContentViewId(R.layout.toast_add_music_list)
                .setGravity(Gravity.CENTER)
                .setDuration(Toast.LENGTH_SHORT)
                .setMessage(R.id.toast_tv, message)
        ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register call in onCreate; without it EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
