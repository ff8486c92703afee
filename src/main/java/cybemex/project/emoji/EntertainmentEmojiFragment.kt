/*
 * Shows the room's small games in a five-column grid and turns a tap into a game action for the
 * user's own seat. newInstance stores the RoomEffectsContext in TransportHelper under TAG, not in
 * the Bundle, and initArgs reads it back when the view is created unless the field is already set.
 * initRequest filters the context's game list by room rights, room kind and billboard permission,
 * then refreshes the adapter. A tap opens the billboard dialog or a score dialog, or sends a game
 * action or emotion, depending on the game type. The score dialog is dismissed and destroyed along
 * with the view.
 */
package cybemex.project.emoji

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.R
import com.garteria.transport.TransportHelper
import com.mirezo.ToolKit
import cybemex.project.MainApplication
import cybemex.project.UserMonitor
import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.dialog.BillboardActivityDialog
import cybemex.project.common.effect.ApkResourceManager
import cybemex.project.common.effect.smallgame.SmallGameManiFest
import cybemex.project.common.effect.view.RoomEffectsContext
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.fmroom.FMRoomContextWrapper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.dialog.VoiceGameScoreDialog
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class EntertainmentEmojiFragment : SafeFragment() {

    companion object {
        const val TAG = "EntertainmentEmojiFragment"
        const val SPAN_COUNT = 5
        fun newInstance(mRoomEffectsContext: RoomEffectsContext): EntertainmentEmojiFragment {
            val args = Bundle()
            // The shared TAG key means a second newInstance before this fragment reads the value
            // replaces it; the Bundle itself stays empty.
            TransportHelper.putTransportable(TAG, mRoomEffectsContext)
            val fragment = EntertainmentEmojiFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mRoomEffectsContext: RoomEffectsContext

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var adapter: EmojiAdapter<SmallGameManiFest.SmallGame>

    private val datas = mutableListOf<SmallGameManiFest.SmallGame>()

    private var fmRoomContext: IFMRoomContext? = null

    /**
     * Holds only the latest score dialog; destroyScoreDialog runs before each replacement.
     */
    private var scoreDialog :VoiceGameScoreDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_recyclerview_emoji, container, false)
        // Order matters: initArgs sets the context that initView uses, and initView creates the
        // adapter that initRequest notifies.
        initArgs()
        initView(view)
        initRequest()
        return view
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = GridLayoutManager(mRoomEffectsContext.context, SPAN_COUNT)
        adapter = EmojiAdapter(
            mRoomEffectsContext.context, datas,
            object : EmojiAdapter.OnBindDataListener<SmallGameManiFest.SmallGame> {
                override fun onItemBind(
                    data: SmallGameManiFest.SmallGame,
                    name: TextView,
                    icon: ImageView
                ) {
                    // The label comes from mark.j when ToolKit.isSimplified() is true, otherwise
                    // from mark.f.
                    if (ToolKit.isSimplified()) {
                        name.text = data.mark.j
                    } else {
                        name.text = data.mark.f
                    }
                    icon.setImageResource(ApkResourceManager.GetApkResourceFromMipMapAndDrawable(data.thumbnail))
                }
            },
            object : EmojiAdapter.OnItemClickListener<SmallGameManiFest.SmallGame> {
                override fun onItemClick(data: SmallGameManiFest.SmallGame) {
                    // Taps do nothing unless the user holds an available seat and selfPosition is
                    // not -1; that seat is then sent with emotions.
                    if (mRoomEffectsContext.isSelfIsAvailablePosition
                        && mRoomEffectsContext.selfPosition != -1
                    ) {
                        val position = mRoomEffectsContext.selfPosition
                        if (TextUtils.equals("billboard", data.type)) {
                            val roomInfo = MainApplication.getInstance().socketEngineHelper.engine.roomInfo
                            // Without room info from the socket engine, a billboard tap is
                            // ignored.
                            if (roomInfo != null) {
                                BillboardActivityDialog.launch(mRoomEffectsContext.context, true)
                            }
                        } else if (TextUtils.equals("points", data.type)) {
                            // Any earlier score dialog is closed and destroyed first, so at most
                            // one is shown; the chosen score is sent with the game type and seat.
                            destroyScoreDialog()
                            scoreDialog = VoiceGameScoreDialog(mRoomEffectsContext.context).apply {
                                setOnOkClickedListener { score ->
                                    RoomSocketEngineHelper.sendGameEmotion(data.type, position, score)
                                }
                                show()
                            }
                        } else if (data.new_game == true) {
                            RoomSocketEngineHelper.sendGameAction(data.type, "pop_v2")
                        } else {
                            RoomSocketEngineHelper.sendGameEmotion(data.type, position, -1)
                        }
                    }
                }
            }
        )
        mRecyclerView.adapter = adapter
    }

    private fun initArgs() {
        // Skips the transport lookup when the field is already set, such as when the view is
        // recreated for the same fragment instance.
        if (!::mRoomEffectsContext.isInitialized) {
            mRoomEffectsContext = TransportHelper.getTransport(TAG) as RoomEffectsContext
        }
        fmRoomContext = FMRoomContextWrapper.getFMRoomContext(mRoomEffectsContext.context)
    }

    private fun initRequest() {
        val list = mRoomEffectsContext.smallGameList
        datas.clear()
        // An empty list leaves datas empty and skips the adapter refresh.
        if (ToolKit.isEmpty(list)) {
            return
        }
        // With rights present, poker and dice_v2 are dropped when canShowPokerAndDiceNew is false,
        // and octopus and dice when canShowOctopusAndDice is false; without rights only the
        // new-game and billboard filters apply.
        if (mRoomEffectsContext.right != null) {
            ToolKit.travelCollection(list) {
                if (mRoomEffectsContext.right.canShowPokerAndDiceNew().not()
                    && (TextUtils.equals(it.type, "poker")
                            || TextUtils.equals(it.type, "dice_v2"))
                ) {
                    return@travelCollection
                }
                if (mRoomEffectsContext.right.canShowOctopusAndDice().not()
                    && (TextUtils.equals(it.type, "octopus") ||
                            TextUtils.equals(it.type, "dice"))
                ) {
                    return@travelCollection
                }
                if (filterGameNew(it)) {
                    return@travelCollection
                }
                if (filterBillBoard(it)) {
                    return@travelCollection
                }
                datas.add(it)
            }
        } else {
            ToolKit.travelCollection(list) {
                if (filterGameNew(it)) {
                    return@travelCollection
                }
                if (filterBillBoard(it)) {
                    return@travelCollection
                }
                datas.add(it)
            }
        }
        // Runs only when the list is non-empty, after datas has been rebuilt from scratch.
        adapter.notifyDataSetChanged()
    }

    private fun filterGameNew(value: SmallGameManiFest.SmallGame): Boolean {
        // Example: a poker game is hidden outside FM rooms when the user is not in a voice room or
        // the voice room is anonymous; inside an FM room, or in a non-anonymous voice room, it
        // stays.
        return (TextUtils.equals(value.type, "poker") || TextUtils.equals(value.type, "dice_v2")) &&
                !UserMonitor.isInFMRoom() &&
                (!UserMonitor.isInVoiceRoom() || VoiceRoomDataSourceManager.getInstance().isAnonymousRoom())
    }

    private fun filterBillBoard(value: SmallGameManiFest.SmallGame): Boolean {
        if (TextUtils.equals("billboard", value.type)) {
            var hasPermission = false
            var fmContext = fmRoomContext;
            if (fmContext != null) {
                // In an FM room the master, deed owner or admin may see the billboard; otherwise
                // the voice room data source and config decide. The item is hidden when none of
                // these hold.
                hasPermission = fmContext.selfIsRoomMaster() || (fmContext.selfIsDeedOwner() || fmContext.selfIsAdmin())
            } else {
                hasPermission =
                    VoiceRoomDataSourceManager.getInstance().selfIsMaster() || VoiceRoomDataSourceManager.getInstance()
                        .selfIsAdmin() || VoiceRoomConfig.isDeedOwner()
            }
            return !hasPermission
        }
        return false
    }

    private fun destroyScoreDialog(){
        if (scoreDialog != null) {
            // Dismisses only a showing dialog but always calls destroy; the field keeps its
            // reference afterwards.
            if (scoreDialog!!.isShowing) {
                scoreDialog!!.dismiss()
            }
            scoreDialog!!.destroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any score dialog here so it does not outlive the fragment's view.
        destroyScoreDialog()
    }

}
