/*
 * Shows one page of a gift panel as a four-column grid of gifts, cards and souvenirs, and turns
 * taps, long-presses, quick-send counts and graffiti drawings into sends. The parent pushes gifts
 * through updateDatas, and requestData fetches this page's cards when the fragment resumes.
 * Fetched cards go into card_datas, and datas is rebuilt as gift_datas followed by card_datas. The
 * adapter holds the same datas list, so every change is made to that list in place and then
 * notified. Each send goes to a room socket event, a pet or couple API, a square feed call or an
 * HTTP purchase endpoint, chosen by fromType, all_seat and the pet fields read in initArgs.
 */
package cybemex.project.common.exhibition

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sytarex.support.GsonHelper
import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import com.mirezo.action.Action
import kotlinx.coroutines.launch
import cybemex.project.UserMonitor
import cybemex.project.chat.dialog.SendGiftsHintDialog
import cybemex.project.chat.event.ConversationMainTypeContext
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.effect.CardUtils
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.event.CoupleEvent
import cybemex.project.common.event.SocketEvent
import cybemex.project.common.exception.ApiFailedException
import cybemex.project.common.exhibition.callback.ExhibitionDiffCallback
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectManager
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectUpgrade
import cybemex.project.common.exhibition.gift.model.GiftResponseData
import cybemex.project.common.exhibition.interceptors.IGiftTouchInterceptors
import cybemex.project.common.exhibition.interceptors.SimpleGiftTouchInterceptor
import cybemex.project.common.exhibition.souvenir.PetSouvenir
import cybemex.project.common.exhibition.souvenir.Souvenir
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.CardListResult
import cybemex.project.common.model.GiftAwardResult
import cybemex.project.common.model.GiftCardListResult
import cybemex.project.common.model.PetCardListResult
import cybemex.project.common.model.PurchaseCardSocketResult
import cybemex.project.common.model.PurchaseGiftForCoupleResult
import cybemex.project.common.model.PurchaseGiftResult
import cybemex.project.common.model.PurchaseGiftSocketResult
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.Utils
import cybemex.project.dialog.graffiti.GraffitiDialog
import cybemex.project.gdx.manifest.pet.api.PetApiManager
import cybemex.project.gdx.model.PetOperation
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.event.VoiceEvent
import cybemex.thirdparty.leancloud.chatkit.utils.UserData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.fastjson.JSON
import cybemex.project.dialog.graffiti.locationBean
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives item taps and long-presses from ExhibitionsItemAdapter by position, and reads the item
 * itself from datas.
 */
class ExhibitionItemFragment : SafeFragment(), ExhibitionsItemAdapter.OnGiftItemListener {

    /**
     * The view fields below are bound in initView on every onCreateView, so none of them may be
     * used before the view exists; hideFasterSend checks this.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var giftLoading: View
    private lateinit var giftEmptyResult: View
    private lateinit var itemBg: View
    private var adapter: ExhibitionsItemAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Chooses which card requests requestData starts: 2 starts the pet and werewolf card lists, 4
     * the souvenir list, 5 the dress card list. Any other value fetches nothing. If the argument
     * is -1, initArgs returns before the square launch data is read.
     */
    internal var type: Int = -1
    /**
     * The list the adapter displays. It is handed to the adapter by reference in initRecyclerView,
     * so it is cleared and refilled in place and never reassigned. Its order is always gift_datas
     * followed by card_datas.
     */
    private var datas = mutableListOf<IExhibition>()
    /**
     * The last gift list the parent pushed. Each card response and refreshIfNeed copy it again so
     * that the rebuilt datas keeps its gifts.
     */
    private var gift_datas = mutableListOf<IExhibition>()
    /**
     * Cards and souvenirs fetched by this fragment. They are kept apart from gifts so that they
     * survive updateDatas calls, and count updates remove them from here when they run out.
     */
    private var card_datas = mutableListOf<IExhibition>()
    private lateinit var llSendLayout: LinearLayout
    private lateinit var tvSend1: TextView
    private lateinit var tvSend2: TextView
    private lateinit var tvSend3: TextView
    private lateinit var ltvGraffitiView: TextView
    /**
     * Holds the three quick-send buttons. showFasterSend fills them by index from the item's
     * fasterSendList and stores each count in the view tag.
     */
    private lateinit var tvSends: Array<TextView>

    /**
     * A value of 101 marks a pet as the target (isForPet). Bundle.getInt gives 0 when
     * USER_POSITION is absent, so an absent value never means a pet.
     */
    private var toPosition: Int? = -1
    /**
     * When true, sends go to every id in selectUserIds, and quick-send, the tap counter and room
     * long-press handling are all switched off.
     */
    private var all_seat: Boolean? = false
    /**
     * Time of the last tap, used by recordCallbackInterval to count taps on the same item that
     * come within 500 ms of each other.
     */
    private var preTimeByClick = 0L
    /**
     * Time of the last accepted quick-send button press. onFasterSendByCount ignores any press
     * that comes within 300 ms of it.
     */
    private var preTimeByLong = 0L
    /**
     * Pending auto-hide tasks for the quick-send overlay and the graffiti button. Each is replaced
     * when its timer restarts and set back to null when it runs.
     */
    private var hideFasterSendRunnable: Runnable? = null
    private var hideGraffitiSendRunnable: Runnable? = null
    /**
     * Seat targets set by onSelect. A send with all_seat set is refused while this is null or
     * empty, and items that need confirmation are refused while it is not empty.
     */
    private var selectUserIds: List<String>? = null
    /**
     * The item whose quick-send overlay or graffiti button is showing. The quick-send buttons and
     * the graffiti button send this item, and hideFasterSend clears it.
     */
    internal var exhibitionByLong: IExhibition? = null
    /**
     * The last tapped item, compared by identity so that a tap streak only counts repeated taps on
     * the same object.
     */
    private var exhibitionByClick: IExhibition? = null
    var toUserData: UserData? = null
    private var coupleId: String? = null
    private var fromRoomType: String? = null
    /**
     * Records whether the last long-press in a room showed the quick-send overlay. showGraffiti
     * reads it to skip laying out the overlay a second time.
     */
    private var isshowlayout: Boolean = false
    /**
     * In-flight card requests. The init methods cancel one that is still running before replacing
     * it, and onDestroyView cancels all of them.
     */
    private var mSouvenirRequestTask: RequestTask? = null
    private var mCardRequestTaskByPet: RequestTask? = null
    private var mCardRequestTaskByWerewolf: RequestTask? = null
    private var mRNLaunch: ExhibitionRNLaunch? = null
    private var mCardRequestTaskByDress: RequestTask? = null
    /**
     * Each flag is set only inside a success callback. A failed or cancelled fetch is therefore
     * retried on the next onResume or on a tap of the empty view.
     */
    private var mHasRequestCardByPet: Boolean = false
    private var mHasRequestCardByWerewolf: Boolean = false
    private var mHasRequestSouvenir: Boolean = false
    /**
     * Adapter position of the first visible cell, read only when scrolling stops. The overlay
     * placement uses it to work out the column of the pressed item.
     */
    private var firstVisibleItemPosition: Int = 0
    /**
     * Length of the current streak of fast taps on one item. It starts at 1 and goes back to 1 on
     * any slower tap or on a tap on another item.
     */
    private var count = 1
    /**
     * Consulted at the start of sendGift with the item's type. When it intercepts, the send is
     * dropped without any message.
     */
    private val silenceInterceptor: IGiftTouchInterceptors = SimpleGiftTouchInterceptor()
    private var mHasRequestCardByDress: Boolean = false
    private var displayType: String? = null
    /**
     * Number of items each send path uses. onClick resets it to 1, and onFasterSendByCount sets it
     * to the pressed button's count.
     */
    private var currentSendCount: Int = 1
    /**
     * Set when a non-pet souvenir reaches zero. Its row stays visible until the next onResume,
     * where refreshIfNeed drops every zero-count card.
     */
    private var needRefreshByNext: Boolean = false
    /**
     * The graffiti dialog created by the last press of the graffiti button. onEnterRoomEvent reads
     * it back through getGraggiti.
     */
    private var graggiti: GraffitiDialog? = null
    var apiManager: PetApiManager = PetApiManager()
    var fromType: String? = null

    private var isGame: Boolean = false

    /**
     * isGame starts from the static werewolf flag at construction time. Later changes arrive only
     * through onEnterRoomEvent.
     */
    init {
        isGame = VoiceEvent.werewolfIsGame
    }

    /**
     * fromPetId marks a send from a pet to a person, and it goes out as "" when null. roomId is
     * passed to the pet APIs and also becomes group_id in family chats.
     */
    private var fromPetId: String? = null
    private var roomId: String? = null
    private var sendGiftCallBack: ((List<GiftResponseData.Cost>?) -> Unit)? = null

