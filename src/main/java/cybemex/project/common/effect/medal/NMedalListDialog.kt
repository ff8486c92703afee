/*
 * Shows a dismissable dialog, 290 dp wide with a transparent background, that lists every medal
 * returned by ApiManager.getAllMedal2 as rows of icon, name and note. The constructor inflates the
 * layout, sizes the window and then starts the request. When the request answers, its handling
 * runs inside runSafely: the list gets an NMedalAdapter over the returned data and scrolls to the
 * first medal whose type equals the type passed in. A failed request only shows a toast.
 */
package cybemex.project.common.effect.medal

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.manager.ApiManager

/**
  勋章 新Dialog
 */
class NMedalListDialog(context: Context, val type: String? = "") : SafeDialog(context, R.style.DarkDialogAllowDismiss) {
    /**
     * Assigned in the constructor before the request starts, so the callback can always reach it.
     */
    private val rv: RecyclerView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_n_medal_list, null)
        setContentView(view)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        rv = view.findViewById(R.id.rv_medals)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initWindow()

        // The request starts from the constructor, so the list may fill in after the dialog is
        // already visible; until then the RecyclerView has no adapter.
        ApiManager.getAllMedal2 { bean, e ->
            runSafely {
                if (e == null) {
                    rv.adapter = NMedalAdapter(bean.data)
                    // -1 means no match. Example: if type is "b" and the medal types are a, b, c,
                    // the loop stops at index 1 and the list scrolls to the second row.
                    var scrollPos = -1
                    for (i in 0 until bean.data.size) {
                        if (TextUtils.equals(type, bean.data[i].type)) {
                            scrollPos = i
                            // Stopping here keeps the first match when several medals share the
                            // type.
                            break
                        }
                    }
                    if (scrollPos >= 0) {
                        rv.scrollToPosition(scrollPos)
                    }
                } else {
                    // On error no adapter is set, so the list stays empty.
                    ToastToolKit.showShort(e.message)
                }
            }
        }
    }

    private fun initWindow() {
        val attributes = window?.attributes
        // Only the width is changed; 290 dp is converted to pixels, and the height keeps whatever
        // the attributes already held.
        attributes?.width = ScreenUtils.dip2px(290f)
        // Uses window!!, which throws if there is no window, while the line above tolerates a null
        // window.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = attributes
    }

    override fun release() {

    }

    /**
     * Binds straight from the given list without copying it, so the row count follows that list's
     * size.
     */
    inner class NMedalAdapter(val datas: List<NMedalBean>) : RecyclerView.Adapter<NMedalVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NMedalVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_n_medal_item, parent, false)
            return NMedalVH(view)
        }

        override fun onBindViewHolder(holder: NMedalVH, position: Int) {
            ImageLoader.load(holder.ivIcon.context, datas[position].img, holder.ivIcon)
            holder.tvTitle.text = datas[position].name
            holder.tvDes.text = datas[position].note
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }

    /**
     * Looks up the three child views once per holder, not on every bind.
     */
    inner class NMedalVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView
        val tvTitle: TextView
        val tvDes: TextView

        init {
            ivIcon = view.findViewById(R.id.iv_icon)
            tvTitle = view.findViewById(R.id.tv_title)
            tvDes = view.findViewById(R.id.tv_des)
        }
    }
}
