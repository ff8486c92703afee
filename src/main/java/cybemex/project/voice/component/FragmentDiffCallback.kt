package cybemex.project.voice.component

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs two page lists of the room pager: a page stays when the same fragment instance is at
 * both positions' items.
 */
class FragmentDiffCallback(private val oldList: List<Fragment>, private val newList: List<Fragment>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] === newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
