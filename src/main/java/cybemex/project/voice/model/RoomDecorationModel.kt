/*
 * Holds a voice room's seat decoration choices and loads the room's decoration manifest. Each of
 * the three decoration lists marks one item as selected when assigned, based on the matching
 * current decoration type string. Each of those type strings remembers the value it was given
 * while empty as its initial value. The manifest is fetched once, in a coroutine started at
 * construction. That coroutine is cancelled when the ViewModel is cleared.
 */
package cybemex.project.voice.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garteria.ToastToolKit
import com.mirezo.action.Keepable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import cybemex.project.common.effect.seat.FmSeatDecorationManifest
import cybemex.project.common.effect.seat.SeatDecorationBean
import cybemex.project.network.RetrofitService
import cybemex.project.network.business.SuspendApi

class RoomDecorationModel : ViewModel(), Keepable {
    /**
     * Selection is computed from vipSeat as it is when the list is assigned, so set vipSeat first
     * or the marks follow the old type.
     */
    var vipSeatDecorItems: List<SeatDecorationBean>? = null
        set(value) {
            setDefaultSelected(value, vipSeat)
            field = value
        }
        get() {
            // A null read stores and returns an empty ArrayList, so callers never see null.
            if (field == null) field = ArrayList()
            return field
        }
    var vipAroundDecorItems: List<SeatDecorationBean>? = null
        set(value) {
            setDefaultSelected(value, vipAround)
            field = value
        }
        get() {
            if (field == null) field = ArrayList()
            return field
        }

    var audienceDecorItems: List<SeatDecorationBean>? = null
        get() {
            if (field == null) field = ArrayList()
            return field
        }
        set(value) {
            setDefaultSelected(value, audienceSeat)
            field = value
        }

    /**
     * Rewrites every item's selected flag. For example, with target "gold" and types
     * ["gold","default_empty"], only "gold" is selected. With target "silver", nothing matches, so
     * "default_empty" is selected. If nothing matches and no "default_empty" item exists, nothing
     * is selected.
     */
    private fun setDefaultSelected(value: List<SeatDecorationBean>?, targetType: String) {
        if (value != null) {
            var hasCurrentSelected = false
            var emptyItem: SeatDecorationBean? = null
            value?.forEach {
                it.selected = it.type == targetType
                if (it.selected) {
                    hasCurrentSelected = true
                }
                if (it.type == "default_empty") {
                    emptyItem = it
                }
            }
            // Fall back to the empty decoration when nothing matches the target type
            if (!hasCurrentSelected && value.isNotEmpty() && emptyItem != null) {
                emptyItem?.selected = true
            }
        }
    }

    /**
     * Shows the network-unavailable toast and prints the stack trace for any exception thrown in
     * decorScope.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        ToastToolKit.showShort(com.R.string.network_is_unavailable)
        exception.printStackTrace()
    }
    var vipSeat: String = ""
        set(value) {
            // The value is recorded as initial data whenever the field is still empty, which
            // includes a later assignment after it was reset to "".
            if (field.isEmpty()) {
                vipSeatInitData = value
            }
            field = value
        }
    var vipAround: String = ""
        set(value) {
            if (field.isEmpty()) {
                vipAroundInitData = value
            }
            field = value
        }
    var audienceSeat: String = ""
        set(value) {
            if (field.isEmpty()) {
                audienceSeatInitData = value
            }
            field = value
        }
    var roomId: String = ""

    var vipSeatInitData: String = ""
    var vipAroundInitData: String = ""
    var audienceSeatInitData: String = ""
    var fmSeatDecorationManifest: MutableLiveData<FmSeatDecorationManifest> = MutableLiveData()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and errorHandler handles
     * that failure.
     */
    private val decorScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + errorHandler)

    init {
        // The request runs on Main and reads roomId when the block runs, not when it is launched;
        // the result is stored as the response's data.
        decorScope.launch {
            fmSeatDecorationManifest.value = RetrofitService.createApi(SuspendApi::class.java).getRoomDecorManifest(roomId).data
        }
    }

    override fun onCleared() {
        // Cancelling stops a pending manifest request so it cannot post to the LiveData after
        // clearing.
        decorScope.cancel()
        super.onCleared()
    }
}
