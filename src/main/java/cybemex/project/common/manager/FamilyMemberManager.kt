/*
 * Loads family member data from the network in pages and hands it to a listener, running on the
 * main dispatcher. getAllMember asks for a first page of PAGE_SIZE. It then keeps requesting,
 * using the count already gathered as the skip, until the reported total is reached or a page
 * comes back null or empty. Any exception thrown in these coroutines goes to errorHandler, and the
 * SupervisorJob keeps one failed load from cancelling other loads in the scope. loadAll splits
 * uids into chunks and merges the maps each chunk returns.
 */
package cybemex.project.common.manager

import com.garteria.ToastToolKit
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import cybemex.project.common.family.model.FamilyMemberInfo
import cybemex.project.common.listener.LoadFinishListener
import cybemex.project.network.ApiListResult
import cybemex.project.network.RetrofitService
import cybemex.project.network.business.SuspendApi

object FamilyMemberManager {

    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // A failed network call ends the load before loadFinish is reached, so the listener is not
        // called for it. This handler clears the object-level members property, not the local list
        // inside getAllMember.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ToastToolKit.showShort(com.R.string.network_is_unavailable)
            exception.printStackTrace()
            members.clear()
        }
    }
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + errorHandler)
    var members: CopyOnWriteArrayList<FamilyMemberInfo> = CopyOnWriteArrayList()
    internal var PAGE_SIZE = 50
    /**
     * Passed unchanged as the sort argument of every page request.
     */
    private var sort = "join_at\\,1"

    fun getAllMember(familyId: String, listener: LoadFinishListener<FamilyMemberInfo>) {
        // The listener gets this call's members list, which is cleared right after loadFinish
        // returns. A listener that keeps the data must copy it inside the callback.
        coroutineScope.launch {
            val members = CopyOnWriteArrayList<FamilyMemberInfo>()
            val result = loadData(familyId, 0, PAGE_SIZE)
            members.addAll(result?.datas ?: emptyList())
            // A null first page still calls the listener, with an empty list.
            if (result == null) {
                listener.loadFinish(members)
                members.clear()
            } else {
                // Example: total 120 and PAGE_SIZE 50 request skips 0, 50 and 100, giving 50 + 50
                // + 20 = 120, so the loop stops.
                while (members.size < result.total) {
                    val size = members.size
                    val apiListResult = loadData(familyId, size, PAGE_SIZE)
                    val datas = apiListResult?.datas
                    // Stops the loop when the server returns fewer items than its reported total;
                    // otherwise the while condition would never be met.
                    if (datas == null || datas.isEmpty()) break
                    members.addAll(datas)
                }
                listener.loadFinish(members)
                members.clear()
            }
        }
    }

    /* Loads the given uids in PAGE_SIZE chunks concurrently and merges the results. */
    suspend fun loadAll(uids: Set<String>): Map<String, FamilyMemberInfo> {
        return coroutineScope {
            // For example, 120 uids become chunks of 50, 50 and 20, which are loaded concurrently.
            // The fold uses map plus, so on a duplicate key the later chunk's entry wins.
            uids.chunked(PAGE_SIZE)
                    .map { async { loadGroupData(it, PAGE_SIZE) } }
                    .awaitAll()
                    .fold(emptyMap<String, FamilyMemberInfo>()) { acc, map -> acc + map }
        }
    }

    internal fun loadGroupData(list: List<String>, pageSize: Int): Map<String, FamilyMemberInfo> {
        return Collections.emptyMap()
    }

    /**
     * A fresh API instance is created on every call. A null data field in the response becomes a
     * null result.
     */
    private suspend fun loadData(familyId: String, skip: Int, pageSize: Int): ApiListResult<FamilyMemberInfo>? {
        val suspendApi = RetrofitService.createApi(SuspendApi::class.java)
        val wrapper = suspendApi.getFamilyMembersSuspend(familyId, skip, pageSize, sort)
        return wrapper.data
    }


}
