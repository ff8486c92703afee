/*
 * Holds the Unity scene name strings, plus id-and-label pairs for the scenes a user can switch to
 * and the available MV heads.
 */
package cybemex.project.unity

import kotlin.Pair

class SceneConstant {
    companion object {
        val KTV = "KTV"
        val ChooseGender = "ChooseGender"
        val FittingRoom = "FittingRoom"
        val Chat = "Chat"
        val Swing = "Swing"

        var availableSwitchScenes = arrayOf(
                Pair(KTV, "演唱会"),
                Pair(Swing, "甜歌落叶")

        )
        var availableMVHead = arrayOf(
                Pair("1", "片头1"),
                Pair("2", "片头2")
        )
    }


}
