package cybemex.project.common.listener

/**
 * Told when every page of a list has loaded, with the whole list.
 */
interface LoadFinishListener<T> {
    fun loadFinish(data: List<T>)
}
