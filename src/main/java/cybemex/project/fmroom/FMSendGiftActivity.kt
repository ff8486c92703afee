/*
 * Lets the user choose who in the current FM room receives a gift. onCreate loads the room
 * context, then builds views, listeners and data in that order. initData turns online members into
 * display models, splits them into guest and audience lists by seat position and passes all three
 * to the adapter. The two "all" checkboxes switch batch selection and show a bottom panel holding
 * an ExhibitionsFragment, which is registered with the adapter as a select observer. Typing a
 * search clears both batch selections and filters by name or uid; tapping one user opens the
 * exhibitions screen for that user and closes this page.
 */
package cybemex.project.fmroom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.RxToolKit
import com.garteria.ToastToolKit

import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.exhibition.ExhibitionsActivity
import cybemex.project.common.exhibition.ExhibitionsEvent
import cybemex.project.common.exhibition.ExhibitionsFragment
import cybemex.project.common.exhibition.ExhibitionsVipHintFragment
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.fmroom.adapter.FMSendGiftAdapter
import cybemex.project.voice.interfaces.SelectObserver
import cybemex.project.voice.model.UserDisplayModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the adapter's item click listener and as a SelectObserver, so single taps and selection
 * count changes both come back here.
 */
class FMSendGiftActivity : BaseRoomActivity(), FMSendGiftAdapter.OnItemClickListener, SelectObserver {

    private var mFMRoomContext: IFMRoomContext? = null

    /**
     * Seat bounds: guests hold positions 0 until audienceStart and audience members hold
     * audienceStart until audienceStart + audienceCount. With 9 and 8, guests are 0..8 and
     * audience 9..16; a member at 17 goes only into giftUserList.
     */
    private var audienceStart: Int = 0
    private var audienceCount: Int = 0

    /**
     * Every online member is in this list; the guest and audience lists hold the same model
     * instances, and checkUserList is rebuilt on each search.
     */
    private val giftUserList = mutableListOf<UserDisplayModel>()
    private val guestUserList = mutableListOf<UserDisplayModel>()
    private val audienceUserList = mutableListOf<UserDisplayModel>()
    private val checkUserList = mutableListOf<UserDisplayModel>()

    private lateinit var mAllGuestLayout: View
    private lateinit var mAllAudienceLayout: View
    private lateinit var mAllGuest: CheckBox
    private lateinit var mAllAudience: CheckBox
    private lateinit var mClose: View
    private lateinit var ivClear: View
    private lateinit var mRecyclerViw: RecyclerView
    private lateinit var llSearchContainer: View
    private lateinit var etSearch: EditText
    private lateinit var mSelectCount: TextView
    private lateinit var mBottomLayout: View
    private lateinit var tvNoResultTip: TextView


    private var adapter: FMSendGiftAdapter? = null
    private var exhibitionsFragment: ExhibitionsFragment? = null

    //vip提示框
    private var vipHintDialogFragment: ExhibitionsVipHintFragment? = null

