/*
 * Works as a function taking i, st, the selected exhibition and a list of point lists, and sends
 * the item in one of two ways depending on outerFragment.isFromRoom(). Inside a room, types 1 and
 * 3 go out as a plain graffiti socket message. Type 4 uses the block variant with success and
 * error callbacks. Outside a room, the points are turned into JSON and the item is bought through
 * the fragment. The purchase callback then copies any positive rebate onto the item and emits a
 * chat wrapper event. Types other than 1, 3 and 4 are ignored on both paths.
 */
package cybemex.project.common.exhibition

import cn.sytarex.support.GsonHelper
import com.alibaba.fastjson.JSON
import com.garteria.RxToolKit
import com.nornedex.GlobalUserState
import java.util.ArrayList
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.exhibition.gift.Gift
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.exhibition.souvenir.Souvenir
import cybemex.project.common.exhibition.souvenir.SouvenirEvent
import cybemex.project.common.model.PurchaseGiftSocketResult
import cybemex.project.dialog.graffiti.locationBean

/**
 * Sends a graffiti gift or souvenir: through the room socket when inside a room,
 * otherwise by purchasing it first and then emitting the chat event.
 */
internal class GiftSendCallback(val outerFragment: ExhibitionItemFragment) : ((Int, String?, IExhibition, ArrayList<ArrayList<locationBean>>) -> Unit) {
    override fun invoke(i: Int, st: String?, stype: IExhibition, ps: ArrayList<ArrayList<locationBean>>) {
        // The room branch only sends over the socket; no purchase call is made here.
        if (outerFragment.isFromRoom()) {
            when (outerFragment.type) {
                // Types 1 and 3 send the same message without callbacks, so the fragment gets no
                // count update or error handling for them.
                1 -> {
                    RoomSocketEngineHelper.SendGraffitiMessageEvent(i,
                            st,
                            stype.realType,
                            ps,
                            stype.mainType
                    )
                }
                3 -> {
                    RoomSocketEngineHelper.SendGraffitiMessageEvent(i,
                            st,
                            stype.realType,
                            ps,
                            stype.mainType
                    )
                }
                4 -> {
                    var realType = stype.realType
                    var mainType = stype.mainType
                    // The first callback handles success and the second handles errors.
                    RoomSocketEngineHelper.SendGraffitiblockMessageEvent(i,
                            st,
                            realType,
                            ps,
                            mainType,
                            SocketCallBack { status, s ->
                                outerFragment.post {
                                    val response = GsonHelper.getGson().fromJson<PurchaseGiftSocketResult>(s, PurchaseGiftSocketResult::class.java)
                                    // If the response or its data is null, the count is left
                                    // unchanged. Otherwise the server's giftCardLeft is passed as
                                    // the item's new souvenir number.
                                    response?.data?.let { data ->
                                        outerFragment.updateSouvenirNumber(stype, data.giftCardLeft)
                                    }
                                }
                            },
                            SocketCallBack { status, s ->
                                outerFragment.handleError(stype, status, s)
                            }
                    )
                }
            }
        } else {
            // The points are serialized once with fastjson, and the same string is used for the
            // purchase and for the emitted event.
            val point = JSON.toJSONString(ps)
            // Built from fromType, the current user id and toUserData before the purchase starts,
            // so each callback below can attach it to its event.
            val ep = ExhibitionsFMS.wrapExhibition(outerFragment.fromType, GlobalUserState.getGlobalState().getUserId(), outerFragment.toUserData)
            when (outerFragment.type) {
                1 -> {
                    // exhibitionByLong is read again with !! inside the callback, so it must still
                    // be set when the purchase result arrives.
                    val exhibition = outerFragment.exhibitionByLong
                    if (exhibition != null) {
                        val mainType = exhibition.mainType
                        outerFragment.handlePurchaseGift(exhibition, 0, i, point, mainType) { result ->
                            outerFragment.showToastIfNeed()
                            // The rebate is copied only when its value is positive. For example, a
                            // value of 5 sets the discount text to "5" and stores the rebate as
                            // JSON. A null rebate or a value of 0 leaves the item as it was.
                            if (result != null && result.rebate != null && result.rebate.value > 0) {
                                outerFragment.exhibitionByLong!!.setDisCount(result.rebate.value.toString())
                                outerFragment.exhibitionByLong!!.setGiftRebateData(GsonHelper.getGson().toJson(result.rebate))
                            }
                            // The event is emitted whether or not a rebate was applied.
                            RxToolKit.Emit(GiftEvent.GiftForChatWrapperEvent(outerFragment.exhibitionByLong as Gift?, ep, point, i))
                        }
                    }
                }
                // Type 3 repeats the type 1 purchase path step for step.
                3 -> {
                    val exhibition = outerFragment.exhibitionByLong
                    if (exhibition != null) {
                        val mainType = exhibition.mainType
                        outerFragment.handlePurchaseGift(exhibition, 0, i, point, mainType) { result ->
                            outerFragment.showToastIfNeed()
                            if (result != null && result.rebate != null && result.rebate.value > 0) {
                                outerFragment.exhibitionByLong!!.setDisCount(result.rebate.value.toString())
                                outerFragment.exhibitionByLong!!.setGiftRebateData(GsonHelper.getGson().toJson(result.rebate))
                            }
                            RxToolKit.Emit(GiftEvent.GiftForChatWrapperEvent(outerFragment.exhibitionByLong as Gift?, ep, point, i))
                        }
                    }
                }
                // Unlike types 1 and 3, type 4 buys through handlePurchaseSouvenir and calls
                // reduceSouvenirNumber with i before emitting a souvenir event.
                4 -> {
                    val exhibition = outerFragment.exhibitionByLong
                    // This outer try covers starting the purchase. The inner try covers the
                    // callback, where an exception is only logged and skips the remaining steps,
                    // such as the emit.
                    try {
                        if (exhibition != null) {
                            val mainType = exhibition.mainType
                            outerFragment.handlePurchaseSouvenir(exhibition, 0, i, point, mainType) { result ->
                                try {
                                    outerFragment.showToastIfNeed()
                                    outerFragment.reduceSouvenirNumber(outerFragment.exhibitionByLong!!, i)
                                    if (result != null && result.rebate != null && result.rebate.value > 0) {
                                        outerFragment.exhibitionByLong!!.setDisCount(result.rebate.value.toString())
                                        outerFragment.exhibitionByLong!!.setGiftRebateData(GsonHelper.getGson().toJson(result.rebate))
                                    }
                                    RxToolKit.Emit(SouvenirEvent.SouvenirForChatWrapperEvent(outerFragment.exhibitionByLong as Souvenir?, ep, point, i))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
