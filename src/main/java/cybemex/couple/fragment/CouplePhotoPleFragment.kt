/*
 * Shows a couple's photos in a three-column grid with pull-to-refresh, and shows an upload button
 * only when isSelf is true. The host calls setCoupleId to supply the id that updateData sends and
 * the flag that initView reads once for the button. Each onResume and each swipe calls updateData,
 * which fetches the photo list. It replaces the adapter's data only when the new list differs from
 * the cached datas list, and it switches between the grid and the empty-state text.
 */
package cybemex.couple.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garteria.ToastToolKit
import cybemex.couple.R
import cybemex.couple.adapter.CouplePhotoWallAdapter
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.photo.EditPhotosActivity

class CouplePhotoPleFragment : BaseFragment() {

    private var slSwipe: SwipeRefreshLayout? = null
    private var tvNoData: TextView? = null
    private var coupleId: String? = null
    /**
     * Set only through setCoupleId. initView reads it once, so a later change does not update the
     * button.
     */
    private var isSelf = false
    private var ltvUpPhoto: TextView? = null
    /**
     * 显示图片墙的recyclerView
     */
    private var photoWallRecycler: RecyclerView? = null

    /**
     * 图片墙Adapter
     */

    private var photoWallAdapter: CouplePhotoWallAdapter? = null

    /**
     * Last list shown, compared against each fetch to skip redundant redraws. It is replaced by
     * the fetched list when the two differ.
     */
    private var datas = arrayListOf<String>()
    override fun getLayoutId(): Int {
        return R.layout.layout_couple_fragment_photos
    }

    override fun initView(view: View) {
        photoWallRecycler = view.findViewById(R.id.photo_wall_recyclerview)
        tvNoData = view.findViewById(R.id.tvNoData)
        slSwipe = view.findViewById(R.id.sl_swipe)
        ltvUpPhoto = view.findViewById(R.id.ltv_up_photo)
        // Three columns per row.
        photoWallRecycler?.layoutManager = WrapContentGridLayoutManager(activity, 3)
        photoWallAdapter = CouplePhotoWallAdapter(activity, datas)
        photoWallRecycler?.adapter = photoWallAdapter
        ltvUpPhoto?.setOnClickListenerWithProtector {
            // Opens EditPhotosActivity in couple-photo mode for the current couple id.
            EditPhotosActivity.Launch(activity, coupleId, EditPhotosActivity.EDIT_PHOTOS_CP)
        }
        slSwipe?.setOnRefreshListener { updateData() }
        if (isSelf) {
            ltvUpPhoto?.visibility = View.VISIBLE
        } else {
            ltvUpPhoto?.visibility = View.GONE
        }
    }

    /**
     * Both values must be set before initView and onResume for the button visibility and the photo
     * request to use them.
     */
    fun setCoupleId(coupleId: String?, self: Boolean) {
        this.coupleId = coupleId
        this.isSelf = self
    }

    override fun onResume() {
        super.onResume()
        updateData()
    }

    private fun updateData() {
        // The spinner shows for every load, including those from onResume, and the callback clears
        // it whatever the outcome.
        slSwipe?.isRefreshing = true
        ApiManager.getCouplePhotos("getPhoto", coupleId) { couplePhotos, exception ->
            post {
                slSwipe?.isRefreshing = false
                // Results that arrive after the fragment is detached change nothing beyond
                // stopping the spinner.
                if (isAdded) {
                    // A null list skips all view changes and only toasts the exception's message.
                    couplePhotos?.let {
                        // An empty result shows the no-data text; the branches below only swap
                        // data or return.
                        if (it.size == 0) {
                            photoWallRecycler?.visibility = View.GONE
                            tvNoData?.visibility = View.VISIBLE
                        }
                        // Equal size plus every cached entry found in the new list counts as
                        // unchanged. Old [a, b] and new [b, a] skip the redraw; old [a, b] and new
                        // [a, c] replace the data.
                        if (it.size == datas.size) {
                            if (datas.size > 0) {
                                var isSame = true
                                for (data in datas) {
                                    if (!it.contains(data)) {
                                        isSame = false
                                    }
                                }
                                if (isSame) {
                                    return@post
                                } else {
                                    photoWallRecycler?.visibility = View.VISIBLE
                                    tvNoData?.visibility = View.GONE
                                    datas = it
                                    photoWallAdapter?.setData(it)
                                    photoWallAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                // Both lists are empty, so there is nothing to redraw; the empty
                                // view was already set above.
                                return@post
                            }
                        } else {
                            // keep the empty-state view when the new list is empty
                            if (it.size > 0) {
                                photoWallRecycler?.visibility = View.VISIBLE
                                tvNoData?.visibility = View.GONE
                            }
                            // The fetched list becomes the new cache, so the next comparison runs
                            // against it.
                            datas = it
                            photoWallAdapter?.setData(it)
                            photoWallAdapter?.notifyDataSetChanged()
                        }
                    } ?: ToastToolKit.showShort(exception?.message)
                }
            }
        }
    }

}
