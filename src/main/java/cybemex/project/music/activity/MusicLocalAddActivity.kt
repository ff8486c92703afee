/*
 * Lists the songs stored on the device so the user can pick local music to add. onCreate inflates
 * the layout and wires the views and listeners. Each onResume then asks for storage write
 * permission through RxPermissions. When permission is granted, songs are scanned on a worker
 * thread and handed to the adapter on the UI thread, which switches between the list, the empty
 * message and the loading text. Denial shows a toast and closes the screen.
 */
package cybemex.project.music.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ThreadToolKit
import com.garteria.ToastToolKit
import com.safedk.android.utils.Logger
import com.tbruyelle.rxpermissions.RxPermissions

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.tool.LocalMusicScanner
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.view.RecycleViewDivider
import cybemex.project.music.adapter.MusicLocalAdapter
import cybemex.project.music.daoentity.MusicInfo

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class MusicLocalAddActivity : SafeActivity() {

    private var mBack: ImageView? = null
    private var mHelp: ImageView? = null
    private var mNoMusic: TextView? = null
    private var mLoading: TextView? = null
    private var mLocalMusicListView: RecyclerView? = null
    private var mLocalMusicList = ArrayList<MusicInfo>()
    /**
     * The adapter is built around this list before any view exists; initView later attaches it to
     * the RecyclerView.
     */
    private var mAdapter = MusicLocalAdapter(this, mLocalMusicList)

    private var mPermission: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before setContentView so it is ready for the first onResume, which always
        // follows onCreate.
        this.mPermission = RxPermissions(this)
        setContentView(R.layout.layout_music_local_add_activity)
        initWindow()
        initView()
        initListener()
    }

    //第一次进来和跳转完权限后执行这个方法
    override fun onResume() {
        super.onResume()
        if (null != this.mPermission) {
            // The request runs on every resume, so coming back from another screen triggers a
            // fresh scan and list refresh; results are delivered on the main thread.
            this.mPermission?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ?.onBackpressureBuffer(500)
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : Subscriber<Boolean>() {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onNext(aBoolean: Boolean?) {
                            if (aBoolean!!) {
                                // The scan reads device storage, so it runs on the worker pool and
                                // only the view changes are posted back to the UI thread.
                                ThreadToolKit.postIntoWorkerPool(Runnable {
                                    val musicList: ArrayList<MusicInfo> = LocalMusicScanner.getMusicData(this@MusicLocalAddActivity) as ArrayList<MusicInfo>
                                    this@MusicLocalAddActivity.runOnUiThreadSafely(Runnable {
                                        // update returns how many items the adapter now holds, and
                                        // that count picks which of the three views stays visible.
                                        val itemCount: Int = this@MusicLocalAddActivity.mAdapter.update(musicList)
                                        // Zero songs hides both the list and the loading text and
                                        // shows only the no-music message.
                                        if (itemCount == 0) {
                                            mNoMusic?.visibility = View.VISIBLE
                                            mLocalMusicListView?.visibility = View.GONE
                                            mLoading?.visibility = View.GONE
                                        } else {
                                            // Sizing the view cache to the item count keeps every
                                            // row built; with 12 songs, all 12 row views stay
                                            // cached instead of being rebound when scrolled back
                                            // into view.
                                            mLocalMusicListView?.setItemViewCacheSize(itemCount)
                                            mNoMusic?.visibility = View.GONE
                                            mLocalMusicListView?.visibility = View.VISIBLE
                                            mLoading?.visibility = View.GONE
                                        }
                                    })
                                })
                            } else {
                                // Without the permission there is nothing to show, so the screen
                                // closes after the message.
                                ToastToolKit.showShort(R.string.permission_read_store_error)
                                this@MusicLocalAddActivity.finish()
                            }
                        }
                    })
        }
    }

    private fun initView() {
        this.mNoMusic = findViewById(R.id.tv_no_music) as TextView
        this.mBack = findViewById(R.id.iv_back) as ImageView
        this.mHelp = findViewById(R.id.iv_help) as ImageView
        this.mLoading = findViewById(R.id.loading) as TextView
        this.mLocalMusicListView = findViewById(R.id.local_music_list) as RecyclerView
        this.mLocalMusicListView?.adapter = mAdapter
        // Rows use a wrap-content linear layout manager and are separated by a RecycleViewDivider
        // built with the HORIZONTAL constant.
        this.mLocalMusicListView?.layoutManager = WrapContentLinearLayoutManager(this)
        this.mLocalMusicListView?.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL))
    }


    private fun initListener() {
        this.mBack?.setOnClickListener({ this.onBackPressed() })
        this.mHelp?.setOnClickListener({ MusicAddHelpActivity.Launch(this) })
    }

    private fun initWindow() {
        // These flags let the window show over the keyguard and turn the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        try {
            val window = window
            // Content is laid out behind a transparent status bar; if these window calls throw,
            // the trace is printed and the screen still opens.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityWindowInitFinish() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter, and clearing the permission helper makes the null check in
        // onResume skip any further request.
        this.mAdapter.destroy()
        this.mPermission = null
    }

    companion object {

        const val TAG = "MusicLocalAddActivity"

        fun Launch(context: Context) {
            safedk_Context_startActivity(context, Intent(context, MusicLocalAddActivity::class.java))
        }

        /**
         * Logs the call, then starts the activity; a null intent is ignored and nothing is
         * launched.
         */
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

}
