/*
 * Shows a voice room's host-permission settings: five rows saying whether the host may change each
 * room property, two switches for trust-user rules, and a four-column grid of trusted friends with
 * a count. onCreate builds the views, fills them from VoiceRoomConfig.getRight() and
 * VoiceRoomDataSourceManager, attaches listeners, then registers an observer with
 * VoiceServerMessageHandler, which onDestroy unregisters. Row taps and switch toggles only send
 * requests through VoiceSocketHelper and do not change the row text themselves. The rows and trust
 * list are redrawn when an update-config or restore-room message reaches the observer, which
 * reruns refreshData and refreshTrustData.
 */
package cybemex.project.voice.setting

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.view.SwitchButton
import com.garteria.view.TypeValueView
import cybemex.project.common.model.FriendItem
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.decorateBackLeft
import cybemex.project.view.NativeDecorView
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.popwindow.ChooseTwoPopWindow

class HostPermissionView(context: Activity) : NativeDecorView(context) {
    val TAG = "HostPermissionView"

    /**
     * Kept so back presses can be forwarded to the hosting activity.
     */
    private val mActivity = context;
    /**
     * Shown as the maximum in the trust-count text and passed to the adapter; for example, 3
     * trusted friends are shown as 3 against 20.
     */
    private val limit = 20
    /**
     * Created with an empty list when the view is constructed; refreshTrustData supplies the rows.
     */
    private val adapter = TrustUserAdapter(ArrayList(), limit)
    private lateinit var ivBack: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvTheme: TypeValueView
    private lateinit var tvPassword: TypeValueView
    private lateinit var tvSeatCount: TypeValueView
    private lateinit var tvBgAndCover: TypeValueView
    private lateinit var tvFunctionSwitch: TypeValueView
    private lateinit var tvTrustNumber: TextView
    private lateinit var switch1: SwitchButton
    private lateinit var switch2: SwitchButton
    private lateinit var recyclerViewTrustUsers: RecyclerView
    /**
     * initView must run first, because the refresh and listener methods use the lateinit views and
     * would throw if those were still unset. The observer is registered last, so a server message
     * can only trigger a redraw once the views exist.
     */
    override fun onCreate() {
        initView()
        refreshData()
        refreshTrustData()
        initListener()
        VoiceServerMessageHandler.getInstance().registerUIHandler(mObserver)
    }

    private fun initView() {
        setContentView(R.layout.activity_room_setting)
        ivBack = findViewById(R.id.iv_back)
        decorateBackLeft(ivBack)
        tvTitle = findViewById(R.id.tv_title)
        tvTheme = findViewById(R.id.tv_can_change_theme)
        tvPassword = findViewById(R.id.tv_can_change_psw)
        tvSeatCount = findViewById(R.id.tv_can_change_seat_number)
        tvBgAndCover = findViewById(R.id.tv_can_change_bg)
        tvFunctionSwitch = findViewById(R.id.tv_can_change_function_switch)
        tvTrustNumber = findViewById(R.id.tv_trust_number)
        switch1 = findViewById(R.id.switch_only_trust_user_can_be_master)
        switch2 = findViewById(R.id.switch_trust_can_use_all_permission)
        recyclerViewTrustUsers = findViewById(R.id.recycler_view_trust_users)
        // Lays the trusted users out four per row.
        recyclerViewTrustUsers.layoutManager = WrapContentGridLayoutManager(
            recyclerViewTrustUsers.context,
            4
        )
        recyclerViewTrustUsers.adapter = adapter
        // The switches are set here, before initListener attaches their listeners, so the initial
        // state is not sent to the server. The switches are read from the config only here;
        // refreshData leaves them alone.
        switch1.isChecked = VoiceRoomConfig.getRight().isOnlyTrustCanBeMaster
        switch2.isChecked = VoiceRoomConfig.getRight().trustCanUseAllFunction()
    }

    private fun refreshData() {
        Log.e(TAG, "refreshData, update " + VoiceRoomConfig.getRight().update)
        // Each of the five blocks below independently maps one boolean from the current rights to
        // either the "can change" or the "can not change" string.
        if (VoiceRoomConfig.getRight().canHostChangeTitle()) {
            tvTheme.setValue(com.R.string.str_can_change)
        } else {
            tvTheme.setValue(com.R.string.str_can_not_change)
        }
        if (VoiceRoomConfig.getRight().canHostChangePsw()) {
            tvPassword.setValue(com.R.string.str_can_change)
        } else {
            tvPassword.setValue(com.R.string.str_can_not_change)
        }
        if (VoiceRoomConfig.getRight().canHostChangeSeat()) {
            tvSeatCount.setValue(com.R.string.str_can_change)
        } else {
            tvSeatCount.setValue(com.R.string.str_can_not_change)
        }
        if (VoiceRoomConfig.getRight().canHostChangeBg()) {
            tvBgAndCover.setValue(com.R.string.str_can_change)
        } else {
            tvBgAndCover.setValue(com.R.string.str_can_not_change)
        }
        if (VoiceRoomConfig.getRight().canHostChangeFunction()) {
            tvFunctionSwitch.setValue(com.R.string.str_can_change)
        } else {
            tvFunctionSwitch.setValue(com.R.string.str_can_not_change)
        }
    }


