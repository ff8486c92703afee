/*
 * Tells RecyclerView's DiffUtil how to compare an old and a new IExhibition list, using realType
 * alone for both the identity test and the content test.
 */
package cybemex.project.common.exhibition.callback

import androidx.recyclerview.widget.DiffUtil

import cybemex.project.common.exhibition.IExhibition

class ExhibitionDiffCallback(
        val oldDatas: List<IExhibition>,
        val newDatas: List<IExhibition>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldDatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDatas[oldItemPosition].realType == newDatas[newItemPosition].realType
    }

    /**
     * Because this repeats the identity test, an entry whose realType matches is never reported as
     * changed, even when its other fields differ.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDatas[oldItemPosition].realType == newDatas[newItemPosition].realType
    }
}
