/*
 * Four singleton objects form the closed set of PK call states.
 */
package cybemex.project.voice.pk.roompk

sealed class PKState {
    object HUNG : PKState()
    object CALL : PKState()
    object CALLING : PKState()
    object ACCEPTING : PKState()
}
