/*
 * Shows a full-screen dialog where the user draws an item repeatedly on a DrawingView and pays for
 * each drawn copy. Construction sets up the window and views, registers a socket handler and
 * requests balances; money replies are written into the gold and dim labels. Each time the drawing
 * view reports a new count, settingConsumptionDisplay checks it against those labels and the item
 * given to setIExhibition, then either allows drawing and shows the cost or forbids it. Confirm
 * passes the count, uid, item and every drawn point to the listener, and dismiss unregisters the
 * handler.
 */
package cybemex.project.dialog.graffiti

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.R
import com.garteria.PLog

import java.util.ArrayList


import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.engine.GlobalSocketEngine.INSTANCE as GlobalSocketEngine
import cybemex.project.common.engine.GlobalSocketHandler
import cybemex.project.common.engine.task.DefaultGlobalSocketHandler
import cybemex.project.common.exhibition.IExhibition
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.action.ServerActionMoneyInfo
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler

class GraffitiDialog(private val mContext: Context, private val activity: Activity?, private val uid: String?, private val type: Int) : SafeDialog(mContext) {

    private lateinit var dvGraffiti: DrawingView
    private lateinit var lbBllck: TextView
    private lateinit var lbConfirm: TextView
    private lateinit var tvGold: TextView
    private lateinit var tvDim: TextView
    private lateinit var ltvStatistics: TextView
    private lateinit var livEmpty: ImageView
    private lateinit var livRevocation: ImageView
    private var graffitiName: String? = null
    private var graffitiType: String? = null
    private var graffitiPrice = 0
    private var isShowToast = false
    private val safeHandler = SafeHandler()
    private var souvenirCount = 0
    private var exhibitionByLong: IExhibition? = null
    /**
     * Last count accepted by settingConsumptionDisplay; the confirm, clear and undo buttons all
     * test it.
     */
    private var graffitiSize = 0
    private var mToast: Toast? = null
    /**
     * Receives the accepted count, uid, current item and the lists returned by
     * dvGraffiti.getAll().
     */
    private var callback: Function4<Int, String?, IExhibition, ArrayList<ArrayList<locationBean>>, Unit>? = null

