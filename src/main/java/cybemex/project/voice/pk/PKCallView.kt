package cybemex.project.voice.pk

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils

import cybemex.project.voice.pk.bean.ServerActionRoomPK
import cybemex.project.voice.pk.roompk.PKState

class PKCallView : FrameLayout {
    private val TAG = "PKCallView"
    private var mInit = false
    private var tvTips: TextView? = null
    private var ivHead: ImageView? = null
    private var btnAction: TextView? = null
    private var btnRefuse: TextView? = null
    private var btnAccept: TextView? = null
    private var mWidth = 0f

    private var pkCallContext: IPkCallContext? = null

    private val actionObserver = object : PKActionObserver() {
        override fun onPKCall(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toCalling()
                }
            }
        }

        override fun onPKCallReceived(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toAccept()
                    startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in_1000))
                }
            }
        }

        override fun onPKHung(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toHung()
                } else {
                    toNoConnectMic()
                }
            }
        }

        override fun onPKAccept(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toCall()
                } else {
                    toConnectMic()
                }
            }
        }

        override fun onPKRefuse(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toHung()
                }
            }
        }

        override fun onPKCancel(bean: ServerActionRoomPK) {
            pkCallContext?.apply {
                if (isMaster) {
                    toHung()
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth.toFloat()
    }

    fun init(pkCallContext: IPkCallContext?, state: Int? = null) {
        if (!mInit) {
            LayoutInflater.from(context).inflate(R.layout.layout_pk_call, this, true)
            tvTips = findViewById(R.id.tv_tips)
            ivHead = findViewById(R.id.iv_head)
            btnAction = findViewById(R.id.tv_hung)
            btnRefuse = findViewById(R.id.tv_refuse)
            btnAccept = findViewById(R.id.tv_accept)
            btnRefuse?.setOnClickListener {
                pkCallContext?.refuse()
            }
            btnAccept?.setOnClickListener {
                pkCallContext?.accept()
            }
            mInit = true
        }
        this.pkCallContext = pkCallContext
        this.pkCallContext?.addObserver(this.actionObserver)
        if (state != null) this.pkCallContext?.initState(state)
        refreshPKState()
    }

    private fun refreshPKState() {
        this.pkCallContext?.apply {
            if (isMaster) {
                val state = this.pkState()
                if (state == PKState.CALL) {
                    toCall()
                } else if (state == PKState.HUNG) {
                    toHung()
                } else if (state == PKState.CALLING) {
                    toCalling()
                } else if (state == PKState.ACCEPTING) {
                    toAccept()
                }
            } else {
                if (isConnect) {
                    toConnectMic()
                } else {
                    toNoConnectMic()
                }
            }
        }
    }

    fun toHung() {
        toSender()
        tvTips?.setTextColor(Color.parseColor("#FFFFFF"))
        tvTips?.setText(R.string.str_pk_no_call)
        btnAction?.setText(R.string.str_pk_call)
        btnAction?.setTextColor(Color.parseColor("#FFFFFF"))
        btnAction?.setBackgroundResource(R.drawable.bg_pk_call)
        btnAction?.setOnClickListener {
            this.pkCallContext?.call()
        }
        refreshHead()
    }

    fun toCall() {
        toSender()
        tvTips?.setText(R.string.str_pk_calling)
        tvTips?.setTextColor(Color.parseColor("#F7B500"))
        btnAction?.setText(R.string.str_pk_hung)
        btnAction?.setTextColor(Color.parseColor("#8464FF"))
        btnAction?.setBackgroundResource(R.drawable.bg_pk_hung)
        btnAction?.setOnClickListener {
            this.pkCallContext?.hung()
        }
        refreshHead()
    }

    private fun toAccept() {
        btnAction?.visibility = View.INVISIBLE
        btnRefuse?.visibility = View.VISIBLE
        btnAccept?.visibility = View.VISIBLE
        tvTips?.setText(R.string.str_pk_apply_call)
        tvTips?.setTextColor(Color.parseColor("#F7B500"))
        refreshHead()
    }

    private fun toCalling() {
        toSender()
        tvTips?.setText(R.string.str_pk_apply_call)
        tvTips?.setTextColor(Color.parseColor("#F7B500"))
        btnAction?.setText(R.string.str_cancel)
        btnAction?.setTextColor(Color.parseColor("#8464FF"))
        btnAction?.setBackgroundResource(R.drawable.bg_pk_hung)
        btnAction?.setOnClickListener {
            this.pkCallContext?.cancelCall()
        }
        refreshHead()
    }

    private fun toSender() {
        btnAction?.visibility = View.VISIBLE
        btnRefuse?.visibility = View.GONE
        btnAccept?.visibility = View.GONE
    }

    private fun toConnectMic() {
        visibility = View.GONE
    }

    private fun toNoConnectMic() {
        visibility = View.GONE
    }

    private fun refreshHead() {
        val roomMaster = this.pkCallContext?.roomPkBean?.room_master
        if (roomMaster == null) {
            ivHead?.setImageResource(R.mipmap.default_head)
        } else {
            PicassoUtils.loadImage(roomMaster.avatar, ivHead, R.mipmap.default_head)
        }
    }

    override fun setVisibility(visibility: Int) {
        if (this.pkCallContext != null) {
            if (visibility == View.VISIBLE && !this.pkCallContext!!.canConnectMic()) {
                //如果不能显示PK，则不显示自己
                return
            }
        }
        super.setVisibility(visibility)
    }

    fun destroy() {
        this.pkCallContext?.destroyUI()
    }
}
