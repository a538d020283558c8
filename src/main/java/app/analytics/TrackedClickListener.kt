/*
 * Wraps a view's existing click listener so that each click first runs the original listener and
 * then queues an analytics event for the click. The constructor takes the listener the view has at
 * that moment, holds the clicked view and its parent only weakly, and normalizes the screen name.
 * logClickEvent reads the view's text and path id, asks the shared eventLogger whether the click
 * is already handled, and builds a JSON payload with the view description and screen name. It then
 * passes that payload to an executor. Both entry points check CrashGuard first and hand any
 * throwable to it.
 */
package app.analytics

import android.view.View
import com.applovin.impl.e9_2
import com.facebook.internal.i0_2
import com.facebook.o_2
import crashguard.CrashGuard
import hierarchy.ViewListeners
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Locale
import org.json.JSONObject

class TrackedClickListener(viewOnClickListener: View, parentView: View, screenName: String) :
    View.OnClickListener {

    val delegate: View.OnClickListener?
    val parentView: WeakReference<View>
    val clickedView: WeakReference<View>
    val screenName: String

    init {
        // Taken once here, so a listener set on the view after construction is not the one this
        // wrapper calls; if the view has none, it is null and only logging happens.
        delegate = ViewListeners.getOnClickListener(viewOnClickListener)
        this.parentView = WeakReference(parentView)
        // Weak references keep this listener from holding the views alive; once either view is
        // collected, logClickEvent returns without logging.
        clickedView = WeakReference(viewOnClickListener)
        // Lowercasing comes first so that "Activity" matches the replace, for example
        // "MainActivity" becomes "main"; every occurrence is removed.
        this.screenName = screenName.lowercase(Locale.getDefault()).replace("activity", "")
    }

    override fun onClick(view: View) {
        if (CrashGuard.isCrashing(this)) {
            return
        }
        try {
            // The original listener runs before logging, so if it throws, no event is logged and
            // the throwable goes to CrashGuard.
            delegate?.onClick(view)
            logClickEvent()
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
        }
    }

    fun logClickEvent() {
        if (CrashGuard.isCrashing(this)) {
            return
        }
        try {
            val rootView = parentView?.get() ?: return
            val hostView = clickedView?.get() ?: return
            try {
                val viewName = Language.getViewText(hostView)
                // A view without a path id cannot be identified, so no event is logged for it.
                val pathID = PathIds.getPathId(hostView, viewName) ?: return
                // eventLogger is shared by every instance, so a click it reports as handled is
                // skipped here.
                if (ClickEventMatcher.isHandled(eventLogger, pathID, viewName)) {
                    return
                }
                val logger = JSONObject()
                logger.put("view", Language.getViewDescription(rootView, hostView))
                logger.put("screenname", this@TrackedClickListener.screenName)
                if (CrashGuard.isCrashing(this@TrackedClickListener)) {
                    return
                }
                try {
                    val eventProcessingRunnable = e9_2(15, logger, viewName, this@TrackedClickListener, pathID)
                    val utility = i0_2.a
                    try {
                        // Execution happens on the executor rather than inside the click call, and
                        // any exception from scheduling is dropped.
                        o_2.c().execute(eventProcessingRunnable)
                    } catch (e: Exception) {
                        // Scheduling failures are ignored
                    }
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(this@TrackedClickListener, e)
                }
            } catch (e: Exception) {
                // Failures while building the event are ignored
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
        }
    }

    companion object {
        @JvmField
        val trackedViews: HashSet<Any> = HashSet()
        @JvmField
        val eventLogger = ClickEventMatcher(0)
    }
}
