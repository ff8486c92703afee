/*
 * Lets the user choose between call and media audio mode. The radio buttons start from the stored
 * mode. Confirming writes the choice, shows a success toast and closes; back closes without
 * saving.
 */
package cybemex.project.dialog.media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.R
import com.garteria.ToastToolKit
import com.cybemex.lib_tools.view.UIDecoration
import cybemex.project.common.activity.SafeActivity
import cybemex.project.store.StoreUtils

class AudioTypeChangeActivity : SafeActivity() {
    companion object {
        fun Launch(context: Context) {
            context.startActivity(Intent(context, AudioTypeChangeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIDecoration.decorateWindowTransparent(window)
        UIDecoration.setWindowStatusBarTheme(this, true)
        setContentView(R.layout.activity_audio_type_change)
        init()
    }

    private fun init() {
        val rbCall = findViewById<RadioButton>(R.id.rb_call)
        val rbMedia = findViewById<RadioButton>(R.id.rb_media)
        findViewById<View>(R.id.btn_sure).setOnClickListener {
            // Stores 2 when media is checked and 1 otherwise, so call is also the result if
            // neither button is checked.
            StoreUtils.setGmeTypeToMedia(if (rbMedia.isChecked) 2 else 1)
            ToastToolKit.showShort(R.string.str_set_success)
            finish()
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // Preselects the button that matches the stored mode, so confirming without a change keeps
        // the current setting.
        if (StoreUtils.gmeIsMedia()) {
            rbMedia.isChecked = true
        } else {
            rbCall.isChecked = true
        }
    }
}
