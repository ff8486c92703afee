/*
 * Keeps a shared mutable list and notifies registered observers of each change made through its
 * methods: single adds and removals report an index, while clearing and bulk replacement send
 * position-free signals.
 */
package cybemex.project.online

class DataPositionObserver<T>(val items: MutableList<T>) {

    private val observes = mutableListOf<InnerObserver<T>>()

    fun addObserver(observer: InnerObserver<T>) {
        if (!observes.contains(observer)) {
            observes.add(observer)
        }
    }

    fun removeObserver(observer: InnerObserver<T>) {
        observes.remove(observer)
    }

    fun addItem(t: T) {
        // Items already present by equals are skipped with no event; an appended item sits at size
        // minus one, e.g. index 3 once the list holds 4.
        if (!items.contains(t)) {
            items.add(t)
            observes.forEach {
                it.onItemAdd(this.items.size - 1, t)
            }
        }
    }

    fun removeItem(t: T) {
        if (items.contains(t)) {
            val position = items.indexOf(t)
            items.removeAt(position)
            observes.forEach {
                it.onItemRemove(position, t)
            }
        }
    }

    fun clearItem() {
        items.clear()
        observes.forEach { it.onClear() }
    }

    fun initItem(datas: List<T>) {
        items.clear()
        items.addAll(datas)
        observes.forEach { it.onReInit() }
    }

    interface InnerObserver<T> {
        fun onItemAdd(position: Int, t: T?)

        fun onItemRemove(position: Int, t: T?)

        fun onReInit()

        fun onClear()
    }
}
