/*
 * Exposes the suspending topics request as a future. getTopicsAsync starts the call in a new
 * main-dispatcher coroutine scope and wraps the resulting Deferred with FutureAdapter.toFuture.
 */
package app.topics

import adservices.AdsSdkTopicsManager
import adservices.AdsSdkTopicsRequest
import futures.FutureAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

public class TopicsManagerWrapper(public val mTopicsManager: AdsSdkTopicsManager) :
    TopicsFutures() {
    public fun getTopicsAsync(request: AdsSdkTopicsRequest) =
        FutureAdapter.toFuture(CoroutineScope(Dispatchers.Main).async { mTopicsManager.getTopics(request) })
}
