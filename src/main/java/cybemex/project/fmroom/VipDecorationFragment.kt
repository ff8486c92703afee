/*
 * Lets a user pick VIP seat and seat-surround decorations in an FM room, each from its own
 * two-column grid, with two tabs that toggle which grid is visible. Both grids read from a
 * RoomDecorationModel shared at activity scope: its manifest LiveData fills vipSeatDecorItems and
 * vipAroundDecorItems, which the adapters display. A tap sends the item's type to
 * DecorApiManger.setFMGuestDecor with flag 1 for the seat or 0 for the surround. Only on success
 * is the item marked selected and its type stored in vipSeat or vipAround; otherwise a network
 * toast is shown.
 */
package cybemex.project.fmroom

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.ToastToolKit
import com.garteria.view.RecyclerItemClickListener

import android.widget.TextView

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.decoration.DecorApiManger
import cybemex.project.fmroom.adapter.FMGuestDecorAdapter
import cybemex.project.voice.model.RoomDecorationModel

class VipDecorationFragment : SafeFragment() {
    /**
     * Views are looked up through requireView on every access, so touching them before
     * onCreateView returns or after onDestroyView throws.
     */
    private val mTvVipSeat get() = requireView().findViewById<TextView>(R.id.mTvVipSeat)
    private val mTvVipSeatAround get() = requireView().findViewById<TextView>(R.id.mTvVipSeatAround)
    private val mVipDecorationRecycler get() = requireView().findViewById<RecyclerView>(R.id.mVipDecorationRecycler)
    private val mVipAroundDecorationRecycler get() = requireView().findViewById<RecyclerView>(R.id.mVipAroundDecorationRecycler)

    /**
     * The constructor argument matches the flag sent to setFMGuestDecor for the same list: 1 for
     * the seat grid, 0 for the around grid.
     */
    private val fmVipDecorAdapter: FMGuestDecorAdapter = FMGuestDecorAdapter(1)

    private val fmVipAroundDecorAdapter: FMGuestDecorAdapter = FMGuestDecorAdapter(0)

    /**
     * Scoped to the activity, so fragments of that activity using RoomDecorationModel share this
     * instance, its roomId and its item lists; activity!! throws if the fragment is detached when
     * this is first read.
     */
    private val viewModel: RoomDecorationModel by lazy {
        ViewModelProviders.of(activity!!).get(RoomDecorationModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vip_decoration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTvVipSeat.setOnClickListener {
            switchTab(0)
        }
        mTvVipSeatAround.setOnClickListener {
            switchTab(1)
        }

        mVipDecorationRecycler.layoutManager = GridLayoutManager(context, 2)
        mVipDecorationRecycler.adapter = fmVipDecorAdapter

        mVipAroundDecorationRecycler.layoutManager = GridLayoutManager(context, 2)
        mVipAroundDecorationRecycler.adapter = fmVipAroundDecorAdapter

        // A null manifest sets both lists to null and passes those nulls to refresh. The lists
        // live in the view model because the click handlers index into them by adapter position.
        viewModel.fmSeatDecorationManifest.observe(this, Observer {
            viewModel.vipSeatDecorItems = it?.guest_d_s
            fmVipDecorAdapter.refresh(viewModel.vipSeatDecorItems)

            viewModel.vipAroundDecorItems = it?.seat
            fmVipAroundDecorAdapter.refresh(viewModel.vipAroundDecorItems)
        })

        mVipDecorationRecycler.addOnItemTouchListener(RecyclerItemClickListener(context,
                view.findViewById<RecyclerView>(R.id.mDecorationRecycler),
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The server is asked first; local selection and viewModel.vipSeat change
                        // only when the callback reports no error, so a failed request leaves the
                        // previous choice highlighted.
                        DecorApiManger.setFMGuestDecor(viewModel.roomId, viewModel.vipSeatDecorItems!![position].type,
                                1) { _, e ->
                            post {
                                if (e == null) {
                                    updateSelected(position)
                                    viewModel.vipSeat = viewModel.vipSeatDecorItems!![position].type
                                } else {
                                    ToastToolKit.showShort(R.string.network_is_unavailable)
                                }
                            }

                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {

                    }
                }))

        mVipAroundDecorationRecycler.addOnItemTouchListener(RecyclerItemClickListener(context,
                view.findViewById<RecyclerView>(R.id.mDecorationRecycler),
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Same flow as the seat grid, but with flag 0 and writing to vipAround.
                        DecorApiManger.setFMGuestDecor(viewModel.roomId, viewModel.vipAroundDecorItems!![position].type,
                                0) { _, e ->
                            post {
                                if (e == null) {
                                    updateAroundSelected(position)
                                    viewModel.vipAround = viewModel.vipAroundDecorItems!![position].type
                                } else {
                                    ToastToolKit.showShort(R.string.network_is_unavailable)
                                }
                            }

                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {

                    }
                }))
    }

    /**
     * Marks only the tapped index selected and clears all others, e.g. position 2 in a 4-item list
     * leaves index 2 true; a null list changes nothing.
     */
    private fun updateSelected(position: Int) {
        viewModel.vipSeatDecorItems?.let {
            it.forEachIndexed { index, bean ->
                bean.selected = index == position

                fmVipDecorAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun updateAroundSelected(position: Int) {
        viewModel.vipAroundDecorItems?.let {
            it.forEachIndexed { index, bean ->
                bean.selected = index == position
                fmVipAroundDecorAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Type 0 highlights the seat tab and shows only its grid; any other value does the same for
     * the around tab, resetting the other tab to white text with no background.
     */
    private fun switchTab(type: Int) {
        if (type == 0) {
            mTvVipSeat.setTextColor(Color.parseColor("#CA64FF"))
            mTvVipSeat.setBackgroundResource(R.drawable.drawable_common_fff_128dp)
            mTvVipSeatAround.setTextColor(Color.WHITE)
            mTvVipSeatAround.background = null

            mVipDecorationRecycler.visibility = View.VISIBLE
            mVipAroundDecorationRecycler.visibility = View.GONE
        } else {
            mTvVipSeatAround.setTextColor(Color.parseColor("#CA64FF"))
            mTvVipSeatAround.setBackgroundResource(R.drawable.drawable_common_fff_128dp)
            mTvVipSeat.setTextColor(Color.WHITE)
            mTvVipSeat.background = null

            mVipDecorationRecycler.visibility = View.GONE
            mVipAroundDecorationRecycler.visibility = View.VISIBLE
        }
    }

    /**
     * The observer is registered against the fragment rather than its view, so it is removed here;
     * otherwise a recreated view would add a second observer beside the old one.
     */
    override fun onDestroyView() {
        viewModel.fmSeatDecorationManifest.removeObservers(this)
        super.onDestroyView()
    }
}
