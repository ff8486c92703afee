/*
 * Shows a topic picker built as a MusicTopicView in code, and forwards each activity lifecycle
 * callback to that view. The window flags let the screen turn on and pass the keyguard when the
 * activity opens. The activity registers with EventBus in onCreate, and a ChooseTopicEvent closes
 * it once a topic has been picked.
 */
package cybemex.project.music.musiccompany

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.R

import cybemex.project.common.utils.Utils
import cybemex.project.music.musiccompany.event.MusicEvent
import cybemex.project.music.musiccompany.view.MusicTopicView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicTopicActivity : AppCompatActivity() {

    /**
     * Set once in onCreate, so the lifecycle forwards after it always reach the same view.
     */
    private var musicTopicView: MusicTopicView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        Utils.setWindowStatusBarColor(this, R.color.color_808080)
        musicTopicView = MusicTopicView(this)
        setContentView(musicTopicView)
        // The view's onCreate runs after the view is set as the content, so it is already attached
        // when it starts its setup.
        musicTopicView?.onCreate()
        EventBus.getDefault().register(this)
    }


    override fun onResume() {
        super.onResume()
        musicTopicView?.onResume()
    }


    /**
     * The framework calls onStart before onResume, whatever the order of these overrides.
     */
    override fun onStart() {
        super.onStart()
        musicTopicView?.onStart()
    }


    override fun onPause() {
        super.onPause()
        musicTopicView?.onPause()
    }


    override fun onStop() {
        super.onStop()
        musicTopicView?.onStop()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering first means no ChooseTopicEvent can reach the activity while its view is
        // being torn down.
        EventBus.getDefault().unregister(this)
        musicTopicView?.onDestroy()
    }

    companion object {
        fun Launch(context: Context) {
            val intent = Intent(context, MusicTopicActivity::class.java)
            context.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChooseTopicEvent(event: MusicEvent.ChooseTopicEvent) {
        finish()
    }
}
