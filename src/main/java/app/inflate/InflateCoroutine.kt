/*
 * Merges several flows into one channel and builds a date-grouped, header-separated media list.
 * runScanTask forwards one flow's values into a channel shared with its sibling tasks. A shared
 * counter decides which task closes that channel, so the counter must start at the number of
 * tasks. createItemMedia keeps the items whose path matches a media file, then narrows them by a
 * time window and a tab-specific folder. It then emits a header before each day's items.
 */
package app.inflate

import app.activity.EmptyState
import app.media.MediaFile
import app.pellemex.MediaDateComparator
import app.pellemex.MediaNameComparator
import app.pellemex.MessageHostViewModel
import app.sort.CopyStatus
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.MediaHeader
import com.elnetra.featuremain.data.MediaType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

suspend fun runScanTask(tasks: Array<Flow<Any?>>, index: Int, counter: AtomicInteger, sink: Channel<IndexedValue<Any?>>) {
    try {
        // Each value is tagged with its flow's index so the reader can tell the sources apart;
        // send suspends while the channel cannot accept more.
        tasks[index].collect { value -> sink.send(IndexedValue(index, value)) }
    } finally {
        // The last finished flow closes the shared channel
        if (counter.decrementAndGet() == 0) {
            sink.close()
        }
    }
}

suspend fun createItemMedia(viewModel: MessageHostViewModel, mediaFiles: List<MediaFile>,  itemMedia: List<ItemMedia>, intExtra: Int, currentTab: Int): EmptyState {
    val filterList: MutableList<ItemMedia> = mutableListOf()
    // Output follows the order of mediaFiles; a file with no item of the same path is dropped, and
    // a repeated path adds the same item again.
    mediaFiles.forEach {file ->
        val match = itemMedia.find { it.path == file.path }
        if (match != null) {
            filterList.add(match)
        }
    }

    val currentTime = System.currentTimeMillis()
    val (startWeek, endWeek) = when (intExtra) {
        // Windows end at the current time; a week reaches 604,800,000 ms back, and the six-month
        // window counts 180 days of 30.
        CopyStatus.WeekRange.id -> currentTime - 7 * 24 * 60 * 60 * 1000L to currentTime
        CopyStatus.MonthRange.id -> currentTime - 30 * 24 * 60 * 60 * 1000L to currentTime
        CopyStatus.SixMonthRange.id -> currentTime - 6 * 30 * 24 * 60 * 60 * 1000L to currentTime
        // The done status uses the range stored on the view model rather than a window ending now.
        CopyStatus.CopyStatusDone.id -> viewModel.startTime to  viewModel.endTime
        else -> 0L to currentTime
    }

    val pathFilter = when (currentTab) {
        MediaType.Image.id -> "WhatsApp Images"
        MediaType.Video.id -> "WhatsApp Video"
        MediaType.Audio.id -> "WhatsApp Audio"
        MediaType.Voice.id -> "WhatsApp Voice Notes"
        MediaType.Document.id -> "WhatsApp Documents"
        MediaType.Sticker.id -> "WhatsApp Stickers"
        MediaType.Gifs.id -> "WhatsApp Animated Gifs"
        else -> ""
    }
    val filterPath = File(viewModel.mediaUrisLazy.value, pathFilter).absolutePath

    // Both time bounds are inclusive; the folder test is a substring match on the absolute path,
    // and an unrecognised tab skips it.
    val filteredMedia = filterList.filter { it.time in startWeek..endWeek }.let { media ->
        if (pathFilter.isNotEmpty()) media.filter { it.path.contains(filterPath) } else media
    }

    // Items are ordered by the date comparator before grouping; groupBy keeps the first-seen order
    // of days, so each header is followed by that day's items re-sorted by name.
    val filterListMediaHead = filteredMedia
        .sortedWith(MediaDateComparator())
        .groupBy { it.date }
        .flatMap { (day, files) ->
            listOf(MediaHeader(day, day, 0, day, 0, MediaType.Header)) + files.sortedWith(MediaNameComparator())
        }
    return EmptyState(filterListMediaHead)
}