    /**
     * Keeps each friend whose uid passes isTrustUser, in friend-list order. A trusted user who is
     * not in the friend list is neither shown nor counted, and an empty friend list gives a count
     * of 0.
     */
    private fun refreshTrustData() {
        val list: ArrayList<FriendItem> = ArrayList()
        val friendItems: List<FriendItem> =
            VoiceRoomDataSourceManager.getInstance().getFriendList()
        for (item in friendItems) {
            if (VoiceRoomDataSourceManager.getInstance().isTrustUser(item.uid)) {
                list.add(item)
            }
        }
        // Formats the number found and the limit, e.g. 5 and 20, into str_set_trust_user.
        tvTrustNumber.text = MessageUtils.getString(com.R.string.str_set_trust_user, list.size, limit)
        adapter.refreshData(list)
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvTheme.setOnClickListener {
            // The first item sends true and the second sends false; both then dismiss the popup.
            // The four rows below repeat this pattern, each calling its own VoiceSocketHelper
            // method.
            val pop = ChooseTwoPopWindow(tvTheme.context, 2)
            pop.setItem1ClickEvent {
                    VoiceSocketHelper.canChangeTheme(
                        true
                    )
                    pop.dismiss()
                }
                .setItem2ClickEvent {
                    VoiceSocketHelper.canChangeTheme(
                        false
                    )
                    pop.dismiss()
                }
            // Shown at the bottom of the window with no offset, using this view as the parent.
            pop.showAtLocation(this, Gravity.BOTTOM, 0, 0)
        }
        tvPassword.setOnClickListener {
            val pop = ChooseTwoPopWindow(tvPassword.context, 2)
            pop.setItem1ClickEvent {
                    VoiceSocketHelper.canChangePSW(
                        true
                    )
                    pop.dismiss()
                }
                .setItem2ClickEvent {
                    VoiceSocketHelper.canChangePSW(
                        false
                    )
                    pop.dismiss()
                }
            pop.showAtLocation(this, Gravity.BOTTOM, 0, 0)
        }
        tvSeatCount.setOnClickListener {
            val pop = ChooseTwoPopWindow(tvSeatCount.context, 2)
            pop.setItem1ClickEvent {
                    VoiceSocketHelper.canChangeSeatCount(
                        true
                    )
                    pop.dismiss()
                }
                .setItem2ClickEvent {
                    VoiceSocketHelper.canChangeSeatCount(
                        false
                    )
                    pop.dismiss()
                }
            pop.showAtLocation(this, Gravity.BOTTOM, 0, 0)
        }
        tvBgAndCover.setOnClickListener {
            val pop = ChooseTwoPopWindow(tvBgAndCover.context, 2)
            pop.setItem1ClickEvent {
                    VoiceSocketHelper.canChangeBgAndCover(
                        true
                    )
                    pop.dismiss()
                }
                .setItem2ClickEvent {
                    VoiceSocketHelper.canChangeBgAndCover(
                        false
                    )
                    pop.dismiss()
                }
            pop.showAtLocation(this, Gravity.BOTTOM, 0, 0)
        }
        tvFunctionSwitch.setOnClickListener {
            val pop = ChooseTwoPopWindow(tvFunctionSwitch.context, 2)
            pop.setItem1ClickEvent {
                    VoiceSocketHelper.canChangeFunctionSwitch(
                        true
                    )
                    pop.dismiss()
                }
                .setItem2ClickEvent {
                    VoiceSocketHelper.canChangeFunctionSwitch(
                        false
                    )
                    pop.dismiss()
                }
            pop.showAtLocation(this, Gravity.BOTTOM, 0, 0)
        }
        // Sends the new checked state whenever it changes, including any later change made in
        // code, because the listener stays attached.
        switch1.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    VoiceSocketHelper.sendOnlyTrustBeMaster(true)
                } else {
                    VoiceSocketHelper.sendOnlyTrustBeMaster(false)
                }
        }
        switch2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                VoiceSocketHelper.sendTrustCanUseAllFunction(true)
            } else {
                VoiceSocketHelper.sendTrustCanUseAllFunction(false)
            }
        }
    }

    /**
     * Matches the registration in onCreate; without it the handler would keep a reference to this
     * view and keep calling its refresh methods.
     */
    override fun onDestroy() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mObserver)
    }

    /**
     * Back from the arrow or the system both end in the hosting activity's own back handling.
     */
    override fun onBackPressed() {
        mActivity.onBackPressed()
    }

    /**
     * These lifecycle hooks are deliberately left empty; all setup and teardown happens in
     * onCreate and onDestroy.
     */
    override fun onResume() {

    }

  override fun onPause() {

  }

  override fun onStop() {

  }

  override fun onStart() {

  }

  /**
   * Both handlers ignore the message contents and simply redraw all five permission rows and the
   * trust list from the current config and data source.
   */
  private val mObserver : AbstractSocketMessageHandler = object : AbstractSocketMessageHandler() {

    override fun handleUpdateConfig(messageBean: VoiceMessageBean) {
      refreshData()
      refreshTrustData()
    }

    override fun handleRestoreRoom(messageBean: VoiceMessageBean) {
      refreshData()
      refreshTrustData()
    }
  }
}
