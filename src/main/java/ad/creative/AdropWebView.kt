/*
 * Loads one ad creative for the parent banner and shows its markup. In production, loadAd first
 * rejects units that are not enabled, unless the unit ID contains the public test ID. It then uses
 * a creative from AdCache once, or queries for one through the task dispatcher. Either path stores
 * the result in creative, reports a status to the banner's listener through notifyListener, and
 * passes any template to renderTemplate. renderTemplate puts the markup into the configured page
 * and hands loading to taskExecutor, with a click client that refers back to this view.
 */
package ad.creative

import ad.data.AdCreative
import ad.data.AdUnitCache
import ad.model.AdStatus
import ad.request.AdRequestInput
import ad.request.GeoLocation
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebViewClient
import app.core.AdCache
import app.core.ServiceLocator
import app.logging.LogSink
import app.services.DeviceInfo
import com.apollographql.apollo3.api.Optional
import io.adrop.ads.Adrop
import io.adrop.ads.banner.AdropBanner
import io.adrop.ads.model.AdropErrorCode
import ui.web.AdClickWebViewClient
import ui.web.ControlledWebView

/**
 * AdropWebView loads an ad for its parent banner and renders the creative's HTML.
 *
 * @property parent - AdropBanner instance
 */
class AdropWebView(context: Context, attrs: AttributeSet?, val parent: AdropBanner) : ControlledWebView(context, attrs) {
    private val logger = LogSink(AdropWebView::class.java)
    /**
     * Written by both the cache path and the query path. It stays null until a creative arrives,
     * and a query whose response has no data sets it back to null.
     */
    var creative: AdCreative? = null
    /**
     * Whether the impression of an ad ID was sent, by ad ID.
     */
    internal val sentImpressions = HashMap<String, Boolean>()

    companion object {
        // Maps a status to the parent's listener callback. An INVALID status with no code is
        // reported as ERROR_CODE_AD_NO_FILL. Any other status, and a null listener, produce no
        // call.
        internal fun dispatchEvent(status: AdStatus, webView: AdropWebView, errCode: AdropErrorCode?) {
            when (status) {
                AdStatus.VALID -> webView.parent.listener?.onAdReceived(webView.parent)
                AdStatus.INVALID -> webView.parent.listener?.onAdFailedToReceive(
                    webView.parent,
                    errCode ?: AdropErrorCode.ERROR_CODE_AD_NO_FILL
                )
                AdStatus.AD_CLICK -> webView.parent.listener?.onAdClicked(webView.parent)
                else -> {}
            }
        }

        // The client is assigned before loading, so it already handles the first page. The base
        // URL gives the inline HTML an https origin.
        internal fun loadTemplate(webView: AdropWebView, client: WebViewClient, tag: String) {
            with(webView) {
                settings.javaScriptEnabled = true
                webViewClient = client

                loadDataWithBaseURL("https://ads.example", tag, "text/html", "UTF-8", "")
            }
        }
    }

    /**
     * Loading Ad process.
     *
     * The flow is as follow:
     * - In production, units that are not enabled (except public test units) are rejected
     * - A cached creative of the unit is used if present
     * - Otherwise the creative is requested in the background and rendered
     * - The cache config is released in every case
     */
    fun loadAd() {
        val unitId = parent.unitId
        val serviceLocator = ServiceLocator.getInstance()
        try {
            // The enablement check runs only in production. Outside production every unit goes on
            // to the cache or the query.
            if (Adrop.isProduction) {
                val adEnabled = with(serviceLocator.cache) {
                    isEnabled || unitId.contains("PUBLIC_TEST_UNIT_ID")
                }
                if (!adEnabled) {
                    notifyListener(AdStatus.INVALID, AdropErrorCode.ERROR_CODE_AD_INACTIVE)
                    return
                }
            }

            // isCached needs both the unit flag and a live LRU entry. Removing the entry right
            // after reading it means one cached creative serves only one load.
            if (AdCache.isCached(unitId)) {
                creative = AdCache.getCached(unitId)
                AdCache.removeCached(unitId)
                // The listener hears VALID before the template is rendered.
                notifyListener(AdStatus.VALID, null)
                creative?.template?.let { renderTemplate(it) }
                return
            }

            // The query runs inside a launched task, not directly in loadAd.
            with(serviceLocator.taskDispatcher) {
                launch {
                    with(serviceLocator.eventTracker.queryExecutor) {
                        execute(
                            client.query(
                                AdUnitCache(
                                    AdRequestInput(
                                        appId = serviceLocator.cache.appId,
                                        unitId = Optional.present(unitId),
                                        productId = Optional.present(DeviceInfo.productId),
                                        deviceId = Optional.present(DeviceInfo.deviceId),
                                        timeZone = Optional.present(DeviceInfo.timeZone),
                                        deviceModel = Optional.present(DeviceInfo.deviceModel),
                                        osVersion = Optional.present(DeviceInfo.osVersion),
                                        appVersion = Optional.present(DeviceInfo.appVersion),
                                        geo = Optional.present(
                                            GeoLocation(
                                                Optional.present(DeviceInfo.latitude),
                                                Optional.present(DeviceInfo.longitude)
                                            )
                                        ),
                                        ethAddress = Optional.Absent,
                                        requestTime = Optional.present(System.currentTimeMillis())
                                    )
                                )
                            )
                        )
                    }.let {
                        // The response's error becomes the error code. When it is null and the
                        // status is INVALID, dispatchEvent reports NO_FILL instead.
                        val err = it.error
                        val data = it.response?.data

                        creative = data?.creative
                        // A null response, data, creative or adId makes the ?: yield false. For
                        // example, adId "" gives INVALID.
                        val status = if (data?.creative?.adId?.isNotEmpty() ?: false) AdStatus.VALID else AdStatus.INVALID
                        notifyListener(status, err)
                        // Rendering depends only on whether a template is present, not on the
                        // status computed above.
                        data?.creative?.template?.let { template ->
                            renderTemplate(template)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while loadAd runs are logged and swallowed here, and no listener
            // callback is made.
            logger.log("failed to request ad. $e")
        } finally {
            // Runs on every exit from loadAd, including both early returns.
            serviceLocator.cache.release()
        }
    }

    /**
     * Dispatching event based on Ad Status.
     */
    internal fun notifyListener(status: AdStatus, errCode: AdropErrorCode?) {
        // Callbacks run through taskExecutor rather than on the caller's thread.
        ServiceLocator.getInstance().taskExecutor.execute { dispatchEvent(status, this, errCode) }
    }

    /**
     * Loading HTML Template into WebView.
     *
     * The flow is as follow:
     * - Insert the creative's markup into the configured HTML template
     * - Load the result with a client that forwards clicks to this view
     */
    private fun renderTemplate(tag: String) {
        // The CreativeHolder wraps this view, so the client can reach the creative and the banner.
        val client = AdClickWebViewClient().apply {
            ad = CreativeHolder(this@AdropWebView)
        }
        val cacheConfig = ServiceLocator.getInstance().cache
        // Every occurrence of the placeholder is replaced. For example, template
        // "<div>{{AD}}</div>" with placeholder "{{AD}}" and tag "<img>" gives "<div><img></div>".
        // If the placeholder is absent, the template loads unchanged.
        val html = cacheConfig.template.replace(cacheConfig.placeholder, tag)
        // WebView calls are handed to taskExecutor instead of running on the caller's thread.
        ServiceLocator.getInstance().taskExecutor.execute {
            loadTemplate(this, client, html)
        }
    }
}
