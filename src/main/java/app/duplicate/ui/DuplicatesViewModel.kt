/*
 * Keeps the duplicate-photo screen's state as one flat list in which each album header is followed
 * by its photos, and publishes it through uiStateFlow. loadDuplicateGroups and orderGroups read
 * that list only while the state is an EmptyState. They split it at each header, then either
 * return the groups without headers or write a reordered flat list back. computeSelection and
 * deleteFiles work on whatever list they are given, and deleteFiles runs off the main thread.
 */
package app.duplicate.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity.EmptyState
import app.activity.UiState
import app.sort.CopyStatus
import app.sort.SizeFilterOption
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoFile
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DuplicatesViewModel @Inject constructor() : ViewModel() {

    var totalCount: Long = 0
    var groupByAlbum: Long = 0
    val uiState = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiStateFlow = uiState.asStateFlow()
    var selectedItems: MutableList<ItemFile> = mutableListOf()
    var sortOrder: CopyStatus = CopyStatus.Default
    var sortType: SizeFilterOption = SizeFilterOption.Default
    var scanIndex: Int = 0
    var scanProgress: Int = 0

    fun startScan(
        context: Context,
    ) {
        // Loading is set first, so observers see a reset even when an empty result replaces it
        // straight away.
        uiState.value = UiState.Loading(0)
        if (selectedItems.isEmpty()) {
            uiState.value = EmptyState(ArrayList())
            return
        }
        viewModelScope.launch {
        }
    }

    /**
     * Empty while the state is Loading or any other non-EmptyState value, so the group methods
     * then find nothing.
     */
    private val shownItems: List<ItemFile>
        get() = (uiState.value as? EmptyState)?.items.orEmpty().filterIsInstance<ItemFile>()

    /** The groups of photos on screen, each without its header. */
    fun loadDuplicateGroups(): List<List<ItemFile>> = groupItems(shownItems)

    /** The photos marked for delete (headers are never marked). */
    fun computeSelection(items: List<ItemFile>): List<ItemFile> =
        items.filter { it !is AlbumHeader && it.hasPendingUpdate }

    /** Shows the groups with the most photos, or the most bytes, first. */
    fun orderGroups(bySize: Boolean) {
        val groups = ArrayList<MutableList<ItemFile>>()
        shownItems.forEach { if (it is AlbumHeader || groups.isEmpty()) groups.add(mutableListOf(it)) else groups.last().add(it) }
        // The count key includes the header, which shifts every group equally and keeps the order
        // unchanged; by size, the header is dropped. Example: [H1, a 10 B, b 20 B] and [H2, c 50
        // B] put H2 first by size (50 over 30) but H1 first by count (3 over 2).
        val ordered = groups.sortedByDescending { group ->
            if (bySize) group.drop(1).sumOf { it.sizeFile } else group.size.toLong()
        }
        uiState.value = EmptyState(ordered.flatten())
    }

    /** Deletes the files from storage; returns those that are gone. */
    suspend fun deleteFiles(files: List<ItemFile>): List<ItemFile> = withContext(Dispatchers.IO) {
        // File.delete returns false when a file could not be removed, so only files that are
        // actually gone are kept.
        files.filter { File(it.pathFile).delete() }
    }

    companion object {
        // Splits a flat list into groups, each started by an AlbumHeader and holding the photos after it
        @JvmStatic
        fun groupItems(duplicateItemFiles: List<ItemFile>): ArrayList<List<ItemFile>> {
            val subGroups: ArrayList<List<ItemFile>> = ArrayList()
            var subg: ArrayList<ItemFile>? = null
            for (item in duplicateItemFiles) {
                if (item is AlbumHeader) {
                    subg = ArrayList()
                    subGroups.add(subg)
                } else if (item is PhotoFile && subg != null) {
                    subg.add(item)
                }
            }
            return subGroups
        }
    }

}
