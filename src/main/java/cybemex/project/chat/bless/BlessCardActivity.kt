/*
 * Shows a bless card screen for a conversation message handed over through TransportHelper, in one
 * of three modes: composing one's own card (fromRnSend), viewing a card one sent, or viewing a
 * card one received. onCreate reads the message and decides the mode flags, then initView,
 * initDate and initListener must run in that order, since the later two use the views bound by
 * initView and the flags set in onCreate. initDate fills sender, time and words either from the
 * message's local attrs or from the SendBlessCardOpen server call, and stores the time in the
 * mYear to mMin fields. updateSendTime turns those fields into the shown text and into mTime,
 * which the commit call in initListener sends. Sharing hides the action buttons while mClRoot is
 * captured.
 */
package cybemex.project.chat.bless

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.UIDecoration
import com.mirezo.ClickProtector
import com.mirezo.ToolKit

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Date

import cybemex.project.chat.bean.ConversationMsg
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.activity.ShareViewShotActivity
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.blesscard.BlessCardEffectManager
import cybemex.project.common.effect.vap.VapViewGroup
import cybemex.project.common.exception.ApiFailedException
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.BlessCardFrameView
import cybemex.project.optimize.AppLifecycleDataStore

import org.json.JSONException
import org.json.JSONObject

class BlessCardActivity : SafeActivity() {

    private var mBack: View? = null

    private var mBackGround: ImageView? = null

    private var mClRoot: ConstraintLayout? = null

    private var mTitle: TextView? = null

    private var mGiftIcon: BlessCardFrameView? = null

    private var mGiftName: TextView? = null

    private var mGiftPlayer: VapViewGroup? = null

    private var mSenderHead: CircleImageView? = null

    private var mSenderName: TextView? = null

    private var mSend: TextView? = null

    private var mSenderTime: TextView? = null

    private var mEdit: EditText? = null

    private var mShare: TextView? = null

    /**
     * Transported message; when it is null, onCreate finishes before any view is bound.
     */
    private var mData: ConversationMsg.Data? = null

    /**
     * True in compose mode: the text is editable and the send button opens the commit dialog.
     */
    private var selfSend: Boolean = false

    /**
     * True when the viewer is the card's sender; only used when selfSend is false, to choose the
     * send button text and whether sharing is offered.
     */
    private var selfSendOpen: Boolean = false

    private var mYear: Int = 0

    /**
     * Zero-based like Calendar.MONTH (January is 0), so updateSendTime adds 1 before formatting.
     */
    private var mMonth: Int = 0

    private var mDay: Int = 0

    private var mHour: Int = 0

    private var mMin: Int = 0

    private var mSendTimeMillis: Long = 0

    /**
     * Server-format send time built by updateSendTime; it stays empty until updateSendTime runs
     * and is sent with SendBlessCardCommit and in the RN success payload.
     */
    private var mTime = ""