    /**
     * Parsing and label updates are posted through safeHandler; any parse failure is printed and
     * the labels keep their old values.
     */
    val handler: GlobalSocketHandler = object : DefaultGlobalSocketHandler() {
        override fun onServerMessageEvent(serverMessageEvent: ServerMessageEvent) {
            if (serverMessageEvent == null) return
            safeHandler.post {
                try {
                    val actionMoneyInfo = GsonTurnToolKit.turn(serverMessageEvent.payload.toString(), ServerActionMoneyInfo::class.java)
                    if (actionMoneyInfo?.data != null && actionMoneyInfo.data.money != null) {
                        setGoldDim(actionMoneyInfo.data.money.gold.toString(), actionMoneyInfo.data.money.dim.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * The handler is added before the two balance requests so that their replies can reach it.
     */
    init {
        initWindow()
        initView()
        GlobalSocketEngine.addHandler(handler)
        GlobalSocketEngine.getMoneyInfo(0)
        GlobalSocketEngine.getMoneyInfo(1)
    }

    fun setOnClickedListener(callback: Function4<Int, String?, IExhibition, ArrayList<ArrayList<locationBean>>, Unit>) {
        this.callback = callback
    }

    fun initView() {
        setContentView(R.layout.dialog_graffiti)
        dvGraffiti = findViewById(R.id.dv_graffiti)
        lbBllck = findViewById(R.id.lb_bllck)
        lbConfirm = findViewById(R.id.lb_confirm)
        tvGold = findViewById(R.id.tv_gold)
        tvDim = findViewById(R.id.tv_dim)
        ltvStatistics = findViewById(R.id.ltv_statistics)
        livEmpty = findViewById(R.id.liv_empty)
        livRevocation = findViewById(R.id.liv_revocation)

        findViewById<TextView>(R.id.ltv_graffiti_title).let {
            it.paint.style = Paint.Style.FILL_AND_STROKE // 加粗效果
            it.paint.strokeWidth = 1f // 描边宽度
        }
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // With a null activity the metrics are never filled, so zeros are passed.
        dvGraffiti.setContextHeight(metrics.widthPixels, metrics.heightPixels)
        listener()
    }

    private fun setImageUrl(url: String?, realType: String?) {
        dvGraffiti.setImageUrl(url, realType)
        // The drawing view gets the URL at once; a download is only started when the manifest
        // holder has no file for it.
        if (!EffectsMainFestManager.aManager.mGiftsManifestHolder.findFileByUrl(url)) {
            EffectsMainFestManager.aManager.mGiftsManifestHolder.downloadAndSaveIfNeed(url, url, true)
        }
    }

    private fun listener() {
        lbBllck.setOnClickListener {
            dismiss()
        }
        lbConfirm.setOnClickListener {
            // A count of 0 shows one hint and a count of 1 to 9 another; only 10 or more reaches
            // the listener and closes the dialog.
            if (graffitiSize == 0) {
                getSingletonToast(R.string.graffiti_static_least)?.show()
            } else if (graffitiSize >= 10) {
                if (exhibitionByLong != null && callback != null) {
                    callback!!.invoke(graffitiSize, uid, exhibitionByLong!!, dvGraffiti.getAll())
                }
                dismiss()
            } else {
                getSingletonToast(R.string.graffiti_lazy_least)?.show()
            }
        }
        dvGraffiti.setViewSizeListener { settingConsumptionDisplay(it) }
        livEmpty.setOnClickListener {
            if (graffitiSize == 0) {
                getSingletonToast(R.string.graffiti_static_least)?.show()
            } else {
                dvGraffiti.moveAll()
            }
        }
        livRevocation.setOnClickListener {
            if (graffitiSize == 0) {
                getSingletonToast(R.string.graffiti_static_least)?.show()
            } else {
                dvGraffiti.move()
            }
        }
    }

    /**
     * Called by the drawing view with its new count; forbid(true) stops further drawing,
     * forbid(false) allows it.
     */
    private fun settingConsumptionDisplay(it: Int) {

        // While either balance label reads "--", drawing stays forbidden and no cost is worked
        // out.
        if (!TextUtils.equals("--", tvGold.text.toString()) && !TextUtils.equals("--", tvDim.text.toString())) {
            // Above 99 graffitiSize is not updated and keeps its previous value.
            if (it > 99) {
                dvGraffiti.forbid(true)
                getSingletonToast(R.string.graffiti_up_to_99)?.show()
            } else {
                dvGraffiti.forbid(false)
                // Set before the branches below, so the gold and dim branches that forbid drawing
                // still leave graffitiSize at the new count.
                graffitiSize = it
                // Type 4 is limited by souvenirCount rather than a balance; going past it caps
                // graffitiSize at souvenirCount.
                if (type == 4) {
                    if (it > souvenirCount) {
                        dvGraffiti.forbid(true)
                        getSingletonToast(R.string.graffiti_lazy_weight)?.show()
                        graffitiSize = souvenirCount
                    } else {
                        dvGraffiti.forbid(false)
                        graffitiSize = it
                        ltvStatistics.text = MessageUtils.getString(R.string.graffiti_statistics_ka, it, graffitiName, graffitiName, souvenirCount - it)
                    }
                } else if (TextUtils.equals(graffitiType, "gold")) {
                    // Gold is taken from the label text, so setGoldDim must have stored a numeric
                    // string or toLong throws.
                    if (tvGold.text.toString().toLong() >= graffitiPrice * it) {
                        dvGraffiti.forbid(false)
                        graffitiSize = it
                        ltvStatistics.text = MessageUtils.getString(R.string.graffiti_statistics_gold, it, graffitiName, graffitiPrice * it)
                    } else {
                        // The shortfall is covered in units of 66: price 10, count 20 and gold 50
                        // give (200 - 50) / 66 = 2.27, rounded up to 3.
                        val size = kotlin.math.ceil(((graffitiPrice * it).toDouble() - tvGold.text.toString().toDouble()) / 66).toInt()
                        val remainder = graffitiPrice * it - size * 66
                        // Continuing the example, remainder is 200 - 198 = 2, and the count is
                        // allowed when dim is above 3, or exactly 3 with at least 2 gold.
                        if (size.toLong() < tvDim.text.toString().toLong() || size.toLong() == tvDim.text.toString().toLong() && remainder.toLong() <= tvGold.text.toString().toLong()) {
                            dvGraffiti.forbid(false)
                            graffitiSize = it
                            // Remainder can be zero or negative, e.g. price 10, count 3 and gold
                            // 10 give size 1 and remainder -36; then only the dim amount is shown.
                            if (remainder > 0) {
                                ltvStatistics.text = MessageUtils.getString(R.string.graffiti_statistics, it, graffitiName, remainder, size)
                            } else {
                                ltvStatistics.text = MessageUtils.getString(R.string.graffiti_statistics_dim, it, graffitiName, size)
                            }
                        } else {
                            dvGraffiti.forbid(true)
                            showToastNo()
                        }
                    }
                } else if (TextUtils.equals(graffitiType, "dim")) {
                    // Here the dim balance must be strictly greater than the total price.
                    if (tvDim.text.toString().toLong() > graffitiPrice * it) {
                        dvGraffiti.forbid(false)
                        graffitiSize = it
                        ltvStatistics.text = MessageUtils.getString(R.string.graffiti_statistics_dim, it, graffitiName, graffitiPrice * it)
                    } else {
                        dvGraffiti.forbid(true)
                        showToastNo()
                    }
                }
            }
        } else {
            dvGraffiti.forbid(true)
        }
    }

    private fun showToastNo() {
        getSingletonToast(R.string.graffiti_statistics_no)?.show()
    }

    override fun release() {

    }

    private fun initWindow() {
        //获取window
        val window = window
        //获取布局属性
        val layoutParams = window?.attributes
        //去掉内边距
        window?.decorView?.setPadding(0, 0, 0, 0)
        //宽充满屏幕
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        //高充满屏幕
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        //背景透明
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Reassigning the attributes applies the MATCH_PARENT width and height set on layoutParams
        // above.
        this.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        this.window!!.attributes = layoutParams
    }

    override fun dismiss() {
        super.dismiss()
        // Removing the handler stops late money replies from writing into this dialog's labels.
        GlobalSocketEngine.removeHanlder(handler)
        GlobalSocketEngine.getMoneyInfo(-1)
    }

    fun setIExhibition(exhibitionByLong: IExhibition) {
        setImageUrl(exhibitionByLong.icon, exhibitionByLong.realType)
        this.exhibitionByLong = exhibitionByLong
        graffitiName = exhibitionByLong.exhibitionName
        if (TextUtils.isEmpty(graffitiName)) {
            graffitiName = ""
        }
        // A non-null price type makes the item priced; otherwise its count becomes the souvenir
        // limit used when type is 4.
        if (exhibitionByLong.exhibitionPriceType != null) {
            graffitiType = exhibitionByLong.exhibitionPriceType
            graffitiPrice = exhibitionByLong.exhibitionPrice
        } else {
            souvenirCount = exhibitionByLong.exhibitionCount
            PLog.v("setIExhibition", exhibitionByLong.toString())
        }
    }

    /**
     * settingConsumptionDisplay parses both labels back into numbers.
     */
    fun setGoldDim(golod: String, dim: String) {
        tvGold.text = golod
        tvDim.text = dim
    }

    /**
     * One Toast is reused, so repeated taps replace its text instead of queuing new toasts.
     */
    fun getSingletonToast(resId: Int): Toast? {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)
        } else {
            mToast!!.setText(resId)
        }
        return mToast
    }
}
