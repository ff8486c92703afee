/*
 * Loads and shows AppLovin interstitial and rewarded ads and reports each outcome to Unity as a
 * number through UnityMsgSender. Each createInterstitialAd call builds a fresh interstitial, which
 * is shown on the main looper once loaded and reloaded after failures using retryAttempt and the
 * shared handler. Rewarded ads take two steps: createRewardedAd calls prepareRewardAd while the
 * loaded flag is false, and a successful preload sets the flag and calls createRewardedAd again,
 * which then shows the stored ad. Callers can therefore call createRewardedAd alone.
 */
package cybemex.project.applovin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.garteria.logger.LogUtil
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import cybemex.project.common.utils.SafeHandler
import cybemex.project.unity.UnityMsgSender

object AppLovinManager {
    const val TAG = "AppLovinManager"
    /**
     * Set at the end of prepareRewardAd. createRewardedAd dereferences it with !! and reaches that
     * point only after a preload has set loaded.
     */
    private var incentivizedInterstitial: AppLovinIncentivizedInterstitial? = null

    /**
     * True between a successful preload and the next show. It is cleared before showing, so each
     * preloaded ad is shown at most once.
     */
    private var loaded = false

    /**
     * Counts interstitial load failures in a row. It is reset to 0 when an ad is shown or when
     * the retries run out.
     */
    private var retryAttempt = 0

    /**
     * Schedules the 3000 ms interstitial retries; the show step uses its own Handler instead.
     */
    var handler = SafeHandler(Looper.getMainLooper())//创建一个处理器

    fun createBannerAd(activity: Activity) {
        LogUtil.d("createBannerAd",)
    }

    fun createInterstitialAd(activity: Activity) {
        LogUtil.d("AppLovinManager", "createInterstitialAd")
        // A retry calls this method again, so each attempt builds a new ad object with its own
        // listeners.
        val interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity)

        // Set ad display callbacks
        interstitialAd.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                LogUtil.d("AppLovinManager", "adDisplayed")
            }

            override fun adHidden(ad: AppLovinAd?) {
                LogUtil.d("AppLovinManager", "adHidden")
            }
        })

        // Set ad click callbacks
        interstitialAd.setAdClickListener(object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                // Clicks need no handling
            }
        })

        interstitialAd.setAdVideoPlaybackListener(object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackBegan(ad: AppLovinAd?) {
                LogUtil.d("AppLovinManager", "videoPlaybackBegan")
            }

            override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
                LogUtil.d("AppLovinManager", "videoPlaybackEnded")
                // Reports 1 whenever playback ends, whatever percentViewed or fullyWatched say.
                UnityMsgSender.sendAdInterBack(1)
            }
        })

        // Load the next interstitial and show it once received; retry up to 3 times on failure
        val adService = AppLovinSdk.getInstance(activity).adService
        adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                //show ad
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    interstitialAd.showAndRender(ad)
                    // The count is reset only once the ad has been handed to showAndRender, so the
                    // next failure again counts as the first of a series.
                    retryAttempt = 0
                }
            }

            override fun failedToReceiveAd(errorCode: Int) {
                LogUtil.e("AppLovinManager", "failedToReceiveAd  code :" + errorCode, "")
                // Unity hears 0 only for the first failure of a series; failures during retries
                // send nothing.
                if (retryAttempt == 0) {
                    UnityMsgSender.sendAdInterBack(0)
                }
                // Failures at counts 0, 1 and 2 each schedule a retry 3 s later, so there are at
                // most 4 load attempts. The fourth failure stops and resets the count.
                if (retryAttempt < 3) {
                    handler.postDelay({ createInterstitialAd(activity) }, 3000)
                }
                retryAttempt = if (retryAttempt < 3) retryAttempt + 1 else 0
            }
        })
    }

    fun prepareRewardAd(activity: Activity) {
        LogUtil.d("AppLovinManager", "prepareRewardAd")
        // Load ad
        val incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity)
        incentivizedInterstitial.preload(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                //Ad has been successfully  preloaded into memory.
                loaded = true
                // Re-entering createRewardedAd now finds loaded true and shows the ad.
                createRewardedAd(activity)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                LogUtil.e("AppLovinManager", "failedToReceiveAd  code :" + errorCode, "")
                // A failed preload reports 0, leaves loaded false and is not retried here.
                UnityMsgSender.sendAdRewardBack(0)
            }
        })
        AppLovinManager.incentivizedInterstitial = incentivizedInterstitial
    }

    fun createRewardedAd(activity: Activity) {
        // Preload first if no ad is ready
        if (!loaded) {
            prepareRewardAd(activity)
            return
        }
        loaded = false
        LogUtil.d("AppLovinManager", "createRewardedAd")
        incentivizedInterstitial!!.show(activity, object : AppLovinAdRewardListener {
            override fun userRewardVerified(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                LogUtil.d("AppLovinManager", "userRewardVerified")
                UnityMsgSender.sendAdRewardBack(1)
            }

            override fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                // Over quota is reported as 1, the same code as a verified reward; a rejection and
                // a failed validation both report 2.
                UnityMsgSender.sendAdRewardBack(1)
            }

            override fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?) {
                UnityMsgSender.sendAdRewardBack(2)
            }

            override fun validationRequestFailed(ad: AppLovinAd?, responseCode: Int) {
                UnityMsgSender.sendAdRewardBack(2)
            }
        })
    }
}
