/*
 * Shows a VIP badge for an integer level. Levels 1 to 18 each get their own drawable, higher
 * levels get a common drawable with the number written over it, and zero or below hides the whole
 * view. Every constructor inflates the layout into this view first. The constructors that take
 * attributes then read vl_level and pass it through setLevel, so setLevel must only run after
 * inflation.
 */
package cybemex.project.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.R

@SuppressLint("ViewConstructor")
class VipLevelView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * Inflation has to come first here because setLevel, reached through initTypedArray, looks up
     * tv_vip_number and iv_vip_level among the inflated children.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
        initTypedArray(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
        initTypedArray(context, attributeSet)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_vip_level_view, this, true)
    }

    private fun initTypedArray(context: Context, attributeSet: AttributeSet) {
        // A missing vl_level attribute reads as 0, so a view declared without it starts out GONE.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VipLevelView)
        setLevel(typedArray.getInteger(R.styleable.VipLevelView_vl_level, 0))
        typedArray.recycle()
    }

    @SuppressLint("SetTextI18n")
    fun setLevel(vipLevel: Int) {
        // Hiding returns before the image and text are touched, so they keep whatever an earlier
        // call set; a later positive level overwrites both.
        if (vipLevel <= 0) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // Cleared on every visible call so that a number left by an earlier level above 18 doesn't
        // stay under a specific badge, e.g. setLevel(25) then setLevel(3).
        findViewById<TextView>(R.id.tv_vip_number).text = ""
        when (vipLevel) {
            1 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_1)
            2 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_2)
            3 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_3)
            4 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_4)
            5 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_5)
            6 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_6)
            7 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_7)
            8 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_8)
            9 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_9)
            10 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_10)
            11 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_11)
            12 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_12)
            13 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_13)
            14 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_14)
            15 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_15)
            16 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_16)
            17 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_17)
            18 -> findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_18)
            else -> {
                // Any level above 18 lands here, e.g. 25 shows the common badge with the text 25.
                findViewById<AppCompatImageView>(R.id.iv_vip_level).setImageResource(R.drawable.ic_vip_level_common)
                findViewById<TextView>(R.id.tv_vip_number).text = "$vipLevel"
            }
        }
    }
}
