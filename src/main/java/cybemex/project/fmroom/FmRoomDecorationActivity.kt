/*
 * Opens the room decoration screen, with a VIP tab and an audience tab over a pager. launch puts
 * the VIP seat, VIP around and audience decoration types plus the room id into the intent.
 * onCreate copies all four into a RoomDecorationModel held for this activity, turning any missing
 * type into an empty string. The two fragments are created anew on every onCreate and are paired
 * with their titles by position.
 */
package cybemex.project.fmroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.R
import com.safedk.android.utils.Logger
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import cybemex.project.common.activity.BaseRoomActivity
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.voice.model.RoomDecorationModel
import cybemex.project.fmroom.adapter.ViewPagerAdapter

class FmRoomDecorationActivity : BaseRoomActivity() {
    private val ivBack get() = findViewById<View>(R.id.ivBack)
    private val mRoomDecorateTab get() = findViewById<TabLayout>(R.id.mRoomDecorateTab)
    private val mRoomDecoratePager get() = findViewById<ViewPager>(R.id.mRoomDecoratePager)

    /**
     * Created on first use; ViewModelProviders scoped to this activity hands back the same model
     * after a configuration change, so the copied intent values stay in place.
     */
    private val viewModel: RoomDecorationModel by lazy { ViewModelProviders.of(this).get(RoomDecorationModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_room_decoration)
        initFulScreenWindow()
        ivBack.setOnClickListener { this.onBackPressed() }
        // getStringExtra returns null for a missing key, and the elvis operator turns that into an
        // empty string.
        val audienceDecorType = intent.getStringExtra(FULL_SCREEN_AUDIENCE) ?: ""
        viewModel.audienceSeat = audienceDecorType
        val vipDecorType = intent.getStringExtra(FULL_SCREEN_VIP) ?: ""
        viewModel.vipSeat = vipDecorType
        val vipAroundDecorType = intent.getStringExtra(FULL_SCREEN_VIP_AROUND) ?: ""
        viewModel.vipAround = vipAroundDecorType
        // Read with the IntentDataHelper counterpart of the setRoomId call in launch.
        val roomInfo = IntentDataHelper.getRoomID(intent)
        viewModel.roomId = roomInfo

        // The order must match the fragments list: VIP first, audience second.
        val tableTitleLists = arrayListOf(getString(R.string.room_vip), getString(R.string.room_audience))
        for (role in tableTitleLists) {
            mRoomDecorateTab.addTab(mRoomDecorateTab.newTab().setText(role))
        }
        mRoomDecorateTab.setupWithViewPager(mRoomDecoratePager)
        val fragments = arrayListOf<Fragment>()
        fragments.add(VipDecorationFragment())
        fragments.add(AudienceDecorationFragment())

        val fragmentAdapter = ViewPagerAdapter(supportFragmentManager, fragments, tableTitleLists)
        mRoomDecoratePager.adapter = fragmentAdapter
    }

    override fun onActivityWindowInitFinish() {

    }

    companion object {
        /**
         * Private keys, used only by launch to write and by onCreate to read.
         */
        private const val FULL_SCREEN_VIP_AROUND = "VIP_AROUND"
        private const val FULL_SCREEN_VIP = "VIP"
        private const val FULL_SCREEN_AUDIENCE = "AUDIENCE"

        fun launch(context: Context,
                   audienceDecorType: String,
                   vipAroundDecorType: String,
                   vipSeatDecorType: String,
                   roomId: String
        ) {
            val intent = Intent(context, FmRoomDecorationActivity::class.java)
            // The vipSeatDecorType argument is stored under the VIP key and read back into
            // viewModel.vipSeat.
            intent.putExtra(FULL_SCREEN_VIP, vipSeatDecorType)
            intent.putExtra(FULL_SCREEN_VIP_AROUND, vipAroundDecorType)
            intent.putExtra(FULL_SCREEN_AUDIENCE, audienceDecorType)
            IntentDataHelper.setRoomId(intent, roomId)
            safedk_Context_startActivity(context, intent)
        }

        // Starts the activity through SafeDK's logging hook
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns without starting anything; launch always passes an intent it
            // has built.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
