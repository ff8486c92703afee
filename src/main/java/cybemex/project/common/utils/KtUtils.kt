/*
 * Holds lookup helpers for purchases and voice rooms. A fixed table maps diamond product ids to
 * report items carrying an amount and the currency "CNY". A second lookup searches the SkuDetails
 * list that setSkuDetails stores; until that is called, findSkuDetails always returns null.
 * getRoomTopic picks the topic description matching the current room type from VoiceTopicManager.
 */
package cybemex.project.common.utils

import android.text.TextUtils

import com.android.billingclient.api.SkuDetails

import cybemex.project.common.model.PurchaseResult
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.VoiceTopicManager

object KtUtils {

    /**
     * Null until setSkuDetails runs; each call replaces the whole list.
     */
    private var mSkuDetails: List<SkuDetails>? = null

    /**
     * Product ids used as keys in findReportPurchaseItem; each constant's suffix matches the
     * amount it reports, not the count written in the id.
     */
    private var DIAMOND_1 = "cn.cybemex.werewolf.10diamonds"
    private var DIAMOND_3 = "cn.cybemex.werewolf.30diamonds"
    private var DIAMOND_6 = "cn.cybemex.werewolf.60diamonds"
    private var DIAMOND_18 = "cn.cybemex.werewolf.180diamonds"
    private var DIAMOND_30 = "cn.cybemex.werewolf.300diamonds"
    private var DIAMOND_60 = "cn.cybemex.werewolf.660diamonds"
    private var DIAMOND_108 = "cn.cybemex.werewolf.1188diamonds"
    private var DIAMOND_300 = "cn.cybemex.werewolf.3450diamonds"
    private var DIAMOND_518 = "cn.cybemex.werewolf.6216diamonds"
    private var DIAMOND_800 = "cn.cybemex.werewolf.10068diamonds"
    private val mReportPurchase: HashMap<String, PurchaseResult.PurchaseReportItem> by lazy {
        val array = HashMap<String, PurchaseResult.PurchaseReportItem>()
        array
    }

    fun setSkuDetails(skuDetails: List<SkuDetails>?) {
        mSkuDetails = skuDetails
    }

    fun findReportPurchaseItem(productId: String): PurchaseResult.PurchaseReportItem? {
        // The table is filled on the first lookup and only while it is empty, so it is built once.
        // For example, "cn.cybemex.werewolf.30diamonds" gives an item with 3f and "CNY", and an
        // unknown id gives null.
        if (mReportPurchase.isEmpty()) {
            mReportPurchase[DIAMOND_1] = PurchaseResult.PurchaseReportItem(1f, DIAMOND_1, "CNY")
            mReportPurchase[DIAMOND_3] = PurchaseResult.PurchaseReportItem(3f, DIAMOND_3, "CNY")
            mReportPurchase[DIAMOND_6] = PurchaseResult.PurchaseReportItem(6f, DIAMOND_6, "CNY")
            mReportPurchase[DIAMOND_18] = PurchaseResult.PurchaseReportItem(18f, DIAMOND_18, "CNY")
            mReportPurchase[DIAMOND_30] = PurchaseResult.PurchaseReportItem(30f, DIAMOND_30, "CNY")
            mReportPurchase[DIAMOND_60] = PurchaseResult.PurchaseReportItem(60f, DIAMOND_60, "CNY")
            mReportPurchase[DIAMOND_108] = PurchaseResult.PurchaseReportItem(108f, DIAMOND_108, "CNY")
            mReportPurchase[DIAMOND_300] = PurchaseResult.PurchaseReportItem(300f, DIAMOND_300, "CNY")
            mReportPurchase[DIAMOND_518] = PurchaseResult.PurchaseReportItem(518f, DIAMOND_518, "CNY")
            mReportPurchase[DIAMOND_800] = PurchaseResult.PurchaseReportItem(800f, DIAMOND_800, "CNY")
        }
        return mReportPurchase[productId]
    }

    fun findSkuDetails(productId: String): SkuDetails? {
        // Linear scan that returns the first entry whose sku equals productId.
        val skuDetails = mSkuDetails ?: return null
        for (details in skuDetails) {
            if (TextUtils.equals(details.sku, productId)) {
                return details
            }
        }
        return null
    }

    /**
     * Returns an empty string when there is no topic, no topic list, or no entry whose type equals
     * the current room type.
     */
    fun getRoomTopic(): String {
        val topic = VoiceTopicManager.getInstance().topic
        val topics = topic?.topics
        val voiceTopic = topics?.firstOrNull {
            TextUtils.equals(it.type, VoiceRoomConfig.getRoomType())
        }
        return voiceTopic?.description ?: ""
    }
}
