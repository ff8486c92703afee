/*
 * Shows a room's blacklist in a list driven by RoomBlackListAdapter, with a search box that
 * filters rows locally and item actions that open a member's profile or remove the member from the
 * blacklist. launch stores an integer flag under TAG; initView reads it back to choose a dark or
 * plain look, and initData passes it to the adapter. The adapter loads its own data; after its
 * first load, filter copies the adapter rows into blackList and searches that copy. A room
 * observer removes rows when the context reports a removal, and finish calls destroy to detach the
 * observers.
 */
package cybemex.project.fmroom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.arch.DataObserver
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.listener.LoadFinishListener
import cybemex.project.common.manager.AppManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.view.SpaceItemDecoration
import cybemex.project.decorateBackLeft
import cybemex.project.voice.adapter.RoomBlackListAdapter
import cybemex.project.voice.model.VoiceBlackListMode

class FMBlackActivity : BaseRoomActivity() {

    companion object {
        private const val TAG = "FMBlackActivity"
        fun launch(context: Context?, flag: Int) {
            // The flag goes through TransportHelper under TAG, not as an Intent extra; initView
            // reads it back with the same key.
            TransportHelper.putTransportable(TAG, flag)
            context ?: return
            val intent = Intent(context, FMBlackActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var ivBack: TextView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var mAdapter: RoomBlackListAdapter
    private var etSearch: EditText? = null
    private var llSearchContainer: View? = null
    private var ivClear: View? = null
    private var tvNoResultTip: TextView? = null
    private var mIvBg: ImageView? = null
    /**
     * Full snapshot of the adapter rows, used as the search source. It stays empty until the first
     * non-empty search after loading ends; after that onBlackMemberRemove is the only thing that
     * shrinks it.
     */
    private var blackList = ArrayList<VoiceBlackListMode>()
    /**
     * Rows that match the current keyword; filter rebuilds it on every call.
     */
    private val checkMembers = ArrayList<VoiceBlackListMode>()
    /**
     * Read once when the activity is built; when it is null, the background, removal and observer
     * code all do nothing.
     */
    private val mFMContext: IFMRoomContext? = ContextHelper.getFMRoomContext()
    /**
     * A value of 1 selects the dark look with white text and the room background; any other value,
     * including null, gives the white background.
     */
    private var flag: Int? = 0
    private var mRoomObserver: EmptyFMRoomObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fm_activity_black)
        init()
    }

    /**
     * Order matters: initView sets flag and recyclerView before initData builds the adapter from
     * them, and mAdapter is lateinit, so initListener must run after initData.
     */
    private fun init() {
        initWindow()
        initView()
        initData()
        initListener()
    }

    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        initFulScreenWindow()
    }

    private fun initView() {
        // Pushes the title down by the status bar height so it sits below the bar in the
        // full-screen window.
        if (AppManager.GreaterLollipop()) {
            val topMargin = ScreenUtils.getStatusBarHeight(this);
            val titleLayoutParams = findViewById<View>(R.id.tv_title).layoutParams as ConstraintLayout.LayoutParams
            titleLayoutParams.topMargin = topMargin
        }
        this.mIvBg = findViewById(R.id.ivBg)
        this.ivBack = findViewById(R.id.iv_back)
        this.ivBack?.decorateBackLeft()
        this.recyclerView = findViewById(R.id.list_black_list)
        this.recyclerView!!.layoutManager = WrapContentLinearLayoutManager(this)
        this.recyclerView!!.addItemDecoration(SpaceItemDecoration(ScreenUtils.dip2px(4F)))
        this.etSearch = findViewById(R.id.et_search)
        this.llSearchContainer = findViewById(R.id.ll_search_container)
        this.ivClear = findViewById(R.id.iv_clear)
        this.tvNoResultTip = findViewById(R.id.tv_no_result_tip)
        // If no Int was stored under TAG, this is null; the else branch then runs and the adapter
        // gets 0.
        val transport = TransportHelper.getTransport(TAG) as Int?
        flag = transport
        if (transport == 1) {
            updateActivityBg()
            llSearchContainer?.setBackgroundResource(R.drawable.drawable_black_search_bg)
            ivBack?.setTextColor(Color.WHITE)
            etSearch?.setTextColor(Color.WHITE)
            (findViewById<TextView>(R.id.tv_title)).setTextColor(Color.WHITE)
            tvNoResultTip?.setTextColor(Color.WHITE)
        } else {
            this.mIvBg?.setBackgroundResource(R.color.color_FFFFFF)
        }
    }

    /**
     * Lifecycle-bound observation of the room background config. When bg_type is 3 it uses
     * left.url, otherwise url. A null config or an empty URL falls back to ico_fm_bg. destroy
     * removes this observer.
     */
    private fun updateActivityBg() {
        if (this.mFMContext == null) return
        val roomBackground = mFMContext.getRoomBackGround()
        roomBackground?.observe(this, DataObserver<EnterRoomResult.RoomConfigRoomInfoBackGround> { roomBackGround ->
            if (roomBackGround == null) {
                findViewById<ImageView>(R.id.ivBg)?.setImageResource(R.mipmap.ico_fm_bg)
                return@DataObserver
            }
            if (roomBackGround.bg_type == 3) {
                val url = roomBackGround.left.url
                if (TextUtils.isEmpty(url)) {
                    findViewById<ImageView>(R.id.ivBg)?.setImageResource(R.mipmap.ico_fm_bg)
                } else {
                    mFMContext.getRoomBgManager().background(mIvBg, url, R.mipmap.ico_fm_bg)
                }
            } else {
                val url = roomBackGround.url
                if (TextUtils.isEmpty(url)) {
                    findViewById<ImageView>(R.id.ivBg)?.setImageResource(R.mipmap.ico_fm_bg)
                } else {
                    mFMContext.getRoomBgManager().background(mIvBg, url, R.mipmap.ico_fm_bg)
                }
            }
        })
    }

