/*
 * Runs the in-room dialog for sending a red packet, which is an amount of diamonds split into a
 * number of packets. A packet is sent either with an optional wish or as a word packet whose text
 * is required, and the dialog also has a history tab and a cover picker. Tab clicks go through
 * initType, which stores mType, and the send button reads mType, both amount fields and the shared
 * GlobalUserState default_type cover before handing them to RoomSocketEngineHelper. The cover
 * picker flattens the effects manifest into banner items, tracks the viewed page in
 * mCoverPosition, and labels each cover from mOwnedTypeList, which getPackSpecial fills when the
 * view is built. The history tab loads pages of 20 through RedPacketApiManager and opens either a
 * packet screen or an inline detail list, with every server callback wrapped in runSafely.
 */
package cybemex.redpacket.dialog

import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.ListView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.garteria.PLog
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.cybemex.redpacket.R
import com.mirezo.ToolKit
import com.mirezo.action.Action
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer

import cybemex.project.common.base.BaseDialogFragment
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.effect.redpacketcover.RedPacketCoverManiFest
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.model.RedPacketInfo
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.ReportUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.RoundNavigationView
import cybemex.redpacket.IRedPacketContext
import cybemex.redpacket.RedPacketApiManager
import cybemex.redpacket.activity.RedPacketActivity
import cybemex.redpacket.adapter.RedPacketCoverAdapter
import cybemex.redpacket.adapter.RedPacketHistoryAdapter
import cybemex.redpacket.adapter.RedPacketInfoAdapter
import cybemex.redpacket.model.RedPacketListBean
import cybemex.redpacket.model.Special

/**
 * mRedPacketContext supplies room data and the red-packet limits, and openProfile is called with a
 * user id when a row of the detail list is tapped. Both may be null; with no context, the limits
 * fall back to the defaults written in initView, changeDiamondNum and changeRedPacketNum.
 */
