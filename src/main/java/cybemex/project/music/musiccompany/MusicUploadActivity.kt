/*
 * Hosts the upload screen as an UploadMusicView built in code. Lifecycle, back press and activity
 * result callbacks are passed through to that view. The window stays on, wakes the screen and
 * dismisses the keyguard while it is shown. Unlike the other activities, it has no EventBus
 * subscription.
 */
package cybemex.project.music.musiccompany

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.R

import cybemex.project.common.utils.Utils
import cybemex.project.music.musiccompany.view.UploadMusicView

class MusicUploadActivity : AppCompatActivity() {

    private var contentView: UploadMusicView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        Utils.setWindowStatusBarColor(this, R.color.color_FFFFFF)
        contentView = UploadMusicView(this)
        setContentView(contentView)
        // The view's onCreate runs after setContentView, so it is attached before it starts its
        // setup.
        contentView?.onCreate()
    }


    override fun onStart() {
        super.onStart()
        contentView?.onStart()
    }


    override fun onResume() {
        super.onResume()
        contentView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        contentView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        contentView?.onStop()
    }

    override fun onBackPressed() {
        // The view is told about the back press only after the default handling has already run.
        super.onBackPressed()
        contentView?.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes reach the view unchanged, so it must match them against its own
        // requests.
        contentView?.onActivityResult(requestCode, resultCode, data)
    }


    companion object {
        fun Launch(context: Context) {
            val intent = Intent(context, MusicUploadActivity::class.java)
            context.startActivity(intent)
        }
    }
}
