package app.files

import java.io.File

/**
 * File operations of the restore: a copy that makes the target's folders, a delete, and the part
 * of a name after its last dot ("" when there is none).
 */
fun copyFile(source: File, target: File, overwrite: Boolean): File = source.copyTo(target, overwrite)

fun deleteFile(file: File): Boolean = file.delete()

fun fileExtension(file: File): String = file.extension