    private fun initData() {
        // Passes an empty room id when there is no room context.
        mAdapter = RoomBlackListAdapter(mFMContext?.getRoomId() ?: "", flag ?: 0)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.startFetchDataAuto(1)
        mAdapter.setLoadFinishListener(object : LoadFinishListener<VoiceBlackListMode> {
            override fun loadFinish(data: List<VoiceBlackListMode>) {
                // If the user typed during loading, filter showed the loading tip, so filter runs
                // again to replace the tip with real results.
                loading = false
                if (etSearch!!.length() != 0) {
                    filter(etSearch!!.editableText.toString())
                }
            }
        })
    }

    /**
     * Stays true until the adapter's first loadFinish. While it is true, a non-empty keyword only
     * shows the loading tip, and an empty keyword leaves the adapter's data untouched.
     */
    var loading = true

    private fun initListener() {
        ivBack!!.setOnClickListener { onBackPressed() }
        subscribeEvent()
        mAdapter.setOnItemClickListener { _, _, position ->
            PersonalInfoActivity.Launch(this, mAdapter.data[position].id)
        }
        // Only asks the context to remove the member. The row itself goes away when the context
        // calls onBlackMemberRemove.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            // 点击了移除黑名单
            if (this.mFMContext != null) {
                val memberId = mAdapter.data[position].id
                this.mFMContext.removeFromRoomBlackList(memberId, null, null)
            }
        }

        llSearchContainer?.setOnClickListener {
            etSearch?.requestFocus()
            showKeyBoard(etSearch)
        }

        // Setting empty text fires afterTextChanged, which calls filter with an empty keyword and
        // so puts the full list back.
        ivClear?.setOnClickListener {
            etSearch?.setText("")
            hideKeyBoard(etSearch)
        }

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, so the list filters as the user types, and the clear button
            // shows only when there is text.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear?.visibility = View.GONE
                } else {
                    ivClear?.visibility = View.VISIBLE
                }
                filter(s.toString())
            }
        })

        // Returning true consumes the search action; any other action goes on to default handling.
        etSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filter(etSearch?.editableText.toString())
                hideKeyBoard(etSearch)
                true
            } else
                false
        }
    }

    /**
     * Matching is a case-sensitive substring test on name or uid. Example: keyword "12" keeps a
     * member named "a12" and a member with uid 3120. An empty keyword gives blackList back to the
     * adapter once loading has finished.
     */
    private fun filter(keyword: String) {
        recyclerView?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(keyword)) {
            if (loading) {
                tvNoResultTip?.visibility = View.VISIBLE;
                tvNoResultTip?.setText(R.string.loading)
                recyclerView?.visibility = View.GONE;
                return
            }
            // 搜索列表中进行
            if (blackList.isEmpty()) {
                blackList.addAll(mAdapter.data)
            }
            checkMembers.clear()
            for (it in blackList) {
                // A null name is skipped so it cannot throw, and the uid is turned into a string
                // so digit keywords can match it.
                if ((it.name != null && it.name.contains(keyword)) || it.uid.toString().contains(keyword)) {
                    checkMembers.add(it)
                }
            }
            mAdapter.updateBlackList(checkMembers)
            // The tip may still show the loading text from an earlier call, so the no-result text
            // is set again before its visibility is decided.
            tvNoResultTip?.setText(R.string.str_no_result_text)
            tvNoResultTip?.visibility = if (checkMembers.size > 0) View.GONE else View.VISIBLE
        } else {
            checkMembers.clear()
            if (!loading) {
                mAdapter.updateBlackList(blackList)
            }
            tvNoResultTip?.visibility = View.GONE
        }
    }


    private fun subscribeEvent() {
        if (this.mFMContext != null) {
            val observer = object : EmptyFMRoomObserver() {
                // A linear scan over the adapter's current rows; if ids repeat, the last match
                // wins. A member not among those rows is ignored. The same object is also taken
                // out of blackList so a later search does not bring it back.
                override fun onBlackMemberRemove(memberId: String) {
                    val data = mAdapter.data
                    var find: VoiceBlackListMode? = null
                    var targetIndex = -1
                    for ((index, mode) in data.withIndex()) {
                        if (TextUtils.equals(memberId, mode.id)) {
                            find = mode
                            targetIndex = index
                        }
                    }
                    if (targetIndex == -1) {
                        return
                    }
                    mAdapter.remove(targetIndex)
                    if (!blackList.isEmpty()) {
                        find?.let { blackList.remove(it) }
                    }
                }
            }
            // Kept so destroy can unregister the same instance.
            mRoomObserver = observer
            this.mFMContext.addObserver(observer)
        }
    }

    /**
     * Detaches the background observers and the room observer from the context; without a context
     * there is nothing to detach.
     */
    final override fun destroy() {
        if (this.mFMContext != null) {
            this.mFMContext.getRoomBackGround()?.removeObservers(this)
            mRoomObserver?.let { this.mFMContext.removeObserver(it) }
            mRoomObserver = null
        }
    }

    override fun finish() {
        // Detaches the observers before the activity finishes, so context callbacks no longer
        // reach this screen.
        destroy()
        super.finish()
    }
}
