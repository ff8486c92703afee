/*
 * Mutable pair of an icon url and a target url.
 */
package cybemex.project.voice.model

data class MultiFuncData(
    var icon: String,
    var url: String
)
