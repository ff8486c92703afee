/*
 * Compound FrameLayout that inflates layout_pet_head_view into itself and fills its pet image,
 * optional owner image and gender icon and background through setters.
 */
package cybemex.project.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.R
import com.garteria.PicassoUtils

import de.hdodenhof.circleimageview.CircleImageView

class PetHeadView : FrameLayout {

    /**
     * Both shorter constructors chain down to the three-argument one, so init inflates the layout
     * exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_pet_head_view, this)
    }

    /**
     * A null URL returns before anything changes; otherwise the owner view is made visible and
     * loaded with default_head as the fallback resource.
     */
    fun setOwnerHeadView(headUrl: String?) {
        if (headUrl == null) {
            return
        }
        findViewById<CircleImageView>(R.id.ownerView).visibility = View.VISIBLE
        PicassoUtils.loadImage(headUrl, findViewById<CircleImageView>(R.id.ownerView), R.mipmap.default_head)
    }

    fun setPetHeadView(headUrl: String) {
        PicassoUtils.loadImage(headUrl, findViewById<ImageView>(R.id.petView))
    }

    /**
     * Only gender 1 picks the male icon and the e6edfe circle; every other value, 0 included,
     * picks the female pair.
     */
    fun setPetGender(gender: Int) {
        findViewById<ImageView>(R.id.petSex).setImageResource(
            if (gender == 1) R.mipmap.icon_pet_male else R.mipmap.icon_pet_female
        )
        findViewById<ImageView>(R.id.petHeadBg).setBackgroundResource(
            if (gender == 1) R.drawable.drawable_circle_e6edfe else R.drawable.drawable_circle_ffece9
        )
    }
}
