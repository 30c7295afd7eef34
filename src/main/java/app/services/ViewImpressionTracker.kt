package app.services

import ad.creative.BannerImpression
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import app.task.ExecuteCommand
import app.task.TaskExecutor
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * Tracks visibility of a View and dispatches impression events.
 *
 * This class hooks into Android view tree lifecycle events (pre-draw and layout)
 * and runs visibility checks to determine whether an ad impression
 * should be sent.
 * The tracker ensures that:
 * - visibility is checked both on layout changes and before drawing
 * - checks are only active while the view tree is alive
 *
 * Note:
 * The tracker holds a weak reference to the view to avoid memory leaks.
 */
internal class ViewImpressionTracker(trackedViewRef: WeakReference<View>, val uiThreadExecutor: TaskExecutor) :
    ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Held weakly so the tracker does not keep the view alive. Once the view is cleared, checks do
     * nothing.
     */
    val viewRef: Reference<View> = trackedViewRef
    private val checkTask: VisibilityCheck = VisibilityCheck(this)
    /**
     * Scratch rectangle overwritten by every check.
     */
    val visibleRect: Rect = Rect()

    /**
     * Volatile because it is assigned after construction and read by checks running on the
     * executor, so a check sees the latest assignment.
     */
    @Volatile
    var impression: BannerImpression? = null

    /**
     * Listeners are attached once, at construction. A view whose observer is not alive at that
     * point never gets them.
     */
    init {
        attachListeners()
    }

    override fun onPreDraw(): Boolean {
        uiThreadExecutor.dispatch(ExecuteCommand(uiThreadExecutor, checkTask))
        uiThreadExecutor.execute(checkTask)
        // Returning true lets the pending draw go ahead.
        return true
    }

    override fun onGlobalLayout() {
        uiThreadExecutor.dispatch(ExecuteCommand(uiThreadExecutor, checkTask))
        uiThreadExecutor.execute(checkTask)
    }

    /**
     * Registers lifecycle listeners on the tracked view.
     *
     * Called when the tracker is initialized. If the view or its view tree
     * observer is no longer alive, registration is skipped.
     */
    fun attachListeners() {
        viewRef.get()?.let {
            // Adding listeners to a dead ViewTreeObserver throws IllegalStateException, so
            // registration happens only while it is alive.
            if (it.viewTreeObserver?.isAlive == true) {
                viewRef.get()?.viewTreeObserver?.apply {
                    addOnPreDrawListener(this@ViewImpressionTracker)
                    addOnGlobalLayoutListener(this@ViewImpressionTracker)
                }
            }
        }
    }
}
