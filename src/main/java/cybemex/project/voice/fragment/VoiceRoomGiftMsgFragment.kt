/*
 * Shows the room's gift message list from VoiceRoomDataSourceManager in a FlexibleRecycleView.
 * Unlike the all-messages page, it has no tip, scroll buttons, listeners or event subscriptions.
 * The adapter is built once per view and destroyed with it.
 */
package cybemex.project.voice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.R

import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.adapter.MessageAdapterNew
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.view.FlexibleRecycleView

class VoiceRoomGiftMsgFragment : VoiceRoomFragment() {

    private lateinit var mGiftMessageView: FlexibleRecycleView

    private lateinit var mAdapter: MessageAdapterNew

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val mView = inflater.inflate(R.layout.fragment_voice_gift_msg_pager, null)
        mGiftMessageView = mView.findViewById(R.id.message_view)
        mGiftMessageView.layoutManager = WrapContentLinearLayoutManager(context)
        // This constructor takes no tips view or extra numeric argument, so new-message hints are
        // not wired up here.
        mAdapter = MessageAdapterNew("VoiceGift", context, mGiftMessageView, VoiceRoomDataSourceManager.getInstance().roomGiftMessage)
        mGiftMessageView.adapter = mAdapter
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter whenever the view is torn down; onCreateView builds a new one.
        mAdapter.destroy()
    }

    fun getAdapter() = mAdapter
}
