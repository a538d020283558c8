/*
 * Walks the files of shared storage and sorts them into lists, albums and state flows for the
 * album scan, the per-kind file lists, the full file list, the screenshot remover and the restore.
 * Each walk recurses through directories and hands every file to an add method. That method
 * classifies the file by extension, by isValidImageFile or by video metadata, and appends it to
 * one of the shared lists while holding mutex. The walks' lists are published as sorted or copied
 * snapshots taken under that lock. scanAlbums must start from Idle: it sets that state before
 * resetting, counts files for progress, then runs the parallel scan.
 */
package app.cleanup

import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsManager
import app.duplicate.ui.ImageCacheManager
import app.preferences.AppPreferences
import app.sort.AlbumsLoaded
import app.sort.AlbumsProgress
import app.sort.FileProgress
import app.sort.AlbumsState
import app.sort.ItemsProgress
import app.sort.ItemsLoaded
import app.sort.ItemsState
import app.sort.VolumeStorage
import app.sort.VideoInfo
import app.util.extractVideoMetadata
import app.util.formatRelativeDate
import app.util.isApkFile
import app.util.isArchiveFile
import app.util.isAudioFile
import app.util.isCodeFile
import app.util.isDocumentFile
import app.util.isHiddenOrNoExtension
import app.util.isImageFile
import app.util.isTextFile
import app.util.isThumbnailsDir
import app.util.isValidImageFile
import app.util.isVideoFile
import app.util.listFilesOrEmpty
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.AllFile
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.FormatOfFile
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.data.VideoType
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds one set of result lists and flows that every screen using this view model shares; the
 * dagger Lazy wrappers defer building the analytics manager and the preferences until their first
 * get().
 */
