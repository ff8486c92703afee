/*
 * Shows a family's photos in a three-column grid and reloads them from FamilyApiManager.getPhotos
 * each time the fragment resumes. setFamilyId only stores the id, so it must be set before
 * onResume for the request to target that family. The response is applied inside post, and only
 * while the fragment is added. The adapter gets the new list only when its size differs, or when a
 * photo shown now is missing from it; otherwise the current grid stays as it is.
 */
package com.cybemex.family.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garteria.ToastToolKit
import com.cybemex.family.R
import com.cybemex.family.adapter.PhotoWallAdapter
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.manager.FamilyApiManager
import cybemex.project.common.tool.WrapContentGridLayoutManager

class FamilyPhotosFragment : BaseFragment() {

    private var photoWallRecycler: RecyclerView? = null
    private var tvNoData: TextView? = null
    private var photoWallAdapter: PhotoWallAdapter? = null
    /**
     * Holds the list last handed to the adapter and serves as the baseline for change detection.
     */
    private var datas: ArrayList<String> = ArrayList()
    private var familyId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_family_photos_fragment
    }

    override fun initView(view: View) {
        photoWallRecycler = view.findViewById(R.id.photo_wall_recyclerview)
        tvNoData = view.findViewById(R.id.tvNoData)

        photoWallRecycler?.layoutManager = WrapContentGridLayoutManager(activity, 3)
        photoWallAdapter = PhotoWallAdapter(activity, datas, false)
        photoWallRecycler?.adapter = photoWallAdapter
    }

    fun setFamilyId(familyId: String?) {
        this.familyId = familyId
    }

    private fun updateData() {
        FamilyApiManager.getPhotos(familyId) { photos, e ->
            if (photos != null) {
                post {
                    if (isAdded) {
                        // An empty response always shows the no-data text. When nothing was shown
                        // before, both sizes are 0 and neither branch below changes that.
                        if (photos.size == 0) {
                            photoWallRecycler?.visibility = View.GONE
                            tvNoData?.visibility = View.VISIBLE
                        }
                        // Only refresh the adapter when the photo list differs from the one shown
                        if (this.datas.size != photos.size) {
                            photoWallRecycler?.visibility = View.VISIBLE
                            tvNoData?.visibility = View.GONE
                            this.datas = photos
                            // Final visibility follows the new size, so a shrink from 5 photos to
                            // 0 ends with the grid hidden and the no-data text shown.
                            photoWallRecycler?.visibility = if (photos.size == 0) View.GONE else View.VISIBLE
                            tvNoData?.visibility = if (photos.size == 0) View.VISIBLE else View.GONE
                            photoWallAdapter?.setData(photos)
                            photoWallAdapter?.notifyDataSetChanged()
                        } else {
                            // With equal sizes, each shown photo is looked up in the new list; old
                            // [a, b] and new [a, c] miss b, so the grid is reloaded. A list with
                            // the same photos in another order counts as unchanged.
                            var hasChange = false
                            if (datas.size > 0) {
                                datas.forEach {
                                    if (!photos.contains(it)) {
                                        hasChange = true
                                    }
                                }
                                if (hasChange) {
                                    photoWallRecycler?.visibility = View.VISIBLE
                                    tvNoData?.visibility = View.GONE
                                    this.datas = photos
                                    photoWallRecycler?.visibility = View.VISIBLE
                                    tvNoData?.visibility = View.GONE
                                    photoWallAdapter?.setData(photos)
                                    photoWallAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            // The error is toasted whether or not a photo list came back.
            if (e != null) {
                ToastToolKit.showShort(e.message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateData()
    }

}