    companion object {
        /**
         * Key shared by launch and onCreate for the TransportHelper hand-over, and the log tag.
         */
        const val TAG = "BirthDayCardActivity"
        /**
         * The activity takes its data only from TransportHelper under TAG, not from Intent extras,
         * so a card can only be opened through this method.
         */
        fun launch(context: Context, data: ConversationMsg.Data?) {
            val intent = Intent(context, BlessCardActivity::class.java)
            context.startActivity(intent)
            TransportHelper.putTransportable(TAG, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIDecoration.decorateWindowTransparent(window)
        setContentView(R.layout.activity_bless_card)
        // A missing value or one that is not a ConversationMsg.Data ends the screen at once.
        mData = TransportHelper.getTransport(TAG) as ConversationMsg.Data?
        if (mData == null) {
            finish()
            return
        }
        // 由RN发起的查看使用的是本地数据，和自己发的邀请是同一种处理
        selfSend = mData?.fromRnSend ?: false
        val globalUserId = GlobalUserState.getGlobalState().userId
        // Starts as true when the current user id equals the USER_ID attribute, e.g. "42" against
        // "42". An action_type of "recv" then forces false and "send" forces true, while any other
        // non-empty value keeps the id match.
        selfSendOpen = TextUtils.equals(globalUserId, mData?.attrs?.get("USER_ID"))
        val actionType = mData?.action_type
        if (!TextUtils.isEmpty(actionType)) {
            if (TextUtils.equals(actionType, "recv")) {
                selfSendOpen = false
            } else if (TextUtils.equals(actionType, "send")) {
                selfSendOpen = true
            }
        }

        initView()
        initDate()
        initListener()
    }

    /**
     * Frees the frame view and the animation player after the base finish; back, the send button
     * and a successful commit all end up here.
     */
    override fun finish() {
        super.finish()
        mGiftIcon?.release()
        mGiftPlayer?.destroy()
    }

    private fun initView() {
        mBack = findViewById(R.id.iv_back)
        mBackGround = findViewById(R.id.background)
        mTitle = findViewById(R.id.tv_title)
        mGiftIcon = findViewById(R.id.gift_icon)
        mGiftName = findViewById(R.id.gift_name)
        mGiftPlayer = findViewById(R.id.vap_anim_view)
        mSenderHead = findViewById(R.id.send_head)
        mSenderName = findViewById(R.id.send_name)
        mSend = findViewById(R.id.send)
        mSenderTime = findViewById(R.id.send_time)
        mEdit = findViewById(R.id.send_text)
        mShare = findViewById(R.id.share)
        mClRoot = findViewById(R.id.cl_root)

    }

    private fun initDate() {
        val cal = Calendar.getInstance()
        //最多40个汉字
        mEdit?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
        val attrs = mData?.attrs
        val blessCardItem =
                EffectsMainFestManager.FindBlessCardManiFestItem(mData?.params?.theme_type)
        // Compose mode: picks a random preset greeting in the simplified or traditional variant
        // and shows the sender from the message attrs.
        if (selfSend) {
            if (ToolKit.isSimplified()) {
                mEdit?.setText(blessCardItem?.words?.random())
            } else {
                mEdit?.setText(blessCardItem?.words_tw?.random())
            }
            AppLifecycleDataStore.DecorateUserName(mSenderName, attrs?.get("USER_ID"), attrs?.get("USER_NAME"))
            PicassoUtils.loadImage(mSenderHead?.context, attrs?.get("USER_ICON"), mSenderHead, ScreenUtils.dip2px(55f), ScreenUtils.dip2px(55f))
            mSend?.setText(R.string.sure_operate)
            // A missing or zero birthday_time falls back to the current time, so the shown time is
            // never the epoch.
            val birthdayTime = mData?.params?.birthday_time ?: 0L
            if (birthdayTime > 0) {
                cal.time = Date(birthdayTime)
            } else {
                cal.time = Date(System.currentTimeMillis())
            }
            mYear = cal.get(Calendar.YEAR)
            mMonth = cal.get(Calendar.MONTH)
            mDay = cal.get(Calendar.DAY_OF_MONTH)
            // Calendar.HOUR_OF_DAY is the 24-hour field, so 15:05 gives mHour = 15.
            mHour = cal.get(Calendar.HOUR_OF_DAY)
            mMin = cal.get(Calendar.MINUTE)
            mSendTimeMillis = cal.timeInMillis
            updateSendTime()
            mShare?.visibility = View.GONE
        } else {
            // View modes hide the back arrow and title, so the send button is the only way out
            // besides sharing.
            mBack?.visibility = View.GONE
            mTitle?.visibility = View.GONE
            if (selfSendOpen) {
                mSend?.setText(R.string.str_mini_game_return_list)
                mShare?.visibility = View.GONE
            } else {
                mSend?.setText(R.string.str_birthday_receive)
                mShare?.visibility = View.VISIBLE
            }
            // Local attrs are used only when they are non-empty and action_type is set; otherwise
            // the card details come from the server.
            if (attrs != null && attrs.isNotEmpty() && !TextUtils.isEmpty(mData?.action_type)) {
                AppLifecycleDataStore.DecorateUserName(mSenderName, attrs["USER_ID"], attrs["USER_NAME"])
                PicassoUtils.loadImage(mSenderHead?.context, attrs["USER_ICON"], mSenderHead, ScreenUtils.dip2px(55f), ScreenUtils.dip2px(55f))
                val birthdayTime = mData?.params?.birthday_time ?: 0L
                if (birthdayTime > 0) {
                    cal.time = Date(birthdayTime)
                } else {
                    cal.time = Date(System.currentTimeMillis())
                }
                mYear = cal.get(Calendar.YEAR)
                mMonth = cal.get(Calendar.MONTH)
                mDay = cal.get(Calendar.DAY_OF_MONTH)
                mHour = cal.get(Calendar.HOUR_OF_DAY)
                mMin = cal.get(Calendar.MINUTE)
                mSendTimeMillis = cal.timeInMillis
                updateSendTime()
                mEdit?.setText(mData?.words)
            } else {
                // 没有本地数据，只能发api去服务器拿
                ApiManager.SendBlessCardOpen(mData?.params?.event_id) { result, e ->
                    runOnUiThreadSafely {
                        if (e == null) {
                            result?.let {
                                AppLifecycleDataStore.DecorateUserName(mSenderName, it.user_id, it.name)
                                PicassoUtils.loadImage(mSenderHead?.context, it.image, mSenderHead, ScreenUtils.dip2px(55f), ScreenUtils.dip2px(55f))
                                cal.time = Date(it.birthday_time)
                                mYear = cal.get(Calendar.YEAR)
                                mMonth = cal.get(Calendar.MONTH)
                                mDay = cal.get(Calendar.DAY_OF_MONTH)
                                mHour = cal.get(Calendar.HOUR_OF_DAY)
                                mMin = cal.get(Calendar.MINUTE)
                                updateSendTime()
                                mEdit?.setText(it.words)
                            }
                        } else {
                            ToastToolKit.showShort(e.message)
                        }
                    }
                }
            }
        }
        // The card name follows the same simplified or traditional choice as the preset greetings.
        mGiftName?.text = if (ToolKit.isSimplified()) blessCardItem?.name else blessCardItem?.name_tw
        mGiftIcon?.loadBlessCardType(mData?.params?.theme_type)
        val cacheFilePath = EffectsMainFestManager.GetBlessCardCacheFilePathByType(mData?.params?.theme_type)
        mGiftPlayer?.playAnimFile(cacheFilePath, false)

        // set background
        val background = blessCardItem?.background
        // An empty background uses the bundled drawable; otherwise a bitmap from
        // BlessCardEffectManager is used, and only when it returns null is the image loaded
        // through Picasso at the full real screen size.
        if (TextUtils.isEmpty(background)) {
            mBackGround?.setImageResource(R.drawable.yonghengwangguan_bg)
        } else {
            val blessBitmap = BlessCardEffectManager.getBlessCardBitmap(background)
            if (blessBitmap != null) {
                mBackGround?.setImageBitmap(blessBitmap)
            } else {
                PicassoUtils.loadImage(mBackGround?.context, background, mBackGround, ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
            }
        }
    }

    private fun initListener() {
        mBack?.setOnClickListener {
            finish()
        }
        // Only compose mode gets keyboard handling and the commit dialog; in view modes the text
        // is locked and the send button just closes the screen.
        if (mData?.fromRnSend == true) {
            // Tapping the background drops focus and hides the keyboard, so the user can see the
            // card while editing.
            mBackGround?.setOnClickListener {
                mEdit?.clearFocus()
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.hideSoftInputFromWindow(mEdit?.windowToken, 0)
            }
            mEdit?.setOnClickListener {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(mEdit, 0)
            }
            mSend?.setOnClickListenerWithProtector {
                val confirmDialog = BlessSendConfirmDialog(this)
                confirmDialog.setCancel(R.string.str_cancel) {
                    confirmDialog.dismiss()
                }.setConfirm(R.string.confirm) {
                    // Sends the event id, theme, current text and mTime; on success the same four
                    // values go to RN as ACTION_SET_BLESS_CONFIG_SUCCESS before the screen closes.
                    ApiManager.SendBlessCardCommit(mData?.params?.event_id, mData?.params?.theme_type, mEdit?.text.toString(), mTime) { result, e ->
                        runOnUiThreadSafely {
                            if (e == null) {
                                val json = JSONObject()
                                try {
                                    json.put("event_id", mData?.params?.event_id)
                                    json.put("theme_type", mData?.params?.theme_type)
                                    json.put("words", mEdit?.text.toString())
                                    json.put("send_time_str", mTime)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                UnifiedBridge.Api().SendCommendIntoRN("ACTION_SET_BLESS_CONFIG_SUCCESS", json)
                                finish()
                            } else {
                                // 1008 时跳转充值
                                if (e is ApiFailedException && e.code == 1008) {
                                    RechargeActivity.Launch(this)
                                }
                                ToastToolKit.showShort(e.message)
                                confirmDialog.dismiss()
                            }
                        }

                    }
                }.setTips(R.string.str_birthday_send_gift).show()
            }
        } else {
            mEdit?.isEnabled = false
            mSend?.setOnClickListener {
                finish()
            }
        }

        //分享
        val shareSafeClickListener: ClickProtector = object : ClickProtector() {
            override fun onClickWithProtector(v: View) {
                post {
                    mShare?.visibility = View.INVISIBLE
                    mSend?.visibility = View.INVISIBLE
                    ShareViewShotActivity.sShare(this@BlessCardActivity, mClRoot, false)
                    mShare?.visibility = View.VISIBLE
                    mSend?.visibility = View.VISIBLE
                }
            }
        }
        // The share listener has a ClickTimeIntercept of 2000 added, on top of the ClickProtector
        // base.
        shareSafeClickListener.addIntercept(ClickProtector.ClickTimeIntercept(2000))
        mShare?.setOnClickListener(shareSafeClickListener)
    }

    @SuppressLint("SetTextI18n")
    private fun updateSendTime() {
        mSenderTime?.let {
            it.text = MessageUtils.getString(R.string.str_birthday_send_time,
                    mMonth + 1, mDay,
                    if (mHour < 10) "0$mHour" else mHour,
                    if (mMin < 10) "0$mMin" else mMin)
        }
        mTime = MessageUtils.getString(R.string.str_birthday_send_server_time,
                mYear,
                mMonth + 1, mDay,
                if (mHour < 10) "0$mHour" else mHour,
                if (mMin < 10) "0$mMin" else mMin)
        PLog.debug(TAG, "Send Time: $mTime")
    }
}