@HiltViewModel
class MediaScanner @Inject constructor(
  val analyticsManager: Lazy<AnalyticsManager>,
  private val appPreferences: Lazy<AppPreferences>,
  private val app: Application
) : AndroidViewModel(app) {

  /**
   * Folder prefixes under the public storage, each ending in the separator so that a startsWith
   * test matches only paths inside that folder, not a sibling whose name merely begins the same
   * way.
   */
  companion object {
    val PODCASTS_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PODCASTS
      ).absolutePath
    }${File.separator}"

    val RINGTONES_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_RINGTONES
      ).absolutePath
    }${File.separator}"

    val ALARMS_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_ALARMS
      ).absolutePath
    }${File.separator}"

    val NOTIFICATIONS_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_NOTIFICATIONS
      ).absolutePath
    }${File.separator}"

    val PICTURES_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES
      ).absolutePath
    }${File.separator}"

    val MOVIES_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_MOVIES
      ).absolutePath
    }${File.separator}"

    val DOWNLOADS_PATH = "${
      Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS
      ).absolutePath
    }${File.separator}"

    val DCIM_PATH = "${
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
    }${File.separator}"

    val DOCUMENTS_PATH = "${
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
    }${File.separator}"

    /**
     * Lazy because it reads constants declared further down, such as RECOVERY_DCIM_PATH and
     * ANDROID_PATH: companion fields are set in source order, so an eager list would capture them
     * before they are set. getFolderName takes the first entry that prefixes a path, so
     * ANDROID_PATH wins over MEDIA_PATH and DCIM_PATH wins over RECOVERY_DCIM_PATH.
     */
    val excludedPaths by lazy {
      listOf(
        ANDROID_PATH,
        MEDIA_PATH,
        MUSIC_PATH,
        PODCASTS_PATH,
        RINGTONES_PATH,
        ALARMS_PATH,
        NOTIFICATIONS_PATH,
        PICTURES_PATH,
        MOVIES_PATH,
        DOWNLOADS_PATH,
        DCIM_PATH,
        DOCUMENTS_PATH,
        RECOVERY_DCIM_PATH,
        RECOVERY_DOCUMENTS_PATH
      )
    }

    /**
     * DCIM_PATH already ends in the separator, so this names a folder directly inside DCIM; unlike
     * the prefixes above, it has no trailing separator.
     */
    val RECOVERY_DCIM_PATH = DCIM_PATH + "RecoveryAllFiles"

    val RECOVERY_DOCUMENTS_PATH = DOCUMENTS_PATH + "RecoveryAllFiles"

    private val ANDROID_PATH: String =
      "${Environment.getExternalStoragePublicDirectory("Android").absolutePath}${File.separator}"

    private val MEDIA_PATH: String = "${ANDROID_PATH}media${File.separator}"

    private val MUSIC_PATH: String = "${
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
    }${File.separator}"

    private val OGG_MIME_TYPES =
      arrayListOf("application/ogg")

    private val DOCUMENT_MIME_TYPES =
      arrayListOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/javascript"
      )

    /**
     * Returns a new list holding the scanner's current albums; the ItemAlbum objects in it are the
     * same ones the scan keeps changing, not copies.
     */
    suspend fun collectAlbums(mediaScanner: MediaScanner): ArrayList<ItemAlbum> {
      val otherAlbums = arrayListOf<ItemAlbum>()
      withContext(Dispatchers.Default) {
        otherAlbums.addAll(mediaScanner.scannedAlbums)
      }
      return otherAlbums
    }

    /**
     * Names the album a file belongs to from its path. Outside /storage/emulated/0/ the name is
     * empty. Inside one of excludedPaths it is the first folder below that prefix, or the prefix's
     * own last folder for a file lying directly in it; under Android/media it is the second folder
     * below media. Traced with DCIM_PATH as /storage/emulated/0/DCIM/: .../DCIM/Camera/a.jpg gives
     * Camera, .../DCIM/a.jpg gives DCIM, and .../Android/media/pkg/Sub/x.jpg gives Sub.
     */
    private fun getFolderName(path: File): String {
      if (!path.absolutePath.startsWith("/storage/emulated/0/")) {
        return ""
      }
      val sdCardPath = excludedPaths.find { path.absolutePath.startsWith(it) }.orEmpty()
      return if (sdCardPath.isNotEmpty()) {
        if (path.absolutePath.startsWith(MEDIA_PATH)) {
          val mediaFolder = path.absolutePath.substringAfter(MEDIA_PATH)
          // The lazy .+? stops at the first slash, so the package folder is skipped and the next
          // word folder is kept. With fewer than two slashes left, as in pkg/x.jpg, nothing
          // matches and the whole remainder comes back unchanged.
          mediaFolder.replace(Regex(".+?/(\\w+)/.*"), "$1")
        } else {
          val folderName = path.absolutePath.substringAfter(sdCardPath)
          if (folderName.contains("/")) {
            // \\w does not match dots or dashes, but replace matches from the last word before the
            // slash and keeps the text before it, so a.b/c.jpg still comes out as a.b.
            folderName.replace(Regex("(\\w+)/.*"), "$1")
          } else {
            sdCardPath.replace(Regex(".+/(.*)/"), "$1")
          }
        }
      } else {
        // Outside the excluded folders the first folder below the storage root is used, e.g.
        // /storage/emulated/0/Foo/b.png gives Foo. A file lying directly in the root has no slash
        // left, and sdCardPath is empty here, so its album name is the empty string.
        val folderName = path.absolutePath.substringAfter("/storage/emulated/0/")
        if (folderName.contains("/")) {
          folderName.replace(Regex("(\\w+)/.*"), "$1")
        } else {
          sdCardPath.replace(Regex(".+/(.*)/"), "$1")
        }
      }
    }

    /**
     * Tests the whole path case-insensitively, so a directory counts as cache when any part of its
     * path contains cache, e.g. /storage/emulated/0/MyCacheFolder; the walks that call it skip
     * that directory and everything below it.
     */
    internal fun isCacheFile(file: File): Boolean {
      return file.path.lowercase().contains("cache")
    }

    /**
     * True when the count is not a multiple of the step of every bracket it lies above. Counts up
     * to 5 are therefore always round, and larger counts become round less often. E.g. 6 and 210
     * are not round (6 % 5 = 1, 210 % 20 = 10), while 10 and 220 are. 1000 is not round, because
     * it lies above 300 and 1000 % 30 = 10. addScannedFile and addFile use it to re-sort or
     * republish only on round counts.
     */
    private fun isNotRoundCount(photoCount: Int): Boolean {
      return (photoCount > 1000 && photoCount % 100 != 0) ||
        (photoCount > 500 && photoCount % 50 != 0) ||
        (photoCount > 400 && photoCount % 40 != 0) ||
        (photoCount > 300 && photoCount % 30 != 0) ||
        (photoCount > 200 && photoCount % 20 != 0) ||
        (photoCount > 100 && photoCount % 10 != 0) ||
        (photoCount > 5 && photoCount % 5 != 0)
    }
  }

  private val appContext by lazy { app }

  fun getContext(): Context = appContext

  val loadingState = MutableStateFlow<ItemFile?>(null)

  /**
   * State of the full file list, which addFile, loadFiles and reloadFiles move between progress,
   * loaded and Idle.
   */
  internal val _photoState = MutableStateFlow<ItemsState>(ItemsState.Idle)

  private val _videoState = MutableStateFlow<ItemsState>(ItemsState.Idle)

  internal val _audioState = MutableStateFlow<ItemsState>(ItemsState.Idle)

  internal val _otherState = MutableStateFlow<ItemsState>(ItemsState.Idle)

  /**
   * State of the album scan: Idle, Loading, progress with the number of files kept so far, Empty,
   * or the loaded albums that refresh publishes.
   */
  internal val _scanStatus = MutableStateFlow<AlbumsState>(AlbumsState.Idle)

  /**
   * Shared flows without replay or buffer: emit suspends until every current collector has the
   * value, and a value emitted while nothing collects is lost.
   */
  val photoAlbums = MutableSharedFlow<List<ItemAlbum>>()

  val videoAlbums = MutableSharedFlow<List<ItemAlbum>>()

  val audioAlbums = MutableSharedFlow<FileProgress>()

  val documentAlbums = MutableSharedFlow<FileProgress>()

  /**
   * Guards the file and album lists below; the add methods, removeDeletedFiles, refresh and the
   * publishing steps change or copy those lists while holding it.
   */
  internal val mutex = Mutex()

  /**
   * Total files counted by iScan and files handled by addScannedFile; their ratio is the scan
   * progress. They are vars because resetAndScan replaces them with new zeroed counters rather
   * than resetting the old ones.
   */
  internal var count = AtomicLong(0)
  internal var currentProgress = AtomicLong(0)

  private val pendingFiles = arrayListOf<ItemFile>()

  /**
   * Filled by addScreenshot during loadScreenshots.
   */
  private val screenshotFiles = arrayListOf<ItemFile>()

  /**
   * The files the album scan keeps through addScannedFile; trashFiles exposes it.
   */
  private val scannedFiles = arrayListOf<ItemFile>()

  /**
   * Files of collectAlbums' walk, added by addAlbumFile.
   */
  private val albumFiles = arrayListOf<ItemFile>()

  /**
   * Albums the album scan builds through addToAlbums; otherFiles exposes it.
   */
  internal val scannedAlbums = arrayListOf<ItemAlbum>()

  /**
   * Divisor and counter of addFile's progress.
   */
  val totalCount = AtomicLong(0)
  val totalProcessed = AtomicLong(0)

  /**
   * The full file list that addFile fills and loadFiles publishes.
   */
  private val allFiles = arrayListOf<ItemFile>()

  // The duplicate photo scan: its fingerprint cache, and the groups it found (each an AlbumHeader
  // and the photos of the group).
  val storageHelper = lazy { ImageCacheManager(app) }

  /**
   * Builds the ImageCacheManager on first read and returns that same one afterwards.
   */
  val cacheManager: ImageCacheManager get() = storageHelper.value

  val photoFiles = arrayListOf<ItemFile>()

  /** Counts changes of the marks on the duplicate photos, so that the screen recounts them. */
  val scanState = MutableStateFlow(0)

  val preferences by lazy { appPreferences.get() }

  // Read as a property by the restore; getContext() above is the same context.
  val context: Context
    /**
     * Renamed for the JVM because the property's default getter, getContext, would clash with the
     * getContext() function above.
     */
    @JvmName("contextProperty") get() = appContext

  fun requireContext(): Context = appContext

  // The states above under the names that the scan, restore and album pieces read them by.
  val scanStatus: MutableStateFlow<AlbumsState> get() = _scanStatus

  val albumsState: StateFlow<AlbumsState> get() = _scanStatus

  val photoState: MutableStateFlow<ItemsState> get() = _photoState

  val videoState: MutableStateFlow<ItemsState> get() = _videoState

  // The files and albums that a scan finds, as FileScanCoroutine and exportProgress name them.
  internal val trashFiles get() = scannedFiles

  internal val otherFiles get() = scannedAlbums

  // A restore reports each file and each timed step on one of the two progress flows; its flag
  // picks which, and restoreEvents carries both.
  internal val _loadingFlow get() = documentAlbums

  internal val _pendingMediaFlow get() = audioAlbums

  /**
   * Merged view of both restore progress flows; since neither replays, a collector sees only what
   * is emitted after it starts.
   */
  val restoreEvents = merge(documentAlbums, audioAlbums)

  private val _recoveryDone = MutableStateFlow(false)

  /** True once a restore has ended, until a screen that showed it clears it. */
  val recoveryDone: StateFlow<Boolean> get() = _recoveryDone

  fun setRecoveryDone(done: Boolean) {
    _recoveryDone.value = done
  }

  private val _restoring = MutableStateFlow(false)

  /** True while a restore runs. */
  val loadingFlow: Flow<Boolean> get() = _restoring

  /**
   * Set at the start of every scanAlbums, before the scan runs.
   */
  private val _fileTypeFlow = MutableStateFlow<FileType>(PhotoType)

  /** The type of the last scan, which the album screens show and restore. */
  val fileTypeFlow: StateFlow<FileType> get() = _fileTypeFlow

  private val _filesFlow = MutableStateFlow<List<ItemFile>>(emptyList())

  /** The files of the open album, as filtered and sorted for the list. */
  val filesFlow: StateFlow<List<ItemFile>> get() = _filesFlow

  private val _selectAllFlow = MutableStateFlow(false)

  val selectAllFlow: StateFlow<Boolean> get() = _selectAllFlow

  /** Files the user picked on the album screens. */
  val selectedItems = arrayListOf<ItemFile>()

  /** The storage analysis: the primary volume's space and each kind of file's share of it. */
  val volumeStorage = MutableStateFlow<VolumeStorage?>(null)

  /**
   * Runs the analysis on the IO dispatcher; volumeStorage stays null until the first run finishes
   * and then holds the latest result.
   */
  fun loadVolumeStorage() {
    viewModelScope.launch(Dispatchers.IO) { volumeStorage.value = analyseStorage() }
  }

  /** The files of one kind of the storage analysis (ItemsLoaded), found by collectAlbums. */
  val otherStateFlow: StateFlow<ItemsState> get() = _otherState

  /** Lists every file of fileType (for other files: of albumType) under shared storage. */
  fun collectAlbums(fileType: FileType, albumType: AlbumType) {
    // Loading comes first, then the list is emptied under the lock before the walk refills it, so
    // files from a previous call are not shown again.
    viewModelScope.launch(Dispatchers.IO) {
      _otherState.value = ItemsState.Loading
      mutex.withLock { albumFiles.clear() }
      scanAlbumFiles(fileType, albumType, loadFiles(this@MediaScanner))
      // The sorted copy is taken inside the lock, so the published list does not change when a
      // later call refills albumFiles.
      _otherState.value = ItemsLoaded(mutex.withLock { albumFiles.sortedByDescending { it.lastModified } })
    }
  }

  /** The screenshots under shared storage, newest first, as loadScreenshots last found them. */
  val scannedItems = MutableStateFlow<List<ItemFile>>(emptyList())

  /** Emits after screenshots were deleted, so that the remover reloads its list. */
  val mediaStoreChanged = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

  fun loadScreenshots() {
    viewModelScope.launch(Dispatchers.IO) {
      mutex.withLock { screenshotFiles.clear() }
      scanScreenshots(loadFiles(this@MediaScanner))
      scannedItems.value = mutex.withLock { screenshotFiles.sortedByDescending { it.lastModified } }
    }
  }

  /** Deletes the files from storage, drops them from every list, and returns the bytes freed. */
  suspend fun deleteFiles(files: List<ItemFile>): Long = withContext(Dispatchers.IO) {
    // File.delete() returns false for a file it could not remove, so such a file stays in every
    // list and is not counted. E.g. three files of 100, 200 and 300 bytes where the second fails
    // return 400.
    val deleted = files.filter { File(it.pathFile).delete() }
    // removeDeletedFiles works in its own coroutine, so the scanner's lists may still hold the
    // files when this returns; the screenshot list is filtered here directly so the remover sees
    // the change at once.
    removeDeletedFiles(deleted)
    val paths = deleted.map { it.pathFile }.toSet()
    scannedItems.value = scannedItems.value.filter { it.pathFile !in paths }
    // With its one-slot buffer, tryEmit succeeds without suspending while a collector is still
    // busy; with no collector the value is dropped.
    mediaStoreChanged.tryEmit(true)
    deleted.sumOf { it.sizeFile }
  }

  fun showFiles(files: List<ItemFile>) {
    _filesFlow.value = files
  }

  /** Selects or clears every file of the open album. */
  fun selectAll(selected: Boolean) {
    val files = _filesFlow.value
    // isSelected changes on the shared ItemFile objects themselves, so every other list holding
    // them sees the new mark too.
    files.forEach { it.isSelected = selected }
    // A new list, so that the list screen redraws the changed marks.
    _filesFlow.value = files.toList()
    _selectAllFlow.value = selected
  }

  /**
   * The album screen's scan: counts the files under shared storage, then scans every root in
   * parallel for the type. With scanAll every file of the type is kept, otherwise only deleted and
   * hidden ones (see addScannedFile). It ends on the loaded albums, or on Empty when none is found.
   */
  suspend fun scanAlbums(fileType: FileType, scanAll: Boolean) {
    _fileTypeFlow.value = fileType
    // A new scan starts from Idle, the only state that resetAndScan resets from.
    _scanStatus.value = AlbumsState.Idle
    ResetStateJob(this)()
    // Counting the files can take a while; the album screen shows it as loading.
    _scanStatus.value = AlbumsState.Loading
    withContext(Dispatchers.Default) {
      // iScan fills count, the divisor of addScannedFile's progress, before the scan below starts.
      iScan(loadFiles(this@MediaScanner))
    }
    // coroutineScope returns only after every coroutine started inside it has finished, so the
    // empty check below sees the complete result.
    coroutineScope {
      with(FileScanCoroutine(this@MediaScanner, fileType, scanAll)) { execute() }
    }
    // Only the empty result is set here; otherwise the status stays as the scan left it.
    if (scannedAlbums.isEmpty()) {
      _scanStatus.value = AlbumsState.Empty
    }
  }

  /** Drops the files that are gone since the scan (restored or deleted) and shows the albums again. */
  fun refresh() {
    // Checks each kept file against the disk, drops albums left with no files, and publishes a
    // copy of the album list while still holding the lock.
    viewModelScope.launch(Dispatchers.Default) {
      mutex.withLock {
        scannedAlbums.forEach { album ->
          album.itemFiles = album.itemFiles.filter { File(it.pathFile).exists() }.toMutableList()
        }
        scannedAlbums.removeAll { it.itemFiles.isEmpty() }
        _scanStatus.value =
          if (scannedAlbums.isEmpty()) AlbumsState.Empty else AlbumsLoaded(scannedAlbums.toList())
      }
    }
  }

  /**
   * Restores the files into the recovery folders (RestoreTrashedFilesJob); isCompressed is the
   * job's flag that picks the progress flow. recoveryDone turns true when it ends.
   */
  fun startScan(fileType: FileType, files: List<ItemFile>, isCompressed: Boolean) {
    // Runs in viewModelScope on the main dispatcher and switches to IO only for the restore job,
    // so loadingFlow is true for exactly the job's run.
    viewModelScope.launch {
      _restoring.value = true
      withContext(Dispatchers.IO) {
        RestoreTrashedFilesJob(files, this@MediaScanner, fileType, isCompressed)()
      }
      _restoring.value = false
      // The originals the restore removed leave the albums too.
      removeFromAlbums(files.filter { !File(it.pathFile).exists() })
      setRecoveryDone(true)
    }
  }

  /**
   * Does nothing unless the scan status is Idle, which scanAlbums sets just before its reset.
   */
  suspend fun resetAndScan() {
    when (_scanStatus.value is AlbumsState.Idle) {
      false -> return
      true -> {
        // These are new counter objects, so anything still holding the old ones no longer moves
        // this scan's progress.
        count = AtomicLong(0)
        currentProgress = AtomicLong(0)
      }
    }
    // The lists are cleared before this returns: cleared later, they would lose what the scan
    // that follows has already found.
    withContext(Dispatchers.Default) {
      screenshotFiles.clear()
      scannedFiles.clear()
      albumFiles.clear()
      scannedAlbums.clear()
    }
  }

  // Counts every file below the given entries, for the scan progress.
  fun iScan(files: List<File>) {
    // Descends into every directory, cache folders included, unlike scanFiles; the recursion goes
    // as deep as the folders do.
    files.forEach {
      val filePath = it.path
      if (it.isDirectory) {
        iScan(filePath.listFilesOrEmpty())
      } else {
        count.incrementAndGet()
      }
    }
  }

  fun deleteItems(itemFiles: List<ItemFile>, fromTrash: Boolean) {
    viewModelScope.launch(Dispatchers.Main) {
      loadingState.emit(null)
      _photoState.emit(ItemsState.Idle)
    }
  }

  /**
   * Matches by filePath and removes every match from every list and album. An album left empty
   * stays in scannedAlbums until refresh drops it. The work runs in a new coroutine, so callers do
   * not wait for it.
   */
  fun removeDeletedFiles(deletedFiles: List<ItemFile>) {
    viewModelScope.launch {
      mutex.withLock {
        repeat(deletedFiles.size) {
          val deletedPath = deletedFiles[it].filePath
          screenshotFiles.removeIf { removed -> removed.filePath == deletedPath }
          scannedFiles.removeIf { removed -> removed.filePath == deletedPath }
          albumFiles.removeIf { removed -> removed.filePath == deletedPath }
          allFiles.removeIf { removed -> removed.filePath == deletedPath }
          scannedAlbums.forEach { itemAlbum ->
            itemAlbum.itemFiles.removeIf { removed -> removed.filePath == deletedPath }
          }
        }
      }
    }
  }

  /**
   * Adds one file of collectAlbums' walk to albumFiles when it fits fileType and, for other files,
   * albumType. A photo has an image extension, or, for PhotoType, has no known extension and
   * passes isValidImageFile. A video has a video extension, or lacks every known extension and has
   * metadata that reports a video track.
   */
  suspend fun addAlbumFile(fileType: FileType, albumType: AlbumType, file: File) {
    mutex.withLock {
      val path = file.path
      var videoInfo = VideoInfo(0, 0, 0L, false)
      // A photo or other file without a known extension that is still an image.
      val isHiddenImage = (fileType is PhotoType || fileType is OtherType) &&
        !path.isImageFile() && !path.isVideoFile() && !path.isAudioFile() && !path.isDocumentFile() &&
        !path.isTextFile() && !path.isCodeFile() && !path.isArchiveFile() && !path.isApkFile() &&
        path.isValidImageFile()
      // Only files that no extension test claims are probed for video metadata, and for OtherType
      // only when they are not already a hidden image.
      var isHiddenVideo = false
      if ((fileType is VideoType || (fileType is OtherType && !isHiddenImage)) &&
        !path.isVideoFile() && !path.isImageFile() && !path.isAudioFile() && !path.isDocumentFile() &&
        !path.isTextFile() && !path.isCodeFile() && !path.isArchiveFile() && !path.isApkFile()
      ) {
        videoInfo = extractVideoMetadata(getContext(), path)
        isHiddenVideo = videoInfo.hasVideo()
      }
      val emptyVideoInfo = VideoInfo(0, 0, 0L, false)
      val isPhoto = if (fileType is PhotoType && !path.isVideoFile() && !path.isAudioFile() &&
        !path.isDocumentFile() && !path.isTextFile() && !path.isCodeFile() && !path.isArchiveFile() &&
        !path.isApkFile()
      ) {
        if (path.isImageFile()) true else isHiddenImage
      } else {
        false
      }
      val isVideo: Boolean
      if (fileType is VideoType && !path.isImageFile() && !path.isAudioFile() && !path.isDocumentFile() &&
        !path.isTextFile() && !path.isCodeFile() && !path.isArchiveFile() && !path.isApkFile()
      ) {
        if (path.isVideoFile()) {
          videoInfo = extractVideoMetadata(getContext(), path)
          isVideo = videoInfo.hasVideo()
        } else {
          isVideo = isHiddenVideo
        }
      } else {
        // For other types the probe result is dropped, but isHiddenVideo keeps its value for the
        // other-file test below.
        videoInfo = emptyVideoInfo
        isVideo = false
      }
      val isImage = path.isImageFile()
      if (!isImage && !isPhoto) {
        // A file with a video extension takes the video branch even when its metadata reports no
        // video track.
        if (!path.isVideoFile() && !isVideo) {
          // Files with an image or video extension never get here, and hidden images and videos
          // are left out too. Documents, audio and APKs go only to their own album type;
          // everything else, archives, text and code included, goes to AlbumType.Other.
          if (fileType == OtherType && !isHiddenImage && !isHiddenVideo) {
            val otherFile = OtherFile(
              file.name,
              file.path,
              file.lastModified(),
              formatRelativeDate(getContext(), file.lastModified()),
              file.length(),
              file.isHiddenOrNoExtension(),
              FormatOfFile.fromPath(path)
            )
            if (path.isDocumentFile()) {
              if (albumType == AlbumType.Document) {
                albumFiles.add(otherFile)
              }
            } else if (path.isAudioFile()) {
              if (albumType == AlbumType.Audio) {
                albumFiles.add(otherFile)
              }
            } else if (path.isApkFile()) {
              if (albumType == AlbumType.Apk) {
                albumFiles.add(otherFile)
              }
            } else if (albumType == AlbumType.Other) {
              albumFiles.add(otherFile)
            }
          }
        } else if (fileType == VideoType) {
          albumFiles.add(
            VideoFile(
              file.name,
              file.path,
              file.lastModified(),
              formatRelativeDate(getContext(), file.lastModified()),
              file.length(),
              file.isHiddenOrNoExtension() || isHiddenVideo,
              videoInfo.duration,
              videoInfo.width,
              videoInfo.height
            )
          )
        }
      } else if (fileType == PhotoType) {
        albumFiles.add(
          PhotoFile(
            file.name,
            file.path,
            file.lastModified(),
            formatRelativeDate(getContext(), file.lastModified()),
            file.length(),
            file.isHiddenOrNoExtension() || isHiddenImage,
            file.isThumbnailsDir()
          )
        )
      }
    }
  }

  /**
   * The album scan's step for one file. It bumps the progress first, so every file counts toward
   * progress whether it is kept or not: with count at 400, the 100th file reports 25.0. A count of
   * zero makes the Double division give infinity instead of throwing.
   */
  suspend fun addScannedFile(file: File, fileType: FileType, showHidden: Boolean) {
    mutex.withLock {
      val processed = currentProgress.incrementAndGet()
      val total = count.get()
      val progress = processed * 1.0 / total * 100
      _scanStatus.value = AlbumsProgress(progress, scannedFiles.size)
      // A trailing .trash and then a trailing .(null) are stripped before the extension tests, so
      // a.jpg.trash and a.jpg.(null) both test as a.jpg.
      val cleanPath = file.path.removeSuffix(".trash").removeSuffix(".(null)")
      var videoInfo = VideoInfo(0, 0, 0L, false)
      var isHiddenVideo = false
      val isHiddenImage = (fileType is PhotoType || fileType is OtherType) &&
        !cleanPath.isImageFile() && !cleanPath.isVideoFile() && !cleanPath.isAudioFile() &&
        !cleanPath.isDocumentFile() && !cleanPath.isTextFile() && !cleanPath.isCodeFile() &&
        !cleanPath.isArchiveFile() && !cleanPath.isApkFile() && cleanPath.isValidImageFile()
      if ((fileType is VideoType || (fileType is OtherType && !isHiddenImage)) &&
        !cleanPath.isVideoFile() && !cleanPath.isImageFile() && !cleanPath.isAudioFile() &&
        !cleanPath.isDocumentFile() && !cleanPath.isTextFile() && !cleanPath.isCodeFile() &&
        !cleanPath.isArchiveFile() && !cleanPath.isApkFile()
      ) {
        videoInfo = extractVideoMetadata(getContext(), cleanPath)
        isHiddenVideo = videoInfo.hasVideo()
      }
      // Unless showHidden is set, only files that isHiddenOrNoExtension flags, or that the probes
      // found to be hidden images or videos, go on.
      if (!file.isHiddenOrNoExtension() && !isHiddenImage && !isHiddenVideo && !showHidden) {
        // withLock is inline and releases the lock in a finally block, so this early return leaves
        // the mutex free.
        return
      }
      // Any exception while adding skips the file; its progress step has already been counted.
      try {
        if (!addToAlbums(
            file, scannedAlbums, scannedFiles, fileType, showHidden, isHiddenImage, isHiddenVideo, videoInfo
          )
        ) {
          return
        }
        // Published again after the add so the count includes this file; the mutex stays held
        // across the dispatcher switch.
        withContext(Dispatchers.Main) {
          _scanStatus.value = AlbumsProgress(progress, scannedFiles.size)
        }
        // The kept list is re-sorted newest first only at round sizes (see isNotRoundCount), so a
        // large scan does not sort on every file.
        if (!isNotRoundCount(scannedFiles.size)) {
          if (scannedFiles.size > 1) {
            scannedFiles.sortWith(compareByDescending { it.lastModified })
          }
        }
      } catch (e: Exception) {
        // A file that cannot be added is skipped.
      }
    }
  }

  /**
   * The full list's step for one file. It passes a fresh album list that is thrown away
   * afterwards, so only allFiles grows, with showHidden and both hidden flags false.
   */
  suspend fun addFile(file: File, fileType: FileType) {
    val allFiles = allFiles
    mutex.withLock {
      // totalProcessed over totalCount as a percentage, e.g. the 50th of 200 files gives 25.0.
      val progress = totalProcessed.incrementAndGet() * 1.0 / totalCount.get() * 100
      _photoState.value = ItemsProgress(progress)
      if (!addToAlbums(file, ArrayList(), allFiles, fileType, false, false, false, VideoInfo(0, 0, 0L, false))) {
        return
      }
      // During the walk only round sizes are published, e.g. the 10th file but not the 6th;
      // loadFiles publishes the final list when the walk ends.
      if (isNotRoundCount(allFiles.size)) {
        return
      }
      _photoState.value = ItemsLoaded(allFiles.sortedByDescending { it.lastModified })
    }
  }

  /**
   * Keeps a file with an image extension whose full path contains screenshot in any case, so every
   * image inside a folder named Screenshots counts, and marks it as a screenshot.
   */
  suspend fun addScreenshot(file: File) {
    mutex.withLock {
      if (file.path.lowercase().contains("screenshot") && file.path.isImageFile()) {
        try {
          val itemFile: ItemFile = PhotoFile(
            file.name,
            file.path,
            file.lastModified(),
            formatRelativeDate(getContext(), file.lastModified()),
            file.length(),
            file.isHiddenOrNoExtension(),
            file.isThumbnailsDir()
          )
          itemFile.isScreenshot = true
          screenshotFiles.add(itemFile)
        } catch (e: Exception) {
          // A screenshot that cannot be read is skipped.
        }
      }
    }
  }

  /**
   * Empties the full list at once, then walks itemFiles in viewModelScope and publishes the whole
   * list newest first when the walk ends; the handler prints an exception instead of letting it
   * reach the scope.
   */
  fun loadFiles(fileType: FileType, itemFiles: List<File>, refresh: Boolean) {
    allFiles.clear()
    val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
    viewModelScope.launch(handler) {
      scanAllFiles(itemFiles, fileType)
      _photoState.value = ItemsLoaded(mutex.withLock { allFiles.sortedByDescending { it.lastModified } })
    }
  }

  /**
   * Depth first: folders whose path contains cache are skipped, and every other file goes to
   * addAlbumFile in listing order.
   */
  suspend fun scanAlbumFiles(fileType: FileType, albumType: AlbumType, files: List<File>) {
    for (file in files) {
      if (file.isDirectory) {
        if (isCacheFile(file)) {
          continue
        }
        scanAlbumFiles(fileType, albumType, file.path.listFilesOrEmpty())
      } else {
        addAlbumFile(fileType, albumType, file)
      }
    }
  }

  /**
   * The same walk for the album scan, handing each file to addScannedFile.
   */
  suspend fun scanFiles(files: List<File>, fileType: FileType, showHidden: Boolean) {
    for (file in files) {
      if (file.isDirectory) {
        if (isCacheFile(file)) {
          continue
        }
        scanFiles(file.path.listFilesOrEmpty(), fileType, showHidden)
      } else {
        addScannedFile(file, fileType, showHidden)
      }
    }
  }

  /**
   * The full-list walk skips no folders, cache folders included.
   */
  suspend fun scanAllFiles(files: List<File>, fileType: FileType) {
    for (file in files) {
      if (file.isDirectory) {
        scanAllFiles(file.path.listFilesOrEmpty(), fileType)
      } else {
        addFile(file, fileType)
      }
    }
  }

  /**
   * Does nothing when the list already has files, unless force is set; otherwise it empties the
   * list at once and sets the photo state back to Idle from a coroutine.
   */
  fun reloadFiles(force: Boolean) {
    val allFiles = allFiles
    if (!force && allFiles.isNotEmpty()) {
      return
    }
    allFiles.clear()
    viewModelScope.launch(Dispatchers.Default) {
      _photoState.value = ItemsState.Idle
    }
  }

  /**
   * The same cache-skipping walk, handing each file to addScreenshot.
   */
  suspend fun scanScreenshots(files: List<File>) {
    for (file in files) {
      if (file.isDirectory) {
        if (isCacheFile(file)) {
          continue
        }
        scanScreenshots(file.path.listFilesOrEmpty())
      } else {
        addScreenshot(file)
      }
    }
  }

  // Adds the file to the list and to its albums; returns false when the file does not fit the type.
  fun addToAlbums(
    file: File,
    albums: ArrayList<ItemAlbum>,
    files: ArrayList<ItemFile>,
    fileType: FileType,
    showHidden: Boolean,
    isHiddenImage: Boolean,
    isHiddenVideo: Boolean,
    videoInfo: VideoInfo
  ): Boolean {
    // addScannedFile has already stripped the same suffixes, but addFile has not, so the stripping
    // is repeated here.
    val cleanPath = file.path.removeSuffix(".trash").removeSuffix(".(null)")
    var fileVideoInfo = VideoInfo(0, 0, 0L, false)
    val isPhoto = if (fileType is PhotoType && !cleanPath.isVideoFile() && !cleanPath.isAudioFile() &&
      !cleanPath.isDocumentFile() && !cleanPath.isTextFile() && !cleanPath.isCodeFile() &&
      !cleanPath.isArchiveFile() && !cleanPath.isApkFile()
    ) {
      if (cleanPath.isImageFile()) true else isHiddenImage
    } else {
      false
    }
    val isVideo: Boolean
    if (fileType is VideoType && !cleanPath.isImageFile() && !cleanPath.isAudioFile() &&
      !cleanPath.isDocumentFile() && !cleanPath.isTextFile() && !cleanPath.isCodeFile() &&
      !cleanPath.isArchiveFile() && !cleanPath.isApkFile()
    ) {
      // A file with a video extension is probed here, and its metadata decides whether it counts;
      // a file without one relies on the caller's probe and video info.
      if (cleanPath.isVideoFile()) {
        fileVideoInfo = extractVideoMetadata(getContext(), cleanPath)
        isVideo = fileVideoInfo.hasVideo()
      } else {
        isVideo = isHiddenVideo
        fileVideoInfo = videoInfo
      }
    } else {
      isVideo = false
    }
    // Album of the hidden files, taken out of the list so that it can be put back on top.
    val hiddenAlbum: () -> ItemAlbum = {
      albums.firstOrNull { it.name == "Hidden" }?.also { albums.remove(it) }
        ?: ItemAlbum("Hidden", fileType)
    }
    // Created and added on first use; after every add its files are replaced by a copy of the
    // whole list.
    val allFilesAlbum: () -> ItemAlbum = {
      albums.firstOrNull { it.name == "All" }
        ?: ItemAlbum("All", fileType).also { albums.add(it) }
    }
    val albumOfFolder: (String) -> ItemAlbum = { folderName ->
      albums.firstOrNull { it.name == folderName }
        ?: ItemAlbum(folderName, fileType).also { albums.add(it) }
    }
    if (!cleanPath.isImageFile() && !isPhoto) {
      if (!cleanPath.isVideoFile() && !isVideo) {
        // Other files need OtherType or AllFile, a non-zero length, and no hidden image or video
        // flag. Each goes to the album of its kind, keyed by albumType and named after it.
        if ((fileType == OtherType || fileType == AllFile) && file.length() > 0L && !isHiddenImage &&
          !isHiddenVideo
        ) {
          val otherFile = OtherFile(
            file.name,
            file.path,
            file.lastModified(),
            formatRelativeDate(getContext(), file.lastModified()),
            file.length(),
            file.isHiddenOrNoExtension(),
            FormatOfFile.fromPath(cleanPath)
          )
          val addToTypeAlbum: (AlbumType) -> Unit = { albumType ->
            val album = albums.firstOrNull { it.albumType == albumType }
              ?: ItemAlbum(albumType.toString(), fileType, albumType).also { albums.add(it) }
            album.itemFiles.add(otherFile)
          }
          if (cleanPath.isDocumentFile()) {
            addToTypeAlbum(AlbumType.Document)
          } else if (cleanPath.isAudioFile()) {
            addToTypeAlbum(AlbumType.Audio)
          } else if (cleanPath.isApkFile()) {
            addToTypeAlbum(AlbumType.Apk)
          } else if (cleanPath.isArchiveFile()) {
            // Archives get their own Zip album here, unlike in addAlbumFile.
            addToTypeAlbum(AlbumType.Zip)
          } else {
            addToTypeAlbum(AlbumType.Other)
          }
          if (albums.size > 1) {
            albums.sortWith(compareBy { it.name })
          }
          files.add(otherFile)
          return true
        }
      } else if ((fileType == VideoType || fileType == AllFile) && file.length() > 0L) {
        // A video needs VideoType or AllFile and a non-zero length; an empty file falls through to
        // false.
        val videoFile = VideoFile(
          file.name,
          file.path,
          file.lastModified(),
          formatRelativeDate(getContext(), file.lastModified()),
          file.length(),
          file.isHiddenOrNoExtension() || isHiddenVideo,
          fileVideoInfo.duration,
          fileVideoInfo.width,
          fileVideoInfo.height
        )
        files.add(videoFile)
        // With showHidden, the hidden album is rebuilt from every hidden file in the list, so it
        // always matches the list; when there are none, it is not created.
        val hiddenFilesAlbum = if (showHidden) {
          val hiddenFiles = files.filter { it.isHidden }.toMutableList()
          if (hiddenFiles.isNotEmpty()) {
            hiddenAlbum().also { it.itemFiles = hiddenFiles }
          } else {
            null
          }
        } else {
          null
        }
        allFilesAlbum().itemFiles = files.toMutableList()
        val folderAlbum = albumOfFolder(getFolderName(file))
        // The folder's list is copied, extended, sorted newest first and passed through
        // distinct(), which drops entries that ItemFile's equals finds equal.
        val folderFiles = folderAlbum.itemFiles.toMutableList()
        folderFiles.add(videoFile)
        if (folderFiles.size > 1) {
          folderFiles.sortWith(compareByDescending { it.lastModified })
        }
        folderAlbum.itemFiles = folderFiles.distinct().toMutableList()
        // Sorting by name puts All and the folder albums in alphabetical order; the hidden album
        // was taken out before the sort and goes back first.
        if (albums.size > 1) {
          albums.sortWith(compareBy { it.name })
        }
        if (hiddenFilesAlbum != null) {
          albums.add(0, hiddenFilesAlbum)
          return true
        }
        return true
      }
    } else if ((fileType == PhotoType || fileType == AllFile) && file.length() > 0L) {
      // Photos follow the same steps as videos: the file joins the list, then the hidden, All and
      // folder albums are rebuilt.
      val photoFile = PhotoFile(
        file.name,
        file.path,
        file.lastModified(),
        formatRelativeDate(getContext(), file.lastModified()),
        file.length(),
        file.isHiddenOrNoExtension() || isHiddenImage,
        file.isThumbnailsDir()
      )
      files.add(photoFile)
      val hiddenFilesAlbum = if (showHidden) {
        val hiddenFiles = files.filter { it.isHidden }.toMutableList()
        if (hiddenFiles.isNotEmpty()) {
          hiddenAlbum().also { it.itemFiles = hiddenFiles }
        } else {
          null
        }
      } else {
        null
      }
      allFilesAlbum().itemFiles = files.toMutableList()
      val folderAlbum = albumOfFolder(getFolderName(file))
      val folderFiles = folderAlbum.itemFiles.toMutableList()
      folderFiles.add(photoFile)
      if (folderFiles.size > 1) {
        folderFiles.sortWith(compareByDescending { it.lastModified })
      }
      folderAlbum.itemFiles = folderFiles.distinct().toMutableList()
      if (albums.size > 1) {
        albums.sortWith(compareBy { it.name })
      }
      if (hiddenFilesAlbum != null) {
        albums.add(0, hiddenFilesAlbum)
      }
      return true
    }
    // No branch took the file: it does not fit fileType or is empty, and the callers then skip
    // their remaining steps.
    return false
  }
}