    /**
     * EventBus is registered before the null check, so a page that finishes at once stays
     * registered until onDestroy. initView must run before initListener and initData because both
     * read the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        this.setContentView(R.layout.layout_activity_fm_send_gift)
        mFMRoomContext = ContextHelper.getFMRoomContext()
        if (mFMRoomContext == null) {
            finish()
        } else {
            // mFMRoomContext is non-null in this branch, so the !! cannot throw here.
            audienceStart = mFMRoomContext!!.getAudienceStart()
            audienceCount = mFMRoomContext!!.getAudienceSeatMax()
            initWindow()
            initView()
            initListener()
            initData()
        }
    }

    private fun initData() {
        // Each member becomes one new model. It is added to giftUserList and to at most one
        // subset, because the two position ranges do not overlap.
        mFMRoomContext!!.getObservableRoomOnlineMembers().asList().forEach {
            val uiModel = UserDisplayModel()
            uiModel.apply {
                id = it.id
                uid = it.uid
                avatar = it.avatar
                name = it.name
                vipInfo = it.vipInfo
                nameEffect = it.name_effect
                sex = it.sex
                this.position = it.position
            }

            giftUserList.add(uiModel)

            if (it.position in 0 until audienceStart) {
                guestUserList.add(uiModel)
            }
            if (it.position in audienceStart until audienceStart + audienceCount) {
                audienceUserList.add(uiModel)
            }
        }

        // Subtracting positions sorts each list in ascending seat order; each of the three lists
        // is sorted on its own.
        giftUserList.sortWith(Comparator { t, t2 ->
            t.position - t2.position
        })

        guestUserList.sortWith(Comparator { t, t2 ->
            t.position - t2.position
        })

        audienceUserList.sortWith(Comparator { t, t2 ->
            t.position - t2.position
        })


        // The activity is registered as an observer too, so onSelect keeps the count label up to
        // date.
        adapter = FMSendGiftAdapter(this, giftUserList, guestUserList, audienceUserList, audienceStart, audienceCount)
        adapter?.setOnItemClickListener(this@FMSendGiftActivity)
        adapter?.addSelectObserver(this)
        mRecyclerViw.adapter = adapter
    }


    private fun initListener() {
        // Clearing the search first gives the adapter the full list again. The bottom panel is
        // shown when either checkbox is checked and hidden only when both are unchecked.
        mAllGuestLayout.setOnClickListener {
            etSearch.setText("")
            etSearch.clearFocus()
            hideKeyBoard(etSearch)
            mAllGuest.isChecked = !mAllGuest.isChecked


            if (!mAllGuest.isChecked) {
                if (!mAllAudience.isChecked) {
                    mBottomLayout.visibility = View.GONE
                } else {
                    addFragment()
                }
            } else {
                addFragment()
            }
            adapter?.updateUserInfo(giftUserList)
            adapter?.setAllGuest(mAllGuest.isChecked)
            adapter?.notifyDataSetChanged()
        }

        // Same as the guest toggle, but it passes the audience flag to the adapter.
        mAllAudienceLayout.setOnClickListener {
            etSearch.setText("")
            etSearch.clearFocus()
            hideKeyBoard(etSearch)
            mAllAudience.isChecked = !mAllAudience.isChecked
            if (!mAllGuest.isChecked) {
                if (!mAllAudience.isChecked) {
                    mBottomLayout.visibility = View.GONE
                } else {
                    addFragment()
                }
            } else {
                addFragment()
            }
            adapter?.updateUserInfo(giftUserList)
            adapter?.setAudienceSeat(mAllAudience.isChecked)
            adapter?.notifyDataSetChanged()
        }
        mClose.setOnClickListener {
            finish()
        }

        // Tapping the search field cancels both batch selections and hides the panel, so a search
        // never runs on top of a batch selection.
        etSearch.setOnClickListener {
            showKeyBoard(etSearch)
            mBottomLayout.visibility = View.GONE
            mAllGuest.isChecked = false
            mAllAudience.isChecked = false
            adapter?.updateUserInfo(giftUserList)
            adapter?.reset(mAllGuest.isChecked, mAllAudience.isChecked)
            adapter?.notifyDataSetChanged()
        }

        // Gaining focus does the same as a tap, so reaching the field without a tap also clears
        // the selections.
        etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showKeyBoard(etSearch)
                mBottomLayout.visibility = View.GONE
                mAllGuest.isChecked = false
                mAllAudience.isChecked = false
                adapter?.updateUserInfo(giftUserList)
                adapter?.reset(mAllGuest.isChecked, mAllAudience.isChecked)
                adapter?.notifyDataSetChanged()
            }
        }

        // Setting empty text fires afterTextChanged, which runs filter("") and restores the full
        // list.
        ivClear.setOnClickListener {
            etSearch.setText("")
            hideKeyBoard(etSearch)
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            // The clear icon shows only while there is text, and every edit filters again.
            override fun afterTextChanged(s: Editable) {

                ivClear.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
                filter(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // The search key filters again and hides the keyboard; returning true consumes that
        // action, while other actions are left to the default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                filter(etSearch.getEditableText().toString())
                hideKeyBoard(etSearch)
                true
            } else
                false

        }


        initDialogListener()

    }

    /**
     * An empty key restores the full list and resets the adapter with the current checkbox states.
     * A non-empty key keeps the members whose name or uid string contains it: key "12" matches uid
     * 31245 and name "a12". That branch does not call reset, and the no-result tip appears only
     * when nothing matched.
     */
    private fun filter(key: String) {
        if (TextUtils.isEmpty(key)) {
            checkUserList.clear()
            adapter?.updateUserInfo(giftUserList)
            adapter?.reset(mAllGuest.isChecked, mAllAudience.isChecked)
            adapter?.notifyDataSetChanged()
            tvNoResultTip.visibility = View.GONE
        } else {
            checkUserList.clear()
            for (item in giftUserList) {
                // String.contains is case-sensitive here, so "Ann" does not match "ann".
                val isName = item.name != null && !TextUtils.isEmpty(item.name) && item.name.contains(key)
                val isUid = item.uid.toString().contains(key)
                if (isName || isUid) {
                    checkUserList.add(item)
                }
            }
            adapter?.updateUserInfo(checkUserList)
            adapter?.notifyDataSetChanged()

            tvNoResultTip.visibility = if (checkUserList.size <= 0) View.VISIBLE else View.GONE
        }
    }


    /**
     * Shows the panel and reuses a fragment already registered under TAG, otherwise it creates
     * one. Both paths register the fragment with the adapter so it receives selection updates.
     */
    private fun addFragment() {
        mBottomLayout.visibility = View.VISIBLE
        val manager = supportFragmentManager
        val foundFragment = manager.findFragmentByTag(TAG) as ExhibitionsFragment?
        // A fragment restored after recreation is not yet known to this adapter, so it is
        // registered once here.
        if (foundFragment != null && foundFragment !== exhibitionsFragment) {
            adapter?.addSelectObserver(foundFragment)
        }
        exhibitionsFragment = foundFragment
        if (exhibitionsFragment == null) {
            exhibitionsFragment = ExhibitionsFragment()
            // These arguments set up the fragment for an all-seat gift from an audio room.
            val bundle = Bundle()
            bundle.putString("FROM_TYPE", "FROM_GAME")
            bundle.putString("ROOM_TYPE", "audio")
            bundle.putBoolean("ALL_SEAT", true)
            exhibitionsFragment?.arguments = bundle

            // A newly created fragment is registered as an observer here, once.
            adapter?.addSelectObserver(exhibitionsFragment!!)
        }

        // Repeated checkbox toggles call this again; skipping an attached fragment stops duplicate
        // fragments from piling up in the container.
        if (isFinishing || exhibitionsFragment!!.isAdded) {
            return
        }

        val transaction = manager.beginTransaction()
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        transaction.add(R.id.fl_fragment_container, exhibitionsFragment!!, TAG).commitAllowingStateLoss()

    }


