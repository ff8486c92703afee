/*
 * Shows a full-screen dialog hosting a WebView that loads the couple task page at the default URL
 * plus "/cp/task_info". Request headers, and the URL itself, pass through GlobalDecorateManager's
 * header decorator when one is registered. A loading label covers the page until the WebView
 * reports the page as finished. If any request fails, the label shows an error title instead.
 * release tears the WebView down and clears the reference, so later calls through it become
 * no-ops.
 */
package cybemex.couple.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.norvenex.transport.GlobalDecorateManager
import com.norvenex.transport.URLManager

import cybemex.couple.R
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ViewTools

class CoupleTaskDialog(mContext: Context) : SafeDialog(mContext, R.style.DarkDialog) {

    private lateinit var mLoading: TextView
    private lateinit var mBack: ImageView
    private var mWebView: WebView? = null

    init {
        setContentView(R.layout.layout_couple_task)
        mWebView = findViewById(R.id.role_webview)
        mLoading = findViewById(R.id.loading)
        mBack = findViewById(R.id.back)
        // Any exception from the status-bar calls is only printed, so WebView setup still goes
        // ahead.
        try {
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val webSettings = mWebView?.settings
        webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The page relies on JavaScript and DOM storage. It lays out with a wide viewport and
        // cannot be zoomed.
        webSettings?.javaScriptEnabled = true
        webSettings?.pluginState = WebSettings.PluginState.ON
        webSettings?.useWideViewPort = true
        webSettings?.setSupportZoom(false)
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings?.setDomStorageEnabled(true)
        webSettings?.setAppCacheEnabled(true)
        ViewTools.webViewDebug(mWebView)
        // Clearing both the colour and the background alpha makes the WebView transparent, so the
        // dialog's dark style shows through until the page paints.
        mWebView?.setBackgroundColor(0)
        val background = mWebView?.background
        background?.alpha = 0
        // Starts empty; with no decorator registered the page loads with no extra headers and the
        // URL unchanged.
        val headers: MutableMap<String, String> = HashMap()
        GlobalDecorateManager.getHeaderDecorate()?.decorateWebViewHeader(headers)
        val url = URLManager.GetDefaultURL() + "/cp/task_info"
        if (GlobalDecorateManager.getHeaderDecorate() != null) {
            mWebView?.loadUrl(GlobalDecorateManager.getHeaderDecorate()!!.decorateUrl(url), headers)
        } else {
            mWebView?.loadUrl(url, headers)
        }
        setCancelable(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                mLoading.visibility = View.GONE
            }

            // Fires for failed subresource requests as well as the main page, and only changes the
            // label text. Hiding the label is left to onPageFinished.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                mLoading.text = MessageUtils.getString(R.string.webview_error_title)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                mLoading.text = MessageUtils.getString(R.string.webview_error_title)
            }
        }
        mBack.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Child views are removed and the WebView is paused before destroy(). Nulling the field
     * afterwards turns every later mWebView?. call into a no-op.
     */
    override fun release() {
        mWebView?.removeAllViews()
        mWebView?.clearHistory()
        mWebView?.onPause()
        mWebView?.destroyDrawingCache()
        mWebView?.destroy()
        mWebView = null
    }
}
