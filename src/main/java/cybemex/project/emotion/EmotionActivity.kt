/*
 * onCreate registers for the dismiss event before it shows EmotionFragment and then emits a show
 * event. The dismiss event finishes this activity, and onDestroy unregisters the handler.
 */
package cybemex.project.emotion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garteria.RxToolKit
import cybemex.project.common.activity.SafeActivity
import cybemex.project.emotion.event.EmotionEvent
import cybemex.project.emotion.fragment.EmotionFragment

/**
 * Shows the emotion panel over the room, to send emotions into it; the screen goes when the panel
 * is dismissed.
 */
class EmotionActivity : SafeActivity() {

    companion object {
        fun Launch(context: Context) {
            val intent = Intent(context, EmotionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only ACTION_DISMISS events pass, and the finish goes through runOnUiThreadSafely.
        RxToolKit.Build(this, EmotionEvent.EmotionShowCaseEvent::class.java)
                .actionFilter { it.action == EmotionEvent.EmotionShowCaseEvent.ACTION_DISMISS }
                .action { runOnUiThreadSafely { finish() } }
                .register()
        // After recreation the fragment manager restores the panel itself, so it is added only on
        // a fresh start.
        if (savedInstanceState == null) {
            EmotionFragment().show(supportFragmentManager, "emotion")
        }
        // The show event is emitted on every onCreate, recreation included.
        RxToolKit.Emit(EmotionEvent.EmotionShowCaseEvent(EmotionEvent.EmotionShowCaseEvent.ACTION_SHOW))
    }

    override fun onDestroy() {
        super.onDestroy()
        RxToolKit.UnRegister(this)
    }

    override fun onActivityWindowInitFinish() {
    }
}
