/*
 * Plain mutable holders tagged by a resource label: Check carries a size and Download carries a
 * progress value.
 */
package cybemex.project.unity.entity

class HotUpdate {

    class Check {
        var resLabel: String = ""
        var resSize: Long = 0
    }

    class Download {
        var resLabel: String = ""
        var resDownloadPrg: Float = 0f
    }

}