    companion object {

        private const val TYPE = "TYPE"
        private const val PARAMS = "PARAMS"
        private const val RN_LAUNCH = "RNLaunch"
        private const val SPAN_COUNT = 4
        private const val TAG = "ExhibitionItemFragment"

        /**
         * The RN launch object is not put in the Bundle. It is stored with TransportHelper under
         * "RNLaunch" plus the page type, so each page has its own key; for type 2 the key is
         * "RNLaunch2". initArgs reads it back only for square sends.
         */
        fun newInstance(type: Int, params: Bundle, mRNLaunch: ExhibitionRNLaunch? = null): ExhibitionItemFragment {
            var bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putBundle(PARAMS, params)
            if (mRNLaunch != null) {
                TransportHelper.putTransportable(RN_LAUNCH + type, mRNLaunch)
            }
            var fragment = ExhibitionItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The order of the calls matters. initArgs must run before initRecyclerView, because the
     * adapter's quick-send flag reads all_seat and fromType. initView must run before
     * initListener, because the listeners attach to the views it binds.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        var layout = inflater.inflate(R.layout.layout_gift_view_pager_item, container, false)
        initArgs()
        initView(layout)
        initRecyclerView()
        initListener()
        return layout
    }

    private fun initListener() {
        // The empty view also acts as a retry button. Fetches that already succeeded are skipped,
        // because their flags are set.
        giftEmptyResult.setOnClickListener { requestData() }

        // Each tag holds the Int count that showFasterSend stored, so the press sends that many
        // items of exhibitionByLong.
        tvSend1.setOnClickListener { v -> onFasterSendByCount(v.tag as Int) }
        tvSend2.setOnClickListener { v -> onFasterSendByCount(v.tag as Int) }
        tvSend3.setOnClickListener { v -> onFasterSendByCount(v.tag as Int) }

        // The overlay is placed from the pressed cell's coordinates at the moment of the press.
        // Any scroll would leave it over the wrong cell, so scrolling hides it.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                hideFasterSend()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Read only when scrolling stops. The column arithmetic in showFasterSend and
                // showGraffiti depends on this value being current.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisibleItemPosition =
                            layoutManager?.findFirstVisibleItemPosition()
                                    ?: 0
                }
            }
        })
        // The checks run in order: zero stock, a werewolf game in progress, and gifting switched
        // off for the room. Each one shows a toast and stops. Only after these is the dialog
        // built, given the selected item and a send listener, and then checked against the VIP
        // level.
        ltvGraffitiView.setOnClickListener {
            if (exhibitionByLong != null && exhibitionByLong!!.getExhibitionCount() ==0){
                ToastToolKit.showLong("此卡片无库存")
                // Besides the no-stock toast, this emits a showcase event with argument 2 on the
                // RxToolKit bus.
                RxToolKit .Emit(ExhibitionsEvent.ExhibitionsShowCaseEvent(2))
                return@setOnClickListener
            }
            if (UserMonitor.isInWereWolfRoom() && isGame) {
                ToastToolKit.showLong(R.string.graffiti_statistics_no_text);
                return@setOnClickListener
            }
            if (VoiceRoomConfig.getRight().detail.gift==0) {
                ToastToolKit.showLong(R.string.graffiti_room_gift_giving);
                return@setOnClickListener
            }
            // A new dialog is built on every press. It is null when the fragment has no context,
            // and then nothing below has any effect.
            graggiti = context?.let { GraffitiDialog(it, activity as Activity?, toUserData?.userId, type) }
            if (exhibitionByLong != null && graggiti != null) {
                graggiti!!.setIExhibition(exhibitionByLong!!)
            }
            // Sends the selected exhibition together with the drawn graffiti
            graggiti?.setOnClickedListener { sendCount: Int, _: String?, sent: IExhibition, points: ArrayList<ArrayList<locationBean>> ->
                val graffiti = JSON.toJSONString(points)
                // The dialog returns the item, the count and the drawn points. The points are
                // serialized with fastjson, and the lock flag is fixed at 0 for graffiti sends.
                val mainType = sent.mainType
                val sendEvenThoughLocked = 0
                val exhibition: IExhibition? = sent
                // The item comes back from the dialog, so it is still sent if the popup was closed
                // meanwhile.
                if (exhibition != null) {
                    // Souvenirs go to the card purchase endpoint, and their local count is then
                    // reduced by the count chosen in the dialog; for example, 5 in stock and 2
                    // sent leaves 4. Other items go to the gift purchase endpoint.
                    if (EffectsManager.ExhibitionIsSouvenir(exhibition)) {
                        handlePurchaseSouvenir(exhibition, sendEvenThoughLocked, sendCount, graffiti, mainType) {
                            showToastIfNeed()
                            reduceSouvenirNumber(exhibition, sendCount)
                        }
                    } else {
                        handlePurchaseGift(exhibition, sendEvenThoughLocked, sendCount, graffiti, mainType) {
                            showToastIfNeed()
                        }
                    }
                    reportGiftSend(exhibition)
                }
            }
            // The VIP gate runs after the dialog is built and wired. A user who fails it gets the
            // VIP event or a level toast, and the dialog is never shown.
            if (exhibitionByLong != null && exhibitionByLong !!.minVipLevel()>0){
                if (!GlobalUserState.INSTANCE.isVip()) {
                    EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
                    return@setOnClickListener
                }  else if (GlobalUserState.INSTANCE.getVipLevel() < exhibitionByLong !!.minVipLevel()) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.graffiti_string_vip_level_not_enough,exhibitionByLong !!.minVipLevel().toString()))
                    return@setOnClickListener
                }
            }
            graggiti?.show()
        }
    }

    /**
     * Reads the launch parameters out of the nested PARAMS bundle. A missing PARAMS bundle leaves
     * every field at its default.
     */
    private fun initArgs() {
        var argument = arguments
        if (argument != null) {
            type = argument.getInt(TYPE)
            var bundle: Bundle? = argument.getBundle(PARAMS)
            if (bundle != null) {
                fromType = bundle.getString("FROM_TYPE")
                fromPetId = bundle.getString("FROM_PET_ID")
                roomId = bundle.getString("ROOM_ID")
                toPosition = bundle.getInt("USER_POSITION")
                toUserData = bundle.getParcelable("TO_USER_DATA")
                displayType = bundle.getString("display_type")
                coupleId = bundle.getString("GIFT_TO_COUPLE")
                // When ROOM_TYPE is absent this becomes "other". That value matches none of the
                // room labels in reportGiftSend.
                fromRoomType = bundle.getString("ROOM_TYPE", "other")
                all_seat = bundle.getBoolean("ALL_SEAT", false)
            }
            if (type == -1) {
                return
            }
            // For square sends the target user is built from the stored launch data. A missing sex
            // field becomes 0.
            if (isFromSquare()) {
                mRNLaunch = TransportHelper.getTransport(RN_LAUNCH + type) as ExhibitionRNLaunch?
                val id = mRNLaunch?.user_id
                val name = mRNLaunch?.user_name
                val sexVal: Int = mRNLaunch?.user_sex?.toInt() ?: 0
                toUserData = UserData.createUserData(id, name, sexVal, mRNLaunch?.user_icon)
            }
        }
        // The registration lets onEnterRoomEvent receive werewolf game updates, and onDestroyView
        // removes it. Because initArgs runs on every onCreateView, a recreated view registers
        // again.
        EventBus.getDefault().register(this)
    }

    /**
     * With data, the list is shown. Without data, isShowLoading chooses between the spinner and
     * the empty view; for example, showUI(false) on an empty page shows the empty view, which
     * retries when tapped.
     */
    private fun showUI(isShowLoading: Boolean) {
        val hasData = datas.size > 0
        if (hasData) {
            giftLoading.visibility = View.GONE
            giftEmptyResult.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            giftLoading.visibility = if (isShowLoading) View.VISIBLE else View.GONE
            giftEmptyResult.visibility = if (isShowLoading) View.GONE else View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Binds the views from the inflated layout. itemBg and llSendLayout are overlays that
     * showFasterSend and showGraffiti later move onto a cell.
     */
    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        giftLoading = view.findViewById(R.id.gift_loading)
        giftEmptyResult = view.findViewById(R.id.gift_empty_result)
        itemBg = view.findViewById(R.id.item_long_bg)
        llSendLayout = view.findViewById(R.id.ll_send_layout)
        tvSend1 = view.findViewById(R.id.tv_send_1)
        tvSend2 = view.findViewById(R.id.tv_send_2)
        tvSend3 = view.findViewById(R.id.tv_send_3)
        ltvGraffitiView = view.findViewById(R.id.ltv_graffiti)
        // The index order here matches the index into fasterSendList that showFasterSend uses.
        tvSends = listOf(tvSend1, tvSend2,tvSend3).toTypedArray()
    }

    /**
     * The adapter receives the datas list itself, not a copy. The quick-send flag uses the same
     * room, not-all-seat condition as onLongClick.
     */
    private fun initRecyclerView() {
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        recyclerView.layoutManager = layoutManager
        adapter = ExhibitionsItemAdapter(context, datas)
        adapter?.setOnGiftItemListener(this)
        adapter?.setShowFasterFlag(!(all_seat == true) && isFromRoom())
        recyclerView.adapter = adapter
    }

    /**
     * The caller's list is changed: card_datas is appended to it before it becomes the new
     * contents. The diff is worked out against the old datas before datas is cleared. For example,
     * gifts [A, B] with cards [C] end up as datas [A, B, C].
     */
    fun updateDatas(newDatas: MutableList<IExhibition>) {
        gift_datas.clear()
        gift_datas.addAll(newDatas)
        newDatas.addAll(card_datas)
        val diffResult = DiffUtil.calculateDiff(ExhibitionDiffCallback(datas, newDatas))
        datas.clear()
        datas.addAll(newDatas)
        // The diff is sent and the UI refreshed only when the adapter exists, that is, once the
        // view has been created.
        adapter?.let {
            diffResult.dispatchUpdatesTo(it)
            showUI(false)
        }
    }

    /**
     * Rebuilds datas like updateDatas does, but without a diff; only the row at index is
     * refreshed. This is correct only when just that row changed and the list length did not.
     */
    fun updateLevelUpDatas(newDatas: MutableList<IExhibition>, index: Int) {
        gift_datas.clear()
        gift_datas.addAll(newDatas)
        newDatas.addAll(card_datas)
        datas.clear()
        datas.addAll(newDatas)
        adapter?.notifyItemChanged(index)
    }

    /**
     * The UI is first set to list or empty, then refreshIfNeed drops any used-up souvenirs, and
     * then requestData may switch to the loading spinner.
     */
    override fun onResume() {
        super.onResume()
        showUI(false)

        refreshIfNeed()
        requestData()
    }

    /**
     * Runs only after updateSouvenirNumber has set the flag. It removes every zero-count entry
     * from card_datas through the iterator and then rebuilds datas from a copy of gift_datas.
     */
    private fun refreshIfNeed() {
        if (needRefreshByNext) {
            needRefreshByNext = false

            val i = card_datas.iterator()
            while (i.hasNext()) {
                val souvenir = i.next()
                if (souvenir.getCount() == 0) {
                    i.remove()
                }
            }

            val data = mutableListOf<IExhibition>()
            data.addAll(gift_datas)
            updateDatas(data)
        }
    }

    /**
     * Only pages of type 2, 4 and 5 fetch anything. A fetch is skipped once its flag is set, so
     * resuming again does not fetch twice.
     */
    private fun requestData() {
        when (type) {
            2 -> {
                // Square pages of type 2 fetch cards only when the launch data is present and asks
                // for cards.
                if (isFromSquare()) {
                    if (mRNLaunch == null || !mRNLaunch!!.needCards) {
                        return
                    }
                }
                // The pet and werewolf requests run side by side. Whichever finishes first
                // rebuilds the list, and the other adds its cards later; the pet cards end up
                // first either way, because they are inserted at the front.
                if (!mHasRequestCardByPet) {
                    showUI(true)
                    initCardRequestByPet()
                    mCardRequestTaskByPet?.execute()
                }
                if (!mHasRequestCardByWerewolf) {
                    showUI(true)
                    initCardRequestByWerewolf()
                    mCardRequestTaskByWerewolf?.execute()
                }
            }
            4 -> {
                if (!mHasRequestSouvenir) {
                    showUI(true)
                    initSouvenirRequest()
                    mSouvenirRequestTask?.execute()
                }
            }
            5 -> {
                if (!mHasRequestCardByDress) {
                    showUI(true)
                    initDressCardRequest()
                    mCardRequestTaskByDress?.execute()
                }
            }
        }
    }

    /**
     * A POST with an empty JSON body. The response is parsed with Gson on the callback's thread,
     * and the list changes are posted, because datas and the adapter are touched there.
     */
    private fun initCardRequestByPet() {
        if (mCardRequestTaskByPet != null && mCardRequestTaskByPet!!.isExecuting) {
            mCardRequestTaskByPet!!.cancel()
        }
        mCardRequestTaskByPet = RequestTask.create()
                .isGet(false)
                .request("/wealth/propCards")
                .withToken(GlobalUserState.getGlobalState().token)
                .load(JSONObject())
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        var requestResult = GsonHelper.getGson().fromJson(response, PetCardListResult::class.java)
                        post {
                            mHasRequestCardByPet = true
                            addPetCardListResult(requestResult)
                            var data = mutableListOf<IExhibition>()
                            data.addAll(gift_datas)
                            updateDatas(data)
                        }
                    }

                    override fun onError(e: Exception) {
                        post { showUI(false) }
                    }

                    override fun onFailed(code: Int, failed: String) {
                        post { showUI(false) }
                    }
                }).build()
    }

    /**
     * The same pattern as the pet request against another endpoint. Its failure callbacks leave
     * the UI as it is.
     */
    private fun initCardRequestByWerewolf() {
        if (mCardRequestTaskByWerewolf != null && mCardRequestTaskByWerewolf!!.isExecuting) {
            mCardRequestTaskByWerewolf!!.cancel()
        }
        mCardRequestTaskByWerewolf = RequestTask.create()
                .isGet(false)
                .request("/wealth/unusedCards")
                .withToken(GlobalUserState.getGlobalState().token)
                .load(JSONObject())
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        var requestResult = GsonHelper.getGson().fromJson(response, CardListResult::class.java)
                        post {
                            mHasRequestCardByWerewolf = true
                            addWerewolfCardListResult(requestResult)
                            var data = mutableListOf<IExhibition>()
                            data.addAll(gift_datas)
                            updateDatas(data)
                        }
                    }

                    override fun onError(e: Exception) {
                    }

                    override fun onFailed(code: Int, failed: String) {
                    }
                }).build()
    }

    /**
     * A GET with the token and no body. A network error shows a toast. A server failure goes to
     * handleError with no item, so code 1302 posts the safe-lock event with a null item.
     */
    private fun initSouvenirRequest() {
        if (mSouvenirRequestTask != null && mSouvenirRequestTask!!.isExecuting) {
            mSouvenirRequestTask?.cancel()
        }
        mSouvenirRequestTask = RequestTask.create()
                .isGet(true)
                .request("/gifts/gift_card/list_v1")
                .withToken(GlobalUserState.getGlobalState().token)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String) {
                        val requestResult = GsonTurnToolKit.turn(response, GiftCardListResult::class.java)
                        post {
                            mHasRequestSouvenir = true
                            addSouvenirListResult(requestResult)
                            var data = mutableListOf<IExhibition>()
                            data.addAll(gift_datas)
                            updateDatas(data)
                        }
                    }

                    override fun onError(e: Exception) {
                        post {
                            showUI(false)
                            ToastToolKit.showShort(R.string.network_is_unavailable)
                        }
                    }

                    override fun onFailed(code: Int, failed: String) {
                        post {
                            showUI(false)
                            handleError(null, code, failed)
                        }
                    }

                }).build()
    }

    /**
     * Dress cards are parsed as the same list type as souvenirs and added through
     * addSouvenirListResult, so they become Souvenir entries in card_datas.
     */
    private fun initDressCardRequest() {
        if (mCardRequestTaskByDress != null && mCardRequestTaskByDress!!.isExecuting) {
            mCardRequestTaskByDress!!.cancel()
        }
        mCardRequestTaskByDress = RequestTask.create()
                .isGet(true)
                .request("/gifts/decor_card/un_used_list")
                .withToken(GlobalUserState.getGlobalState().token)
                .action(object : RequestTaskCallBack {
                    override fun onSuccess(response: String?) {
                        var requestResult = GsonTurnToolKit.turn(response, GiftCardListResult::class.java)
                        post {
                            mHasRequestCardByDress = true
                            addSouvenirListResult(requestResult)
                            var data = mutableListOf<IExhibition>()
                            data.addAll(gift_datas)
                            updateDatas(data)
                        }
                    }

                    override fun onError(e: Exception?) {
                        post { showUI(false) }
                    }

                    override fun onFailed(code: Int, failed: String?) {
                        post { showUI(false) }
                    }

                }).build()
    }

    /**
     * Walks the response from its last card to its first and inserts each one at index 0. The
     * response order is kept, ahead of anything already in card_datas; for example, cards [x, y]
     * insert y and then x, giving [x, y, ...].
     */
    private fun addPetCardListResult(requestResult: PetCardListResult?) {
        if (requestResult == null) {
            return
        }
        var i = requestResult.cards.size -1
        while (i >= 0) {
            val card = requestResult.cards[i]
            // Card ids that EffectsManager supports are built without a name and icon. Other ids
            // carry the name and icon from the response.
            val souvenir = if (EffectsManager.SupportThisType(card._id)) {
                PetSouvenir(card._id,card.count,ConversationMainTypeContext.PET)
            } else {
                PetSouvenir(card._id,card.count,card.name,card.icon,ConversationMainTypeContext.PET)
            }
            card_datas.add(0, souvenir)
            i--
        }
    }

    private fun addWerewolfCardListResult(requestResult: CardListResult?) {
        if (requestResult == null) {
            return
        }
        card_datas.addAll(CardUtils.cardListResultTurnToList(requestResult))
    }

    /**
     * Appends each entry in response order, with the same name and image rule as the pet cards,
     * and keeps the server's main_type on every Souvenir.
     */
    private fun addSouvenirListResult(requestResult: GiftCardListResult?) {
        if (requestResult == null) {
            return
        }

        requestResult.datas.forEach { card ->
            val souvenir = if (EffectsManager.SupportThisType(card._id))
                Souvenir(card._id, card.count,card.main_type)
            else
                Souvenir(card._id, card.count, card.name, card.image,card.main_type)
            card_datas.add(souvenir)
        }
    }

    /**
     * Public, so it may be called before the view exists; the isInitialized check covers that
     * case. exhibitionByLong is cleared only when the overlay was actually visible, and the
     * graffiti button is left alone.
     */
    fun hideFasterSend() {
        if (!::llSendLayout.isInitialized) {
            return
        }
        if (llSendLayout.visibility == View.VISIBLE) {
            itemBg.visibility = View.GONE
            llSendLayout.visibility = View.GONE
            exhibitionByLong = null
        }
    }
    private fun isShowFasterSend(): Boolean {
        return llSendLayout.visibility == View.VISIBLE
    }
    private fun isShowGraffitiSend(): Boolean {
        return ltvGraffitiView.visibility == View.VISIBLE
    }
    /**
     * The graffiti button is always shown and its own hide timer restarted. The overlay is
     * positioned only when isShowLayout is false, that is, when no quick-send overlay is already
     * on this cell, and in that case its count buttons are hidden.
     */
    private fun showGraffiti(itemView: View, exhibition: IExhibition, position: Int,isShowLayout: Boolean) {
        hideGraffiti()
        if (!isShowLayout){
            llSendLayout.visibility = View.VISIBLE
            itemBg.visibility = View.VISIBLE
            // The size subtracts the left and top padding twice, once for each side of the cell.
            val w = itemView.width - itemView.paddingLeft * 2
            val h = itemView.height - itemView.paddingTop * 2

            itemBg.layoutParams.width = w
            itemBg.layoutParams.height = h

            itemBg.x = (itemView.left + itemView.paddingLeft).toFloat()
            // The cell's top is relative to the RecyclerView, so the list's top margin is added to
            // place the overlay in the parent's coordinates.
            itemBg.y = (itemView.top + itemView.paddingTop + ((recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()

            llSendLayout.layoutParams.height = h
            llSendLayout.y = (itemView.top + itemView.paddingTop + ((recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()

            // Picks the column from the offset to the first visible cell. For example, with first
            // visible 8 and position 14, the value is 6 % 4 = 2, so the overlay is placed to the
            // left of the cell. Columns 0 and 1 place it to the right of the cell.
            when ((position - firstVisibleItemPosition) % SPAN_COUNT) {
                0, 1 -> {
                    llSendLayout.x = (itemView.right - itemView.paddingLeft).toFloat() - llSendLayout.width * 0.75f
                }
                2, 3 -> {
                    llSendLayout.x = (itemView.left + itemView.paddingLeft).toFloat() - llSendLayout.width * 0.25f
                }
            }
            hideAllSendButton()
        }
        ltvGraffitiView.visibility = View.VISIBLE
        startHideGraffitiSendTask()
    }
    private fun hideGraffiti() {
        ltvGraffitiView.visibility = View.GONE
    }
    /**
     * The graffiti button is hidden unless the item allows graffiti quick-send. The overlay shows
     * at most three counts and then hides itself after the timer runs out.
     */
    private fun showFasterSend(itemView: View, exhibition: IExhibition, position: Int) {
        llSendLayout.visibility = View.VISIBLE
        itemBg.visibility = View.VISIBLE
        if (!exhibition.isGraffitiFasterSend()) {
            ltvGraffitiView.visibility = View.GONE
        }
        val sendList = exhibition.fasterSendList
        // Only the first three counts are shown. For example, [1, 10, 66, 188] gives buttons x1,
        // x10 and x66, and a list of two leaves the third button hidden.
        val size = if (sendList.size > 3) 3 else sendList.size

        hideAllSendButton()

        for (itemPosition in 0 until size) {
            val sendCount = sendList[itemPosition]
            tvSends[itemPosition].visibility = View.VISIBLE
            tvSends[itemPosition].text = "x$sendCount"
            tvSends[itemPosition].tag = sendCount
        }

        // Uses the same size and column placement as showGraffiti, so both overlays line up with
        // the pressed cell.
        val w = itemView.width - itemView.paddingLeft * 2
        val h = itemView.height - itemView.paddingTop * 2

        itemBg.layoutParams.width = w
        itemBg.layoutParams.height = h

        itemBg.x = (itemView.left + itemView.paddingLeft).toFloat()
        itemBg.y = (itemView.top + itemView.paddingTop + ((recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()

        llSendLayout.layoutParams.height = h
        llSendLayout.y = (itemView.top + itemView.paddingTop + ((recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()

        when ((position - firstVisibleItemPosition) % SPAN_COUNT) {
            0, 1 -> {
                llSendLayout.x = (itemView.right - itemView.paddingLeft).toFloat() - llSendLayout.width * 0.75f
            }
            2, 3 -> {
                llSendLayout.x = (itemView.left + itemView.paddingLeft).toFloat() - llSendLayout.width * 0.25f
            }
        }
        startHideFasterSendTask()
    }
    /**
     * Cancels any pending hide before posting a new one, so repeated presses push the hide back
     * rather than stacking hides. The delay is 5 * 1000.
     */
    private fun startHideFasterSendTask() {
        stopHideFasterSendTask()
        hideFasterSendRunnable = Runnable {
            hideFasterSend()
            hideFasterSendRunnable = null
        }
        post(hideFasterSendRunnable, 5 * 1000)
    }
    /**
     * The graffiti button has its own timer, separate from the quick-send one, so hiding one does
     * not hide the other.
     */
    private fun startHideGraffitiSendTask() {
        if (hideGraffitiSendRunnable != null){
            removeCallbacks(hideGraffitiSendRunnable)
        }
        hideGraffitiSendRunnable = Runnable {
            hideGraffiti()
            hideGraffitiSendRunnable = null
        }
        post(hideGraffitiSendRunnable, 5 * 1000)
    }
    private fun stopHideFasterSendTask() {
        if (hideFasterSendRunnable != null) {
            removeCallbacks(hideFasterSendRunnable)
        }
    }
    private fun hideAllSendButton() {
        for (index in 0 until tvSends.size) {
            tvSends[index].visibility = View.GONE
        }
    }
    /**
     * Counts fast repeat taps only in a room with a single target. A tap counts toward the streak
     * if it hits the same object within 500 ms of the last tap and the item supports quick-send.
     * For example, taps at 0, 400 and 850 ms give counts 1, 2, 3, and a gap of 600 ms resets the
     * count to 1. Every tap from the ninth onward shows the tip toast.
     */
    private fun recordCallbackInterval(exhibition: IExhibition) {
        if (!(all_seat == true) && isFromRoom()) {
            val thisTime = System.currentTimeMillis()
            PLog.i(TAG, "faster send duration:" + (thisTime - preTimeByClick))

            if (exhibition.isSupportFasterSend && exhibitionByClick === exhibition && thisTime - preTimeByClick <= 500) {
                count++
            } else {
                count = 1
            }
            PLog.i(TAG, "faster send reach count:" + count)

            if (count >= 9) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_gift_faster_tip))
                PLog.i(TAG, "faster send reach!")
            }

            preTimeByClick = thisTime
            exhibitionByClick = exhibition
        }
    }

    /**
     * Stores the seat choice that all-seat sends use.
     */
    fun onSelect(selUserIds: List<String>?) {
        selectUserIds = selUserIds
    }

    /**
     * Positions outside datas are ignored. The tap interval is recorded before anything else, so a
     * tap that only dismisses the overlay still counts toward a streak.
     */
    override fun onClick(position: Int) {
        if (position >= 0 && position < datas.size) {
            val exhibition = datas[position]

            recordCallbackInterval(exhibition)

            // While the overlay is showing, a tap on another item only dismisses it. A tap on the
            // same item restarts its timer and goes on to send.
            if (isShowFasterSend()) {
                if (exhibition != exhibitionByLong) {
                    hideFasterSend()
                    return
                } else {
                    startHideFasterSendTask()
                }
            }
            currentSendCount = 1
            // Items that need confirmation may be sent only in a room, to one person, and with no
            // pet on either side. The award details are fetched first, and the send waits for the
            // user to confirm in the dialog.
            if (exhibition.needConfirm == true) {
                if (selectUserIds != null && selectUserIds!!.isNotEmpty()) {
                    ToastToolKit.showShort(R.string.str_gift_send_tips_all)
                    return
                }
                if (!isFromRoom()) {
                    ToastToolKit.showShort(R.string.str_gift_send_tips_room)
                    return
                }
                if (isFromPet()) {
                    ToastToolKit.showShort(R.string.str_gift_send_tips_pet)
                    return
                }
                if (isForPet()) {
                    ToastToolKit.showShort(R.string.str_gift_send_tips_send_pet)
                    return
                }
                // The callback's thread is not assumed to be the main thread, so both outcomes are
                // posted.
                ApiManager.getGiftAward(exhibition.getRealType()) { result, e ->
                    if (result != null) {
                        post {
                            showSendGiftsHint(result, exhibition)
                        }
                    } else {
                        post { ToastToolKit.showShort(R.string.network_is_unavailable) }
                    }
                }
                return
            }

            // A plain tap sends one item, since currentSendCount was just reset to 1, with the
            // lock flag 0.
            sendGift(exhibition, 0)
            reportGiftSend(exhibition)
        }
    }

    /**
     * No context means no dialog and no send. Confirming sends and reports exactly as a plain tap
     * does.
     */
    private fun showSendGiftsHint(result: GiftAwardResult, exhibition: IExhibition) {
        context?.let { SendGiftsHintDialog(it, result) }?.let {
            it.setOnConfirmListener {
                sendGift(exhibition, 0)
                reportGiftSend(exhibition)
            }
            it.show()
        }
    }

    /**
     * Reports only when the parent is ExhibitionsFragment. The room type label is checked first,
     * then square, couple and chat; a send that matches none of these is not reported.
     */
    internal fun reportGiftSend(exhibition: IExhibition) {
        val parentFragment = parentFragment
        if (parentFragment is ExhibitionsFragment) {
            val fragment: ExhibitionsFragment = parentFragment
            if (TextUtils.equals(fromRoomType, "audio")) {
                // Every branch passes the same fields and differs only in the scene label. Whether
                // the send counts as card or direct purchase comes from the parent's current tab
                // text, and the currency label is the gold label only when the price type is
                // "gold".
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "语音房",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "语音房",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "fm")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "FM房",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "FM房",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "werewolf")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "狼人杀房间",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "狼人杀房间",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "undercover")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "谁是卧底",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "谁是卧底",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "hig_ludo")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "飞行棋房间",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "飞行棋房间",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "anonymous")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "场景房",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "场景房",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "privacy_double")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "私密房",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "私密房",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "solo_sing")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "抢唱房间",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "抢唱房间",
                        toUserData?.userId ?: "")
            } else if (TextUtils.equals(fromRoomType, "hig_rocket")) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "火箭狐",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "火箭狐",
                        toUserData?.userId ?: "")
            } else if (isFromSquare()) {
                // Reached only when fromRoomType matched no room label. The default "other" falls
                // through to here.
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "广场",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "广场",
                        toUserData?.userId ?: "")
            } else if (isToCouple()) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "CP",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "CP",
                        toUserData?.userId ?: "")
            } else if (isFromChat()) {
                ReportUtils.giftSend(exhibition.getRealType(),
                        fragment.getCurTabText(),
                        "聊天界面",
                        if (TextUtils.equals(getString(R.string.string_gift_tab_card),
                                        fragment.curTabText))
                            "礼物卡"
                        else
                            "直接购买",
                        if (TextUtils.equals("gold", exhibition.getExhibitionPriceType()))
                            "金币"
                        else
                            "钻石",
                        VoiceRoomConfig.getRoomId(),
                        "聊天界面",
                        toUserData?.userId ?: "")
            }
        }
    }

    /**
     * Handles three cases: a room with one target, a chat, and everything else. The first two
     * always return true, even when reading datas throws, so the press is consumed. The last
     * returns true only for level-up items.
     */
    override fun onLongClick(itemView: View, position: Int): Boolean {
        return if (!(all_seat == true) && isFromRoom()) {
            try {
                val exhibition = datas[position]
                // A long-press on the item that already has the overlay only restarts its timer. A
                // long-press on any other item hides the overlay before possibly showing a new
                // one.
                if (isShowFasterSend()) {
                    if (exhibition === exhibitionByLong) {
                        startHideFasterSendTask()
                    } else {
                        hideFasterSend()
                    }
                }

                // Quick-send is shown only for a new item that supports it. isshowlayout records
                // whether it appeared, so that showGraffiti below does not lay out the overlay a
                // second time.
                if (exhibition !== exhibitionByLong) {

                    if (exhibition.isSupportFasterSend) {
                        showFasterSend(itemView, exhibition, position)
                        exhibitionByLong = exhibition
                        isshowlayout = true
                    } else {
                        isshowlayout = false
                    }
                }
                // Graffiti is offered only when neither side of the send is a pet. In the two fire
                // fox game room kinds, the button is hidden and the method returns before the
                // level-up event.
                if (exhibition.isGraffitiFasterSend() && !isForPet() && !isFromPet()) {
                    if (UserMonitor.isInFireFoxGameRoom() || UserMonitor.isInFireFoxGameRankRoom()) {
                        hideGraffiti()
                        return true
                    }
                    if (exhibition !== exhibitionByLong) {
                        exhibitionByLong = exhibition
                    }
                    showGraffiti(itemView, exhibition, position,isshowlayout)
                } else {
                    hideGraffiti()
                }
                // A level-up item also posts its type so the upgrade view can follow the press.
                if (exhibition.isLevelUp()) {
                    EventBus.getDefault().post(GiftEvent.GiftLevelUpClickEvent(exhibition.getRealType()))
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
        } else if (isFromChat()) {
            try {
                val exhibition = datas[position]
                // In chats the overlay is never shown for quick-send, so isshowlayout is usually
                // false here. showGraffiti then lays out the overlay with every count button
                // hidden. Family chats get no graffiti.
                if (exhibition.isGraffitiFasterSend() && !isFamilyChat()) {
                    showGraffiti(itemView, exhibition, position,isshowlayout)
                    exhibitionByLong = exhibition
                }else{
                    hideGraffiti()
                }
                if (exhibition.isLevelUp()) {
                    EventBus.getDefault().post(GiftEvent.GiftLevelUpClickEvent(exhibition.getRealType()))
                }
                true
            } catch (e: Exception) {
                true
            }
        } else {
            try {
                val exhibition = datas[position]
                if (exhibition.isLevelUp()) {
                    EventBus.getDefault()
                            .post(GiftEvent.GiftLevelUpClickEvent(exhibition.getRealType()))
                    return true
                }
            } catch (e: Exception) {
                return false
            }

            false
        }
    }

    /**
     * Presses within 300 ms of the last accepted press are dropped. An accepted press restarts the
     * hide timer and sets currentSendCount, and then routes the long-pressed item by target and
     * kind.
     */
    private fun onFasterSendByCount(sendCount: Int) {
        val thisLongTime = System.currentTimeMillis()
        if (thisLongTime - preTimeByLong > 300) {
            preTimeByLong = thisLongTime
            startHideFasterSendTask()

            currentSendCount = sendCount
            if (isForPet()) {
                // The pet path reads currentSendCount set just above, so the chosen count reaches
                // sendGiftToPet even though 0 here is only the lock flag.
                val exhibition = exhibitionByLong
                if (exhibition != null && toUserData != null && toUserData !!.userId != null) {
                    sendGiftToPet(toUserData !!.userId, exhibition, 0)
                }
            } else if (EffectsManager.ExhibitionIsCard(exhibitionByLong)) {
                handleSendCardExhibitionByCount(exhibitionByLong, sendCount)
            } else if (EffectsManager.ExhibitionIsSouvenir(exhibitionByLong)) {
                handleSendSouvenirExhibitionByCount(exhibitionByLong, sendCount)
            } else {
                handleSendGiftExhibitionByCount(exhibitionByLong, sendCount)
            }
        }
    }

    /**
     * Routes in this order: the touch interceptor, all seats, a pet target, a pet sender, cards,
     * souvenirs, and gifts. The second argument is the lock flag, sent as open_lock on the HTTP
     * paths.
     */
    fun sendGift(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        //如果当前触摸事件被拦截了，直接忽略
        if (exhibition != null && silenceInterceptor.onInterceptor(exhibition.realType)) {
            return
        }

        // An all-seat send with no seat selected shows a tip and sends nothing.
        if (all_seat == true) {
            if(selectUserIds == null || selectUserIds?.isEmpty() == true){
                    ToastToolKit.showShort(MessageUtils.getString(R.string.string_gift_all_seat_tip))
                    return
                }
            if (EffectsManager.ExhibitionIsCard(exhibition)) {
                handleSendCardExhibitionBySeat(exhibition, sendEvenThoughLocked)
            } else if (EffectsManager.ExhibitionIsSouvenir(exhibition)) {
                handleSendSouvenirExhibitionBySeat(exhibition, sendEvenThoughLocked)
            } else {
                handleSendGiftExhibitionBySeat(exhibition, sendEvenThoughLocked)
            }
        } else if (isForPet()) {
            if (exhibition != null) {
                if (toUserData != null && toUserData !!.userId != null) {
                    sendGiftToPet(toUserData !!.userId, exhibition, sendEvenThoughLocked)
                }
            }
        } else if (isFromPet()) {
            if (exhibition != null) {
                if (toUserData != null && toUserData !!.userId != null) {
                    sendGiftFromPetToPerson(toUserData !!.userId, exhibition, sendEvenThoughLocked)
                }
            }
        } else if (EffectsManager.ExhibitionIsCard(exhibition)) {
            handleSendCardExhibition(exhibition, sendEvenThoughLocked)
        } else if (EffectsManager.ExhibitionIsSouvenir(exhibition)) {
            handleSendSouvenirExhibition(exhibition, sendEvenThoughLocked)
        } else {
            handleSendGiftExhibition(exhibition, sendEvenThoughLocked)
        }
    }

    /**
     * The VIP gate runs first. The count is captured before the coroutine starts, so a later
     * change to currentSendCount does not change this send. The coroutine is bound to the
     * fragment's lifecycle scope.
     */
    private fun sendGiftToPet(userId: String, exhibition: IExhibition, sendEvenThoughLocked: Int) {
        if (exhibition.isVip() && !GlobalUserState.getGlobalState().isVip()) {
            EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
            return
        }
        val sendCount = currentSendCount
        lifecycleScope.launch {
            try {
                val result = apiManager.sendGiftToPet(userId,sendCount,exhibition.exhibitionType, exhibition.realType,sendEvenThoughLocked,roomId)
                // Only code 1000 counts as success. A null result becomes code 500 with the
                // network message, which handleError shows as a toast.
                if (result!=null && result.code == 1000) {
                    // Emits a pet operation with code 2 and the returned pet, updates the local
                    // count, applies any gift upgrade, and closes the hosting activity.
                    RxToolKit.Emit(PetOperation(2,(result.data as PurchaseGiftResult).pet))
                    changeUIAfterSendGift(exhibition,sendCount)
                    result.data?.let {
                        it.gift_upgrade?.let { giftUpgrade ->
                            if (!TextUtils.isEmpty(giftUpgrade.upgrade_text)){
                                ToastToolKit.showShort(giftUpgrade.upgrade_text)
                                EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                            }
                            ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(giftUpgrade)
                        }
                    }
                    activity?.finish()
                } else {
                    handleError(exhibition,result?.code ?: 500,result?.message ?: getString(R.string.network_is_unavailable))
                }
            } catch (e: ApiFailedException) {
                handleError(exhibition,e.code,e.message ?: getString(R.string.network_is_unavailable))
            }
        }
    }


    /**
     * Sends on behalf of fromPetId, with "" sent when the pet id or room id is null. Success is
     * handled like sendGiftToPet apart from the pet operation event.
     */
    private fun sendGiftFromPetToPerson(userId: String, exhibition: IExhibition, sendEvenThoughLocked: Int) {
        if (exhibition.isVip() && !GlobalUserState.getGlobalState().isVip()) {
            EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
            return
        }
        val sendCount = currentSendCount
        lifecycleScope.launch {
            try {
                var response = apiManager.sendPetToSendGift(userId,fromPetId ?: "",sendCount,exhibition.exhibitionType,exhibition.realType,sendEvenThoughLocked,roomId ?: "")
                if (response != null && response.code == 1000) {
                    changeUIAfterSendGift(exhibition, sendCount)
                    response.data?.giftResult?.data?.gift_upgrade?.let { upgradeInfo ->
                        if (!TextUtils.isEmpty(upgradeInfo.upgrade_text)) {
                            ToastToolKit.showShort(upgradeInfo.upgrade_text)
                            EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                        }
                        ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(upgradeInfo)
                    }
                    activity?.finish()
                } else {
                    handleError(exhibition,response?.code ?: 500,response?.message ?: getString(R.string.network_is_unavailable))
                }
            } catch (e: ApiFailedException) {
                handleError(exhibition,e.code,e.message ?: getString(R.string.network_is_unavailable))
            }
        }
    }

    /**
     * Cards show the toast, lose the sent count and are dispatched. Souvenirs only lose the sent
     * count. Gifts only show the toast.
     */
    private fun changeUIAfterSendGift(exhibition: IExhibition, tempCount: Int) {
        if (EffectsManager.ExhibitionIsCard(exhibition)) {
            showToastIfNeed()
            reducePropNumber(exhibition, tempCount)
            handleExhibitions(exhibition)
        } else if (EffectsManager.ExhibitionIsSouvenir(exhibition)) {
            reduceSouvenirNumber(exhibition, tempCount)
        } else {
            showToastIfNeed()
        }
    }


    /**
     * Nothing is sent for a couple target. In a room, the card goes as a socket event, and success
     * subtracts the sent count from the local count. Elsewhere, it is bought through the card give
     * endpoint and then dispatched to the chat or profile.
     */
    private fun handleSendCardExhibition(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        if (exhibition == null) {
            return
        }
        val sendCount = currentSendCount
        if (!isToCouple()) {
            if (isFromRoom()) {
                val event = SocketEvent.SocketSendCardEvent(all_seat == true, listOf(toUserData?.userId),
                        exhibition.realType, sendCount, sendEvenThoughLocked,exhibition.mainType,
                        { eventName, response -> reducePropNumber(exhibition, sendCount) }
                ) { eventName, error -> handleError(exhibition, eventName, error) }
                RxToolKit.Emit(event)
            } else {
                handlePurchaseCard(exhibition, sendEvenThoughLocked, Runnable {
                    try {
                        showToastIfNeed()
                        reducePropNumber(exhibition, sendCount)
                        handleExhibitions(exhibition)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        }
    }

    /**
     * Couple, square, anonymous room, room and purchase each have their own path. Every path
     * except the room socket one reduces the local count inside a posted block, after its own
     * success check.
     */
    private fun handleSendSouvenirExhibition(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        if (exhibition == null) {
            return
        }
        val sendCount = currentSendCount
        if (isToCouple()) {
            // The response is parsed before the post. On success the count drops and a bless event
            // carries the new popularity value.
            ApiManager.sSendBlessingSouvenir(coupleId, exhibition.realType, sendEvenThoughLocked) { s, e ->
                val result = GsonTurnToolKit.turn(s, PurchaseGiftForCoupleResult::class.java)
                post {
                    if (e == null) {
                        try {
                            reduceSouvenirNumber(exhibition, sendCount)
                            EventBus.getDefault().post(CoupleEvent.SendBlessEvent(
                                    exhibition.realType, result.newPopular))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        ToastToolKit.showShort(R.string.present_success)
                    } else if (e is ApiFailedException) {
                        handleError(exhibition, e.code, e.message.toString())
                    } else {
                        ToastToolKit.showShort(R.string.network_is_unavailable)
                    }
                }
            }
        } else {
            if (isFromSquare()) {
                val launch = mRNLaunch
                if (launch != null) {
                    // The square call reports back to the RN launch: the full response on success,
                    // the API code on failure, or -1000 for any other error.
                    ApiManager.sFeedSendSouvenir(launch.post_id, exhibition.realType, sendEvenThoughLocked) { s, e ->
                        post {
                            if (e == null) {
                                ToastToolKit.showShort(R.string.present_success)
                                reduceSouvenirNumber(exhibition, sendCount)
                                launch.callBackForResponce(s, exhibition.realType)
                            } else if (e is ApiFailedException) {
                                handleError(exhibition, e.code, e.message.toString())
                                launch.callBack(exhibition.realType, e.code)
                            } else {
                                launch.callBack(exhibition.realType, -1000)
                                ToastToolKit.showShort(R.string.network_is_unavailable)
                            }
                        }
                    }
                }
            } else {
                // Anonymous rooms send through the engine helper with an empty display type.
                // Ordinary rooms emit the event on the RxToolKit bus with this page's displayType.
                if (isFromAnonymityRoom()){
                    val event = SocketEvent.SocketSendSouvenirEvent(all_seat == true, listOf(toUserData?.userId),
                            exhibition.realType,"", sendCount, sendEvenThoughLocked,exhibition.mainType
                            , null, null)
                    RoomSocketEngineHelper.SendSouvenirMessageEvent(event, { eventName, response ->
                        post { reduceSouvenirNumber(exhibition, sendCount) }
                    }) { eventName, error -> post { handleError(exhibition, eventName, error.toString()) } }
                }else if (isFromRoom()) {
                    val event = SocketEvent.SocketSendSouvenirEvent(all_seat == true, listOf(toUserData?.userId),
                            exhibition.realType,displayType, sendCount, sendEvenThoughLocked,exhibition.mainType,
                            { eventName, response ->
                                post { reduceSouvenirNumber(exhibition, sendCount) }
                            }
                    ) { eventName, error -> handleError(exhibition, eventName, error) }
                    RxToolKit.Emit(event)
                }else{
                    try {
                        val mainType = exhibition.getMainType()
                        // Passing sendCount 0 leaves send_count and graffiti out of the request
                        // body. A positive rebate is stored on the item as its discount and its
                        // JSON data.
                        handlePurchaseSouvenir(exhibition, sendEvenThoughLocked,0,"",mainType) { result->
                            try {
                                showToastIfNeed()
                                reduceSouvenirNumber(exhibition, sendCount)
                                result?.let { if (it.rebate != null && it.rebate.value > 0) {
                                    exhibition.setDisCount(it.rebate.value.toString())
                                    exhibition.setGiftRebateData(GsonHelper.getGson().toJson(it.rebate))
                                } }
                                handleExhibitions(exhibition)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    /**
     * Uses the same couple, square, anonymous room, room and purchase paths as souvenirs, with no
     * count changes, since gifts keep no count here. Any gift upgrade text is toasted and also
     * posted as a level-up event.
     */
    private fun handleSendGiftExhibition(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        if (exhibition == null) {
            return
        }

        if (exhibition.isVip() && !GlobalUserState.getGlobalState().isVip()) {
            EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
            return
        }

        if (isToCouple()) {
            ApiManager.sSendBlessingGift(coupleId, exhibition.realType, sendEvenThoughLocked) { s, e ->
                val result = GsonTurnToolKit.turn(s, PurchaseGiftForCoupleResult::class.java)
                post {
                    if (e == null) {
                        try {
                            EventBus.getDefault().post(CoupleEvent.SendBlessEvent(exhibition.realType, result.newPopular))
                            result?.gift_upgrade?.let {
                                if (!TextUtils.isEmpty(it.upgrade_text)){
                                    ToastToolKit.showShort(it.upgrade_text)
                                    EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                                }
                                ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        ToastToolKit.showShort(R.string.present_success)
                    } else if (e is ApiFailedException) {
                        handleError(exhibition, e.code, e.message.toString())
                    } else {
                        ToastToolKit.showShort(e.message)
                    }
                }
            }
        } else {
            if (isFromSquare()) {
                val launch = mRNLaunch
                if (launch != null) {
                    ApiManager.sFeedSendGift(launch.post_id, exhibition.realType, sendEvenThoughLocked) { s, e ->
                        post {
                            if (e == null) {
                                ToastToolKit.showShort(R.string.present_success)
                                launch.callBackForResponce(s, exhibition.realType)

                                val result = GsonTurnToolKit.turn(s, ExhibitionCollectUpgrade.ExhibitionCollectionResultData::class.java)
                                result?.gift_upgrade?.let {
                                    if (!TextUtils.isEmpty(it.upgrade_text)) {
                                        ToastToolKit.showShort(it.upgrade_text)
                                        EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                                    }
                                    ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(it)
                                }
                            } else if (e is ApiFailedException) {
                                handleError(exhibition, e.code, e.message.toString())
                                launch.callBack(exhibition.realType, e.code)
                            } else {
                                launch.callBack(exhibition.realType, -1000)
                                ToastToolKit.showShort(R.string.network_is_unavailable)
                            }
                        }
                    }
                }
            } else {
                if (isFromAnonymityRoom()){
                    val event = SocketEvent.SocketSendGiftEvent(all_seat == true, listOf(toUserData?.userId),
                            exhibition.realType,"", currentSendCount,sendEvenThoughLocked,exhibition.mainType
                            , null, null)
                    RoomSocketEngineHelper.SendGiftMessageEvent(event, null
                    ) { eventName,arrayEvenThoughLocked -> post {handleError(exhibition,eventName, arrayEvenThoughLocked.toString()) } }

                }else if (isFromRoom()) {
                    val event = SocketEvent.SocketSendGiftEvent(all_seat == true, listOf(toUserData?.userId),
                            exhibition.realType,displayType, currentSendCount,sendEvenThoughLocked,exhibition.mainType,null
                            ) { eventName, arrayEvenThoughLocked -> post {handleError(exhibition,eventName, arrayEvenThoughLocked.toString()) } }

                    RxToolKit.Emit(event)
                }else{
                    val mainType = exhibition.getMainType()
                    handlePurchaseGift(exhibition, sendEvenThoughLocked,0,"",mainType) { result->
                        result?.let {
                            it.gift_upgrade?.let {
                                if (!TextUtils.isEmpty(it.upgrade_text)) {
                                    ToastToolKit.showShort(it.upgrade_text)
                                    EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                                }
                                ExhibitionCollectManager.INSTANCE.updateExhibitionCollectInfo(it)
                            }
                        }
                        showToastIfNeed()
                        result?.let { if (it.rebate != null && it.rebate.value > 0) {
                            exhibition.setDisCount(it.rebate.value.toString())
                            exhibition.setGiftRebateData(GsonHelper.getGson().toJson(it.rebate))
                        } }
                        handleExhibitions(exhibition) }
                }
            }
        }
        // Tracked for every gift that passes the VIP gate, as soon as the send starts, whether or
        // not it later succeeds.
        ApplicationReporter.trackEvent("utw7z8")
    }

    /**
     * Reached only with all_seat set, so the event targets selectUserIds. On success the count is
     * set to the server's remaining number, not reduced locally. Outside a room nothing is sent.
     */
    private fun handleSendCardExhibitionBySeat(exhibition: IExhibition?, ignoreSafeLock: Int) {
        if (exhibition == null) {
            return
        }
        if (isFromRoom()) {

            RxToolKit.Emit(SocketEvent.SocketSendCardEvent(all_seat == true, selectUserIds, exhibition.realType,
                    currentSendCount, ignoreSafeLock,exhibition.mainType, { eventName, response ->
                post {
                    val result = GsonHelper.getGson().fromJson(response, PurchaseCardSocketResult::class.java)
                    if (result != null && result.data != null) {
                        updatePropNumber(exhibition, result.data.left)
                    }
                }
            }, { eventName, error -> handleError(exhibition, eventName, error) }))
        }
    }

    /**
     * The same all-seat pattern for souvenirs, with an empty display type. The remaining count
     * comes from giftCardLeft.
     */
    private fun handleSendSouvenirExhibitionBySeat(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        if (exhibition == null) {
            return
        }
        if (isFromRoom()) {

            RxToolKit.Emit(SocketEvent.SocketSendSouvenirEvent(all_seat == true, selectUserIds,
                    exhibition.realType, "", currentSendCount, sendEvenThoughLocked,exhibition.mainType, { eventName, response ->
                post {
                    val result = GsonHelper.getGson().fromJson(response, PurchaseGiftSocketResult::class.java)
                    if (result != null && result.data != null) {
                        updateSouvenirNumber(exhibition, result.data.giftCardLeft)
                    }
                }
            }, { eventName, error -> handleError(exhibition, eventName, error) }))
        }
    }

    /**
     * The all-seat gift path has no success callback, so counts are left alone, and tracking
     * happens only when the event is actually emitted.
     */
    private fun handleSendGiftExhibitionBySeat(exhibition: IExhibition?, sendEvenThoughLocked: Int) {
        if (exhibition == null) {
            return
        }

        if (exhibition.isVip() && !GlobalUserState.getGlobalState().isVip()) {
            EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
            return
        }

        if (isFromRoom()) {

            RxToolKit.Emit(SocketEvent.SocketSendGiftEvent(all_seat == true, selectUserIds,
                    exhibition.realType,"", currentSendCount, sendEvenThoughLocked,exhibition.mainType, null) { eventName, error -> handleError(exhibition, eventName, error.toString()) })

            ApplicationReporter.trackEvent("utw7z8")
        }
    }

    /**
     * Quick-send for cards, always with lock flag 0. Like the all-seat path, it takes the
     * remaining count from the server's reply.
     */
    private fun handleSendCardExhibitionByCount(exhibition: IExhibition?, sendCount: Int) {
        if (exhibition == null) {
            return
        }
        if (isFromRoom()) {
            val event = SocketEvent.SocketSendCardEvent(all_seat == true, listOf(toUserData?.userId),
                    exhibition.realType, sendCount, 0,exhibition.mainType,
                    { eventName, response ->
                        post {
                            val result = GsonHelper.getGson().fromJson(response, PurchaseCardSocketResult::class.java)
                            if (result != null && result.data != null) {
                                updatePropNumber(exhibition, result.data.left)
                            }
                        }
                    }
            ) { eventName, error -> handleError(exhibition, eventName, error) }

            RxToolKit.Emit(event)
        }
    }

    /**
     * Quick-send for souvenirs, with this page's displayType, lock flag 0 and the server's
     * remaining count.
     */
    private fun handleSendSouvenirExhibitionByCount(exhibition: IExhibition?, sendCount: Int) {
        if (exhibition == null) {
            return
        }
        if (isFromRoom()) {
            val event = SocketEvent.SocketSendSouvenirEvent(all_seat == true, listOf(toUserData?.userId),
                    exhibition.realType,displayType, sendCount, 0,exhibition.mainType,
                    { eventName, response ->
                        post {
                            val result = GsonHelper.getGson().fromJson(response, PurchaseGiftSocketResult::class.java)
                            if (result != null && result.data != null) {
                                updateSouvenirNumber(exhibition, result.data.giftCardLeft)
                            }
                        }
                    }
            ) { eventName, error -> handleError(exhibition, eventName, error) }

            RxToolKit.Emit(event)
        }
    }

    /**
     * The pet branch here passes 0 as the lock flag, and sendGiftToPet reads the count from
     * currentSendCount.
     */
    private fun handleSendGiftExhibitionByCount(exhibition: IExhibition?, sendCount: Int) {
        if (exhibition == null) {
            return
        }

        if (exhibition.isVip() && !GlobalUserState.getGlobalState().isVip()) {
            EventBus.getDefault().post(ActivityEvent.ExhibitionVipEvent())
            return
        }

        if (isForPet()) {
            if (toUserData != null && toUserData !!.userId != null) {
                sendGiftToPet(toUserData !!.userId, exhibition, 0)
            }
        } else {
            if (isFromRoom()) {
                val event = SocketEvent.SocketSendGiftEvent(all_seat == true, listOf(toUserData?.userId),
                        exhibition.realType,displayType, sendCount,0,exhibition.mainType, null) { eventName, error -> handleError(exhibition, eventName, error.toString()) }

                RxToolKit.Emit(event)

                ApplicationReporter.trackEvent("utw7z8")
            }
        }
    }

    /**
     * Builds the give request from the item type, the target and the lock flag, plus the chat
     * fields. On success the posted block reports the gift, stores the returned ticket on the
     * item, and then runs the caller's runnable.
     */
    private fun handlePurchaseCard(exhibition: IExhibition, sendEvenThoughLocked: Int, runnable: Runnable) {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("type", exhibition.realType)
            jsonObject.put("peer", toUserData?.userId)
            jsonObject.put("open_lock",sendEvenThoughLocked)
            decorateJsonObject(jsonObject)
            FamilyJsonObject(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        RequestTask.create(false,
                "/gift/give", GlobalUserState.getGlobalState().token, jsonObject,
                object : RequestTaskCallBack {
                    override fun onSuccess(resp: String) {
                        post {
                            ReportEventUtils.reportGiftEvent(exhibition.getRealType())
                            Utils.runSafely {
                                try {
                                    val respResult = JSONObject(resp)
                                    exhibition.setExhibitionTicket(respResult.optString("ticket"))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            runnable.run()
                        }
                    }

                    override fun onFailed(code: Int, failed: String) {
                        post {
                            handleError(exhibition, code, failed)
                        }
                    }

                    override fun onError(e: Exception) {
                        post { ToastToolKit.showShort(MessageUtils.getString(R.string.network_is_unavailable)) }
                    }
                }).execute()
    }

    /**
     * send_from is "CHAT" for both chat kinds, "PROFILE" for main page or outsider, and ""
     * otherwise. A non-zero sendCount marks a graffiti send; for example, 3 adds send_count 3, the
     * graffiti JSON and the token to the body.
     */
    internal fun handlePurchaseSouvenir(exhibition: IExhibition, sendEvenThoughLocked: Int,
                                        sendCount:Int,graffiti:String, mainType:String,runnable: Action<PurchaseGiftResult>?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", exhibition.realType)
            jsonObject.put("peer", toUserData?.userId)
            jsonObject.put("send_from",if (isFromChat() || isFamilyChat()){
                "CHAT"
            }else{
                if (isFromMainPage()) "PROFILE" else ""
            })
            jsonObject.put("open_lock", sendEvenThoughLocked)
            jsonObject.put("main_type", mainType)
            if (sendCount != 0) {
                jsonObject.put("send_count", sendCount)
                jsonObject.put("graffiti", graffiti)
                jsonObject.put("x-access-token", GlobalUserState.getGlobalState().token)
            }
            decorateJsonObject(jsonObject)
            FamilyJsonObject(jsonObject)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        RequestTask.create(false,
                "/gift/buy_card_v3", GlobalUserState.getGlobalState().token, jsonObject,
                object : RequestTaskCallBack {
                    override fun onSuccess(resp: String) {
                        post {
                            ReportEventUtils.reportGiftEvent(exhibition.getRealType())
                            Utils.runSafely {
                                // The parsed result goes to the caller's action inside runSafely,
                                // after the ticket is stored and any message text is shown.
                                val result = GsonTurnToolKit.turn(resp, PurchaseGiftResult::class.java)
                                exhibition.setExhibitionTicket(result!!.ticket)

                                if (!TextUtils.isEmpty(result.sendTextMessage)) {
                                    ToastToolKit.showShort(result.sendTextMessage)
                                }
                                if (runnable != null){
                                    runnable.func(result)
                                }
                            }
                        }
                    }

                    override fun onFailed(code: Int, failed: String) {
                        post {
                            handleError(exhibition, code, failed)
                        }
                    }

                    override fun onError(e: Exception) {
                        post { ToastToolKit.showShort(R.string.network_is_unavailable) }
                    }
                }).execute()
    }


    /**
     * Unlike the souvenir request, open_lock is sent only when sendCount is 0; graffiti sends
     * carry send_count and the drawing instead.
     */
    internal fun handlePurchaseGift(exhibition: IExhibition, sendEvenThoughLocked: Int,
                                    sendCount:Int,graffiti:String, mainType:String,runnable: Action<PurchaseGiftResult>?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", exhibition.realType)
            jsonObject.put("peer", toUserData?.userId)
            jsonObject.put("main_type", mainType)
            if (sendCount != 0) {
                jsonObject.put("send_count", sendCount)
                jsonObject.put("graffiti", graffiti)
                jsonObject.put("x-access-token", GlobalUserState.getGlobalState().token)
            }else{
                jsonObject.put("open_lock", sendEvenThoughLocked)
            }
            decorateJsonObject(jsonObject)
            FamilyJsonObject(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        RequestTask.create(false,
                "/gift/buy_v3", GlobalUserState.getGlobalState().token, jsonObject,
                object : RequestTaskCallBack {
                    override fun onSuccess(resp: String) {
                        post {
                            ReportEventUtils.reportGiftEvent(exhibition.getRealType())
                            Utils.runSafely {
                                val result = GsonTurnToolKit.turn(resp, PurchaseGiftResult::class.java)
                                exhibition.setExhibitionTicket(result.ticket)

                                if (!TextUtils.isEmpty(result.sendTextMessage)) {
                                    ToastToolKit.showShort(result.sendTextMessage)
                                }
                                if (runnable != null){
                                    runnable.func(result)
                                }
                            }

                            // Every successful purchase through this method is reported with the
                            // fixed chat labels, whatever the fromType.
                            val realType = exhibition.realType
                            var tempCurrency: String? = "钻石"
                            if (TextUtils.equals("gold", exhibition.exhibitionPriceType)) {
                                tempCurrency = "金币"
                            }
                            val currentRoomId = VoiceRoomConfig.getRoomId()
                            val peer = toUserData?.userId
                            ReportUtils.giftSend(realType, "经典", "聊天界面", "直接购买", tempCurrency, currentRoomId, "聊天界面", peer ?: "")
                        }
                    }

                    override fun onFailed(code: Int, failed: String) {
                        post {
                            handleError(exhibition, code, failed)
                        }
                    }

                    override fun onError(e: Exception) {
                        post { ToastToolKit.showShort(R.string.network_is_unavailable) }
                    }
                }).execute()
    }

    /**
     * Code 1008 posts the not-enough-money event, and 1302 posts the safe-lock event with the item
     * and the reason. Any other code shows the reason, or the network message when the reason is
     * empty.
     */
    internal fun handleError(exhibition: IExhibition?, code: Int, reason: String) {
        when (code) {
            1008 -> EventBus.getDefault().post(ActivityEvent.PurchaseNotEnoughMoney())

            1302 -> EventBus.getDefault().post(ActivityEvent.ExhibitionSafeLockEvent(exhibition, reason))

            else -> if (TextUtils.isEmpty(reason)) {
                ToastToolKit.showShort(R.string.network_is_unavailable)
            } else {
                ToastToolKit.showShort(reason)
            }
        }
    }

    /**
     * Only these four fromType values dispatch the sent item, together with the sender id and the
     * target.
     */
    private fun handleExhibitions(exhibition: IExhibition) {
        when (fromType) {
            "FROM_MAIN_PAGE", "FROM_CHAT", "FROM_FAMILY_CHAT", "FROM_OUT_SIDER" -> ExhibitionsFMS.dispatchExhibition(fromType, exhibition, GlobalUserState.getGlobalState().userId, toUserData)
        }
    }

    /**
     * For example, a count of 5 with 3 sent becomes 2, and a count of 1 with 1 sent becomes 0,
     * which removes the row.
     */
    private fun reducePropNumber(exhibition: IExhibition, sendCount: Int) {
        updatePropNumber(exhibition, exhibition.getCount() - sendCount)
    }

    /**
     * The count is written before the lookup. A row that is not in datas gets no UI update.
     */
    private fun updatePropNumber(exhibition: IExhibition, left: Int) {
        exhibition.updateCount(left)

        val index = findIndexFromExhibition(exhibition)
        if (index != -1) {
            if (exhibition.getCount() == 0) {
                // A card at zero is removed from datas and card_datas, and only that row is
                // reported as removed.
                datas.remove(exhibition)
                card_datas.remove(exhibition)
                adapter?.notifyItemRemoved(index)
            } else {
                adapter?.notifyItemChanged(index)
            }
        }
    }

    internal fun reduceSouvenirNumber(exhibition: IExhibition, sendCount: Int) {
        updateSouvenirNumber(exhibition, exhibition.getCount() - sendCount)
    }

    /**
     * A pet souvenir at zero is removed at once. Other souvenirs at zero stay visible with a zero
     * count until refreshIfNeed runs on the next onResume.
     */
    internal fun updateSouvenirNumber(exhibition: IExhibition, left: Int) {
        exhibition.updateCount(left)

        val index = findIndexFromExhibition(exhibition)
        if (index != -1) {
            if (exhibition.getCount() == 0) {
                if (exhibition is PetSouvenir) {
                    datas.remove(exhibition)
                    card_datas.remove(exhibition)
                    adapter?.notifyItemRemoved(index)
                    return
                } else {
                    needRefreshByNext = true
                }
            }
            adapter?.notifyItemChanged(index)
        }
    }
     fun getGraggiti(): GraffitiDialog? {
        return graggiti
    }

    fun setGraggiti(graggiti: GraffitiDialog?) {
        this.graggiti = graggiti
    }

    /**
     * Uses equals, not identity, and returns the first match or -1.
     */
    private fun findIndexFromExhibition(exhibition: IExhibition): Int {
        for (index in datas.indices) {
            if (exhibition == datas[index]) {
                return index
            }
        }
        return -1
    }

    /**
     * Only main page and outsider sends show the success toast from here.
     */
    internal fun showToastIfNeed() {
        if (isFromMainPage()) {
            ToastToolKit.showShort(R.string.present_success)
        }
    }

    /**
     * Marks normal chat sends with in_chat 1. FamilyJsonObject marks family chat sends the same
     * way and adds roomId as group_id. Both run after the base fields are filled.
     */
    private fun decorateJsonObject(jsonObject: JSONObject) {
        try {
            if (TextUtils.equals(fromType, "FROM_CHAT")) {
                jsonObject.put("in_chat", 1)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun FamilyJsonObject(jsonObject: JSONObject) {
        try {
            if (TextUtils.equals(fromType, "FROM_FAMILY_CHAT")) {
                jsonObject.put("in_chat", 1)
                jsonObject.put("group_id", roomId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Each route predicate compares fromType with TextUtils.equals, so a null fromType matches
     * none of them.
     */
    private fun isToCouple(): Boolean {
        return TextUtils.equals(fromType, "FROM_COUPLE_PAGE")
    }

    private fun isFamilyChat(): Boolean {
        return TextUtils.equals(fromType, "FROM_FAMILY_CHAT")
    }

    private fun isFromChat(): Boolean {
        return TextUtils.equals(fromType, "FROM_CHAT")
    }

    /**
     * A room here means fromType "FROM_GAME". This is the check that the quick-send, socket and
     * long-press paths depend on.
     */
    internal fun isFromRoom(): Boolean {
        return TextUtils.equals(fromType, "FROM_GAME")
    }

    private fun isFromMainPage(): Boolean {
        return TextUtils.equals(fromType, "FROM_MAIN_PAGE") || TextUtils.equals(fromType, "FROM_OUT_SIDER")
    }

    private fun isFromSquare(): Boolean {
        return TextUtils.equals(fromType, "from_square")
    }

    private fun isFromAnonymityRoom(): Boolean {
        return TextUtils.equals(fromType, "from_anonymity")
    }

    /**
     * A pet target is marked by position 101; a pet sender is marked by a non-empty fromPetId.
     */
    private fun isForPet(): Boolean {
        return toPosition != null && toPosition == 101
    }

    private fun isFromPet(): Boolean {
        return !TextUtils.isEmpty(fromPetId)
    }

    /**
     * Cancels every task that was created, running or not.
     */
    private fun cancelRequestIfNeed() {
        if (mCardRequestTaskByWerewolf != null) {
            mCardRequestTaskByWerewolf!!.cancel()
        }
        if (mCardRequestTaskByPet != null) {
            mCardRequestTaskByPet!!.cancel()
        }
        if (mSouvenirRequestTask != null) {
            mSouvenirRequestTask!!.cancel()
        }
        if (mCardRequestTaskByDress != null) {
            mCardRequestTaskByDress!!.cancel()
        }
    }

    /**
     * The fetch flags, datas and card_datas are fields of the fragment and outlive the view. A
     * recreated view therefore gets a new adapter over the same data and does not fetch again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        cancelRequestIfNeed()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. When a game starts while the graffiti dialog is open, the user is
     * told and the dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnterRoomEvent(event: VoiceEvent.werewolfPlaying) {
        isGame = event.game
        val game = isGame
        var graffiti = getGraggiti()
        if (graffiti != null && game) {
            var isShowing = graffiti.isShowing()
            if (isShowing == true){
                ToastToolKit.showLong(R.string.graffiti_statistics_no_text);
                graffiti?.dismiss()
            }
        }
    }
}
