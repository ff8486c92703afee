/*
 * A tab label built in code: a white text view centred in the layout, with a small red dot pinned
 * to its top-end corner. Callers set the label through tabText, turn the dot on or off with
 * showPoint, and mark the tab selected with showSelected, which changes both the text colour and
 * the bottom drawable. Deselecting is split across clearSelectedTag and clearSelectedColor, so
 * both must be called to fully undo showSelected.
 */
package cybemex.project.common.exhibition.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.R
import com.garteria.view.ScreenUtils

@SuppressLint("ViewConstructor")
class TabView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context!!, attrs, defStyleAttr) {


    private var tab: TextView = TextView(context)
    private var tabPoint: ImageView = ImageView(context)

    var tabText: String
        get() = tab.text.toString()
        set(value) {
            tab.text = value
        }

    init {
        // The ConstraintSet below links views by id, so both children need their ids before the
        // constraints are applied.
        tab.id = R.id.tab
        tab.compoundDrawablePadding = DIP_2
        tab.setPadding(DIP_4, DIP_2, DIP_4, DIP_2)
        tab.setTextColor(Color.WHITE)
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        addView(tab)

        tabPoint.id = R.id.tab_point
        tabPoint.setImageResource(R.drawable.drawable_gift_shape_red_point)
        addView(tabPoint)

        // The tab is tied to all four parent edges at wrap-content size, which centres it. The
        // dot's end and top are tied to the tab's end and top, so it sits over the label's
        // upper-right corner in left-to-right layouts.
        val constraint = ConstraintSet()
        constraint.connect(tab.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraint.connect(tab.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraint.connect(tab.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraint.connect(tab.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraint.constrainWidth(tab.id, ConstraintSet.WRAP_CONTENT)
        constraint.constrainHeight(tab.id, ConstraintSet.WRAP_CONTENT)

        constraint.connect(tabPoint.id, ConstraintSet.END, tab.id, ConstraintSet.END)
        constraint.connect(tabPoint.id, ConstraintSet.TOP, tab.id, ConstraintSet.TOP)
        constraint.constrainWidth(tabPoint.id, ConstraintSet.WRAP_CONTENT)
        constraint.constrainHeight(tabPoint.id, ConstraintSet.WRAP_CONTENT)
        constraint.applyTo(this)
    }

    fun clearSelectedTag() {
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    fun clearSelectedColor() {
        tab.setTextColor(Color.WHITE)
    }

    fun showSelected() {
        tab.setTextColor(resources.getColor(R.color.color_F8E71C))
        // Arguments are resource ids where 0 means no drawable, so only a bottom indicator is
        // drawn under the text.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.drawable_gift_shape_list_tag_select)
    }

    fun showPoint(flag: Boolean) {
        // GONE rather than INVISIBLE, so a hidden dot takes no space.
        tabPoint.visibility = if (flag) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Converted to pixels once, when the class is first loaded, and then shared by every
         * TabView.
         */
        val DIP_2 = ScreenUtils.dip2px(2F)
        val DIP_4 = ScreenUtils.dip2px(4F)
    }
}
