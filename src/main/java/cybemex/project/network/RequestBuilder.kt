/*
 * Collects request-body fields in a map kept sorted by key, through typed set overloads that each
 * store the pair, write a debug log line of it and return the same builder so calls can chain.
 */
package cybemex.project.network

import com.garteria.PLog

import java.util.TreeMap

/**
 * Sorted map used as a JSON request body, filled through chainable setters that log each entry.
 */
class RequestBuilder : TreeMap<String, Any?>() {

    companion object {
        const val TAG = "RequestBuilder"
    }

    /**
     * Setting a key again replaces its earlier value, since put on a TreeMap overwrites; a null
     * string is kept as a null entry, not skipped.
     */
    fun set(key: String, value: String?): RequestBuilder {
        this.put(key, value)
        PLog.d(TAG, "key:${key} value:${value}")
        return this;
    }

    fun set(key: String, value: Boolean): RequestBuilder {
        this.put(key, value)
        PLog.d(TAG, "key:${key} value:${value}")
        return this
    }

    fun set(key: String, value: Int): RequestBuilder {
        this.put(key, value)
        PLog.d(TAG, "key:${key} value:${value}")
        return this
    }

    fun set(key: String, value: ArrayList<String>): RequestBuilder {
        this.put(key, value)
        PLog.d(TAG, "key:${key} value:${value}")
        return this
    }

    fun set(key: String, value: List<String>): RequestBuilder {
        this.put(key, value)
        PLog.d(TAG, "key:${key} value:${value}")
        return this
    }
}
