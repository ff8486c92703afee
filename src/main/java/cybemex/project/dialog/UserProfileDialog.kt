/*
 * Shows a full-screen profile card for one user: the constructor inflates the layout, sizes the
 * card and starts loading data, in that order. The passed room user item fills the base view at
 * once. The user-info request fills the base, append and second-button views once it returns. If
 * the response carries a card effect, its decor type drives the top, bottom, background and title
 * decorations, and their sizing waits until the card is laid out.
 */
package cybemex.project.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.tool.ConstellationTools
import cybemex.project.common.view.ConstellationFrameAnimView
import cybemex.project.voice.config.VoiceRoomConfig

class UserProfileDialog : SafeDialog {

    val id: String
    val user: EnterRoomResult.EnterRoomUserItem?
    val bean: UserProfileCBean
    private var clRoot: View? = null
    private var baseView: UserProfileBaseView? = null
    private var appendView: UserProfileAppendView? = null
    private var button1: UserProfileButton1? = null
    private var button2: UserProfileButton2? = null
    private var mDialogContainer: View? = null
    //屏幕是否是Phone
    private var isPhone = true
    //卡牌特效ivBG
    private var ivBG: ImageView? = null

    /**
     * initView must run before initWindow, because initWindow dereferences mDialogContainer with
     * !! and throws if the container was not found; initData comes last so the child views it
     * fills already exist.
     */
    constructor(context: Context, id: String, bean: UserProfileCBean, user: EnterRoomResult.EnterRoomUserItem?) : super(context, R.style.Dialog_FullScreen) {
        this.id = id
        this.bean = bean
        this.user = user
        initView()
        initWindow()
        initData()
    }

    private fun initView() {
        try {
            setContentView(LayoutInflater.from(context).inflate(R.layout.layout_user_profile_dialog, null))
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window?.let {
                it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                it.statusBarColor = Color.TRANSPARENT
            }
            // Tapping the root view dismisses the dialog, in addition to the
            // cancel-on-outside-touch setting above.
            clRoot = findViewById<View>(R.id.cl_root)?.apply {
                this.setOnClickListener {
                    dismiss()
                }
            }
            ivBG = findViewById<ImageView>(R.id.iv_bg)
            baseView = findViewById<UserProfileBaseView>(R.id.base_view)
            appendView = findViewById<UserProfileAppendView>(R.id.append_view)
            button1 = findViewById<UserProfileButton1>(R.id.button1)
            button2 = findViewById<UserProfileButton2>(R.id.button2)
            mDialogContainer = findViewById<View>(R.id.dialog_container)
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Keeps the card at phoneWidth only when the space left over is more than a quarter of the
     * screen; otherwise it stretches to the full screen width. For example, with phoneWidth 900 on
     * a 1600 px screen, 700 > 400, so the width stays 900 and isPhone is false. With phoneWidth
     * 1080 on a 1080 px screen, 0 ≤ 270, so the width becomes 1080 and isPhone is true.
     */
    private fun initWindow() {
        val phoneWidth = ScreenUtils.dip2px(360f)
        val mDialogLayoutParam = mDialogContainer!!.layoutParams
        //值可以顶到总宽度的75%
        val rate = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        mDialogLayoutParam.width = phoneWidth
        if ((ScreenUtils.getScreenWidth() - phoneWidth) > rate) {
            mDialogLayoutParam.width = phoneWidth
            isPhone = false
        } else {
            mDialogLayoutParam.width = ScreenUtils.getScreenWidth()
            isPhone = true
        }
    }


    /**
     * The room user item is shown before the request, so the card has content while GetUserInfoApi
     * is pending. The error argument e is not read, and a null result leaves the views as preInit
     * set them.
     */
    private fun initData() {
        baseView?.preInit(this, user)
        button1?.initData(id, bean, this)
        // When getDatingGame returns true, the first button stays hidden even though it has
        // already been given its data.
        if (VoiceRoomConfig.getDatingGame()) {
            button1?.visibility = View.GONE
        }
        ApiManager.GetUserInfoApi("dialog", id) { result, e ->
            runSafely {
                result?.let {
                    baseView?.initData(it, this@UserProfileDialog)
                    appendView?.initData(it, this@UserProfileDialog)
                    button2?.initData(it, bean, this@UserProfileDialog)
                    //加载卡牌特效
                    runSafely { loadCardEffect(it) }
                }
            }
        }
    }

    /**
     * 加载卡牌特效
     */
    private fun loadCardEffect(result: UserInfoResult) {
        // A missing card effect or an empty decor type leaves the dialog without any decorations.
        if (result.card_effect == null || TextUtils.isEmpty(result.card_effect.decor_type)) {
            return
        }
        val cardType = result.card_effect.decor_type
        val ivTop = findViewById<ConstellationFrameAnimView>(R.id.dialog_anim_top)
        val ivBottom = findViewById<ConstellationFrameAnimView>(R.id.dialog_anim_bottom)
        val ivBGTop: ImageView = findViewById(R.id.dialog_bg_top)
        // loadCardDecorType reports through its callback whether the decor type is ready. On
        // false, the whole method runs again through runSafely with 2000 passed along, so it keeps
        // retrying for as long as the callback reports false.
        ConstellationTools.loadCardDecorType(cardType) {
            if (it) {
                ConstellationTools.loadDialogTopDecor(ivTop, cardType)
                ConstellationTools.loadDialogBottomDecor(ivBottom, cardType)
                ConstellationTools.loadDialogBg(ivBG, cardType)
                ConstellationTools.loadDialogTitleBg(ivBGTop, ivBGTop.measuredWidth,ivBGTop.measuredHeight,cardType)
                //等到整个界面大小加载好了以后再计算装饰的大小
                mDialogContainer?.post {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, ivTop, ivBottom)
                }
            } else {
                runSafely({
                    loadCardEffect(result)
                }, 2000)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = window
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(-1, -1)
        }
    }

    /**
     * Only baseView is destroyed here; the other child views get no release call.
     */
    override fun release() {
        baseView?.destroy()
    }

}
