/*
 * A callback taking one integer type code; BoxAction keeps one as its observer.
 */
package cybemex.project.common.functionbox

interface Updatable {
    fun onUpdate(type: Int)
}