class SendRedPacketDialogFragment(private var mRedPacketContext: IRedPacketContext?,
                                  private var openProfile: Action<String>?,
                                  dialogStyle: Int,
                                  gravity: Int) : BaseDialogFragment(dialogStyle, gravity) {

    companion object {

        private val TAG = "SendRedPacketDialogFragment"

        /**
         * Step used by the diamond plus and minus buttons, so a field holding 50 becomes 60 after
         * one plus tap.
         */
        private val DIAMOND_CHANGE_NUM = 10

        /**
         * Step used by the packet-count plus and minus buttons.
         */
        private val PACKET_CHANGE_NUM = 1

        /**
         * Tab codes stored in mType. initType compares the type against the literals 0, 1 and 2,
         * so these values must stay 0, 1 and 2.
         */
        private val ORDINARY_TYPE = 0

        private val WORD_TYPE = 1

        private val HISTORY_TYPE = 2

        /**
         * Cover type written to default_type whenever the manifest is missing or holds no matching
         * cover.
         */
        private val COVER_DEFAULT = "cover_default"
    }

    private var mCloseIv: AppCompatImageView? = null

    /**
     * Send-form views shown on the main page; they are hidden while the cover picker is open.
     */
    private var mRedPacketGroup: Group? = null

    private var mSendRedPacketBgIv: AppCompatImageView? = null

    private var mOrdinaryRedPacketTv: AppCompatTextView? = null

    private var mPassWordRedPacketTv: AppCompatTextView? = null

    private var mRedPacketHistoryTv: AppCompatTextView? = null

    private var mInputDiamondNumEt: AppCompatEditText? = null

    private var mPlusDiamond: AppCompatImageView? = null

    private var mMinusDiamond: AppCompatImageView? = null

    private var mInputRedPacketNumEt: AppCompatEditText? = null

    private var mPlusRedPacket: AppCompatImageView? = null

    private var mMinusRedPacket: AppCompatImageView? = null

    private var mInputRedPacketEt: AppCompatEditText? = null

    private var mDiamondLimitTv: AppCompatTextView? = null

    private var mRedPacketLimitTv: AppCompatTextView? = null

    private var mRedPacketMsgTv: AppCompatTextView? = null

    private var mWordEmptyTv: AppCompatTextView? = null

    private var mRedPacketCoverCheckTv: AppCompatTextView? = null

    private var mCancelBtn: AppCompatButton? = null

    private var mSendBtn: AppCompatButton? = null

    /**
     * Cover picker views, shown only by initRedPacketCover and hidden again by the picker's back
     * button.
     */
    private var mCoverGroup: Group? = null

    private var mRedPacketCoverCheckBgIv: AppCompatImageView? = null

    private var mCoverBackIv: AppCompatImageView? = null

    private var mCoverNameTv: AppCompatTextView? = null

    private var mCoverBanner: Banner<RedPacketCoverManiFest.RedPacketCoverManiFestItem, RedPacketCoverAdapter>? = null

    private var mRedPacketCoverAdapter: RedPacketCoverAdapter? = null

    private var mCoverRnv: RoundNavigationView? = null

    private var mConditionBtn: AppCompatButton? = null

    /**
     * Index into the flattened banner item list built by initRedPacketCover, not into the
     * manifest's data list. When default_type matches no item, the value from the last opening, or
     * 0 at first, is kept.
     */
    private var mCoverPosition = 0

    /**
     * Container of the amount and message inputs; initType hides it on the history tab, and it is
     * also hidden while the cover picker is open.
     */
    private var mRedPacketCl: ConstraintLayout? = null

    private var mCoverCloseIv: AppCompatImageView? = null

    /**
     * Selected tab. The send button takes the ordinary path only for ORDINARY_TYPE, and the
     * message watcher chooses between trimming and truncating by this value.
     */
    private var mType = ORDINARY_TYPE

    /**
     * History list page, shown on HISTORY_TYPE and replaced by mHistoryInfoGroup while one
     * packet's detail is open.
     */
    private var mHistoryGroup: Group? = null

    private var mRedPacketListTv: AppCompatTextView? = null

    private var mRedPacketReMainTv: AppCompatTextView? = null

    private var mHistoryListLv: ListView? = null

    private var mHistoryListTips: AppCompatTextView? = null

    /**
     * Detail page of one packet's receivers, opened by getRedPacketInfoList and closed by
     * mHistoryInfoBackIv.
     */
    private var mHistoryInfoGroup: Group? = null

    private var mHistoryInfoBackIv: AppCompatImageView? = null

    private var mHistoryInfoTitleTv: AppCompatTextView? = null

    private var mHistoryInfoTv: AppCompatTextView? = null

    private var mHistoryInfoLv: ListView? = null

    /**
     * No-argument form that Android uses to recreate a fragment. It leaves the context and profile
     * action null, so the coded limit defaults and a centred black-mask style apply.
     */
    constructor() : this(null, null, R.style.DialogCenterBlackMask, Gravity.CENTER)

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_send_red_packet
    }

    /**
     * Binds every view, fills the limit captions and starting amounts from the config, then draws
     * the send background and requests the owned covers. Listeners are attached last, so the
     * setText calls above do not reach the text watchers.
     */
    override fun initView(view: View) {
        mCloseIv = view.findViewById(R.id.close_iv)
        mRedPacketGroup = view.findViewById(R.id.red_packet_group)
        mSendRedPacketBgIv = view.findViewById(R.id.send_red_packet_bg_iv)
        mOrdinaryRedPacketTv = view.findViewById(R.id.ordinary_red_packet_tv)
        mPassWordRedPacketTv = view.findViewById(R.id.password_red_packet_tv)
        mRedPacketHistoryTv = view.findViewById(R.id.red_packet_history_tv)
        mInputDiamondNumEt = view.findViewById(R.id.input_text_diamond_num_et)
        mPlusDiamond = view.findViewById(R.id.plus_diamond)
        mMinusDiamond = view.findViewById(R.id.minus_diamond)
        mInputRedPacketNumEt = view.findViewById(R.id.input_text_packet_num_et)
        mPlusRedPacket = view.findViewById(R.id.plus_red_packet)
        mMinusRedPacket = view.findViewById(R.id.minus_red_packet)
        mInputRedPacketEt = view.findViewById(R.id.input_red_packet_tv)
        mDiamondLimitTv = view.findViewById(R.id.diamond_num_limit)
        mRedPacketLimitTv = view.findViewById(R.id.packet_num_limit)
        mRedPacketMsgTv = view.findViewById(R.id.red_packet_msg_tv)
        mWordEmptyTv = view.findViewById(R.id.word_empty_tv)
        mRedPacketCoverCheckTv = view.findViewById(R.id.red_packet_cover_check_tv)
        mCancelBtn = view.findViewById(R.id.cancel_btn)
        mSendBtn = view.findViewById(R.id.send_btn)
        mCoverGroup = view.findViewById(R.id.cover_group)
        mRedPacketCoverCheckBgIv = view.findViewById(R.id.red_packet_cover_check_bg_iv)
        mCoverBackIv = view.findViewById(R.id.cover_back_iv)
        mCoverNameTv = view.findViewById(R.id.cover_name_tv)
        mCoverBanner = view.findViewById(R.id.cover_banner)
        mCoverRnv = view.findViewById(R.id.cover_rnv)
        mConditionBtn = view.findViewById(R.id.condition_btn)
        mRedPacketCl = view.findViewById(R.id.red_packet_cl)
        mCoverCloseIv = view.findViewById(R.id.cover_close_iv)
        mHistoryGroup = view.findViewById(R.id.history_group)
        mRedPacketListTv = view.findViewById(R.id.red_packet_list_tv)
        mRedPacketReMainTv = view.findViewById(R.id.red_packet_remain_tv)
        mHistoryListLv = view.findViewById(R.id.history_list_lv)
        mHistoryListTips = view.findViewById(R.id.history_list_tips)
        mHistoryInfoBackIv = view.findViewById(R.id.history_info_back_iv)
        mHistoryInfoTitleTv = view.findViewById(R.id.history_info_title_tv)
        mHistoryInfoTv = view.findViewById(R.id.history_info_tv)
        mHistoryInfoLv = view.findViewById(R.id.history_info_lv)
        mHistoryInfoGroup = view.findViewById(R.id.history_info_group)

        // The limit captions need string resources, so they are built only while a context is
        // present. Each caption joins two formatted strings, min then max for diamonds and max
        // then min for packets.
        mContext?.let {
            mDiamondLimitTv?.text = StringBuilder().append(String.format(it.getString(R.string.str_diamond_min_limit), mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_money))
                    .append(String.format(it.getString(R.string.str_diamond_max_limit), mRedPacketContext?.redPacketConfig?.config?.red_packet?.max_money))
                    .toString()

            mRedPacketLimitTv?.text = StringBuilder().append(String.format(it.getString(R.string.str_red_packet_max_limit), mRedPacketContext?.redPacketConfig?.config?.red_packet?.max_user))
                    .append(String.format(it.getString(R.string.str_red_packet_min_limit), mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_user))
                    .toString()

        }
        // Seeds both inputs with the minimum amounts, which are 50 diamonds and 5 packets without
        // a config. This gives the step buttons a number to parse from the start.
        mInputDiamondNumEt?.setText((mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_money ?: 50).toString())
        mInputRedPacketNumEt?.setText((mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_user ?: 5).toString())

        // Enlarges the tap area of the small close and back icons by 5 through Utils.
        Utils.increaseHotArea(mCloseIv, 5)
        Utils.increaseHotArea(mCoverCloseIv, 5)
        Utils.increaseHotArea(mCoverBackIv, 5)
        // The background is drawn from the stored default_type before getPackSpecial replies. That
        // reply may change default_type without redrawing the background.
        setSendBgImage(GlobalUserState.INSTANCE.default_type)
        getPackSpecial()
        initListener()
    }

    private fun initListener() {

        mCloseIv?.setOnClickListener {
            dismiss()
        }

        mCoverCloseIv?.setOnClickListener {
            dismiss()
        }

        mOrdinaryRedPacketTv?.setOnClickListener {
            initType(ORDINARY_TYPE)
        }

        mPassWordRedPacketTv?.setOnClickListener {
            initType(WORD_TYPE)
        }

        // Each click on the history tab reloads from page 1, which resets the page counter and
        // replaces the scroll listener.
        mRedPacketHistoryTv?.setOnClickListener {
            initType(HISTORY_TYPE)
            getRedPacketHistoryList()
        }

        // Argument 0 steps down and 1 steps up; any other value does nothing in changeDiamondNum
        // and changeRedPacketNum.
        mMinusDiamond?.setOnClickListener {
            changeDiamondNum(0)
        }

        mPlusDiamond?.setOnClickListener {
            changeDiamondNum(1)
        }

        mMinusRedPacket?.setOnClickListener {
            changeRedPacketNum(0)
        }

        mPlusRedPacket?.setOnClickListener {
            changeRedPacketNum(1)
        }

        mRedPacketCoverCheckTv?.setOnClickListener {
            initRedPacketCover()
        }

        mCancelBtn?.setOnClickListener {
            dismiss()
        }

        // Any type other than ORDINARY_TYPE takes the word path, which refuses an empty message.
        mSendBtn?.setOnClickListener {
            if (mType == ORDINARY_TYPE) {
                sendRedPackage()
            } else {
                sendWordRedPackage()
            }
        }

        // Leaves the cover picker. initType restores the form for mType, including mRedPacketCl
        // hidden by the picker, and clears the message field.
        mCoverBackIv?.setOnClickListener {
            mCoverGroup?.visibility = View.GONE
            mCloseIv?.visibility = View.VISIBLE
            mRedPacketGroup?.visibility = View.VISIBLE
            initType(mType)
        }

        // Leaves a packet's detail page and restores the tab row and history list, undoing what
        // getRedPacketInfoList hid.
        mHistoryInfoBackIv?.setOnClickListener {
            mHistoryInfoGroup?.visibility = View.GONE

            mOrdinaryRedPacketTv?.visibility = View.VISIBLE
            mPassWordRedPacketTv?.visibility = View.VISIBLE
            mRedPacketHistoryTv?.visibility = View.VISIBLE

            mHistoryGroup?.visibility = View.VISIBLE
            // The empty tip shows only when the history adapter holds no rows.
            mHistoryListTips?.visibility = if (mRedPacketHistoryAdapter.count > 0) View.GONE else View.VISIBLE
            // The detail page drew the background from that packet's own cover type, so the user's
            // default cover is restored here before the list reloads.
            setSendBgImage(GlobalUserState.INSTANCE.default_type)
            getRedPacketHistoryList()
        }

        mConditionBtn?.setOnClickListener {
            useRedPacketCover()
        }

        mInputDiamondNumEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Replaces an emptied field with "0" so that the toLong calls in changeDiamondNum and
            // the send methods see digits. The setText call re-enters this callback with "0",
            // which is not empty, so the recursion stops there.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val str = s.toString()
                    if (str.isEmpty()) {
                        mInputDiamondNumEt?.setText("0")
                        return
                    }
                }
            }

        })

        mInputRedPacketNumEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val str = s.toString()
                    if (str.isEmpty()) {
                        // Same empty-to-"0" rule for the packet count field.
                        mInputRedPacketNumEt?.setText("0")
                        return
                    }
                }
            }
        })

        // isClickResult true opens the full packet screen and closes this dialog; false opens the
        // receiver list inside the dialog.
        mRedPacketHistoryAdapter.setPacketStatusClickListener { info, isClickResult ->
            info?.let {
                if (isClickResult) {
                    // The packet screen gets the room id, password and type from the context,
                    // along with the msgkey copy flag from the config, which defaults to false.
                    RedPacketActivity.Launch(mContext, RedPacketInfo(info._id,
                            info.title,
                            info.sender.avatar,
                            info.sender.name,
                            mRedPacketContext?.redPacketRoomId,
                            mRedPacketContext?.redPacketRoomPsw,
                            mRedPacketContext?.redPacketRoomType,
                            info.msgkey,
                            mRedPacketContext?.redPacketConfig?.config?.red_packet?.msgkeyCopy ?: false, info.special_type))
                    dismiss()
                } else {
                    getRedPacketInfoList(info._id, info.special_type)
                }
            }
        }

        // Rewrites the message as it is typed. Each setText re-enters this watcher synchronously,
        // and the nested call sees already-cleaned text, so the nesting ends once nothing changes.
        mInputRedPacketEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var curContent = s.toString()
                when (mType) {
                    // Ordinary wishes lose only their leading whitespace, so "  hi " becomes "hi
                    // ".
                    ORDINARY_TYPE -> {
                        if (!TextUtils.isEmpty(curContent)) {
                            val trimStr = curContent.trimStart()
                            if (curContent.length != trimStr.length) {
                                mInputRedPacketEt?.setText(trimStr)
                            }
                        }
                    }
                    // Word packets are cut to 10 characters and then trimmed at both ends. A
                    // pasted 12-character word is cut to its first 10, and if those end in a space
                    // the trim runs on the local copy and sets the text once more.
                    WORD_TYPE -> {
                        if (!TextUtils.isEmpty(curContent)) {
                            if (curContent.length > 10) {
                                curContent = curContent.substring(0, 10)
                                mInputRedPacketEt?.setText(curContent)
                            }
                            val trimStr = curContent.trim()
                            if (curContent.length != trimStr.length) {
                                mInputRedPacketEt?.setText(trimStr)
                            }
                        }
                    }
                }
                // Moves the cursor back to the end after any rewrite, since setText resets it.
                mInputRedPacketEt?.setSelection(mInputRedPacketEt?.text?.length ?: 0)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Loads the receivers of one packet and swaps the history list for the detail page on success.
     * Errors and a null body leave the list page as it is.
     */
    private fun getRedPacketInfoList(id: String, redPacketType: String) {
        // An empty id falls back to the context's redPacketId.
        val redPacketId = if (TextUtils.isEmpty(id)) mRedPacketContext?.redPacketId else id
        RedPacketApiManager.getRedPacketInfoList(redPacketId) { data, e ->
            runSafely {
                if (e == null) {
                    data?.let {
                        // The background switches to the packet's own cover type; the detail
                        // page's back button restores default_type.
                        setSendBgImage(redPacketType)
                        mOrdinaryRedPacketTv?.visibility = View.GONE
                        mPassWordRedPacketTv?.visibility = View.GONE
                        mRedPacketHistoryTv?.visibility = View.GONE

                        mHistoryGroup?.visibility = View.GONE
                        mHistoryInfoGroup?.visibility = View.VISIBLE
                        // The sender name is passed through Utils.getLengthStr with 5, then the
                        // red-packet word is appended.
                        mHistoryInfoTitleTv?.text = Utils.getLengthStr(data.sender.name, 5) + getString(R.string.str_red_packet)
                        // The received count is count minus left, so a packet of 10 with 3 left
                        // passes 7 and 10 to the format string.
                        mHistoryInfoTv?.text = String.format(mContext!!.resources.getString(R.string.str_red_packet_number_receive), data.count - data.left, data.count)
                        mHistoryInfoLv?.adapter = mHistoryInfoAdapter
                        // Robot receivers are passed as shown or hidden by the config flag, which
                        // defaults to false when there is no config.
                        val isShowRobot = mRedPacketContext?.redPacketConfig?.isShowRobot ?: false
                        mHistoryInfoAdapter.update(data, isShowRobot)
                        mHistoryInfoAdapter.setItemClickedListener { userId ->
                            openProfile?.func(userId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the covers the user owns and the server's default cover type. On failure only the
     * background is reset; default_type and the owned list stay as they were.
     */
    private fun getPackSpecial() {
        RedPacketApiManager.getPackSpecial { data, e ->
            runSafely {
                if (e == null) {
                    data?.let {
                        if (data.list.isNotEmpty()) {
                            // An empty list keeps the previous value, so the first reply must
                            // contain covers for any to count as owned.
                            mOwnedTypeList = data.list
                        }
                        val maniFest = EffectsMainFestManager.aManager.redPacketCoverManiFest
                        if (maniFest != null) {
                            maniFest.data?.let{
                                // The server default is accepted only if the manifest contains
                                // that cover type; otherwise default_type becomes COVER_DEFAULT.
                                // If the manifest has not loaded, default_type is left untouched.
                                GlobalUserState.INSTANCE.default_type = it.firstOrNull { TextUtils.equals(data.default_type, it.cover_type) }?.cover_type ?: COVER_DEFAULT
                            }

                        }
                    }
                } else {
                    mSendRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
                }
            }
        }
    }

    /**
     * Opens the cover picker. It returns silently when the manifest is absent or has no
     * "receive_normal_bg_image" resource.
     */
    private fun initRedPacketCover() {
        val maniFest = EffectsMainFestManager.aManager.redPacketCoverManiFest
        PLog.i(TAG, "PacketCoverManiFest ......." + maniFest)
        if (maniFest == null || !isContainCover(maniFest)) return

        mCloseIv?.visibility = View.GONE
        mRedPacketGroup?.visibility = View.GONE
        mRedPacketCl?.visibility = View.GONE
        mHistoryGroup?.visibility = View.GONE
        mCoverGroup?.visibility = View.VISIBLE
        maniFest.data?.size?.let {
            if (it > 0) {
                // Builds one banner item per "receive_normal_bg_image" resource. A cover with two
                // such resources yields two items, and a cover with none yields no item.
                val maniFestItems = ArrayList<RedPacketCoverManiFest.RedPacketCoverManiFestItem>()
                (0 until (maniFest.data?.size ?: 0)).forEach { index ->
                    maniFest.data[index].let { data ->
                        data.resouces.forEach { item ->
                            if (TextUtils.equals(item.resouce_type, "receive_normal_bg_image")) {
                                // Copies the cover's names and conditions onto the resource item,
                                // because the adapter, initCoverUseState and onPageSelected read
                                // them from the item rather than from the cover.
                                item.cover_type = data.cover_type
                                item.name = data.name
                                item.cover_name_zh_hant = data.cover_name_zh_hant
                                item.cover_name_zh_hans = data.cover_name_zh_hans
                                item.condition = data.condition
                                item.cover_condition_zh_hant = data.cover_condition_zh_hant
                                item.cover_condition_zh_hans = data.cover_condition_zh_hans
                                maniFestItems.add(item)
                            }
                        }
                    }
                }

                // Starts the picker on the first item whose type equals default_type.
                for (i in 0 until maniFestItems.size) {
                    if (TextUtils.equals(GlobalUserState.INSTANCE.default_type, maniFestItems[i].cover_type)) {
                        mCoverPosition = i
                        break
                    }
                }
                // initCoverUseState reads the adapter created in initBanner, so the banner must be
                // built first.
                initBanner(maniFestItems)
                initCoverUseState()
            }
        }
    }

    /**
     * Draws the send background for a cover type from its "send_bg_image" resource. A missing
     * manifest or an unknown type draws the default image and resets default_type.
     */
    private fun setSendBgImage(coverType: String) {
        val maniFest = EffectsMainFestManager.aManager.redPacketCoverManiFest
        if (maniFest == null) {
            PLog.i(TAG, "RedPacketCoverManiFest is NULL .................")
            mSendRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
            GlobalUserState.INSTANCE.default_type = COVER_DEFAULT
            return
        }
        val list: List<RedPacketCoverManiFest.Data> = maniFest.data
        val cover = list.firstOrNull { TextUtils.equals(coverType, it.cover_type) }
        if (cover == null) {
            // Unknown cover type: fall back to the default cover
            mSendRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
            GlobalUserState.INSTANCE.default_type = COVER_DEFAULT
            return
        }
        val resourceList: List<RedPacketCoverManiFest.RedPacketCoverManiFestItem> = cover.resouces
        // If the cover has no send resource, resource is null and is still passed on to the bitmap
        // lookup.
        val resource = resourceList.firstOrNull { TextUtils.equals("send_bg_image", it.resouce_type) }
        val bitmap = EffectsManager.INSTANCE.getRedPacketCoverEffectsManager().getRedPacketCoverBitmap(context, resource)

        // A missing bitmap draws the default image but, unlike the two branches above, keeps
        // default_type, so the chosen cover still goes out with the packet.
        if (bitmap == null) {
            PLog.i(TAG, "RedPacketCover is NULL ................." + resource?.local)
            mSendRedPacketBgIv?.setImageResource(R.mipmap.send_bg_image_cover_default)
            return
        }

        mSendRedPacketBgIv?.setImageBitmap(bitmap)
    }

    /**
     * Reports whether any cover in the manifest has a "receive_normal_bg_image" resource, which is
     * the resource the picker needs to build banner items.
     */
    private fun isContainCover(packetCoverManiFest: RedPacketCoverManiFest): Boolean {
        var result = false
        packetCoverManiFest.data.forEach { item ->
            item.resouces.forEach { resource ->
                if (TextUtils.equals(resource.resouce_type, "receive_normal_bg_image")) {
                    result = true
                    // return@forEach ends only the current lambda call, so the scan goes on;
                    // result is never set back to false once true.
                    return@forEach
                }
            }

            if (result) {
                return@forEach
            }
        }
        return result
    }

    /**
     * Asks the server to make the given cover the default. On success it stores the type the
     * server returns, relabels the covers and redraws the send background; on failure it only
     * shows a toast.
     */
    private fun setSpecialDefault(data: RedPacketCoverManiFest.RedPacketCoverManiFestItem?) {

        data?.let {
            RedPacketApiManager.setSpecialDefault(data.cover_type) { result, e ->
                runSafely {
                    if (e == null && result != null) {
                        GlobalUserState.INSTANCE.default_type = result.type
                        // mCoverPosition still points at the page just chosen, so relabelling
                        // marks that page as in use.
                        initCoverUseState()
                        setSendBgImage(GlobalUserState.INSTANCE.default_type)
                        mContext?.let {
                            ToastToolKit.showLong(it.getString(R.string.str_set_success))
                        }
                    } else {
                        mContext?.let {
                            ToastToolKit.showLong(it.getString(R.string.str_set_red_packet_cover_fail))
                        }
                    }

                }
            }
        }

    }

    /**
     * Rewrites every banner item's condition text: the item at mCoverPosition reads "in use",
     * permanently owned covers read "use", and the rest show their localized condition. The name
     * and button text are then filled for mCoverPosition.
     */
    private fun initCoverUseState() {
        mRedPacketCoverAdapter?.getData()?.let { list ->
            if (list.isNotEmpty()) {
                for (i in 0 until list.size) {
                    if (mCoverPosition == i) {
                        list[i].condition = getString(R.string.str_use_ing)
                    } else {
                        // A cover counts as owned only if its Special has expireTime -1. The
                        // owned-type list is rebuilt for each item, and an empty localized text
                        // keeps the item's current condition.
                        val ownedTypeList = mOwnedTypeList.filter { it.expireTime == -1 }.map{it.type}
                        if (ownedTypeList.contains(list[i].cover_type)) {
                            list[i].condition = getString(R.string.str_use_cover)
                        } else {
                            list[i].condition = if (ToolKit.isSimplified()) {
                                if (!TextUtils.isEmpty(list[i].cover_condition_zh_hans)) {
                                    list[i].cover_condition_zh_hans
                                } else {
                                    list[i].condition
                                }
                            } else {
                                if (!TextUtils.isEmpty(list[i].cover_condition_zh_hant)) {
                                    list[i].cover_condition_zh_hant
                                } else {
                                    list[i].condition
                                }
                            }
                        }
                    }
                }
                // The name shown here is the plain name, whereas onPageSelected picks the
                // simplified or traditional name.
                mCoverNameTv?.text = list[mCoverPosition].name
                mConditionBtn?.text = list[mCoverPosition].condition
            }
        }

    }

    // Maps the banner position onto the indicator, which shows at most five dots
    private fun setCurrentItem(size: Int, coverPosition: Int) {
        // With 8 covers, pages 0 and 1 map to dots 0 and 1, pages 2 to 5 map to the middle dot 2,
        // page 6 maps to dot 3 and page 7 maps to dot 4. Size 0 and negative positions match no
        // branch.
        when (true) {
            (1 <= size && size < 6) -> {
                mCoverRnv?.setCurrentItem(coverPosition)
            }

            (size > 5) -> {
                when (true) {
                    (coverPosition in 0..1) -> {
                        mCoverRnv?.setCurrentItem(coverPosition)
                    }

                    (coverPosition in 2..(size - 3)) -> {
                        mCoverRnv?.setCurrentItem(2)
                    }

                    (coverPosition == size - 2) -> {
                        mCoverRnv?.setCurrentItem(3)
                    }

                    (coverPosition == size - 1) -> {
                        mCoverRnv?.setCurrentItem(4)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    private fun initBanner(maniFestItems: List<RedPacketCoverManiFest.RedPacketCoverManiFestItem>) {
        val size = maniFestItems.size
        // The indicator shows at most five dots, so 8 covers give 5 dots and 3 covers give 3.
        mCoverRnv?.setItemCount(if (size <= 5) size else 5)
        setCurrentItem(size, mCoverPosition)

        // A new adapter is created each time the picker opens, and initCoverUseState and
        // useRedPacketCover read that newest adapter.
        mRedPacketCoverAdapter = RedPacketCoverAdapter(mContext, maniFestItems)
        mCoverBanner?.setAdapter(mRedPacketCoverAdapter)
        mCoverBanner?.setBannerGalleryEffect(24, 29, 1f)
        mCoverBanner?.addPageTransformer(AlphaPageTransformer())
        // Message 0 tells mHandler to scroll the banner to mCoverPosition after 100 ms, once the
        // new adapter is in place.
        mHandler.sendEmptyMessageDelayed(0, 100)

        mCoverBanner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Updates the name, the button text and the button look for the page in view. Only
            // permanently owned covers get the send-style background; the others get the
            // not-usable style.
            override fun onPageSelected(position: Int) {
                mCoverPosition = position

                mRedPacketCoverAdapter?.let {
                    setCurrentItem(size, mCoverPosition)
                    val data = it.getData(position)

                    // Picks the simplified or traditional cover name, falling back to the plain
                    // name when the localized one is empty.
                    mCoverNameTv?.text = if (ToolKit.isSimplified()) {
                        if (!TextUtils.isEmpty(data.cover_name_zh_hans)) {
                            data.cover_name_zh_hans
                        } else {
                            data.name
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.cover_name_zh_hant)) {
                            data.cover_name_zh_hant
                        } else {
                            data.name
                        }
                    }
                    mConditionBtn?.text = data.condition
                    val ownedTypeList = mOwnedTypeList.filter { it.expireTime == -1 }.map { it.type }
                    mConditionBtn?.setBackgroundResource(if (ownedTypeList.contains(data.cover_type)) R.drawable.drawable_red_packet_send else R.drawable.drawable_red_packet_not_use)
                }
            }

        })
    }

    /**
     * Switches tabs. The selected tab gets full white and the others the 80 percent white, the
     * wish hint appears only on the ordinary tab, and the form or history page is shown to match.
     */
    private fun initType(type: Int) {
        mContext?.let {
            mType = type
            mOrdinaryRedPacketTv?.setTextColor(ContextCompat.getColor(it, if (type == 0) R.color.color_FFFFFF else R.color.color_80FFFFFF))
            mPassWordRedPacketTv?.setTextColor(ContextCompat.getColor(it, if (mType == 1) R.color.color_FFFFFF else R.color.color_80FFFFFF))
            mRedPacketHistoryTv?.setTextColor(ContextCompat.getColor(it, if (mType == 2) R.color.color_FFFFFF else R.color.color_80FFFFFF))

            mInputRedPacketEt?.hint = if (mType == 0) it.getString(R.string.str_red_packet_wish_default) else ""
            mRedPacketMsgTv?.text = mContext?.getString(if (mType == 0) R.string.str_red_packet_wish else R.string.str_red_word_packet)

            mRedPacketCl?.visibility = if (mType == HISTORY_TYPE) View.GONE else View.VISIBLE
            mHistoryGroup?.visibility = if (mType == HISTORY_TYPE) View.VISIBLE else View.GONE

            // Clearing the message runs the message watcher with empty text, and the word-empty
            // tip is hidden again.
            mInputRedPacketEt?.setText("")
            mWordEmptyTv?.visibility = View.GONE
        }

    }

    /**
     * Sets the viewed cover as default only when the button does not already read "in use" and the
     * cover is permanently owned; in any other case a tap does nothing.
     */
    private fun useRedPacketCover() {

        val manifestItem = mRedPacketCoverAdapter?.getData(mCoverPosition)
        val nowUseing = getString(R.string.str_use_ing)
        if (!TextUtils.equals(nowUseing, mConditionBtn?.text.toString().trim())) {
            val ownedTypeList = mOwnedTypeList.filter { it.expireTime == -1 }.map { it.type }
            if (ownedTypeList.contains(manifestItem?.cover_type)) {
                setSpecialDefault(manifestItem)
            }
        }
    }

    /**
     * Loads the first history page, 20 rows, for the current room. When no room entry time is
     * known, the current time is sent instead.
     */
    private fun getRedPacketHistoryList() {
        val roomId = mRedPacketContext?.redPacketRoomId
        val roomEnterTime = mRedPacketContext?.redPacketRoomEnterTime ?: System.currentTimeMillis()
        val page = 1
        val size = 20
        RedPacketApiManager.getRedPacketHistoryList(roomId, roomEnterTime, page, size) { data, e ->
            runSafely {
                if (e == null && data != null) {
                    if (data.packages.size > 0) {
                        mHistoryListTips?.visibility = View.GONE
                        mHistoryListLv?.adapter = mRedPacketHistoryAdapter
                        mRedPacketHistoryAdapter.update(data)
                        // The page counter is reset to 1 after a fresh load, so paging restarts
                        // from here.
                        mHistoryItemPage = page
                        mHistoryListLv?.let {
                            // setOnScrollListener replaces the previous listener, so only the page
                            // count from the latest load is used.
                            initRedPacketHistoryListeners(it, data.pages)
                        }

                    } else {
                        mHistoryListTips?.visibility = View.VISIBLE
                    }

                } else {
                    // Errors and a null body both show the tip with the load-failure text.
                    mHistoryListTips?.visibility = View.VISIBLE
                    mHistoryListTips?.setText(R.string.str_data_load_fail)
                }
            }

        }
    }

    // Loads the next history page once the list is scrolled to its last item
    private fun initRedPacketHistoryListeners(listView: ListView, pages: Int) {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads more only when scrolling stops on the last row, no request is pending
                    // and pages remain. With pages 3, the list loads page 2 and then page 3, and
                    // stops after that.
                    if (!mHistoryLoading && mHistoryItemPage < pages && listView.lastVisiblePosition == mRedPacketHistoryAdapter.count - 1) {
                        val roomId = mRedPacketContext?.redPacketRoomId
                        val roomEnterTime = mRedPacketContext?.redPacketRoomEnterTime ?: System.currentTimeMillis()
                        val page = mHistoryItemPage + 1
                        val size = 20
                        // Set before the request so that further scroll stops cannot start the
                        // same page twice; it is cleared in the callback on success and on error.
                        mHistoryLoading = true
                        RedPacketApiManager.getRedPacketHistoryList(roomId, roomEnterTime, page, size) { data: RedPacketListBean, e ->
                            runSafely {
                                mHistoryLoading = false
                                if (e == null) {
                                    mRedPacketHistoryAdapter.add(data)
                                    // The counter takes the page number from the response, not the
                                    // one requested.
                                    mHistoryItemPage = data.page
                                    PLog.d(TAG, "packet history list page after scroll to bottom is " + mHistoryItemPage)
                                } else {
                                    ToastToolKit.showShort(e.message)
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Both adapters are created on first use with the mContext present at that moment.
     */
    private val mRedPacketHistoryAdapter: RedPacketHistoryAdapter by lazy {
        return@lazy RedPacketHistoryAdapter(mContext)
    }

    private val mHistoryInfoAdapter: RedPacketInfoAdapter by lazy {
        return@lazy RedPacketInfoAdapter(mContext)
    }

    /**
     * Last history page appended to the list; the scroll listener compares it with the total page
     * count.
     */
    private var mHistoryItemPage = 1

    /**
     * True while a next-page request is pending.
     */
    private var mHistoryLoading = false

    /**
     * Covers the user holds; the cover methods count as owned only entries with expireTime -1.
     */
    private var mOwnedTypeList: List<Special> = emptyList()

    /**
     * Sends an ordinary packet and closes the dialog right after issuing the request, without
     * waiting for the reply. The success callback records the send for reporting, and the error
     * callback shows the server's message.
     */
    private fun sendRedPackage() {
        // The button stays disabled after a successful send and is enabled again only when parsing
        // throws.
        mSendBtn?.isClickable = false
        val index = mInputRedPacketEt?.text.toString().trim()
        try {
            val diamond = mInputDiamondNumEt?.text.toString().toLong()
            val num = mInputRedPacketNumEt?.text.toString().toLong()
            // A blank wish is replaced by the default wish string.
            val message = if (index.isEmpty()) {
                mContext?.getString(R.string.str_red_packet_wish_default)
            } else {
                index
            }
            // The cover sent is whatever default_type holds at this moment.
            RoomSocketEngineHelper.sendRedPackage(diamond, num, message, GlobalUserState.INSTANCE.default_type, { code, result ->
                ReportEventUtils.reportSendRedpacket()
                reportRedPacketSend(mType)
            }, { code, errInfo ->
                ToastToolKit.showLong(errInfo)
            })
            dismiss()
        } catch (e: Exception) {
            mSendBtn?.isClickable = true
            ToastToolKit.showShort(e.message)

        }
    }

    /**
     * Sends a word packet in the same way as sendRedPackage, but refuses an empty word before the
     * button is disabled, so the user can fix the word and tap again.
     */
    private fun sendWordRedPackage() {
        val index = mInputRedPacketEt?.text.toString().trim()
        if (index.isEmpty()) {
            // Makes the word-empty tip visible and fades it in.
            mWordEmptyTv?.visibility = View.VISIBLE
            showTipsAnim(mWordEmptyTv)
            return
        }
        mSendBtn?.isClickable = false
        try {
            val diamond = mInputDiamondNumEt?.text.toString().toLong()
            val num = mInputRedPacketNumEt?.text.toString().toLong()
            val message = index
            RoomSocketEngineHelper.sendWordRedPackage(diamond, num, message, GlobalUserState.INSTANCE.default_type, { code, result ->
                ReportEventUtils.reportSendRedpacket()
                reportRedPacketSend(mType)
            }, { code, errInfo ->
                ToastToolKit.showLong(errInfo)
            })
            dismiss()
        } catch (ex: Exception) {
            mSendBtn?.isClickable = true
            ToastToolKit.showShort(ex.message)

        }
    }

    /**
     * Steps the diamond field by DIAMOND_CHANGE_NUM. The bound is checked against the value before
     * the step: with min 50, a field of 60 becomes 50, and a field of 50 only fades in the limit
     * caption.
     */
    private fun changeDiamondNum(type: Int) {
        val diamondStr = mInputDiamondNumEt?.text.toString()
        var diamondNum = diamondStr.toLong()
        when (type) {
            0 -> {
                val minDiamond = mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_money ?: 50
                if (diamondNum <= minDiamond) {
                    showTipsAnim(mDiamondLimitTv)
                    return
                }
                diamondNum -= DIAMOND_CHANGE_NUM
                mInputDiamondNumEt?.setText(diamondNum.toString())
            }
            1 -> {
                // With no config the maximum is 2000, so a field of 1990 becomes 2000 and a field
                // of 2000 only fades in the limit caption.
                val maxDiamond = mRedPacketContext?.redPacketConfig?.config?.red_packet?.max_money ?: 2000
                if (diamondNum >= maxDiamond) {
                    showTipsAnim(mDiamondLimitTv)
                    return
                }
                diamondNum += DIAMOND_CHANGE_NUM
                mInputDiamondNumEt?.setText(diamondNum.toString())
            }
        }
    }

    /**
     * Steps the packet count by PACKET_CHANGE_NUM between min_user and max_user, which default to
     * 5 and 200. A value at a bound fades in the limit caption instead of changing.
     */
    private fun changeRedPacketNum(type: Int) {
        val redPacketNumStr = mInputRedPacketNumEt?.text.toString()
        var redPacketNum = redPacketNumStr.toLong()
        when (type) {
            0 -> {
                val minRedPacketNum = mRedPacketContext?.redPacketConfig?.config?.red_packet?.min_user ?: 5
                if (redPacketNum <= minRedPacketNum) {
                    showTipsAnim(mRedPacketLimitTv)
                    return
                }
                redPacketNum -= PACKET_CHANGE_NUM
                mInputRedPacketNumEt?.setText(redPacketNum.toString())
            }
            1 -> {
                val maxRedPacketNum = mRedPacketContext?.redPacketConfig?.config?.red_packet?.max_user ?: 200
                if (redPacketNum >= maxRedPacketNum) {
                    showTipsAnim(mRedPacketLimitTv)
                    return
                }
                redPacketNum += PACKET_CHANGE_NUM
                mInputRedPacketNumEt?.setText(redPacketNum.toString())
            }
        }
    }

    /**
     * Fades the view from transparent to opaque over 500 ms; tapping again restarts the fade from
     * 0.
     */
    private fun showTipsAnim(view: AppCompatTextView?) {
        view?.let {
            it.alpha = 0f
            it.animate().alpha(1f).setDuration(500)
        }
    }

    /**
     * Builds the send report from the input fields as they read when the success callback runs,
     * parsed as Int. The room id and room type default to empty strings without a config.
     */
    private fun reportRedPacketSend(type: Int) {
        val diamond = mInputDiamondNumEt?.text.toString().toInt()
        val num = mInputRedPacketNumEt?.text.toString().toInt()
        val selectCoverId = GlobalUserState.INSTANCE.default_type
        val roomId = mRedPacketContext?.redPacketConfig?.roomId ?: ""
        val roomType = mRedPacketContext?.redPacketConfig?.roomType ?: ""
        val gameType = mRedPacketContext?.redPacketConfig?.roomType ?: ""
        ReportUtils.redPacketSend(type, diamond, num, selectCoverId, roomId, roomType, "", "", gameType)
    }

    // Scrolls the cover banner to the current cover after a short delay
    private val mHandler = object : SafeHandler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only initBanner posts what 0.
            if (msg.what == 0) {
                mCoverBanner?.setCurrentItem(mCoverPosition)
            }
        }
    }

    /**
     * Releases the handler so that a pending banner scroll is not handled after the dialog is
     * gone.
     */
    override fun release() {
        mHandler.release()
    }

}
