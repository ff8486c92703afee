/*
 * Hosts PropagandaFragment in an activity with no content of its own and closes when the fragment
 * reports that it was dismissed. launch stores the remaining count in the intent, and onCreate
 * hands the intent extras to the fragment as its arguments. The fragment posts
 * PropagandaDismissEvent over the default EventBus when it closes. The activity registers with the
 * bus in onCreate and unregisters in onDestroy, so it receives the event only while it exists.
 */
package cybemex.project.common.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.safedk.android.utils.Logger

import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.utils.IntentDataHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PropagandaActivity : SafeActivity() {

    private val TAG = "PropagandaActivity"

    companion object {
        /**
         * Starts the screen without setting a count, unlike launch.
         */
        fun launchTest(context: Context) {
            val intent = Intent(context, PropagandaActivity::class.java)
            safedk_Context_startActivity(context, intent)
        }

        fun launch(context: Context, lastTime: Int) {
            val intent = Intent(context, PropagandaActivity::class.java)
            IntentDataHelper.setCallLastTime(intent, lastTime)
            safedk_Context_startActivity(context, intent)
        }

        @JvmStatic
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            // Logs a fixed debug line first, then starts the activity only when the intent is
            // non-null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            else context.startActivity(intent)
        }
    }

    override fun onActivityWindowInitFinish() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val fragmentManager = supportFragmentManager
        // Reuses a fragment already added under TAG, for example after recreation, instead of
        // adding a second one.
        var fragment = supportFragmentManager.findFragmentByTag(TAG)
        if (fragment == null) fragment = PropagandaFragment()
        fragment.arguments = intent.extras
        // Skips the add while finishing or when the fragment is already attached;
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        if (!isFinishing && !fragment.isAdded) {
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissEvent(event: PropagandaFragment.PropagandaDismissEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
