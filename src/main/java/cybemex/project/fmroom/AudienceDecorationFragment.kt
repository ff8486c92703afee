/*
 * Shows the audience seat decorations of the current FM room in a two-column grid and lets the
 * user pick one. The fragment observes a manifest held in an activity-scoped RoomDecorationModel,
 * copies its audience list into the model and refreshes the adapter from it. A tap sends the
 * chosen item's type and the room id to DecorApiManger. On success it records that type as the
 * audience seat, flags the item selected and redraws the grid; on failure it shows the error
 * message in a short toast.
 */
package cybemex.project.fmroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.garteria.view.RecyclerItemClickListener

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.decoration.DecorApiManger
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.fmroom.adapter.FMGuestDecorAdapter
import cybemex.project.voice.model.RoomDecorationModel

class AudienceDecorationFragment : SafeFragment() {
    var mFMContext: IFMRoomContext? = ContextHelper.getFMRoomContext()

    private val fmGuestDecorAdapter = FMGuestDecorAdapter(2)
    /**
     * The model is scoped to the host activity, so other fragments of that activity share these
     * lists. It is created on first access, which needs an attached activity; onViewCreated is the
     * first access here.
     */
    private val viewModel by lazy {
        val model = ViewModelProviders.of(activity!!).get(RoomDecorationModel::class.java)
        model
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_audience_decoration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.mDecorationRecycler)
            .layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.mDecorationRecycler)
            .adapter = fmGuestDecorAdapter
        // Observing with the fragment as lifecycle owner stops updates once it is destroyed. A
        // null manifest sets the item list to null and passes that null to the adapter.
        viewModel.fmSeatDecorationManifest.observe(this) {
            viewModel.audienceDecorItems = it?.audience_d_s
            fmGuestDecorAdapter.refresh(viewModel.audienceDecorItems)
        }
        requireView().findViewById<RecyclerView>(R.id.mDecorationRecycler).addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                requireView().findViewById(R.id.mDecorationRecycler),
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        DecorApiManger.setFMGuestDecor(
                            mFMContext?.getRoomId() ?: "",
                            viewModel.audienceDecorItems!![position].type,
                            2
                        ) { _, e ->
                            if (null != e) {
                                UIActuator.post {
                                    ToastToolKit.showShort(e.message)
                                }
                            } else {
                                // The item at the tapped position is looked up again in the
                                // model's list when the result arrives.
                                viewModel.audienceDecorItems?.let {
                                    viewModel.audienceSeat = it[position].type
                                }
                                // Selection flags change before the redraw is posted, so the
                                // redraw shows the new state.
                                updateSelected(position)
                                UIActuator.post {
                                    fmGuestDecorAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                    }
                }))
    }

    // Marks only the item at the given position as selected
    private fun updateSelected(position: Int) {
        // With three items and position 1, the flags become false, true, false. A position outside
        // the list clears every flag, and a null list changes nothing.
        viewModel.audienceDecorItems?.forEachIndexed { i, decorationBean ->
            decorationBean.selected = i == position
        }
    }
}
