/*
 * Full-screen dialog that lists PK results, built from VoicePopularBean rows through
 * PKRankResultAdapter. All setup happens in the constructor: the layout is inflated, list dividers
 * are added, the adapter is attached, and the window is sized. Back presses and outside taps are
 * both disabled, so the close icon is the only way to dismiss it.
 */
package cybemex.project.voice.pk

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.Utils
import cybemex.project.common.view.RecycleViewDivider
import cybemex.project.voice.model.VoicePopularBean

class VoicePkResultDialog(context: Context, results: ArrayList<VoicePopularBean>?) :
    SafeDialog(context, R.style.radius_dialog_material) {

    private val ivClose: ImageView
    private val recyclerViewResults: RecyclerView

    init {
        setCancelable(false)//设置是否可以按退回
        setCanceledOnTouchOutside(false)//设置点击其他地方是否退出

        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_voice_pk_result_dialog, null)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        setContentView(contentView)
        ivClose = findViewById(R.id.iv_pk_close)
        ivClose.setOnClickListener {
            dismiss()
        }
        recyclerViewResults = findViewById(R.id.recycler_view_result)
        // Each divider is 1dp converted to pixels, in a fixed light colour.
        recyclerViewResults.addItemDecoration(RecycleViewDivider(context, 0, ScreenUtils.dip2px(
                1f ), Color.parseColor( "#CBCBE8" )))
        // With null results no adapter is set, so the dialog opens with an empty list.
        if (results != null) {
            recyclerViewResults.adapter = PKRankResultAdapter(results, true)
        }
        // The window may be null, so it is sized to MATCH_PARENT in both directions only when it
        // exists.
        val wma = window
        if (wma != null) {
            wma.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)  //设置窗体大小
        }
        Utils.setWindowStatusBarColor(this, R.color.color_00000000)
    }

    override fun show() {
        super.show()
        Log.e("VoicePkResultDialog", "run show")
    }

    override fun release() {

    }
}
