/*
 * Keeps one impression tracker per view in a WeakHashMap, so an entry goes away once its view is
 * garbage collected; code must hold lock while it touches trackers.
 */
package app.services

import android.view.View
import app.task.TaskExecutor
import java.util.WeakHashMap

/**
 * The impression trackers of the views on screen, one per view.
 *
 * @property lock - Guards [trackers]
 * @property uiThreadExecutor - Runs the trackers' visibility checks
 */
class ViewTrackerRegistry(val uiThreadExecutor: TaskExecutor) {
    val lock = Any()
    internal val trackers = WeakHashMap<View, ViewImpressionTracker>()
}
