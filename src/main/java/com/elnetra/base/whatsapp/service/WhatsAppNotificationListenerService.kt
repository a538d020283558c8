package com.elnetra.base.whatsapp.service

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import callbacks.FileEventCallback
import channels.applyChannelBehavior
import channels.applyChannelSettings
import channels.prepareNotificationChannel
import compat.registerReceiverCompat
import notify.ContextHolder
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import data.MediaFileObserver
import data.MessageRepository
import detection.BoundaryChange
import handlers.MediaFileCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ExtractedMessage
import model.StoredMessage
import observer.MediaContentObserver
import app.cleanup.ItemFileCoroutine
import app.util2.hasWhatsAppPermission
import app.preferences.AppPreferences
import com.elnetra.android.R
import app.pellemex.ServiceTaskContinuation
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Locale
import javax.inject.Inject

/**
 * Notification listener that tracks WhatsApp messages and detects deleted ones.
 */
@AndroidEntryPoint(NotificationListenerService::class)
class WhatsAppNotificationListenerService : Hilt_WhatsAppNotificationListenerService() {

    private var permissionObserver: MediaContentObserver? = null

    @Inject lateinit var messageRepository: Lazy<MessageRepository>

    @Inject lateinit var preferencesProvider: Lazy<AppPreferences>

    @Inject lateinit var contextHolderProvider: Lazy<ContextHolder>

    /**
     * Dagger Lazy is resolved on first use, after Hilt has injected the fields during onCreate.
     * Reading them from a field initializer would fail.
     */
    private val messageRepositoryLazy = lazy { messageRepository.get() }

    private val preferencesLazy = lazy { preferencesProvider.get() }

    private val contextHolderLazy = lazy { contextHolderProvider.get() }

    private val listMessageNotification = Collections.synchronizedList(mutableListOf<StoredMessage>())

    private lateinit var fileObserver: MediaFileObserver
    private var fileObserverStarted = false

