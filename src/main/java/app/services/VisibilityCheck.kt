package app.services

import android.graphics.Rect
import app.core.ServiceLocator
import app.task.DelayedCommand
import ad.creative.ImpressionEventSender

/**
 * Performs a single visibility check for the attached view.
 *
 * This runnable:
 * - checks that the tracked view is still referenced
 * - calculates how much of the view is visible on screen
 * - triggers an impression event if the view is considered "seen"
 * - reschedules itself every 200 milliseconds while the view tree is alive
 *
 * Impression is dispatched only when:
 * - the view is visible
 * - more than 50% appears on screen
 * - the creative's ad ID and the banner's unit ID are present
 * - the ad has not been marked as seen before
 */
internal class VisibilityCheck(private val tracker: ViewImpressionTracker) : Runnable {
    override fun run() {
        tracker.viewRef.get()?.let {
            // A view counts as visible only if it is shown, has non-zero width and height, and
            // getGlobalVisibleRect returns true. That call also overwrites the tracker's shared
            // visibleRect.
            val visible = it.isShown && it.width != 0 && it.height != 0 && it.getGlobalVisibleRect(tracker.visibleRect)
            tracker.impression?.let { impression ->
                if (visible) {
                    val webView = impression.banner.host
                    val visiblePercent =
                        if (webView.isShown) {
                            val visibleRect = Rect()
                            webView.getGlobalVisibleRect(visibleRect)

                            val visibleArea = visibleRect.width() * visibleRect.height()
                            val totalArea = webView.width * webView.height
                            // A zero-area host gives -1, which avoids dividing by zero and can
                            // never pass the > 50 test. For example, a 1000x500 host with 1000x300
                            // on screen gives 300000 * 100 / 500000 = 60.
                            if (totalArea != 0) {
                                (visibleArea * 100) / totalArea
                            } else {
                                -1
                            }
                        } else {
                            -1
                        }

                    if (visiblePercent > 50) {
                        val adId = webView.creative?.adId
                        val bannerUnitId = webView.parent.unitId

                        if (adId != null && bannerUnitId.isNotEmpty()) {
                            // The ad ID is marked before dispatching, so each ad sends at most one
                            // impression even though this check reruns every 200 ms.
                            if (webView.sentImpressions[adId] != true) {
                                webView.sentImpressions[adId] = true

                                ServiceLocator.getInstance().taskDispatcher
                                    .dispatch(ImpressionEventSender(ServiceLocator.getInstance(), adId, bannerUnitId))
                            }
                        }
                    }
                }
            }
        }

        // The view is read again here because the weak reference may have been cleared.
        // Rescheduling stops once the view is gone or its observer is no longer alive.
        tracker.viewRef.get()?.apply {
            viewTreeObserver?.let {
                if (it.isAlive) {
                    tracker.uiThreadExecutor.dispatch(DelayedCommand(tracker.uiThreadExecutor, this@VisibilityCheck, 200))
                }
            }
        }
    }
}
