/*
 * Screen for managing music, with two tabs in a ViewPager2 backed by a fixed fragment list, a
 * button that creates a song list, and an upload button. onCreate sets the layout, registers with
 * EventBus and initialises MusicStock, then wires views, window, fragments and listeners in that
 * order; the later steps use the views that initView looks up. The activity-scoped MusicViewModel
 * is shared with the first tab's fragment. It drives the create button's visibility and the local
 * download count. EventBus events refresh that count or close the screen, and onDestroy undoes the
 * registration.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.R
import com.garteria.ToastToolKit
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cybemex.project.MainApplication
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.viewpage2.FragmentStateAdapter
import cybemex.project.fmroom.event.FMEvent
import cybemex.project.music.MusicStock
import cybemex.project.music.dialog.MusicListDialog
import cybemex.project.music.fragment.MusicListFragment
import cybemex.project.music.fragment.MusicResourceLibFragment
import cybemex.project.music.musiccompany.download.DownLoadAllController
import cybemex.project.music.viewmodel.MusicViewModel
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent

class MusicActivity : SafeActivity() {

    companion object {

        const val TAG = "MusicActivity"

        fun Launch(context: Context) {
            val intent = Intent(context, MusicActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var btnUpload: AppCompatImageView
    private lateinit var ivBack: AppCompatImageView

    /**
     * Created on first access. ViewModelProviders ties it to this activity, so the same instance
     * survives configuration changes.
     */
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(MusicViewModel::class.java)
    }

    private lateinit var mCreateSongListIv: AppCompatImageView
    private lateinit var mSongListTl: TabLayout
    private lateinit var mSongListVp: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_music_activity)
        // The @Subscribe handlers below receive events only between this call and the unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
        MusicStock.init()
        initView()
        initWindow()
        initFragments()
        initListener()
        DownLoadAllController.startDownLoad()
        // Any link in this chain may be null, and in that case a null engine type is reported.
        val engineType = MainApplication.getInstance()?.socketEngineHelper?.engine?.socketType
        ReportUtils.openRoomBgm(engineType)
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        btnUpload = findViewById(R.id.btn_fm_upload)
        mCreateSongListIv = findViewById(R.id.create_song_list_iv)
        mSongListTl = findViewById(R.id.song_list_tl)
        mSongListVp = findViewById(R.id.song_list_vp)
    }

    private fun initWindow() {
        // These flags let the window show over the keyguard and turn the screen on. The layout
        // flags below draw content behind a transparent status bar. Failures there are printed and
        // ignored so the screen still opens.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initFragments() {
        // TabLayoutMediator looks up titles by tab position, so this array needs at least as many
        // entries as there are fragments (two).
        val tabTitle = MessageUtils.getStringArray(R.array.array_fm_music_tab)
        val fragments = mutableListOf<Fragment>().apply {
            // The first tab's fragment gets this same ViewModel instance, which is how it and the
            // activity share mListFinish and mMusicList.
            add(MusicListFragment(mViewModel))
            add(MusicResourceLibFragment())
        }

        mSongListTl.tabMode = TabLayout.MODE_FIXED
        mSongListVp.adapter = ViewPagerAdapter(this, fragments)
        TabLayoutMediator(mSongListTl, mSongListVp) { tab, position ->
            tab.text = tabTitle[position]
        }.attach()

        mSongListTl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    // The create button is visible only on tab 0 and only once mListFinish is
                    // true, so selecting tab 1 hides it again.
                    mCreateSongListIv.visibility = if (this.position == 0 && mViewModel.mListFinish.value == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        btnUpload.setOnClickListener {
            MusicLocalAddActivity.Launch(this@MusicActivity)
        }
        mCreateSongListIv.setOnClickListenerWithProtector {
            mViewModel.mMusicList.value?.play_lists?.apply {
                // With 21 or more existing lists a toast shows and no dialog opens; with 20 the
                // dialog still opens. If the lists are null, the check is skipped.
                if (this.size > 20) {
                    ToastToolKit.showShort(R.string.str_music_list_max)
                    return@setOnClickListenerWithProtector
                }
            }
            val dialog = MusicListDialog(this@MusicActivity)
            // The dialog gets the default new-list name along with the names of the existing
            // lists.
            dialog.setTitles(R.string.str_new_music_list)
                .setName(
                    MessageUtils.getString(R.string.str_new_music_list),
                    mViewModel.mMusicList.value?.play_lists?.map { it.name })
                .isEdit(false)
                .setConfirm(R.string.confirm) {
                    // The list is created with the name typed in the dialog, and the dialog closes
                    // at once without waiting for the result.
                    mViewModel.createMusicList(dialog.getListName()).observe(this) {

                    }
                    dialog.dismiss()
                }
                .setCancel(R.string.str_cancel) {
                    dialog.dismiss()
                }
                .show()
        }
        // This shows the icon only while the first tab is selected; it never hides it.
        mViewModel.mListFinish.observe(this) {
            if (it && mSongListTl.selectedTabPosition == 0) {
                mCreateSongListIv.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicRefreshDownLoaded) {
        // postValue queues the update for the main thread, even though this handler already runs
        // there.
        mViewModel.mLocalCount.postValue(event.size)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.FMDownLoadEvent) {
        // Only delete events trigger a recount, which is taken from MusicStock's download list;
        // other download events leave the count unchanged.
        if (event.delete()) {
            mViewModel.mLocalCount.postValue(MusicStock.getDownLoadList().size)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicEvent(event: FMEvent.MusicCloseEvent) {
        // A close event ends this screen whatever state it is in.
        this@MusicActivity.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishConversationEvent) {
        // Finishing a conversation also closes this screen.
        this.finish()
    }

    /**
     * Returns the very fragment instances it was given rather than building one per position, and
     * the item count is the size of that list.
     */
    class ViewPagerAdapter(activity: FragmentActivity, private val mFragments: List<Fragment>) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return mFragments[position]
        }
    }
}