    /**
     * Receiver to handle permission broadcasts
     */
    private val permissionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_media_permission_granted" -> {
                    Log.i("WhatsAppService", "Received media permission granted broadcast")
                    startFileObserverIfPermitted()
                }
                "action_check_file_observer" -> {
                    Log.i("WhatsAppService", "Received check file observer request")
                    startFileObserverIfPermitted()
                }
            }
        }
    }

    /**
     * These are synchronized wrappers, but iterating them still needs an explicit lock on the
     * collection.
     */
    private val trackedKeys = Collections.synchronizedSet(mutableSetOf<String>())
    private val ignoredKeys = Collections.synchronizedSet(mutableSetOf<String>())
    private val messageCache = Collections.synchronizedMap(mutableMapOf<String, ExtractedMessage>())
    internal val conversationMessages =
        Collections.synchronizedMap(mutableMapOf<String, List<ExtractedMessage>>())
    internal val conversationMaxTimestamp =
        Collections.synchronizedMap(mutableMapOf<String, Long>())

    /**
     * With SupervisorJob, one failing child does not cancel the others. Work starts on the main
     * thread unless it switches dispatchers.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val alarmManager by lazy { getSystemService(Context.ALARM_SERVICE) as AlarmManager }

    data class ExtractedNotificationData(
        val sender: String = "",
        val content: String = "",
        val timestamp: Long = 0L,
        val group: String? = null,
    )

    companion object {
        private const val messageCountPattern =
            "\\s*\\((\\d+)\\s*(?:messages?|msgs?|tin\\s+nh\u1eafn|mensajes?|mensagens?|nachricht(?:en)?|messaggi[oa]?|\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438[\u0439\u044f\u0435]|\u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f|wiadomo\u015b(?:ci|\u0107)|mesaj(?:lar)?|\u0631\u0633\u0627\u0626\u0644|\u0631\u0633\u0627\u0644\u0629|\u0938\u0902\u0926\u0947\u0936|\u09ac\u09be\u09b0\u09cd\u09a4\u09be|\u30e1\u30c3\u30bb\u30fc\u30b8|\uba54\uc2dc\uc9c0|\u6d88\u606f|\u5247?\u8a0a\u606f|\u6761\u6d88\u606f|\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21|pesan|berichten?|meddelanden?|beskeder?|meldinger?|viestit?|viesti[\u00e4]?|zpr\u00e1v[ay]?|spr\u00e1v[ay]?|\u00fczenetek?|mesaje?|\u0441\u044a\u043e\u0431\u0449\u0435\u043d\u0438\u044f|\u03bc\u03b7\u03bd\u03cd\u03bc\u03b1\u03c4\u03b1?|\u05d4\u05d5\u05d3\u05e2\u05d5\u05ea?|\u0ab8\u0a82\u0aa6\u0ac7\u0ab6(?:\u0abe\u0a93)?|\u0cb8\u0c82\u0ca6\u0cc7\u0cb6\u0c97\u0cb3\u0cc1|\u0d38\u0d28\u0d4d\u0d26\u0d47\u0d36\u0d19\u0d4d\u0d19\u0d7e|\u0b9a\u0bc6\u0baf\u0bcd\u0ba4\u0bbf\u0b95\u0bb3\u0bcd|\u0c38\u0c02\u0c26\u0c47\u0c36\u0c3e\u0c32\u0c41|\u067e\u06cc\u063a\u0627\u0645\u0627\u062a|\u067e\u06cc\u0627\u0645(?:\u0647\u0627)?|\u0445\u0430\u0431\u0430\u0440\u043b\u0430\u0440|xabarlar|\u017einut[\u0117\u0117]s?|zi\u0146ojum[is]?|s\u00f5numit?|sporo\u010dil[oa]?|poruk[ae]?|skilabo\u00f0|mga\\s+mensahe|mensahe|\u1019\u1000\u103a\u1006\u1031\u1037\u1001\u103a\u103b\u1019\u103b\u102c\u1038|\u00f1e'\u1ebdmondo|missatges?|\u0a38\u0a41\u0a28\u0a47\u0a39\u0a47)?\\)\\s*$"

        /**
         * On API 29 and below the legacy WhatsApp folder is used; newer releases keep media under
         * Android/media. Both sit in the primary shared storage (/storage/emulated/0 on a phone).
         */
        val mediaDir get() = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) File(Environment.getExternalStorageDirectory(), "WhatsApp/Media")  else File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media")

        /**
         * List of folder names to monitor
         */
        val mediaFolderNames= listOf(
            "AI Media",
            "WallPaper",
            "WhatsApp Animated Gifs",
            "WhatsApp Audio",
            "WhatsApp Backup Excluded Stickers",
            "WhatsApp Documents",
            "WhatsApp Images",
            "WhatsApp Profile Photos",
            "WhatsApp Sticker Packs",
            "WhatsApp Stickers",
            "WhatsApp Video",
            "WhatsApp Voice Notes",
            "WhatsApp Video Notes")

        /**
         * Persistent PendingIntent for service restarts across instances
         */
        private var restartIntent: PendingIntent? = null

        /**
         * Strips a trailing "(N messages)" suffix in any supported language.
         */
        fun String?.removeMessageCount(): String {
            // The regex is compiled on every call. It removes a trailing parenthesised number with
            // an optional localized word, ignoring case. For example, "Family (3 messages)" and
            // "Family (5)" both become "Family".
            if(isNullOrEmpty()) return ""
            else  return messageCountPattern.toRegex(RegexOption.IGNORE_CASE).replace(this, "").trim()
        }

        /**
         * Updates message content type for existing stored messages
         */
        suspend fun WhatsAppNotificationListenerService.updateMessageContent(
            fileUri: String,
            conversationTitle: String,
            summarizeDay: Long,
            messageId: String,
            newContentType: String?,
        ) {
            // Only the lookup is moved to IO; the update below runs on the caller's dispatcher.
            val existingMessage =
                withContext(Dispatchers.IO) {
                    getMessageRepository().findMessage(fileUri, conversationTitle, summarizeDay, messageId)
                }

            if (existingMessage != null) {
                try {
                    val repository = getMessageRepository()
                    repository.updateMessage(
                        fileUri, conversationTitle, summarizeDay, messageId, newContentType
                    )
                    // The in-memory message is changed only after the repository update returned
                    // without throwing.
                    existingMessage.updateContent(newContentType)
                    Log.d(
                        "WhatsAppService",
                        "Message content updated for $fileUri",
                    )
                } catch (e: Exception) {
                    Log.e("WhatsAppService", "Failed to update message content", e)
                }
            }
        }

        /**
         * Extracts data from notification bundles
         */
        internal fun WhatsAppNotificationListenerService.extractNotificationData(
            bundledMessages: Array<Any?>, timestamp: Long, conversationTitle: String
        ): ArrayList<ExtractedMessage> {
            val results = ArrayList<ExtractedMessage>()

            for (messageObj in bundledMessages) {
                // Entries that are not Bundles end up with empty sender and text and are skipped.
                // A missing "time" falls back to the notification timestamp.
                val bundle = messageObj as? Bundle
                val senderContactName = bundle?.getCharSequence("sender")?.toString() ?: ""
                val formattedJson = bundle?.getCharSequence("text")?.toString() ?: ""
                val msgTs = bundle?.getLong("time", timestamp) ?: timestamp

                // Both sender and text must be non-empty for an entry to be kept.
                if (!senderContactName.isEmpty() && !formattedJson.isEmpty()) {
                        results.add(
                            ExtractedMessage(
                                timestamp = msgTs, sender = senderContactName, content = formattedJson, conversationTitle = conversationTitle
                            )
                        )
                }
            }

            return results
        }

        /**
         * Detects and handles message deletions for a conversation
         */
        suspend fun WhatsAppNotificationListenerService.detectDeletedMessages(
            previousMessages: List<ExtractedMessage>,
            currentMessages: ArrayList<ExtractedMessage>,
            conversationTitle: String,
        ) {
            try {
                // Each coroutineScope waits for its own async to finish. Both values are lists
                // that already exist, so nothing runs in parallel.
                val previousDeferred =
                    coroutineScope { async { previousMessages } }

                val currentDeferred =
                    coroutineScope { async { currentMessages } }

                val previousList = previousDeferred.await()
                val currentList = currentDeferred.await()

                // Nothing is compared when either side is empty. A conversation whose messages all
                // vanished reports no deletions here.
                if (previousList.isNotEmpty() && currentList.isNotEmpty()) {
                    val deletedMessages = when (previousList.classifyWindowChange(currentList)) {
                        BoundaryChange.COMPLEX -> findDeletedInConversation(
                            conversationTitle, previousList, currentList
                        )

                        BoundaryChange.SAME_BOUNDARIES -> previousList.findRemovedMessages(currentList)
                        BoundaryChange.SLIDING_WINDOW -> previousList.findDeletedUpToBoundary(currentList)
                        BoundaryChange.FORWARD_MOVEMENT -> previousList.findDeletedInRange(currentList)
                    }

                    if (deletedMessages.isNotEmpty()) {
                        Log.i(
                            "WhatsAppService",
                            "Detected ${deletedMessages.size} deleted messages in '$conversationTitle'"
                        )
                        // Deletion runs on IO. Any failure is caught below and only logged, so the
                        // caller never sees it.
                        withContext(Dispatchers.IO) {
                            getMessageRepository().deleteMessages(deletedMessages)
                        }
                        // The user is told through a "recovered message" alert that opens the app.
                        contextHolderLazy.value.showNotification(false, deletedMessages.first().sender, "com.whatsapp")
                    }
                }
            } catch (e: Exception) {
                Log.e(
                    "WhatsAppService",
                    "Error in deletion detection for '$conversationTitle'",
                    e,
                )
            }
        }

        suspend fun WhatsAppNotificationListenerService.saveMessage(
            uri: String,
            sender: String,
            message: String,
            timestamp: Long,
            group: String?,
            statusBarNotification: StatusBarNotification,
        ) {
            try {
                val id = buildMessageId(
                    timestamp,
                    group,
                    message = uri,
                    sender = sender,
                    content = message
                )
                // Unlike the id above, an empty group also falls back to the sender here.
                val conversationTitle = if (group != null && !group.isEmpty()) group else sender
                // Parsing runs on IO through parseNotificationAsync before the message is built.
                val json = parseNotificationAsync(conversationTitle, statusBarNotification)
                val msg = StoredMessage(
                    uri,
                    id,
                    group,
                    message,
                    sender,
                    timestamp,
                    json
                )
                // This locks the list's own monitor, the same one the synchronized wrapper uses,
                // so other blocks holding it see the add as one step.
                synchronized(listMessageNotification) {
                    listMessageNotification.add(msg)
                }
                // If the insert throws, the message stays in the in-memory list and the error is
                // only logged.
                getMessageRepository().insertMessage(msg)

                Log.d(
                    "WhatsAppService",
                    "Message saved: $sender -> $message"
                )
            } catch (e: Exception) {
                Log.e("WhatsAppService", "Failed to save message", e)
            }
        }

        /**
         * Computes the MD5 hash of the PNG-encoded bitmap as a hex string.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun computeBitmapHash(bitmap: Bitmap): String {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument has no effect on the encoded bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // MD5 gives 16 bytes, so the hex string below is always 32 chars.
            val hash = MessageDigest.getInstance("MD5").digest(stream.toByteArray())

            // Convert to hex string
            val hexChars = CharArray(hash.size * 2)
            for (i in hash.indices) {
                val b_int = hash[i].toInt()
                hexChars[i * 2] = "0123456789abcdef"[(b_int and 0xFF) ushr 4]
                hexChars[i * 2 + 1] = "0123456789abcdef"[b_int and 0x0F]
            }
            return String(hexChars)
        }

        /**
         * Fetches a notification icon, falling back to a letter avatar
         */
        fun getNotificationIcon(
            context: WhatsAppNotificationListenerService,
            statusBarNotification: StatusBarNotification,
            contactName: String,
        ): Bitmap {
                var iconBm: Bitmap?
                val avatar = statusBarNotification.notification.extras.getParcelable<Icon>("android.largeIcon")

                if (avatar != null) {
                    try {
                        val drawable = avatar.loadDrawable(context.applicationContext)
                        iconBm = if (drawable != null) {
                            // intrinsicWidth and intrinsicHeight are -1 for drawables without a
                            // fixed size, which is why 64 px is the fallback.
                            Bitmap.createBitmap(
                                drawable.intrinsicWidth.takeIf { it > 0 } ?: 64,
                                drawable.intrinsicHeight.takeIf { it > 0 } ?: 64,
                                Bitmap.Config.ARGB_8888
                            ).also { bitmap ->
                                val canvas = android.graphics.Canvas(bitmap)
                                drawable.setBounds(0, 0, canvas.width, canvas.height)
                                drawable.draw(canvas)
                            }
                        } else {
                            null
                        }

                    } catch (e: Exception) {
                        iconBm = null
                    }
                } else {
                    iconBm = null
                }
                // The letter avatar covers three cases: no large icon, a drawable that failed to
                // load, and an exception while loading.
                if (iconBm == null) iconBm = createLetterAvatar(contactName)

        return iconBm

        }

        /**
         * Creates a letter avatar bitmap
         */
        private fun createLetterAvatar(name: String): Bitmap {
            val size = 128
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(bitmap)
            val paint = android.graphics.Paint()
            paint.color = android.graphics.Color.LTGRAY
            paint.isAntiAlias = true
            canvas.drawCircle(
                size / 2f, size / 2f, size / 2f, paint
            )
            paint.color = android.graphics.Color.BLACK
            paint.textSize = 48f
            paint.textAlign = android.graphics.Paint.Align.CENTER
            val letter =
                if (name.isEmpty()) "?" else name[0].toString().uppercase(Locale.ROOT)
            canvas.drawText(
                letter,
                size / 2f,
                size / 1.5f,
                paint
            )

            return bitmap
        }

        /**
         * Finds deleted messages using time-range comparison
         */
        private fun List<ExtractedMessage>.findDeletedInRange(currentList: List<ExtractedMessage>): List<ExtractedMessage> {
            // Both lists are read as sorted oldest first, so first() and last() are their time
            // bounds. Only the overlap of the two spans is compared. For example, previous
            // 10_000..20_000 and current 15_000..30_000 compare 15_000..20_000, which is 5000 ms
            // and passes the 1000 ms minimum.
            val commonStart = maxOf(a = first().timestamp, b = currentList.first().timestamp)
            val commonEnd = minOf(a = last().timestamp, b = currentList.last().timestamp)

            return if (commonStart <= commonEnd && commonEnd - commonStart > 1000) {
                val previousInRange = filter { it.timestamp in commonStart..commonEnd }
                val currentInRange =
                    currentList.filter { it.timestamp in commonStart..commonEnd }
                val currentContents = currentInRange.map { it.content }.toSet()
                // Matching is by content text only. A deleted message whose text still appears
                // elsewhere in the current window is not reported, and repeated texts count as
                // one.
                previousInRange.filter { it.content !in currentContents }
            } else {
                emptyList()
            }
        }

        /**
         * Finds messages that were removed between lists
         */
        private fun List<ExtractedMessage>.findRemovedMessages(currentList: List<ExtractedMessage>): List<ExtractedMessage> {
            val currentContents = currentList.map { it.content }.toSet()
            return filter { it.content !in currentContents }
        }

        /**
         * Finds old messages that were deleted when new ones arrived
         */
        private fun List<ExtractedMessage>.findDeletedUpToBoundary(currentList: List<ExtractedMessage>): List<ExtractedMessage> {
            // The window runs from the previous list's start to whichever list ends first. For
            // example, previous 100..500 and current 50..400 compare only 100..400.
            val windowStart = first().timestamp
            val previousEnd = last().timestamp
            val currentEnd = currentList.last().timestamp

            val comparisonEnd = minOf(a = previousEnd, b = currentEnd)

            if (windowStart <= comparisonEnd) {
                val previousInRange =
                    filter { it.timestamp in windowStart..comparisonEnd }
                val currentInRange = currentList.filter { it.timestamp in windowStart..comparisonEnd }
                val currentContents = currentInRange.map { it.content }.toSet()

                return previousInRange.filter { it.content !in currentContents }
            }

            return emptyList()
        }

        /**
         * Classifies boundary change for efficient deletion detection strategy selection
         */
        private fun List<ExtractedMessage>.classifyWindowChange(currentList: List<ExtractedMessage>): BoundaryChange {
            if (isEmpty() || currentList.isEmpty()) return BoundaryChange.COMPLEX

            val prevMin = first().timestamp
            val prevMax = last().timestamp
            val currMin = currentList.first().timestamp
            val currMax = currentList.last().timestamp

            return when {
                // Order matters here. Identical boundaries are checked first, then an earlier
                // start. The COMPLEX branch can therefore only match when currMin equals prevMin
                // and currMax is below prevMax. For example, previous 100..500 and current
                // 100..400 give COMPLEX, while current 200..600 gives FORWARD_MOVEMENT.
                prevMin == currMin && prevMax == currMax -> BoundaryChange.SAME_BOUNDARIES
                currMin < prevMin -> BoundaryChange.SLIDING_WINDOW
                currMax <= prevMax && currMin <= prevMin -> BoundaryChange.COMPLEX
                else -> BoundaryChange.FORWARD_MOVEMENT
            }
        }

        /**
         * Computes SHA-256 hash and returns the hex string of its first 20 bytes
         */
        fun String.hashSha256Hex(): String {
            // SHA-256 yields 32 bytes, so length is always 20 and the result is always 40 hex
            // chars.
            val hash = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
            val hexChars = CharArray(40)
            val length = minOf(hash.size, 20)
            for (i in 0 until length) {
                val b_int = hash[i].toInt()
                // toInt() sign-extends negative bytes, so the mask is needed before shifting. For
                // example, byte -1 becomes 0xFF and yields "ff". The low nibble needs no extra
                // mask.
                hexChars[i * 2] = "0123456789abcdef"[(b_int and 0xFF) ushr 4]
                hexChars[i * 2 + 1] = "0123456789abcdef"[b_int and 0x0F]
            }
            return String(hexChars)
        }

        /**
         * Builds a unique message ID from notification components
         */
        private fun buildMessageId(
            timestamp: Long,
            group: String?,
            sender: String,
            content: String,
            message: String,
        ): String {
            // The uri's hash is cut to its first 8 hex chars before being folded in. Identical
            // timestamp, group, sender, content and uri always produce the same id.
            val hashedMessage = message.hashSha256Hex().take(8)
            // Only null becomes "private"; an empty group string stays empty in the id.
            val conversation = group ?: "private"
            return "${conversation}_${sender}_${content}_${timestamp}_$hashedMessage".hashSha256Hex()
        }

        /**
         * Merges two message lists, removing duplicates and sorting by timestamp
         */
        internal fun mergeMessageLists(
            currentList: List<ExtractedMessage>,
            previousList: List<ExtractedMessage>,
        ): List<ExtractedMessage> {
            // Entries from the current list are inserted first, so on equal content the current
            // entry wins. Within one list, a later duplicate replaces an earlier one.
            val seenContents = LinkedHashMap<String, ExtractedMessage>()
            currentList.forEach { seenContents[it.content] = it }

            val merged = LinkedHashMap(seenContents)
            // Previous entries only add content that the current list lacks.
            previousList.forEach { if (!merged.containsKey(it.content)) merged[it.content] = it }

            val mergedList = merged.values.sortedBy { it.timestamp }

            // Sorting is ascending, so takeLast(50) keeps the 50 newest. For example, 60 merged
            // entries drop the 10 oldest.
            return if (mergedList.size > 50) mergedList.takeLast(50) else mergedList
        }

    }

    /**
     * Finds deleted messages using conversation-aware detection
     */
    private fun findDeletedInConversation(
        conversationTitle: String,
        previousList: List<ExtractedMessage>,
        currentList: List<ExtractedMessage>,
    ): List<ExtractedMessage> {
        // These take the last element of each list and the first element of the current list.
        // isNewLatest and hasTimeGap below are built from exactly these values.
        val previousLast = previousList.last().timestamp
        val currentLast = currentList.last().timestamp
        val currentFirst = currentList.first().timestamp

        val isNewLatest: Boolean
        val hasTimeGap: Boolean

        synchronized(conversationMaxTimestamp) {
            // A conversation with no stored entry uses 0, so any positive timestamp counts as
            // newer than the stored maximum.
            val prevMaxTime = conversationMaxTimestamp[conversationTitle] ?: 0L
            isNewLatest = currentLast > prevMaxTime
            hasTimeGap = currentFirst - previousLast > 1000
        }

        return if (!isNewLatest && hasTimeGap) {
            val recentPrevious =
                previousList.filter { it.timestamp >= currentFirst - 300000 } // Last 5 minutes
            val currentContents = currentList.map { it.content }.toSet()
            val deletedMessages = recentPrevious.filter { it.content !in currentContents }

            if (deletedMessages.isNotEmpty()) {
                // Deletions count only when more than a tenth of the recent messages vanished.
                if (!(deletedMessages.size.toFloat() / recentPrevious.size > 0.1f)) {
                    emptyList()
                } else {
                    deletedMessages
                }
            } else {
                emptyList()
            }
        } else {
            // Normal boundary change
            val commonStart = maxOf(previousList.first().timestamp, currentFirst)
            // The ranges below are inclusive at both ends. When commonStart exceeds commonEnd
            // there is no overlap, and nothing is reported.
            val commonEnd = previousLast

            if (commonStart <= commonEnd) {
                val previousInRange = previousList.filter { it.timestamp in commonStart..commonEnd }
                val currentInRange = currentList.filter { it.timestamp in commonStart..commonEnd }
                val currentContents = currentInRange.map { it.content }.toSet()
                previousInRange.filter { it.content !in currentContents }
            } else {
                emptyList()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(
            "WhatsAppService",
            "Service created",
        )

        try {
            // Register for our custom broadcast intents
            val filter = IntentFilter().apply {
                addAction("action_media_permission_granted")
                addAction("action_check_file_observer")
            }


            // From API 33 registration goes through registerReceiverCompat; older releases use the
            // plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiverCompat(
                    this,
                    permissionBroadcastReceiver,
                    filter,
                )
            } else {
                registerReceiver(permissionBroadcastReceiver, filter)
            }

            Log.d(
                "WhatsAppService",
                "Permission broadcast receiver registered",
            )
        } catch (e: Exception) {
            Log.e(
                "WhatsAppService",
                "Failed to register broadcast receiver",
                e,
            )
        }

        // A blank URI means no content observer is set up, and permissionObserver stays null.
        val uri = getPreferences().mediaFolderUri

        if (uri.isBlank()) {
            Log.d(
                "WhatsAppService",
                "No URI in preferences, skipping content observer setup",
            )
        } else {
            // Register to listen for permission changes
            try {
                val permissionUri = Uri.parse(uri)
                val handler = Handler(Looper.getMainLooper())
                permissionObserver = MediaContentObserver(this, handler)
                // notifyForDescendants is false, so only changes to this exact URI are reported.
                contentResolver.registerContentObserver(permissionUri, false, permissionObserver!!)
                Log.d(
                    "WhatsAppService",
                    "Permission content observer registered for URI: $permissionUri",
                )
            } catch (e: Exception) {
                Log.e(
                    "WhatsAppService",
                    "Failed to setup permission content observer",
                    e,
                )
            }
        }
        // 1800 s is 30 minutes.
        scheduleServiceRestart(1800)
        serviceScope.launch(block = ServiceTaskContinuation(6, null, this))

        // Reconnect notification listener
        try {
            val packageManager = packageManager
            val componentName = ComponentName(this, WhatsAppNotificationListenerService::class.java)

            // The component is disabled before it is enabled, and requestRebind is called last, so
            // the system reconnects the listener. DONT_KILL_APP keeps the process alive during the
            // toggle.
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )

            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )

            NotificationListenerService.requestRebind(
                ComponentName(
                    application, WhatsAppNotificationListenerService::class.java
                )
            )

            Log.d(
                "WhatsAppService",
                "Notification service reconnected",
            )
        } catch (e: Exception) {
            Log.e(
                "WhatsAppService",
                "Failed to reconnect notification service",
                e,
            )
        }
        startFileObserverIfPermitted()


        val context = contextHolderLazy.value.context
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareNotificationChannel()
            val appName = context.getString(R.string.app_name)
            val channel = NotificationChannel("push_notification_channel_id_whatsapp", appName.trim(), NotificationManager.IMPORTANCE_HIGH)
            channel.description = context.getString(R.string.notification_channel_description)
            applyChannelSettings(channel)
            applyChannelBehavior(channel)
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

    }

    override fun onDestroy() {
        Log.i(
            "WhatsAppService",
            "Service destroyed",
        )

        try {
            // unregisterReceiver throws when the receiver was never registered, which happens if
            // registration failed in onCreate.
            unregisterReceiver(permissionBroadcastReceiver)
        } catch (e: Exception) {
            // Ignore exception if receiver wasn't registered
        }

        // permissionObserver may already be null, either because no URI was stored or because the
        // file observer started and removed it.
        if (permissionObserver != null) {
            try {
                contentResolver.unregisterContentObserver(permissionObserver!!)
            } catch (e: Exception) {
                // Ignore exception if observer wasn't registered
            }
        }
        permissionObserver = null

        try {
            if (::fileObserver.isInitialized) {
                fileObserver.stop()
            }
        } catch (e: Exception) {
            Log.e(
                "WhatsAppService",
                "Error during cleanup",
                e,
            )
        }

        // super is called only after all observers are released.
        super.onDestroy()
    }

    /**
     * Initializes and starts the file observer if permission is granted
     */
    private fun startFileObserverIfPermitted() {
        // Prevent multiple initializations
        if(fileObserverStarted){
            Log.d(
                "WhatsAppService", "File observer already initialized"
            )
            return
        }

        if (applicationContext.hasWhatsAppPermission(getPreferences())) {
            if (fileObserverStarted) {
                Log.d("WhatsAppService", "File observer already initialized and running")
            } else if (!applicationContext.hasWhatsAppPermission(getPreferences())) {
                Log.w("WhatsAppService", "WhatsApp media permission not granted")
            } else {
                try {
                    // Stop any existing observer first
                    if (::fileObserver.isInitialized) {
                        fileObserver.stop()
                    }

                    // A previous observer is stopped before the field is replaced, so two never
                    // watch the same directory.
                    fileObserver = MediaFileObserver(applicationContext, mediaDir.absolutePath)
                    fileObserver.setOnEventListener(FileEventCallback(22))
                    fileObserver.setOnMediaFileListener(MediaFileCallback(20, this))
                    fileObserver.start(serviceScope)
                    // The flag is set only after start() returns without throwing. On failure it
                    // stays false, so the next trigger retries.
                    fileObserverStarted = true

                    // Clean up permission observer as it's no longer needed
                    if (permissionObserver != null) {
                        try {
                            contentResolver.unregisterContentObserver(permissionObserver!!)
                        } catch (e: Exception) {
                            // Ignore if not registered
                        }
                    }
                    permissionObserver = null

                    Log.i(
                        "WhatsAppService", "File observer initialized successfully"
                    )
                } catch (e: Exception) {
                    Log.e(
                        "WhatsAppService",
                        "Failed to initialize file observer",
                        e,
                    )
                    fileObserverStarted = false
                }
            }
            Log.i("WhatsAppService", "File observer initialized after permission check")
            return
        }
        Log.d("WhatsAppService", "WhatsApp media permission not available yet")
    }

    /**
     * Handles notification posting events
     */
    override fun onNotificationPosted(statusBarNotification: StatusBarNotification?) {
        super.onNotificationPosted(statusBarNotification)

        // Only notifications from the com.whatsapp package are handled. Each one gets its own
        // coroutine in serviceScope.
        if (statusBarNotification?.packageName == "com.whatsapp") {
            if (!fileObserverStarted) {
                startFileObserverIfPermitted()
            }

            try {
                serviceScope.launch(block = NotificationCoroutine(statusBarNotification, this, null))
            } catch (e: Exception) {
                Log.e(
                    "WhatsAppService",
                    "Error processing WhatsApp notification",
                    e,
                )
            }
        }
    }

    /**
     * Handles notification removal events
     */
    override fun onNotificationRemoved(statusBarNotification: StatusBarNotification?) {
        super.onNotificationRemoved(statusBarNotification)

        if (statusBarNotification?.packageName == "com.whatsapp") {
            Log.d(
                "WhatsAppService",
                "WhatsApp notification removed",
            )
        }
    }

    /**
     * Helper method to trim large conversation caches
     */
    internal fun trimConversationCaches() {
        // Keys of a synchronized map must be iterated while holding the map's lock. take() copies
        // them first, so the removals below do not disturb iteration.
        synchronized(conversationMessages) {
            // mutableMapOf keeps insertion order, so the 50 earliest-inserted titles are dropped.
            // For example, 101 entries leave 51.
            if (conversationMessages.size > 100) {
                val allKeys = conversationMessages.keys
                val keysToRemove = allKeys.take(50)

                for (key in keysToRemove) {
                    conversationMessages.remove(key)
                }
            }
        }

        synchronized(conversationMaxTimestamp) {
            if (conversationMaxTimestamp.size > 100) {
                val allKeys = conversationMaxTimestamp.keys
                val keysToRemove = allKeys.take(50)

                for (key in keysToRemove) {
                    conversationMaxTimestamp.remove(key)
                }
            }
        }
    }

    /**
     * Handle service start commands
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(
            "WhatsAppService",
            "Service started with action: ${intent?.action}",
        )

        when (intent?.action) {
            "action_media_permission_granted" -> {
                Log.i(
                    "WhatsAppService",
                    "Service started due to media permission granted",
                )
                startFileObserverIfPermitted()
            }

            "action_check_file_observer" -> {
                Log.i(
                    "WhatsAppService",
                    "Service started to check file observer",
                )
                startFileObserverIfPermitted()
            }
        }

        // Handle reinit file observer action
        if (intent?.getBooleanExtra("REINIT_FILE_OBSERVER", false) == true) {
            Log.i(
                "WhatsAppService",
                "Reinitializing file observer",
            )
            if (::fileObserver.isInitialized) {
                try {
                    fileObserver.stop()
                } catch (e: Exception) {
                    Log.e(
                        "WhatsAppService",
                        "Error stopping existing file observer",
                        e,
                    )
                }
            }
            // Clearing the flag lets startFileObserverIfPermitted pass its guard and build a new
            // observer.
            fileObserverStarted = false
            startFileObserverIfPermitted()
        }

        // Start or restart the task coroutine
        serviceScope.launch(block = ServiceTaskContinuation(6, null, this))
        // START_STICKY lets the system recreate the service after it is killed. The intent may
        // then be null, which the null-safe checks above handle.
        return START_STICKY
    }

    /**
     * Handle task removal (app killed)
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.i(
            "WhatsAppService",
            "Task removed - scheduling restart",
        )
        try {
            // Send broadcast to restart service
            val restartIntent = Intent(applicationContext, RestartServiceReceiver::class.java)
            // setPackage limits the broadcast to this app's own receiver.
            restartIntent.setPackage(packageName)
            sendBroadcast(restartIntent)
        } catch (e: Exception) {
            Log.e(
                "WhatsAppService",
                "Failed to broadcast service restart",
                e,
            )
        }

        // Schedule service restart
        scheduleServiceRestart(5)
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Asynchronously parses notification content using ItemFileCoroutine
     */
    suspend fun parseNotificationAsync(
        conversationTitle: String,
        statusBarNotification: StatusBarNotification,
    ): String = withContext(
        Dispatchers.IO,
        ItemFileCoroutine(this, conversationTitle, statusBarNotification, null, 2),
    )



    /**
     * Handle stop service requests
     */
    override fun stopService(name: Intent?): Boolean {
        Log.e(
            "WhatsAppService",
            "Service stopService",
        )
        return super.stopService(name)
    }

    fun getPreferences(): AppPreferences {
       return preferencesLazy.value
    }

    fun getMessageRepository(): MessageRepository {
      return  messageRepositoryLazy.value
    }

    /**
     * Schedule service restart using AlarmManager
     */
    private fun scheduleServiceRestart(delayInSeconds: Int) {
        // Devices whose brand is in this list return early and never schedule a restart alarm.
        val manufacturer = Build.BRAND.lowercase(Locale.ROOT)
        val touHuawei = listOf("samsung", "honor")

        if (touHuawei.contains(manufacturer)) {
            return
        }

        try {
            // Cancel existing restart intent first
            val existingRestartIntent = restartIntent
            // restartIntent lives in the companion object, so one PendingIntent is shared by every
            // instance in the process. Any pending alarm is cancelled before the new one is set.
            if (existingRestartIntent != null) {
                alarmManager.cancel(existingRestartIntent)
            }

            if (restartIntent == null) {
                // Get the restart intent
                val intent = Intent(applicationContext, RestartServiceReceiver::class.java)
                val intentFlags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE

                restartIntent = PendingIntent.getBroadcast(
                    applicationContext, 0, intent, intentFlags
                )

            }

            val finalRestartIntent = restartIntent;
            if(finalRestartIntent != null)
                // The alarm uses elapsed time since boot and can wake the device. For example, a
                // delay of 1800 fires at now + 1_800_000 ms.
                alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    delayInSeconds * 1000L + SystemClock.elapsedRealtime(),
                    finalRestartIntent,
                )

            Log.d(
                "WhatsAppService",
                "Service restart scheduled in ${delayInSeconds}s",
            )
        } catch (e: Exception) {
            Log.e(
                "WhatsAppService",
                "Failed to schedule service restart",
                e,
            )
        }
    }
}
