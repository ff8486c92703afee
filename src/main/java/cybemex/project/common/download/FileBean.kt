package cybemex.project.common.download

/**
 * Equality and hash use url alone, so beans differing only in cacheType or force count as the same
 * file. The generated toString used in logs still prints all three.
 */
data class FileBean constructor(val url: String, val cacheType: String,val force:Boolean = false) {
    private var len: Long = 0
    private var loadedLen: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileBean

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}
