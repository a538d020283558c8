/*
 * A singleton that stores credentials and an event list set by configure, and runs GraphRequests
 * on the Facebook SDK executor. configure must run before getTransformedEvents, whose lateinit
 * list throws otherwise.
 */
package app.jalrinia

import com.facebook.FacebookSdk
import com.facebook.GraphRequest

object JalriNiaUploader {

    private val SUCCESS_CODES = hashSetOf(200, 202)
    private val RETRY_CODES = hashSetOf(503, 504, 429)

    private lateinit var credentials: JalriNiaCredentials

    private lateinit var transformedEvents: MutableList<Any?>

    private var counter: Int = 0

    @JvmStatic
    fun configure(datasetID: String, url: String, accessKey: String) {
        credentials = JalriNiaCredentials(datasetID, url, accessKey)
        // Each configure call starts a new empty list.
        transformedEvents = mutableListOf()
    }

    fun getTransformedEvents() = transformedEvents

    @JvmStatic
    fun executeRequest(request: GraphRequest) {
        try {
            FacebookSdk.getExecutor().execute {
                // executeAndWait blocks the executor thread, not the caller, and any exception
                // from it or from submitting the task is dropped.
                try { request.executeAndWait() } catch (e: Exception) { }
            }
        } catch (e: Exception) { }
    }
}
