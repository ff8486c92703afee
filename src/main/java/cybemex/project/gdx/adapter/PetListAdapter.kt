/*
 * Loads pets page by page from the pet API and binds each row with ID, head image, name, gender,
 * level, an experience bar, an active-point bar, a low-active warning, a showing tag and a
 * selection highlight. loadData asks for one page of pets that are not hatching and moves enabled
 * pets to the front of that page. Selection starts at 0, so the first row is highlighted by
 * default. As in the friend list, setCurrentSelect updates rows already on screen through
 * changeBg, and convert applies the same check to rows bound later.
 */
package cybemex.project.gdx.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.R
import com.chad.library.adapter.base.BaseViewHolder

import cybemex.project.common.tool.PageQuickAdapter
import cybemex.project.common.view.PetHeadView
import cybemex.project.gdx.model.PetInfoEntity
import cybemex.project.network.ApiListResult
import cybemex.project.network.RequestBuilder
import cybemex.project.network.RetrofitService
import cybemex.project.network.business.PetApi

class PetListAdapter : PageQuickAdapter<PetInfoEntity, BaseViewHolder>(R.layout.item_pet_list_layout) {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var currentSelect = 0
    fun getCurrentSelect(): Int {
        return currentSelect
    }

    fun setCurrentSelect(value: Int) {
        changeBg(value)
        this.currentSelect = value
    }

    override fun convert(helper: BaseViewHolder, item: PetInfoEntity?) {
        val mPetItemBg = helper.getView<View>(R.id.mPetItemBg)
        val mPetExpProgress = helper.getView<ProgressBar>(R.id.expProgress)
        val mPetExpProgressText = helper.getView<TextView>(R.id.expProgressText)
        val mPetHpProgress = helper.getView<ProgressBar>(R.id.hpProgress)
        val mPetHpProgressText = helper.getView<TextView>(R.id.hpProgressText)
        val mPetLevel = helper.getView<TextView>(R.id.mPetLevel)
        val mPetName = helper.getView<TextView>(R.id.mPetName)
        val mPetIdText = helper.getView<TextView>(R.id.mPetId)
        val mPetShowingText = helper.getView<TextView>(R.id.mPetShowing)
        val mPetHpLack = helper.getView<TextView>(R.id.mPetHpLack)
        val mPetHead = helper.getView<PetHeadView>(R.id.mPetHead)
        if (item != null) {
            mPetIdText.text = "ID " + item.pid
            mPetHead.setPetHeadView(item.image)
            item.profile?.let { profile ->
                mPetName.text = profile.name
                mPetHead.setPetGender(profile.gender)
            }

            item.level?.let { level ->
                mPetLevel.text = "Lv " + level.level
                // Equal max and min would give a zero range, so 1 is used as the divisor instead.
                val delt = if (level.max == level.min) {
                    1
                } else {
                    level.max - level.min
                }
                // For example, min 100, max 300 and experience 150 give delt 200, progress
                // 100*50/200 = 25 and the text "50 / 200".
                val process = 100 * (item.experience - level.min) / delt
                mPetExpProgress.progress = process.toInt()
                mPetExpProgressText.text = (item.experience - level.min).toString() + " / " + delt
            }

            // A missing or zero active max falls back to 100, which keeps the division below
            // defined.
            val maxActivePoint = item.active?.max?.let {
                if (it == 0) {
                    100
                } else {
                    it
                }
            } ?: 100
            // Integer division truncates: count 30 with max 60 gives 50, and count 1 with max 3
            // gives 33. A missing active count is read as 0.
            val hpProgress = (item.active?.count ?: 0) * 100 / maxActivePoint
            mPetHpProgress.progress = hpProgress
            mPetHpProgressText.text = "${item.active?.count ?: 0}/$maxActivePoint"
            // The warning threshold is wake.max, or 20 when it is absent. For example, a count of
            // 15 under the default threshold shows the warning and the weak bar drawable.
            if ((item.active?.count ?: 0) < (item.wake?.max ?: 20)) {
                mPetHpLack.visibility = View.VISIBLE
                mPetHpProgress.progressDrawable = mContext.getResources().getDrawable(R.drawable.drawable_pet_hp_layer_item_weak_progress)
            } else {
                mPetHpLack.visibility = View.GONE
                mPetHpProgress.progressDrawable = mContext.getResources().getDrawable(R.drawable.drawable_pet_hp_layer_item_progress)
            }
        }
        // Kept outside the null check so that a null item hides the showing tag and still gets the
        // highlight rule.
        if (item?.enable == true) {
            mPetShowingText.visibility = View.VISIBLE
        } else {
            mPetShowingText.visibility = View.GONE
        }
        if (helper.adapterPosition == currentSelect) {
            mPetItemBg.visibility = View.VISIBLE
        } else {
            mPetItemBg.visibility = View.GONE
        }
    }

    private fun changeBg(mCurrentSelect: Int) {
        (0 until data.size).forEach { index ->
            if (index == mCurrentSelect) {
                getViewByPosition(index, R.id.mPetItemBg)?.visibility = View.VISIBLE
            } else {
                getViewByPosition(index, R.id.mPetItemBg)?.visibility = View.GONE
            }
        }
    }

    override suspend fun loadData(page: Int, pageSize: Int): ApiListResult<PetInfoEntity> {
        val result = ApiListResult<PetInfoEntity>()
        val petApi = RetrofitService.createApi(PetApi::class.java)
        val requestBuilder = RequestBuilder()
                .set("page", page.toString())
                .set("limit", pageSize.toString())
                .set("hatching", false)
        // A null response or null data leaves datas null, skip 0 and limit 10.
        val petList = petApi.getPetList(requestBuilder)?.data
        result.skip = petList?.page ?: 0
        result.limit = petList?.limit ?: 10
        result.datas = petList?.pets
        result.datas?.let {
            // Sorting descending by the enable flag puts enabled pets before the others, and the
            // sort is stable, so server order is kept within each group. Each page is sorted on
            // its own.
            if (it.size > 1) {
                it.sortByDescending { it.enable }
            }
        }
        return result
    }
}
