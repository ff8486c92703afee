/*
 * Receives the start, finish or error of one manifest image download pass.
 */
package cybemex.project.common.effect.manifest

interface WereWolfManifestHolderListener {

    fun onRefreshManifestHolderStart()

    fun onRefreshManifestHolderFinish()

    fun onRefreshManifestHolderError(exp: Exception)
}
