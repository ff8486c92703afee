/*
 * Fetches the mini-game list each time the dialog is shown, splits it into pages of three-column
 * grids inside a ViewPager, and draws one indicator dot per page. show() switches to the spinner
 * and requests the list. The callback either closes with a toast on error or an empty list, or
 * rebuilds the dots, the grid pages and the page listener from scratch. Tapping a game either
 * starts its download and refreshes that page, or hands the item to the observer and closes.
 * dismiss() destroys every page adapter, and release() drops the observer.
 */
package cybemex.project.minigame.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.R
import com.garteria.ToastToolKit
import com.mirezo.ToolKit
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.minigame.MiniGamesApiManager
import cybemex.project.minigame.adapter.MiniGamesListAdapter
import cybemex.project.minigame.adapter.MiniGamesViewPagerAdapter
import cybemex.project.minigame.manager.MiniGameDownloadManager
import kotlin.math.ceil

class MiniGameChangeGameDialog(context: Context, observer: MiniGameChangeGameObserver?)
    : SafeDialog(context, R.style.DarkDialogAllowDismiss), View.OnClickListener {
    private val TAG = "MiniGameChangeGameDialog"

    /**
     * Games per page. For example, 14 games give ceil(14 / 6) = 3 pages, and the last page holds
     * 2.
     */
    private val mPageMaxIndex = 6

    private lateinit var mGameViewPager: ViewPager
    private lateinit var mGameIndex: LinearLayout
    private lateinit var mGameDataLoading: ProgressBar
    /**
     * Rebuilt on each successful load. dismiss() casts every entry's adapter to
     * MiniGamesListAdapter, so it must hold only grids built in getMiniGameList.
     */
    private val mGridViewList: ArrayList<GridView> = ArrayList(3)
    /**
     * Index of the highlighted dot. It is reset to 0 on each load and updated by the page
     * listener.
     */
    private var mCurPages: Int = 0
    private var mContext = context
    private var mTotalPages: Int = 0
    /**
     * One dot per page, sized to mTotalPages. It is assigned only inside a successful load, before
     * the page listener that reads it is attached.
     */
    private lateinit var mGameIndexPoints: Array<ImageView?>
    internal var mObserver = observer

    init {
        setContentView(R.layout.layout_minigame_dialog_finish_change_game)
        mGameViewPager = findViewById(R.id.game_viewpager)
        mGameIndex = findViewById(R.id.game_index)
        mGameDataLoading = findViewById(R.id.game_loading)
        // Taps on the outer container reach onClick, which dismisses the dialog.
        findViewById<FrameLayout>(R.id.container).setOnClickListener(this)
        resizeDialog(-1, -1)
        setCancelable(true)
    }

    /**
     * Every show() starts from the loading state and fetches a fresh list, so reopening the dialog
     * rebuilds all pages.
     */
    override fun show() {
        super.show()
        turnIntoLoading()
        getMiniGameList()
    }

    private fun turnIntoLoading() {
        // INVISIBLE rather than GONE keeps the pager's place in the layout while the spinner is
        // shown.
        mGameViewPager.visibility = View.INVISIBLE
        mGameDataLoading.visibility = View.VISIBLE
    }

    private fun turnIntoShowData() {
        mGameViewPager.visibility = View.VISIBLE
        mGameDataLoading.visibility = View.GONE
    }

    /**
     * Passes true to GetMiniGamesList and runs the callback body through runSafely. An error or an
     * empty list closes the dialog with a toast; otherwise the pager, dots and grids are rebuilt.
     */
    private fun getMiniGameList() {
        MiniGamesApiManager.GetMiniGamesList(true) { result, e ->
            runSafely {
                if (e == null) {
                    val list = result.games
                    if (ToolKit.isEmpty(list)) {
                        ToastToolKit.showShort(R.string.mini_game_no_games)
                        dismiss()
                        return@runSafely
                    }

                    MiniGameDownloadManager.decorMiniGameList(list)
                    turnIntoShowData()
                    // Multiplying by 1.0 forces floating division so that ceil rounds up. For
                    // example, 7 games give ceil(1.17) = 2 pages, and 6 games give exactly 1.
                    mTotalPages = ceil(list.size * 1.0 / mPageMaxIndex).toInt()
                    // Old dots are removed so that a repeated load does not stack a second row of
                    // indicators.
                    mGameIndex.removeAllViews()
                    mGameIndexPoints = arrayOfNulls<ImageView>(mTotalPages)
                    mCurPages = 0

                    run {
                        var i = 0
                        while (i < mTotalPages) {
                            mGameIndexPoints!![i] = ImageView(mContext)
                            // The new pager starts at page 0, so that dot starts
                            // highlighted.
                            if (i == mCurPages) {
                                mGameIndexPoints!![i]!!.setImageResource(R.mipmap.ico_minigame_list_index_select)
                            } else {
                                mGameIndexPoints!![i]!!.setImageResource(R.mipmap.ico_minigame_list_index_not_select)
                            }
                            mGameIndexPoints!![i]!!.setPadding(5, 5, 5, 5)
                            mGameIndex.addView(mGameIndexPoints!![i])
                            i += 1
                        }
                    }

                    mGridViewList.clear()
                    for (i in 0 until mTotalPages) {
                        // Each page gets its own grid and adapter. The adapter receives the whole
                        // list, the page index and the page size.
                        val gridView = View.inflate(mContext, R.layout.fragment_gift_viewpage_item, null) as GridView
                        gridView.numColumns = 3
                        gridView.adapter = MiniGamesListAdapter(mContext, list, i, mPageMaxIndex)
                        gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // The tapped item is read back through this page's grid adapter.
                                val item = gridView.getItemAtPosition(position) as MiniGameItem
                                val miniGameType = item.type
                                val miniGameDownloadUrl = item.download
                                // Items without a type are ignored. Items with a type but no
                                // download URL skip the download checks and fall through to
                                // selection.
                                if (TextUtils.isEmpty(miniGameType)) {
                                    return
                                } else {
                                    if (TextUtils.isEmpty(miniGameDownloadUrl)) {
                                        // 暂时不处理
                                    } else {
                                        // 判断小游戏是否正在下载
                                        val isDownloading: Boolean = MiniGameDownloadManager.checkIsDownloading(miniGameType)

                                        // Tapping a game that is already downloading does nothing.
                                        if (isDownloading) {
                                            // 下载中
                                            return
                                        } else {
                                            // 判断小游戏是否已下载过
                                            val isMiniGameDownloaded: Boolean = MiniGameDownloadManager.checkDownloaded(miniGameType, miniGameDownloadUrl)

                                            // An already downloaded game falls through to
                                            // selection below.
                                            if (isMiniGameDownloaded) {
                                                // 已下载
                                            } else {
                                                // 需要下载
                                                item.isDownloading = true
                                                item.isFinish = false
                                                item.progress = 0

                                                MiniGameDownloadManager.beginDownload(miniGameType, miniGameDownloadUrl)

                                                // Only this page's adapter is refreshed, which
                                                // redraws the flags set above. Returning here means
                                                // the game is selected only on a later tap.
                                                val miniGamesListAdapter = gridView.adapter as MiniGamesListAdapter
                                                miniGamesListAdapter.notifyDataSetChanged()

                                                return
                                            }
                                        }
                                    }
                                }
                                // Reached for downloaded games and for games with no download URL.
                                // After release() the observer is null, so the dialog just closes.
                                mObserver?.onSelectGame(item)
                                dismiss()
                            }
                        }

                        mGridViewList.add(gridView)
                    }

                    mGameViewPager.adapter = MiniGamesViewPagerAdapter(mGridViewList)
                    // ViewPager raises any limit below 1 to 1, so the neighbouring pages still
                    // stay built.
                    mGameViewPager.offscreenPageLimit = 0
                    mGameViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                        // Moves the highlight to the shown page and remembers it as the current
                        // page.
                        override fun onPageSelected(position: Int) {
                            for (i in 0 until mTotalPages) {
                                val imageView = mGameIndexPoints!![i]
                                if (i == position) {
                                    imageView!!.setImageResource(R.mipmap.ico_minigame_list_index_select)
                                } else {
                                    imageView!!.setImageResource(R.mipmap.ico_minigame_list_index_not_select)
                                }
                            }
                            mCurPages = position
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                } else {
                    // On failure the exception message is toasted and the dialog closes without
                    // building pages.
                    ToastToolKit.showShort(e.message)
                    dismiss()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return

        // Only the container id is handled; clicks from other views are ignored.
        when(v.id) {
            R.id.container -> {
                dismiss()
            }
            else -> {}
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismiss, including after a selection or a failed load. If no load has
        // finished yet, the list is empty and nothing is destroyed.
        for (gridView in mGridViewList) {
            val miniGamesListAdapter = gridView.adapter as MiniGamesListAdapter
            miniGamesListAdapter.destroy()
        }
    }

    override fun release() {
        // Only the observer is dropped; the grids and their adapters are left to dismiss().
        mObserver = null
    }

    /**
     * Receives the tapped item just before the dialog dismisses itself.
     */
    interface MiniGameChangeGameObserver {
        fun onSelectGame(miniGameItem: MiniGameItem)
    }
}