    override fun onActivityWindowInitFinish() {

    }


    /**
     * Binds every lateinit view used by the listeners and by initData.
     */
    private fun initView() {
        mAllGuestLayout = findViewById(R.id.ll_all_guest_layout)
        mAllAudienceLayout = findViewById(R.id.ll_all_audience_layout)
        mAllGuest = findViewById(R.id.cb_all_guest)
        mAllAudience = findViewById(R.id.cb_all_audience)
        mClose = findViewById(R.id.iv_close)
        mRecyclerViw = findViewById(R.id.recycler_view)
        mSelectCount = findViewById(R.id.tv_select_count)
        mBottomLayout = findViewById(R.id.ll_bottom_layout)
        ivClear = findViewById(R.id.iv_clear)
        etSearch = findViewById(R.id.et_search)
        llSearchContainer = findViewById(R.id.ll_search_container)
        tvNoResultTip = findViewById(R.id.tv_no_result_tip)


        mRecyclerViw.layoutManager = WrapContentLinearLayoutManager(this)
    }

    private fun initWindow() {
        // These flags let the page show over the keyguard and turn the screen on.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        cybemex.project.common.utils.Utils.setWindowStatusBarColor(this, R.color.color_CC10132E)
    }

    /**
     * The label shows how many user ids the adapter reports as selected.
     */
    override fun onSelect(userIds: MutableList<String>) {
        mSelectCount.text = getSelectCountText(userIds.size.toString())
    }


    /**
     * The span runs from index 3 to selectCount.length + 3 + 1, with the end excluded. For "12" it
     * colors indices 3 to 5: the two digits and the character after them.
     */
    fun getSelectCountText(selectCount: String): SpannableString {
        val tips = MessageUtils.getString(R.string.str_send_gift_select_count, selectCount)
        val spannableString = SpannableString(tips)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#50E3C2")), 3, selectCount.length + 3 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }


    /**
     * A tourist id gets a toast and the page stays open. Any other user opens the exhibitions
     * screen for that single user with this page's "fm" type, then this page finishes.
     */
    override fun onItemClick(data: UserDisplayModel) {
        if (cybemex.project.common.utils.Utils.checkUserIdIsTourist(data.id)) {
            ToastToolKit.showShort(R.string.gifts_preset_to_tourist)
        } else {
            ExhibitionsActivity.startActivityFromGameType("fm", this, data.id, data.name, data.sex, data.avatar, data.position)
            ApplicationReporter.trackEvent("cda6va")
            finish()
        }
    }


    companion object {

        /**
         * This fragment tag is how addFragment finds an existing ExhibitionsFragment.
         */
        private val TAG = "FMSendGiftActivity"

        /**
         * The no-animation flag goes with the finish override, so the page opens and closes
         * without transitions.
         */
        fun Launch(context: Context) {
            val intent = Intent(context, FMSendGiftActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        }
    }


    /**
     * The subscription is keyed by mActivityKey, and the callback moves to the UI thread before it
     * acts. Any action other than 2 or 3 is ignored.
     */
    private fun initDialogListener() {
        RxToolKit.Build(mActivityKey, ExhibitionsEvent.ExhibitionsShowCaseEvent::class.java).action {
            runOnUiThreadSafely {
                // actions 2 and 3 close this page
                when (it.action) {
                    2, 3 -> {
                        finish()
                    }
                }
            }
        }.register()
    }

    /**
     * overridePendingTransition(0, 0) must come after super.finish to remove the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)

    }

    /**
     * The hint fragment is created once and reused. commitNow attaches it at once, so isAdded is
     * already true if a second event comes right after, and the hint is not added twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowVipHintEvent(event: ActivityEvent.ExhibitionVipEvent) {
        if (vipHintDialogFragment == null) {
            vipHintDialogFragment = ExhibitionsVipHintFragment()
        }

        if (isFinishing || vipHintDialogFragment == null || vipHintDialogFragment!!.isAdded) {
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(vipHintDialogFragment!!, VIP_HINT_TAG).commitNowAllowingStateLoss()

    }


    /**
     * Clearing the adapter's observers and click listener stops it from calling back into this
     * activity or the exhibitions fragment after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        adapter?.clearAllObserver()
        adapter?.setOnItemClickListener(null)
    }

}

/**
 * This is the tag the VIP hint dialog fragment is added under.
 */
private const val VIP_HINT_TAG = "VIP_HINT_TAG"
